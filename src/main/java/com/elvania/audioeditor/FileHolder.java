/*
 * Groups the two ImageView references and the TextView reference of one file picker row.
 */
package com.elvania.audioeditor;

import android.widget.ImageView;
import android.widget.TextView;

class FileHolder {
    ImageView file_picker_up;
    ImageView file_picker_image;
    TextView file_picker_text;
}
