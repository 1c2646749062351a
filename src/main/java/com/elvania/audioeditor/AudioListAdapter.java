/*
 * Backs the track list in ListActivity, mixing native ad rows into the same song_data list and
 * opening per-track action dialogs. getView tells ad rows from track rows by Track.getFlag. Track
 * rows show the title, album, artist, duration and extension, with album art loaded through
 * Picasso. Ad rows are filled from the activity's ad manager or from the view stored in the Track.
 * addNativeAd and addNativeAdView insert ad rows at AD_INDEX and then at every configured
 * interval, so every index into song_data counts ads too. Clicks on a row's up control reach
 * listDalogOpration through the position kept in its tag; the actions there depend on the static
 * ListActivity.list_onclik mode and read or change static selections in ListActivity and
 * StaticVariableClass.
 */
package com.elvania.audioeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.showad.CustomNativeAdsList;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class AudioListAdapter extends BaseAdapter {
    /**
     * This is the caller's list object itself, assigned without copying, so ad rows inserted or
     * tracks removed here also change the activity's list.
     */
    ArrayList<Track> song_data;
    private LayoutInflater mInflater;
    private ListActivity list_activity;
    /**
     * Holds only the most recently created AdChoices view; each ad row that is built gets a new
     * one.
     */
    private AdChoicesView adChoicesView;
    /**
     * Static, so every adapter instance shares it. The constructor overwrites it with 1 or 2
     * whenever the list has more than three tracks; otherwise the last value, initially 2, stays.
     */
    public static int AD_INDEX = 2;
    /**
     * Pairs each loaded ad with its inflated view, so that addNativeAd can unregister them before
     * building a new set.
     */
    @NonNull List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    @NonNull String extension ="";
	/**
	 * Leaves the list, the activity and the inflater null; getCount then reports zero.
	 */
	public AudioListAdapter() {
    }

    public AudioListAdapter(@NonNull ListActivity context, ArrayList<Track> song_data) {
        list_activity = context;
        this.song_data = song_data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Example: with five tracks setIndex picks 1 or 2, so the first ad follows one or two
        // tracks. With three or fewer tracks the shared AD_INDEX keeps whatever value it already
        // had.
        if(this.song_data != null && this.song_data.size()>3) {
            AD_INDEX = setIndex();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return (this.song_data != null) ? this.song_data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check, and positions count ad rows as well as tracks.
        return this.song_data.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so an id shifts whenever ad rows are inserted or tracks
        // are deleted.
        return id;
    }

    @Nullable
    @Override
    public View getView(final int id, @Nullable View convertView, ViewGroup parent) {
        View view;
        ViewHolder2 holder;

        // Rows whose Track flag is set are ad rows; every other row is a track.
        if (song_data.get(id).getFlag()) {

            try {
                // With an activity present, a fresh ad layout is inflated on every call and takes
                // the manager's next ad each time the row is drawn. If the manager is missing or
                // not loaded, the layout is returned unfilled.
                if (list_activity != null) {
                    view = mInflater.inflate(R.layout.facebook_native_sample, null);
                    if ((list_activity.listNativeAdsManager != null) && list_activity.listNativeAdsManager.isLoaded()) {
                        NativeAd ads = list_activity.listNativeAdsManager.nextNativeAd();
                        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
                        adChoicesView = new AdChoicesView(list_activity, ads, true);
                        adChoicesContainer.addView(adChoicesView);
                        ListActivity.inflateAdForNaught(ads, view, list_activity);

                    }
                } else {
                    // Without an activity, the view that was stored in the Track when the ad row
                    // was inserted is returned.
                    view = (View) song_data.get(id).getObj();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
                view = (View) song_data.get(id).getObj();
            }

        } else {
		    // Only a LinearLayout is ever reused; any other convert view is replaced by a newly
		    // inflated track layout.
		    if (convertView == null || (!(convertView instanceof LinearLayout)) ) {
                holder = new ViewHolder2();
                view = mInflater.inflate(R.layout.audio_list_adaptor, null);
                holder.imageview = view.findViewById(R.id.icon);
                holder.list_up = view.findViewById(R.id.up);
                holder.textView = view.findViewById(R.id.videoname);
                holder.texttype = view.findViewById(R.id.videostype);
                holder.textsize = view.findViewById(R.id.videosize);
                view.setTag(holder);
                // The listener is attached only in this branch. The tag set further down tells it
                // which row was tapped.
                holder.list_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        listDalogOpration(v);
                    }
                });
            } else {
                // A reusable view without a holder tag is replaced by a new layout; this path sets
                // no click listener on the up control.
                if(convertView.getTag()!= null) {
                    view = convertView;
                     holder = (ViewHolder2) convertView.getTag();
                } else {
                    holder = new ViewHolder2();
                    view = mInflater.inflate(R.layout.audio_list_adaptor, null);
                    holder.imageview = view.findViewById(R.id.icon);
                    holder.list_up = view.findViewById(R.id.up);
                    holder.textView = view.findViewById(R.id.videoname);
                    holder.texttype = view.findViewById(R.id.videostype);
                    holder.textsize = view.findViewById(R.id.videosize);
                    view.setTag(holder);
                    System.gc();
                }
            }
            // Recycled views serve other rows, so the position must be rewritten on every bind.
            // listDalogOpration reads it back to find the track.
            holder.list_up.setTag(id);
            // In add mode the control is also made non-clickable; the next line hides it in every
            // mode.
            if (ListActivity.list_onclik.equals("add")) {
                holder.list_up.setClickable(false);
            }
            holder.list_up.setVisibility(View.GONE);
            holder.textView.setText(song_data.get(id).getSongTitle());
            // Any exception here, such as a null path, is ignored and skips the remaining setters,
            // so the two lower text lines keep their previous contents.
            try {
                String duration = servicestart.getTimeForTrackFormat(song_data.get(id).getSongDuration());
                // The extension is the text after the last dot of the trimmed path; for example,
                // /music/a.b/song.mp3 gives mp3. With no dot, lastIndexOf returns -1, so the whole
                // path is taken.
                extension = song_data.get(id).getSongPath().trim().substring(song_data.get(id).getSongPath().trim().lastIndexOf(".") + 1, song_data.get(id).getSongPath().trim().length());
                holder.texttype.setText(song_data.get(id).getSongAlbum() + " | " + song_data.get(id).getSongArtist());
                holder.textsize.setText( duration + "  |  ." + extension);
            } catch (Exception e) {
            }
            try {
                // Art is looked up by album id and resized to 100 by 100 pixels, with the
                // placeholder shown while it loads. A failure while building the request is only
                // logged.
                Picasso.with(MainActivity.context)
                        .load(UtilFunctions.getAlbumartUri(MainActivity.context, Long.valueOf(song_data.get(id).getAlbumId())))
                        .resize(100, 100)
                        .placeholder(R.drawable.list_song)
                        .into(holder.imageview);
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.id = id;
        }
		return view;
	}
	private int convertToDp(int value) {
		// Rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (value * list_activity.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	
	/**
	 * The new bitmap is set before the old one is recycled, so the view never draws a recycled
	 * bitmap. The old bitmap must not be displayed anywhere else.
	 */
	private static void recycleImge(@NonNull ImageView view,Bitmap bitmap){
		Drawable previous = view.getDrawable();
		view.setImageBitmap(bitmap);
		if (previous instanceof BitmapDrawable) {
			  BitmapDrawable bitmapDrawable = (BitmapDrawable) previous;
			  bitmapDrawable.getBitmap().recycle();
			}
		}


    /**
     * Replaces any earlier set of ad rows with views built for the given ads and inserts them into
     * song_data. It is synchronized with addNativeAdView on this adapter, so their list edits do
     * not interleave.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> nativeAds) {

        // A null or empty list changes nothing and keeps any ad rows already present.
        if(nativeAds == null){
            return;
        }
        if(nativeAds.size()<1){
            return;
        }


        // Earlier ads are first unregistered from their views, then the flagged rows are removed
        // and the list is redrawn before the new ads go in.
        if(viewAdObect.size() >0){
            for (int i = 0; i < viewAdObect.size(); i++) {
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(list_activity,
                    AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
                    "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < song_data.size(); i++) {
                    if (song_data.get(i).getFlag()) {
                       song_data.remove(i);
                    }
                }

            } else {
                // In single-ad mode the one ad row is removed wherever it now sits.
                for (int i = 0; i < song_data.size(); i++) {
                    if (song_data.get(i).getFlag()) {
                       song_data.remove(i);
                    }
                }
            }

            viewAdObect.clear();
            notifyDataSetChanged();

        }

        viewAdObect.clear();

        // Each ad gets its own inflated layout with an AdChoices view. The layout is filled by
        // ListActivity.inflateAd_new and kept together with its ad.
        for (int i = 0; i < nativeAds.size(); i++) {
            View view = mInflater.inflate(R.layout.facebook_native_sample, null);
            LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            adChoicesView = new AdChoicesView(list_activity, nativeAds.get(i), true);
            adChoicesContainer.addView(adChoicesView);
            NativeAd ads = nativeAds.get(i);
            ListActivity.inflateAd_new(ads, view, list_activity);
            viewAdObect.add(new CustomNativeAdsList(ads, view));
        }

        try{

            // Shuffling randomises which ad comes first, and in single-ad mode which ad is shown
            // at all.
            Collections.shuffle(viewAdObect);
        } catch (Exception e){}

        // A stored preference chooses between many ads at a fixed interval and a single ad row.
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(list_activity,
                AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
                "FaceboookInputGalleryMultiAddTrueFalse"))) {

            int NO_OF_ITEMS_INTERVAL_FOR_ADS;
            try{
                NO_OF_ITEMS_INTERVAL_FOR_ADS =list_activity.getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e){
                e.printStackTrace();
                NO_OF_ITEMS_INTERVAL_FOR_ADS = 20;
            }

            // place an ad every interval items, cycling through the loaded ad views
            int k =0;
            // Trace with AD_INDEX 2, an interval of 20 and 45 tracks: ads go in at 2, 22 and 42
            // while the list grows to 48, which leaves 19 tracks between ads, and i = 60 ends the
            // loop. The size check keeps an ad from being appended after the last row.
            for (int i = 0; i < song_data.size(); i=i+NO_OF_ITEMS_INTERVAL_FOR_ADS) {
                try{
                    if((AD_INDEX+i) < song_data.size()) {
                        song_data.add(AD_INDEX+i,new Track(viewAdObect.get(k).getViewObj(),true));
                        k++;
                        // Example: with two ads and three slots, the third slot reuses the first
                        // ad's view.
                        if(k >= viewAdObect.size()) {
                            k =0;
                        }
                    }
                } catch (Exception e){}
            }


        } else {
            // Only the first shuffled ad is used, at the end of a list shorter than AD_INDEX.
            song_data.add(Math.min(AD_INDEX, song_data.size()), new Track(viewAdObect.get(0).getViewObj(),true));

        }
        notifyDataSetChanged();
    }

    /**
     * Inserts ad rows using the same placement rules as addNativeAd. Here a single freshly
     * inflated layout, with no ad bound to it, is shared by every inserted row, and earlier ad
     * rows are not removed first.
     */
    public synchronized void addNativeAdView() {

        View view = mInflater.inflate(R.layout.facebook_native_sample, null);


        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(list_activity,
                AdFlags.FaceboookInputGalleryMultiAddTrueFalse,
                "FaceboookInputGalleryMultiAddTrueFalse"))) {

            int NO_OF_ITEMS_INTERVAL_FOR_ADS;
            try{
                NO_OF_ITEMS_INTERVAL_FOR_ADS =list_activity.getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e){
                e.printStackTrace();
                NO_OF_ITEMS_INTERVAL_FOR_ADS = 20;
            }

            for (int i = 0; i < song_data.size(); i=i+NO_OF_ITEMS_INTERVAL_FOR_ADS) {
                try{
                    if((AD_INDEX+i) < song_data.size()) {
                        song_data.add(AD_INDEX+i,new Track(view,true));
                    }
                } catch (Exception e){}
            }


        } else {
            song_data.add(Math.min(AD_INDEX, song_data.size()), new Track(view,true));

        }
        notifyDataSetChanged();
    }

    /**
     * Returns 1 or 2: nextInt(3) yields 0, 1 or 2, and 0 is mapped to 1, so 1 comes up about two
     * times in three.
     */
    public int setIndex() {
		Random rnd = new Random();
		int i = rnd.nextInt(3);
		if (i == 0)
			return 1;
		else {
			return i;
		}
	}

    /**
     * The tapped view's tag holds the row position set in getView; the track at that position is
     * recorded in ListActivity.s_list before anything else.
     */
    void listDalogOpration(@NonNull View v) {
        int list_position = (int) v.getTag();
        ListActivity.s_list = song_data.get(list_position);
        final String path = song_data.get(list_position).getSongPath();
        final String extension = path.trim().substring(path.trim().lastIndexOf(".")+1 , path.trim().length());


        // Ad rows open no dialog.
        if (song_data.get(list_position).getFlag()) {
        } else {

            final Dialog input_dialog_option = new Dialog(list_activity, R.style.CustomStyle);
            input_dialog_option.requestWindowFeature(Window.FEATURE_NO_TITLE);
            input_dialog_option.setContentView(R.layout.input_dialog_option);
            LinearLayout listDialog_Edit = (LinearLayout) input_dialog_option.findViewById(R.id.list_dialog_edit);
            LinearLayout listDialog_Detail_Info = (LinearLayout) input_dialog_option.findViewById(R.id.list_dialog_detail_info);
            LinearLayout listDialog_Share = (LinearLayout) input_dialog_option.findViewById(R.id.list_dialog_share);
            LinearLayout listDialog_Delete = (LinearLayout) input_dialog_option.findViewById(R.id.list_dialog_delete);
            ImageView list_option_icon = (ImageView) input_dialog_option.findViewById(R.id.list_option_icon);
            TextView list_option_name = (TextView) input_dialog_option.findViewById(R.id.list_option_name);
            TextView list_option_title = (TextView) input_dialog_option.findViewById(R.id.list_dialog_title);

            try {
                list_option_title.setText(song_data.get(list_position).getSongTitle());
            } catch (Exception e) {
                list_option_title.setText("Unknown Titte");
            }

            // The first action's icon and label follow the current list_onclik mode; an
            // unrecognised mode keeps the layout's defaults.
            if (ListActivity.list_onclik.equals("trim")) {
                list_option_icon.setImageResource(R.drawable.d_trim);
                list_option_name.setText(R.string.main_activity_trim_button);
            } else if (ListActivity.list_onclik.equals("add")) {
                list_option_icon.setImageResource(R.drawable.d_merge);
                list_option_name.setText(R.string.add_audio_button_text);
            } else if (ListActivity.list_onclik.equals("convertformate")) {
                list_option_icon.setImageResource(R.drawable.d_convert);
                list_option_name.setText(R.string.main_activity_convert_button);
            } else if (ListActivity.list_onclik.equals("metadata")) {
                list_option_icon.setImageResource(R.drawable.d_tag);
                list_option_name.setText(R.string.main_activity_tag_button);
            } else if (ListActivity.list_onclik.equals("mixing")) {
                list_option_icon.setImageResource(R.drawable.d_mix);
                list_option_name.setText(R.string.main_activity_mix_button);
            }


            try {

                listDialog_Edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        input_dialog_option.dismiss();

                        // The mode is read again at click time, not when the dialog was built.
                        if ("trim".equals(ListActivity.list_onclik)) {

                            // Trimming accepts only these extensions, compared case-sensitively,
                            // so SONG.MP3 gets the unsupported-format toast.
                            if (extension.equals("3gpp") || extension.equals("3gp") ||
                                    extension.equals("mp3") || extension.equals("aac") ||
                                    extension.equals("amr") || extension.equals("m4a") ||
                                    extension.equals("wav")) {

                                list_activity.startRingdroidEditor(path.toString());

                            } else {
                                Toast toast = Toast.makeText(list_activity, R.string.msg_when_audioformat_not_support, Toast.LENGTH_SHORT);
                                toast.show();
                            }


                        } else if ("mixing".equals(ListActivity.list_onclik)) {
                            // The first pick fills the first mix slot and the second pick fills
                            // the second. Once both are set, further picks only show a toast, and
                            // the start button's background colour is changed.
                            list_activity.apply_mixing.setVisibility(View.VISIBLE);
                            if (ListActivity.mixfirst_obj != null && ListActivity.mixsecond_obj != null) {
                                Toast toast = Toast.makeText(list_activity, R.string.mix_alert_select_after_two_song, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 20, 200);
                                toast.show();
                            } else if (ListActivity.mixfirst_obj == null) {
                                ListActivity.mixfirst_obj = song_data.get(list_position);
                                list_activity.mix_first_name.setText(ListActivity.mixfirst_obj.getSongTitle());
                            } else if (ListActivity.mixsecond_obj == null) {
                                ListActivity.mixsecond_obj = song_data.get(list_position);
                                list_activity.mix_second_name.setText(ListActivity.mixsecond_obj.getSongTitle());
                            }

                            if (ListActivity.mixfirst_obj != null && ListActivity.mixsecond_obj != null) {
                                list_activity.start_mixing.setBackgroundColor(Color.parseColor("#292929"));

                            }


                        } else if ("metadata".equals(ListActivity.list_onclik)) {
                            // Only mp3 files open the tag editor; for any other format this action
                            // does nothing.
                            if (extension.equals("mp3")) {
                                Intent in = new Intent(list_activity, MetaInputActivity.class);
                                ListActivity.metadata_obj = null;
                                ListActivity.metadata_obj = song_data.get(list_position);
                                in.putExtra("key", path.toString());
                                list_activity.startActivity(in);
                            }
                        } else if ("convertformate".equals(ListActivity.list_onclik)) {
                            list_activity.convertAudioFormate(path);
                        } else if (ListActivity.list_onclik.equals("add")) {
                            // Appends the track to the shared merge list, then returns result code
                            // 2 to the calling activity and closes it.
                            StaticVariableClass.merge_song_data.add(song_data.get(list_position));
                            Intent resultIntent = new Intent();
                            list_activity.setResult(2, resultIntent);
                            list_activity.finish();
                        }


                    }

                });

                listDialog_Detail_Info.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        input_dialog_option.dismiss();
                        detailDialog(path, list_position);
                    }

                });

                listDialog_Share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        input_dialog_option.dismiss();
                        File shareaudio = new File(path.toString());

                        Intent shareintent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
                        // FileProvider turns the file path into a content URI. The authority must
                        // match a provider declared in the manifest, or getUriForFile throws.
                        shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(list_activity, "com.elvania.audioeditor.provider", shareaudio));
                        list_activity.startActivity(Intent.createChooser(shareintent, "Share to"));


                    }

                });

                listDialog_Delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        input_dialog_option.dismiss();
                        // A track chosen as either mix input, or one already in the merge list in
                        // add mode, is not deleted; only a toast is shown. Tracks are matched by
                        // exact path.
                        if (ListActivity.list_onclik.equals("mixing")) {
                            if (ListActivity.mixfirst_obj != null && ListActivity.mixfirst_obj.getSongPath().equals(path)) {
                                Toast toast = Toast.makeText(list_activity, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG);
                                toast.show();
                            } else if (ListActivity.mixsecond_obj != null && ListActivity.mixsecond_obj.getSongPath().equals(path)) {
                                Toast toast = Toast.makeText(list_activity, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                deleteSelectedSong(path, list_position);
                            }

                        } else if (ListActivity.list_onclik.equals("add")) {
                            boolean go_for_delete = true;
                            for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {
                                if (StaticVariableClass.merge_song_data.get(i).getSongPath().equals(path)) {
                                    go_for_delete = false;
                                    Toast toast = Toast.makeText(list_activity, R.string.slect_merge_after_delete_alert, Toast.LENGTH_LONG);
                                    toast.show();
                                    break;
                                }
                            }

                            if (go_for_delete) {
                                deleteSelectedSong(path, list_position);
                            }

                        } else {
                            // Every other mode goes straight to the confirmation dialog.
                            deleteSelectedSong(path, list_position);
                        }

                    }

                });

                input_dialog_option.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the title, size, extension and path of the track at list_position. The text fields are
     * filled after show, which still updates the visible dialog.
     */
    void detailDialog(@NonNull String path, int list_position) {
        File myFile = new File(path);

        final Dialog dialog = new Dialog(list_activity, R.style.CustomStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_detail);
        dialog.show();

        TextView dialog_file_title = (TextView) dialog.findViewById(R.id.dialog_file_title);
        TextView dialog_file_type = (TextView) dialog.findViewById(R.id.dialog_file_type);
        TextView dialog_file_size = (TextView) dialog.findViewById(R.id.dialog_file_size);
        TextView dialog_file_path = (TextView) dialog.findViewById(R.id.dialog_file_path);

        final String extension = path.trim().substring(path.trim().lastIndexOf(".")+1 , path.trim().length());

        dialog_file_title.setText("Title: " + song_data.get(list_position).getSongTitle());
        dialog_file_size.setText("Size: " + StaticVariableClass.audioFileSizeInMb(myFile));
        dialog_file_type.setText("Type: " + extension);
        dialog_file_path.setText("Path: " + path);


    }
    /**
     * Deletes the file and the MediaStore row whose DATA column equals the path. Neither result is
     * checked, so a missing file or row passes silently.
     */
    public void testDeleteFile(@NonNull String path) {

        File fdelete = new File(path);
        fdelete.delete();
        list_activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});


    }
    /**
     * Asks for confirmation first. Only OK deletes the file through
     * StaticVariableClass.testDeleteFile, removes the row at list_position and refreshes the
     * activity's audioAdapter.
     */
    void deleteSelectedSong(final String sel_SONG_PATH, final int list_position) {

        final Dialog dialog = new Dialog(list_activity, R.style.CustomStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_delete_alert);
        Button cf_ok = (Button) dialog.findViewById(R.id.cf_ok);
        Button cf_cancel = (Button) dialog.findViewById(R.id.cf_cancel);

        cf_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaticVariableClass.testDeleteFile(list_activity, sel_SONG_PATH);
                song_data.remove(list_position);
                list_activity.audioAdapter.notifyDataSetChanged();
                dialog.dismiss();

            }

        });

        cf_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();

    }
}
