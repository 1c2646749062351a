/*
 * Spinner adapter for the use-as choices, drawing each row from spinner_rows with a label, a
 * per-row category image and a radio-style icon. getView and getDropDownView share getCustomView,
 * which inflates a new row, picks the category drawable by position (music, ringtone, alarm,
 * notification for 0 to 3) and sets the radio to unselected. The selected radio comes from the
 * static ListActivity.selected_use_as_list, so the constructor needs only a plain Context rather
 * than the activity itself.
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

public class CusAdapSpinerUseAs extends ArrayAdapter<String> {

    private List<String> data;
    private Context activity;
    private LayoutInflater inflater;

    public CusAdapSpinerUseAs(@NonNull Context activity, int resource, @NonNull List<String> data) {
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

    public View getCustomView(int position,View convertView,ViewGroup parent){

        // Each call inflates its own row; convertView is left unused.
        View rowView = inflater.inflate(R.layout.spinner_rows,parent,false);

        TextView textView = rowView.findViewById(R.id.spiner_text);
        // image carries the category picture and icon carries the radio state; the two are set
        // independently in each branch.
        ImageView image = rowView.findViewById(R.id.spiner_icon);
        ImageView icon = rowView.findViewById(R.id.icon);
        if (position==0){
            textView.setText(data.get(position));
            icon.setBackgroundResource(R.drawable.unselect_redio);
            image.setBackgroundResource(R.drawable.useas_music);

        }else if(position==1){
            icon.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
            image.setBackgroundResource(R.drawable.useas_ringtone);
        }else if(position==2){
            icon.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
            image.setBackgroundResource(R.drawable.useas_alarm);
        } else  if(position==3){
            icon.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
            image.setBackgroundResource(R.drawable.useas_notification);

        }
        // Read from a static field, so every instance of this adapter marks the same row; with the
        // value 3, the notification row gets select_redio after its unselected icon is set.
        if (position == ListActivity.selected_use_as_list) {
            icon.setBackgroundResource(R.drawable.select_redio);
        }

        return rowView;
    }
}
