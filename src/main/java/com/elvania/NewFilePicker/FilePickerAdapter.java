/*
 * Lists folders in a ListView, each with its name, full path, a count and a folder icon, built
 * from a map of folder path to count. The constructor splits the map into two parallel lists from
 * keySet and values of the same map, so index i of each belongs to one entry.
 */
package com.elvania.NewFilePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.audioeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilePickerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Folder paths; entry i matches entry i of no_of_file.
     */
    List<String> file_path_list;
    List<Integer> no_of_file;

    public FilePickerAdapter(Map<String, Integer> data, Context context) {
        file_path_list = new ArrayList<String>(data.keySet());
        no_of_file = new ArrayList<Integer>(data.values());
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return file_path_list.size();
    }

    /**
     * No item object and an id of 0 are returned for every row, so position is the only handle on
     * a row.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FileHolder holder ;
        // Child views are inflated and looked up only when the ListView has no recycled row; a
        // recycled row brings its FileHolder back through its tag.
        if (view == null) {
            holder = new FileHolder();
            view = mInflater.inflate(R.layout.new_file_list_item, viewGroup, false);
            holder.file_icon = (ImageView) view.findViewById(R.id.file_icon);
            holder.folder_name = (TextView) view.findViewById(R.id.folder_name);
            holder.folder_path = (TextView) view.findViewById(R.id.folder_path);
            holder.folder_count = (TextView) view.findViewById(R.id.folder_count);
            view.setTag(holder);
        } else {
            holder = (FileHolder) view.getTag();
        }
        // Shows the last path segment as the name, so "/storage/Music/Rock" is listed as "Rock"
        // with the full path below it.
        holder.folder_name.setText(new File(file_path_list.get(i)).getName());
        holder.folder_path.setText(file_path_list.get(i));
        holder.folder_count.setText(no_of_file.get(i).toString());
        holder.file_icon.setBackgroundResource(R.drawable.m_folder);
        return view;
    }


    class FileHolder {
        TextView folder_name,folder_path,folder_count;
        ImageView file_icon;
    }

}
