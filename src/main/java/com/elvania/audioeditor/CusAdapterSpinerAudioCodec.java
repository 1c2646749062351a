/*
 * Spinner adapter for audio codec choices that reuses the spinner_formate_list layout, giving
 * every row a label and a radio-style icon. Both the closed view and the dropdown come from
 * getCustomView, which inflates a new row, sets the label and unselected icon for positions 0 to
 * 3, and then switches to the selected icon for the position stored in the static
 * VideoToMp3Activity.selected_AudioCodec_list. Because that field is static, the adapter takes any
 * Context and does not hold a reference to the activity.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CusAdapterSpinerAudioCodec extends ArrayAdapter<String> {

    private List<String> data;
    private Context activity;
    private LayoutInflater inflater;

    public CusAdapterSpinerAudioCodec(@NonNull Context activity, int resource, @NonNull List<String> data) {
        super(activity, resource, data);
        this.activity=activity;
        this.data=data;
        inflater= (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent){

        // Rows are inflated fresh on every call rather than recycled from convertView.
        View rowView = inflater.inflate(R.layout.spinner_formate_list,parent,false);

        TextView textView = rowView.findViewById(R.id.spiner_text);

        ImageView imageView = rowView.findViewById(R.id.spiner_icon);
        if (position==0){
            textView.setText(data.get(position));
            imageView.setBackgroundResource(R.drawable.unselect_redio);
        }else if(position==1){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }else if(position==2){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        } else  if(position==3){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        // Comes after the branches so it overrides the unselected icon; a stored value of 0 marks
        // the first codec row with select_redio.
        if (position == VideoToMp3Activity.selected_AudioCodec_list) {
            imageView.setBackgroundResource(R.drawable.select_redio);
        }

        return rowView;
    }
}
