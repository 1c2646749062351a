/*
 * Holds the views of one folder or file list row so they are looked up once and reused.
 */
package com.elvania.audioeditor;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder2 {
    public ImageView imageview;
    ImageView list_up;
    TextView song_folder;
    public TextView textView;
    public TextView texttype;
    public TextView textsize;
    LinearLayout linear;
    public int id;
}
