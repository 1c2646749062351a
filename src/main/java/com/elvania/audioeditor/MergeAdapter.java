/*
 * Binds a list of Track objects to rows that show album art, the title, and a line with album,
 * formatted duration and file extension. Inflated rows are reused through a ViewHolder3 kept in
 * each view's tag.
 */
package com.elvania.audioeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.ffmpeg.servicestart;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MergeAdapter extends BaseAdapter {

    public MergeActivity list_activity;
    /**
     * Static, so every MergeAdapter shares one list, and each new adapter replaces the list the
     * others read.
     */
    public static ArrayList<Track> song_data;

    public boolean song_type_flagR, song_type_flagN, song_type_flagA;

    private LayoutInflater mInflater;

    public MergeAdapter(MergeActivity list_activity, ArrayList<Track> song_data) {
        this.list_activity = list_activity;

        MergeAdapter.song_data = song_data;

        // All three song-type flags start true.
        this.song_type_flagR = true;
        this.song_type_flagN = true;
        this.song_type_flagA = true;

        mInflater = (LayoutInflater) this.list_activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return song_data.size();
    }

    @Override
    public Object getItem(int position) {
        return song_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ViewHolder3 holder;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // holder back through getTag.
        if (view == null) {

            holder = new ViewHolder3();
            view = mInflater.inflate(R.layout.merge_list_adapter, null);
            holder.imageview = (ImageView) view.findViewById(R.id.icon);
            holder.textView = (TextView) view.findViewById(R.id.videoname);
            holder.texttype = (TextView) view.findViewById(R.id.videostype);
            holder.textsize = (TextView) view.findViewById(R.id.videosize);
            holder.up = (ImageView) view.findViewById(R.id.up);
            view.setTag(holder);


            // Requests a garbage collection each time a new row is inflated.
            System.gc();

        } else {
            holder = (ViewHolder3) view.getTag();
        }

        // Album art is loaded by album id through MainActivity's static context and scaled to
        // 100x100, with a placeholder shown while it loads.
        Picasso.with(MainActivity.context)
                .load(UtilFunctions.getAlbumartUri(MainActivity.context, Long.valueOf(song_data.get(position).getAlbumId())))
                .resize(100, 100)
                .placeholder(R.drawable.list_song)
                .into(holder.imageview);

        holder.textView.setText(song_data.get(position).getSongTitle());
        String duration = servicestart.getTimeForTrackFormat(song_data.get(position).getSongDuration());
        // file extension: the text after the last dot of the path
        String ext = song_data.get(position).getSongPath().trim().substring(song_data.get(position).getSongPath().trim().lastIndexOf(".") + 1, song_data.get(position).getSongPath().trim().length());
        // Example of the extension: path "/x/a.b.mp3" gives "mp3". A path with no dot gives
        // lastIndexOf -1, so the substring starts at 0 and the whole trimmed path is shown.
        holder.texttype.setText(song_data.get(position).getSongAlbum() + "  |  " + duration + "  |  " + ext);
        // Every field is set on each call because a recycled row still holds the previous track's
        // text; the size text is cleared to empty.
        holder.textsize.setText("");

        // The holder records which position the row currently shows.
        holder.id = position;

        return view;
    }

}
