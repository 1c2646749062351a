/*
 * Mutable wrapper around one int position that can be shared and changed in place.
 */
package com.elvania.audioeditor;

public class song_position {
    int s_position;

    public song_position(int position) {
        s_position = position;
    }

    public void setPosition(int position) {
        s_position = position;
    }

    public int getPosition() {
        return s_position;
    }

}
