/*
 * Groups the text views, image views, layout and int id of one list row.
 */
package com.elvania.NewFilePicker;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder2 {
    TextView song_folder, textView, texttype, textsize;
    ImageView imageview, list_up;
    LinearLayout linear;
    int id;

}
