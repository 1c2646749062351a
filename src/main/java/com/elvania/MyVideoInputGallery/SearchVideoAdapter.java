/*
 * Shows VideoModel rows in a RecyclerView, each with its title, a formatted duration and a Glide
 * thumbnail a third of the screen wide, and narrows them by a case-insensitive title search.
 * getFilter builds its matches from filterableList, and publishResults swaps them into videos
 * before notifyDataSetChanged, so binding and counting see only the current matches. Tapping a row
 * reads the file's real duration from its metadata. One second or more opens VideoToMp3Activity
 * with the path and finishes the hosting SearchVideoActivity with RESULT_OK; anything shorter
 * shows an info dialog.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.VideoToMp3Activity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over VideoModel rows with a title search. videos is the list on screen, and
 * filterableList keeps the full list that every search starts from.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private List<VideoModel> videos;
    private List<VideoModel> filterableList;
    /**
     * Display size in pixels, read once in the constructor; only width is used, to size each
     * thumbnail.
     */
    int height, width;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);

        }
    }

    /**
     * The context must be an Activity, because its window manager supplies the display metrics;
     * the click handler also casts it to SearchVideoActivity. Both list fields start out as the
     * very list passed in here.
     */
    public SearchVideoAdapter(List<VideoModel> videos, Context context) {
        this.videos = videos;
        this.context = context;
        filterableList = videos;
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
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(videos.get(position).getTitle());
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        // A third of the screen width, so a 1080-pixel-wide screen gives 360-pixel thumbnails.
        params.width = width / 3;
        try {
            // The stored duration is a string of milliseconds; if it is missing or not a number,
            // parsing throws and the field is blanked instead of keeping a recycled row's text.
            holder.time.setText(getTime(Long.parseLong(videos.get(position).getDuration())));
        }catch (Exception e){
            holder.time.setText("");
        }


        // Loads a frame from the local file path, shows the gallery drawable while loading and on
        // failure, and scales the result to 153 by 160 with a center crop.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 if the metadata can't be read, so an unreadable file ends in the dialog
                // rather than the converter.
                long duration=0;
                try{
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(videos.get(position).getPath());
                    duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    metaRetriever.release();
                }catch (Exception e){
                }
                // Only videos of at least one second can be converted
                if(duration>=1000) {
                    Intent intent = new Intent(context, VideoToMp3Activity.class);
                    intent.putExtra("videouri", videos.get(position).getPath());
                    context.startActivity(intent);
                    // Hands the activity's own launching intent back with RESULT_OK and closes the
                    // search screen behind the converter just started.
                    Intent returnIntent = ((SearchVideoActivity) context).getIntent();
                    ((SearchVideoActivity) context).setResult(((SearchVideoActivity) context).RESULT_OK, returnIntent);
                    ((SearchVideoActivity) context).finish();
                }
                else
                {
                    alertDialog();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    /**
     * Splits the time into h, m and s by integer division, dropping fractions of a second. 125000
     * ms gives h=0, m=2, s=5 and "02:05"; 3725000 ms gives "1:02:05"; 42000 ms has m=0 and takes
     * the second branch, giving "0:42".
     */
    public String getTime(long milliSeconds) {


        int time = (int)(milliSeconds / 1000);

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


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<VideoModel> matches;
                // Empty text returns filterableList itself, restoring every row.
                if (charString.isEmpty()) {

                    matches = filterableList;
                } else {

                    ArrayList<VideoModel> filteredList = new ArrayList<>();

                    for (VideoModel row : filterableList) {

                        // Both sides are lowercased, so "cat" matches the title "My Cat Video".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replacing videos changes what getItemCount and onBindViewHolder see, while
                // filterableList stays as it was, so the next search still starts from every row.
                videos = (ArrayList<VideoModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
/**
 * The dialog can't be cancelled by touching outside it or pressing back, so only its Ok button
 * closes it.
 */
public void alertDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("Info");
    builder.setMessage("Video should be more than 1 second.");
    builder.setCancelable(false);

    builder.setPositiveButton(
            "Ok",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

    AlertDialog alert = builder.create();
    alert.show();
}
}
