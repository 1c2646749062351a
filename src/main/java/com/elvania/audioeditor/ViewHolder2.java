package com.elvania.audioeditor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a list row's child views so a recycled row can be refilled without looking the views up
 * again.
 */
class ViewHolder2 {
    ImageView imageview;
    ImageView list_up;
    TextView song_folder;
    TextView textView;
    TextView texttype;
    TextView textsize;
    LinearLayout linear;
    int id;
}
