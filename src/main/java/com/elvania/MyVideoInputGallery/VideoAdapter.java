/*
 * Binds a fixed list of VideoModel rows into a RecyclerView with the media_item layout: title, a
 * formatted duration and a Glide thumbnail a third of the screen wide. It has no search filter and
 * no click handling, and the list passed to the constructor is the one shown.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.audioeditor.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private Context context;
    private List<VideoModel> videos;
    int height, width;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);
        }
    }


    /**
     * The context must be an Activity because its window manager supplies the display metrics read
     * here.
     */
    public VideoAdapter(List<VideoModel> videos, Context context) {
        this.videos = videos;
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {

                holder.title.setText(videos.get(position).getTitle());
                ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

                // For example, a 720-pixel-wide screen gives 240-pixel thumbnails.
                params.width = width / 3;


                // A missing or non-numeric millisecond string blanks the duration instead of
                // leaving a recycled row's text in place.
                try {
                    holder.time.setText(getTime(Long.parseLong( videos.get(position).getDuration())));
                }catch (Exception e){
                    holder.time.setText("");
                }

                Glide.with(context)
                        .load("file://" + videos.get(position).getPath())
                        .error(R.drawable.gallery)
                        .placeholder(R.drawable.gallery)
                        .override(153, 160)
                        .crossFade()
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .into(holder.thumbnail);

        } catch (NumberFormatException e) {
        }

    }


    @Override
    public int getItemCount() {
        // videos must not be null here.
        return videos.size();
    }


    /**
     * 65000 ms gives 65 s, so h=0, m=1, s=5 and "01:05"; once hours are present a third field is
     * added, as in "2:00:00" for 7200000 ms.
     */
    public String getTime(long milliSeconds) {


            // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
            int time = (int) (milliSeconds / 1000);

            int h = time / 3600;
            int m = (time / 60) - (h * 60);
            int s = time - (h * 3600) - (m * 60);
            String ret;
            if ((h == 0) && (m != 0)) {
                ret = String.format("%02d:%02d", m, s);
            } else if ((m == 0) && (h == 0)) {
                ret = String.format("%d:%02d", m, s);
            } else {
                ret = String.format("%d:%02d:%02d", h, m, s);
            }
            return ret;

    }

}
