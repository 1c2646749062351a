/*
 * Reports zero items and returns null for every item and view, so a list bound to it displays
 * nothing.
 */
package com.elvania.audioeditor;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TrimFileAdapter extends BaseAdapter {



    @Override
    public int getCount() {
        return 0;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
