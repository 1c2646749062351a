/*
 * Holds one merge-list row's views, including reorder, checkbox and delete icons, for reuse across
 * binds.
 */
package com.elvania.audioeditor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder3 {
    ImageView imageview;
    ImageView up;
    ImageView down;
    TextView song_folder;
    TextView textView;
    TextView texttype;
    TextView textsize;
    LinearLayout linear;
    int id;
    ImageView list_checkbox;
    ImageView delete_merge_listsong;
}
