/*
 * Lists audio Tracks in a ListView for the NewFilePicker screen and mixes Facebook native ad rows
 * into the same songData list. An ad row is a Track whose flag is set and whose object is a ready
 * View. For such rows getView returns a fresh ad from the picker's listNativeAdsManager when one
 * is loaded, otherwise the stored view. Ordinary tracks are bound into an audio_list_adaptor row
 * with title, album, artist, duration, extension and album art. addNativeAd and addNativeAdView
 * insert ad rows, either every ads_interval rows or once near the top as a stored preference
 * chooses, then refresh the list.
 */
package com.elvania.NewFilePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.Track;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.showad.CustomNativeAdsList;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FilePickerSecondLevelAdapter extends BaseAdapter {

    List<Track> songData;
    LayoutInflater mInflater;
    NewFilePicker context;

    private AdChoicesView adChoicesView;
    /**
     * A field rather than a local, so it points at the holder of the row bound most recently.
     */
    ViewHolder2 holder;
    /**
     * Position an ad row takes inside each block of rows; being static, one value covers every
     * instance.
     */
    public static int AD_INDEX = 2;
    private Bitmap songImage;
    private String extension;

    @NonNull
    List<CustomNativeAdsList> viewAdObect = new ArrayList<>();

    private String song_path_tag = "AudioEditorCutter/MetadataChange";
    private MediaMetadataRetriever metaRetriver;
    private byte[] art;

    /**
     * Takes the NewFilePicker itself, since getView reads its listNativeAdsManager and ads are
     * inflated and bound against it.
     */
    public FilePickerSecondLevelAdapter(NewFilePicker context, List<Track> songData) {
        this.songData = songData;
        this.context = context;
        metaRetriver = new MediaMetadataRetriever();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (songData != null)
            return songData.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return songData.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Ad rows ignore the view passed in: each is either a newly inflated native ad or the view
        // stored in the Track.
        if (songData.get(position).getFlag()) {
            try{


                // A new ad is taken from the picker's manager each time this row is drawn.
                if(context.listNativeAdsManager!=null && context.listNativeAdsManager.isLoaded()) {

                    NativeAd nativeAd = context.listNativeAdsManager.nextNativeAd();

                    View adView = mInflater.inflate(R.layout.facebook_native_sample, null);
                    LinearLayout adChoicesContainer = (LinearLayout)adView.findViewById(R.id.ad_choices_container);
                    adChoicesView= new AdChoicesView(context, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    ListActivity.inflateAdForNaught(nativeAd, adView, context);
                    return adView;
                }else {
                    return (View) songData.get(position).getObj();
                }

            }catch (Exception e){
                System.gc();
                // Any failure while building the ad falls back to the view stored in the Track.
                return (View) songData.get(position).getObj();
            }
        } else if (view != null && view instanceof LinearLayout) {

            // A LinearLayout without a holder tag is not a track row built here, so it is replaced
            // by a freshly inflated one.
            if (view.getTag() != null) {
                //Already available view can be reused
                holder = (ViewHolder2) view.getTag();
            } else {
                holder = new ViewHolder2();
                view = mInflater.inflate(R.layout.audio_list_adaptor, null);
                holder.imageview = (ImageView) view.findViewById(R.id.icon);
                holder.list_up = (ImageView) view.findViewById(R.id.up);
                holder.textView = (TextView) view.findViewById(R.id.videoname);
                holder.texttype = (TextView) view.findViewById(R.id.videostype);
                holder.textsize = (TextView) view.findViewById(R.id.videosize);
                view.setTag(holder);
                System.gc();
            }
        } else {
            // Create a new view into the list.
            holder = new ViewHolder2();
            view = mInflater.inflate(R.layout.audio_list_adaptor, null);
            holder.imageview = (ImageView) view.findViewById(R.id.icon);
            holder.list_up = (ImageView) view.findViewById(R.id.up);
            holder.textView = (TextView) view.findViewById(R.id.videoname);
            holder.texttype = (TextView) view.findViewById(R.id.videostype);
            holder.textsize = (TextView) view.findViewById(R.id.videosize);

            view.setTag(holder);


        }

        holder.textView.setText(songData.get(position).getSongTitle());
        holder.list_up.setVisibility(View.GONE);
        // A failure while formatting the duration or reading the extension is printed, and the two
        // detail lines keep whatever the recycled row showed.
        try {


            String duration = servicestart.getTimeForTrackFormat(songData.get(position).getSongDuration());

            // Takes the text after the last dot of the trimmed path, so "/music/song.mp3" gives
            // "mp3"; a path with no dot gives the whole path, because lastIndexOf returns -1 and
            // the substring then starts at 0.
            extension = songData.get(position).getSongPath().trim().substring(songData.get(position).getSongPath().trim().lastIndexOf(".") + 1, songData.get(position).getSongPath().trim().length());

            holder.texttype.setText(songData.get(position).getSongAlbum() + " | " + songData.get(position).getSongArtist());
            holder.textsize.setText(duration + "  |  " + extension);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Album art is looked up by the track's album id and resized to 100 by 100, with the
        // list_song drawable shown meanwhile.
        Picasso.with(context).load(UtilFunctions.getAlbumartUri(context, Long.valueOf(songData.get(position).getAlbumId())))
                .resize(100, 100)
                .placeholder(R.drawable.list_song)
                .into(holder.imageview);


        // Records which position the holder was last bound to.
        holder.id = position;

        return view;
    }


    // Called when the a native ad is loaded
    public synchronized void addNativeAd(List<NativeAd> nativeAds) {

        // A null or empty ad list leaves the current rows and ads as they are.
        if(nativeAds==null){
            return;
        }
        else if(nativeAds.size()< 1){
            return;
        }


        // Ads from an earlier call are unregistered and their rows removed before new ones go in.
        // In single mode that is just the one ad row, wherever it now sits.
        if (viewAdObect.size() > 0) {

            for (int i = 0; i < viewAdObect.size(); i++) {
                // Each old ad is detached from the view it was bound to before that view leaves
                // the list.
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < songData.size(); i++) {
                    if (songData.get(i).getFlag()) {
                        songData.remove(i);
                    }
                }
            }else {
                for (int i = 0; i < songData.size(); i++) {
                    if (songData.get(i).getFlag()) {
                        songData.remove(i);
                    }
                }
            }

            viewAdObect.clear();



            notifyDataSetChanged();
        }

        viewAdObect.clear();

        for (int i = 0; i < nativeAds.size(); i++) {

            View adView = mInflater.inflate(R.layout.ads_item, null);
            NativeAd nativeAd = nativeAds.get(i);
            // When the main screen's manager has loaded ads, its next ad replaces the one passed
            // in, so the given list sets how many ad rows are built but not necessarily which ads
            // they show.
            if(MainActivity.listNativeAdsManager!=null && MainActivity.listNativeAdsManager.isLoaded()) {

                nativeAd = MainActivity.listNativeAdsManager.nextNativeAd();

            }
            ListActivity.inflateAd_new(nativeAd, adView, context);

            // Each ad is kept with the view it was inflated into, so the next call can unregister
            // it.
            viewAdObect.add(new CustomNativeAdsList(nativeAd, adView));
        }


        try {
            // Shuffling changes which ad lands in which slot, and in single mode which ad is shown
            // at all.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {

        }


        if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            // 20 is used only if the facebook_ads_interval integer resource can't be read.
            int ads_interval = 20; // default int.
            try {

                ads_interval = context.getResources().getInteger(R.integer.facebook_ads_interval);
            }catch (Exception e){

                e.printStackTrace();

            }


            int k = 0;
            // i steps over the growing list, so each insert lands after the earlier ones: with an
            // interval of 20 and 50 tracks, ads go in at 2, 22 and 42, giving 53 rows. The slot
            // must lie inside the list, so a list of 2 or fewer rows gets none, and k cycles
            // through the shuffled ads, reusing them when there are more slots than ads.
            for (int i = 0; i < songData.size(); i = i + ads_interval) {
                try {


                    if ((i + AD_INDEX) < songData.size()) {
                        songData.add(i + AD_INDEX, new Track(viewAdObect.get(k).getViewObj(), true));
                        k = k + 1;
                        if (k >= viewAdObect.size()) {
                            k = 0;
                        }
                    }


                } catch (Exception e) {

                }

            }
        }else{
            // Single mode places only the first shuffled ad, at the end of a list shorter than
            // AD_INDEX.
            songData.add(Math.min(AD_INDEX, songData.size()), new Track(viewAdObect.get(0).getViewObj(), true));

        }


        notifyDataSetChanged();
    }






    /**
     * Places one inflated facebook_native_sample view with the same slot rules as addNativeAd,
     * except that every slot shares that single view and existing ad rows are not removed first.
     */
    public synchronized void addNativeAdView() {

        View adView = mInflater.inflate(R.layout.facebook_native_sample, null);

        if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            int ads_interval = 20; // default int.
            try {

                ads_interval = context.getResources().getInteger(R.integer.facebook_ads_interval);
            }catch (Exception e){

                e.printStackTrace();

            }

            for (int i = 0; i < songData.size(); i = i + ads_interval) {
                try {

                    if ((i + AD_INDEX) < songData.size()) {
                        songData.add(i + AD_INDEX, new Track(adView, true));

                    }

                } catch (Exception e) {

                }

            }
        }else{
            songData.add(Math.min(AD_INDEX, songData.size()), new Track(adView, true));
        }



        notifyDataSetChanged();
    }

    /**
     * Returns 1 or 2: nextInt(3) gives 0, 1 or 2, and 0 becomes 1, so 1 comes up twice as often as
     * 2.
     */
    public int setIndex() {
        Random rand = new Random();
        int nextInt = rand.nextInt(3);
        if (nextInt == 0) {
            nextInt = 1;
        }
        return nextInt;
    }

}
