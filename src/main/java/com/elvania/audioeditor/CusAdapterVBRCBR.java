/*
 * Spinner adapter for the bitrate-mode list, built from the spinner_formate_list layout with up to
 * fourteen positions. Positions 0 and 7 act as headers, with centered text and the icon hidden.
 * Positions 1 to 6 and 8 to 13 act as options, each with a label and an unselected radio icon.
 * getView and getDropDownView both use getCustomView, so the closed spinner shows a row drawn the
 * same way as its dropdown entry. The selected option is the one whose position equals the static
 * VideoToMp3Activity.selected_CBRVBR_list.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CusAdapterVBRCBR extends ArrayAdapter<String> {


    private List<String> data;
    private Context activity;
    private LayoutInflater inflater;

    public CusAdapterVBRCBR(@NonNull Context activity, int resource, @NonNull List<String> data) {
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

        // A new row is inflated on each call, so the centered gravity and hidden icon set on a
        // header row never carry over into an option row that would otherwise have received a
        // recycled view.
        View rowView = inflater.inflate(R.layout.spinner_formate_list,parent,false);

        TextView textView = rowView.findViewById(R.id.spiner_text);

        ImageView imageView = rowView.findViewById(R.id.spiner_icon);
        // Rows 0 and 7 are section headers: centered text, no radio icon
        if (position==0){
            textView.setText(data.get(position));
            textView.setGravity(Gravity.CENTER);
            imageView.setVisibility(View.GONE);
        }else if(position==1){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }else if(position==2){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }else  if(position==3){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==4){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==5){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==6){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        } else if (position==7) {

            textView.setText(data.get(position));
            textView.setGravity(Gravity.CENTER);
            imageView.setVisibility(View.GONE);
        }else if(position==8){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }else if(position==9){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }else  if(position==10){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==11){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==12){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        else if(position==13){
            imageView.setBackgroundResource(R.drawable.unselect_redio);
            textView.setText(data.get(position));
        }
        // Runs last so it overrides the unselected icon; with selected_CBRVBR_list at 9, row 9
        // shows select_redio. If the field is 0 or 7, the background lands on an icon already set
        // to GONE, so no marker is visible.
        if (position == VideoToMp3Activity.selected_CBRVBR_list) {
            imageView.setBackgroundResource(R.drawable.select_redio);
        }
        return rowView;
    }
}
