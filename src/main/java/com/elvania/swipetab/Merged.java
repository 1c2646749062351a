/*
 * Shows the merged audio tracks returned by TrackFile.getItems for "Merged" in a ListView, mixes
 * native ad rows into the same list and offers per-track actions through pop-up dialogs.
 * onCreateView loads merge_data, picks the ad insertion index, builds the adapter in showTrimList
 * and registers an item click that stores the chosen row in pos, selecte_song_path and audioUri.
 * The dialog handlers and onActivityResult then act on those stored fields. Rows whose flag is
 * true are ad rows holding a ready View, the others are songs, and getView, delete-all and
 * addNativeAd all branch on that flag. addNativeAd and addNativeAdView use mInflater, adapter and
 * AD_INDEX from onCreateView, so they depend on the view having been created first.
 */
package com.elvania.swipetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.TrackFile;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.audioeditor.ViewHolder2;
import com.elvania.audioeditor.mediaplayersample.AudioActivity;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.showad.CustomNativeAdsList;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Merged extends Fragment {

    public ListView trimlist;


    ArrayList<TrackFile> trackfile;

    boolean cheakplay = true;
    @Nullable
    ArrayAdapter<TrackFile> adapter;

    @NonNull
    Handler seekHandler = new Handler();
    MediaPlayer mediaPlayer;
    boolean log;
    Uri audioUri;

    /**
     * Backing list for the adapter, mixing song rows (flag false) and ad rows (flag true, a View
     * in getObj). The adapter built in showTrimList uses this same list object, so adding or
     * removing rows here changes the list once notifyDataSetChanged runs.
     */
    public List<TrackFile> merge_data = new ArrayList<>();
/////////////////////////////////////////////////////////////////////////////////////////////////////facebook ad
    private AdChoicesView adChoicesView;
    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * List position where the first ad row is inserted. It stays 2 unless onCreateView finds five
     * or more tracks and replaces it with setIndex.
     */
    private int AD_INDEX = 2;
    /**
     * Path of the last clicked row. Together with pos and audioUri it is written by the item click
     * and read later by the dialog buttons and by onActivityResult, so a newer click changes what
     * those later actions work on.
     */
    private String selecte_song_path;
    /**
     * Assigned in onCreateView and replaced in getView when a song row is inflated; the ad methods
     * inflate through it and need it to be set first.
     */
    private LayoutInflater mInflater;
    /**
     * Scratch fields overwritten on each song row in getView; they hold only the values of the row
     * bound last.
     */
    private String extension;
    private TrackFile searchResult;
    private int pos;
    /**
     * Last native ad taken from the shared ads manager in getView; each loaded-ad row takes a new
     * one.
     */
    private NativeAd ad;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trimed, container, false);

        trimlist = (ListView) view.findViewById(R.id.trimfile_list);

        try {
            // Any exception while loading is swallowed, which leaves merge_data as the empty list
            // cleared on the next line and shows an empty list.
            trackfile = TrackFile.getItems(getActivity(),"Merged");
            merge_data.clear();
            // merge_data now refers to the same list as trackfile, so later edits to merge_data
            // also change trackfile.
            merge_data = trackfile;

            if (merge_data != null) {
                // With fewer than five tracks the ad stays at index 2; from five up it goes to the
                // index setIndex gives.
                if (merge_data.size() >= 5) {
                    AD_INDEX=setIndex();
                }
            }
        } catch (Exception e) {
        }
        // The inflater comes from the activity here, so getView and the ad methods can inflate
        // rows without a parent.
        mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),AdFlags.purchaseFlag,"InApp")))
        {
            if (AdSettings_local.isOnline(getActivity()))
            {
                if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),AdFlags.facebookMerged,"facebookMerged")))
                {
                    if (SwapMainActivity.listNativeAdsManager != null) {
                        try {
                            if (merge_data != null) {
                                merge_data.size();
                            }
                        } catch (Exception e) {
                        }


                    }
                }

            }
        }




        // The adapter has to exist before the click handlers below run, since the delete actions
        // call notifyDataSetChanged on it.
        showTrimList();

        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, @Nullable View view, int position, long l) {


                // Stored in fields rather than captured, so the delete, share, use-as and contact
                // actions use whichever row was clicked last.
                pos = position;
                selecte_song_path = merge_data.get(pos).getSongPath();
                audioUri = Uri.parse(selecte_song_path);

                try {

                    final Dialog trimeddialog = new Dialog(getActivity(), R.style.CustomStyle);
                    trimeddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    trimeddialog.setContentView(R.layout.trimfile_custome_dialog);

                    LinearLayout share = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout useas = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout delete = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout playall = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout deleteall = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout contact = (LinearLayout) trimeddialog.findViewById(R.id.trim_dialog_contact);
                    TextView text = (TextView) trimeddialog.findViewById(R.id.list_dialog_title);
                    try {

                        // If the title lookup throws, the dialog falls back to a fixed title
                        // instead of failing to open.
                        text.setText(merge_data.get(pos).getSongTitle());
                    } catch (Exception e) {

                        text.setText("Unknown Titte");
                    }
                    contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Request code 22 is the value onActivityResult checks before
                            // assigning the ringtone to the picked contact.
                            startActivityForResult(intent, 22);
                            trimeddialog.dismiss();
                        }
                    });

                    playall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (trimeddialog != null)
                                trimeddialog.dismiss();
                            Intent in = new Intent(getActivity(), AudioActivity.class);
                            in.putExtra("FilePath", selecte_song_path);
                            startActivity(in);
                        }
                    });


                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (trimeddialog != null)
                                trimeddialog.dismiss();
                            Uri url;
                            // audioUri was parsed from a plain path, so its string form gives back
                            // that path for the File.
                            File file = new File(audioUri.toString());

                            Intent intent;
                            intent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                url = FileProvider.getUriForFile(getContext(), "com.elvania.audioeditor.provider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                url = Uri.fromFile(file);
                            }

                            intent.putExtra(Intent.EXTRA_STREAM, url);
                            startActivity(Intent.createChooser(intent, getString(R.string.share_to_text)));
                        }
                    });


                    useas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            trimeddialog.dismiss();
                            final Dialog myDailog = new Dialog(getActivity(), R.style.CustomStyle);
                            myDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            myDailog.setContentView(R.layout.useas_dialog);
                            LinearLayout alarmtone = (LinearLayout) myDailog.findViewById(R.id.useas_alarmtone);
                            LinearLayout ringtone = (LinearLayout) myDailog.findViewById(R.id.useas_ringtone);
                            LinearLayout notification = (LinearLayout) myDailog.findViewById(R.id.useas_notification);

                            alarmtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    myDailog.dismiss();
                                    // The alarm button passes 1, the ringtone button 3 and the
                                    // notification button 2; each toast is shown only when
                                    // setAudioType returns true.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                            ringtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the ringtone branch catches exceptions; a throw from
                                    // the alarm or notification call is not caught inside its own
                                    // handler.
                                    try {
                                        myDailog.dismiss();
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())) {
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            notification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    myDailog.dismiss();
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 2, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            myDailog.show();
                        }
                    });


                    deleteall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trimeddialog.dismiss();
                            final Dialog deletedialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deletedialog.setContentView(R.layout.fragment_delete_alert);

                            Button ok = (Button) deletedialog.findViewById(R.id.cf_ok);
                            Button cancel = (Button) deletedialog.findViewById(R.id.cf_cancel);
                            TextView deletemsg = (TextView) deletedialog.findViewById(R.id.delete_msg);
                            deletemsg.setText(R.string.delete_all_file_text);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // The size is read once and no rows are removed inside the
                                        // loop, so every index stays valid while files are
                                        // deleted.
                                        int mergesize = merge_data.size();
                                        for (int i = 0; i < mergesize; i++) {

                                            // Ad rows have no file behind them, so only song rows
                                            // are passed to testDeleteFile.
                                            if (!merge_data.get(i).getFlag()) {
                                                testDeleteFile(merge_data.get(i).getSongPath().toString());
                                            }
                                        }
                                        // Clearing removes ad rows as well as song rows, so the
                                        // list is left empty.
                                        merge_data.clear();
                                        adapter.notifyDataSetChanged();
                                        deletedialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // Runs even when the loop threw, so the list still refreshes;
                                    // on a throw the confirm dialog is not dismissed because its
                                    // dismiss call is inside the try.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletedialog.dismiss();
                                }
                            });
                            deletedialog.show();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trimeddialog.dismiss();
                            final Dialog deletedialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deletedialog.setContentView(R.layout.fragment_delete_alert);

                            Button ok = (Button) deletedialog.findViewById(R.id.cf_ok);
                            Button cancel = (Button) deletedialog.findViewById(R.id.cf_cancel);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses pos from the click that opened the menu; the file and
                                    // its media store row are deleted before the list row is
                                    // removed and the adapter refreshed.
                                    testDeleteFile(merge_data.get(pos).getSongPath().toString());
                                    deletedialog.dismiss();
                                    merge_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletedialog.dismiss();
                                }
                            });
                            deletedialog.show();
                        }
                    });

                    trimeddialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
    });

        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();


        // The lifecycle hooks pass a stage string ("onpause", "onresume", "ondestroy") so the
        // banner helper can act for each stage.
        AdSettings_local.setUnsetBannerAd("onpause", getActivity());



    }

    @Override
    public void onResume() {
        super.onResume();


        AdSettings_local.setUnsetBannerAd("onresume", getActivity());

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AdSettings_local.setUnsetBannerAd("ondestroy", getActivity());


    }

    //show trim list in listview fuctio.........................................................
    void showTrimList() {


        // Anonymous adapter that builds rows itself rather than relying on the default text
        // binding, because ad rows and song rows need different views.
        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, merge_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView,final ViewGroup parent) {
                View rowView = convertView;

                // Flagged rows are ads: a loaded ads manager gives a freshly inflated native ad
                // view, otherwise the View stored in the row is returned as is.
                if (merge_data.get(position).getFlag()) {

                    try{

                        if (SwapMainActivity.listNativeAdsManager != null)
                        {
                            if (SwapMainActivity.listNativeAdsManager.isLoaded()) {



                                // getAd has finished, it is safe to proceed.
                                // Get an Ad
                                ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                                // A new ad view is inflated on every call for this row, ignoring
                                // convertView, and the AdChoices view is added before the ad
                                // content is filled in.
                                rowView = mInflater.inflate(R.layout.facebook_native_sample, null);
                                LinearLayout adChoicesContainer = (LinearLayout) rowView.findViewById(R.id.ad_choices_container);
                                adChoicesView = new AdChoicesView(getContext(), ad, true);
                                adChoicesContainer.addView(adChoicesView);
                                ListActivity.inflateAdForNaught(ad, rowView, getContext());


                                return rowView;
                            }else
                            {

                                return (View)merge_data.get(position).getObj();
                            }
                        }else {

                            return (View) merge_data.get(position).getObj();
                        }
                    }catch (Exception e){

                        // Any failure while building the live ad view falls back to the View
                        // stored in the row.
                        System.gc();
                        return (View) merge_data.get(position).getObj();
                    }


                } else {

                    ViewHolder2 viewHolder;
                    // A recycled view is reused only when it is a LinearLayout carrying a
                    // ViewHolder2 tag; any other recycled view, such as an ad view, gets a fresh
                    // song row.
                    if (convertView != null && convertView instanceof LinearLayout) {
                        if (convertView.getTag() != null) {
                            viewHolder = (ViewHolder2) convertView.getTag();
                            rowView = convertView;
                        } else {

                            viewHolder = new ViewHolder2();
                            mInflater = (LayoutInflater) getActivity()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            rowView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);

                            viewHolder.imageview = (ImageView) rowView.findViewById(android.support.v4.R.id.icon);
                            viewHolder.textView = (TextView) rowView.findViewById(R.id.videoname);
                            viewHolder.texttype = (TextView) rowView.findViewById(R.id.videostype);
                            viewHolder.textsize = (TextView) rowView.findViewById(R.id.videosize);


                            rowView.setTag(viewHolder);
                            System.gc();
                        }
                    } else {
                        // Rows inflated on this path are not tagged, so when one of them comes
                        // back as convertView it goes through the untagged branch above, which
                        // inflates again and tags the new row.
                        viewHolder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        rowView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);

                        viewHolder.imageview = (ImageView) rowView.findViewById(android.support.v4.R.id.icon);
                        viewHolder.textView = (TextView) rowView.findViewById(R.id.videoname);
                        viewHolder.texttype = (TextView) rowView.findViewById(R.id.videostype);
                        viewHolder.textsize = (TextView) rowView.findViewById(R.id.videosize);

                    }

                    searchResult = merge_data.get(position);

                    try {
                        // Album art is loaded through Picasso at 100 by 100 with a placeholder; a
                        // non-numeric album id makes Long.valueOf throw, and the catch sets the
                        // default icon instead.
                        Picasso.with(getContext())
                                .load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId())))
                                .resize(100, 100)
                                .placeholder(R.drawable.list_song)
                                .into(viewHolder.imageview);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.imageview.setImageResource(R.drawable.list_song);
                    }

                    viewHolder.textView.setText(searchResult.getSongTitle());
                    // Takes the text after the last dot of the trimmed path, for example
                    // "/sdcard/Merged/mix.mp3" gives "mp3"; with no dot lastIndexOf is -1, so the
                    // start is 0 and the whole path is used.
                    extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                    // Subtitle reads like "AudioMerge  |  <duration>  |  mp3", with the duration
                    // formatted by servicestart.getTimeForTrackFormat.
                    viewHolder.texttype.setText("AudioMerge  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);
                    viewHolder.id = position;
                    // The listener captures this row's final position, so tapping the icon opens
                    // the player for the row it was bound to, not for the last clicked row.
                    viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(getActivity(), AudioActivity.class);
                            in.putExtra("FilePath", merge_data.get(position).getSongPath());
                            startActivity(in);
                        }
                    });

                }

                return rowView;
            }
        };

        trimlist.setAdapter(adapter);

    }


    private void scanMediaCard(String rfolder) {
        try {
            // Asks the media scanner to index the one path; the completion callback is empty and
            // any exception is swallowed.
            MediaScannerConnection.scanFile(getActivity(), new String[]{rfolder}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }

    }

    //copy the contents of one file into another....................................................................................................

    private void copyFile(@NonNull File sourceFile, @NonNull File destFile) {

        // A missing source returns quietly and no destination file is created.
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (destination != null && source != null) {
                // Copies source.size() bytes starting at offset 0 of the destination; exceptions
                // are swallowed, so the caller cannot tell a failed copy from a good one.
                destination.transferFrom(source, 0, source.size());
            }

        } catch (Exception e) {

        } finally {
            // The source channel is opened first, so the destination can only be open when the
            // source is; closing the destination inside this check therefore covers every case.
            if (source != null) {
                try {
                    source.close();
                    if (destination != null) {
                        destination.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //delete a file and its media store entry................................................................................................
    public void testDeleteFile(@NonNull String pathh) {
        new File(pathh).delete();
        // Removes the MediaStore row whose DATA column equals the path, so the deleted file stops
        // appearing in media queries. The result of File.delete is not checked, and the row is
        // removed either way.
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{pathh});
    }

///////////////////////////////////////////////////////////////////////////////////////////////////set ring tone to contact.
    @Override
    public void onActivityResult(int requestcode, int resultcode, @NonNull Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        // Only the contact pick started with code 22 and confirmed by the user is handled; the
        // ringtone uses audioUri from the last row click.
        if (requestcode == 22 && resultcode == Activity.RESULT_OK) {
            try {
                Uri contactData = intent.getData();
                StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), contactData);
                // The toast is reached only when setRingToneForContact returns without throwing;
                // any failure is swallowed with no message.
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
//////////////////////////////////////////////////////////////////////////////////////////facebook ad binding

    public synchronized void addNativeAd(@Nullable List<NativeAd> nativeAds) {
        // A null or empty ad list returns before anything changes, so existing ad rows stay in
        // place.
        if (nativeAds == null) {
            return;
        }

        if (nativeAds.size() < 1)
            return;

        // When ads were bound before, each old ad is unregistered from its view and the old ad
        // rows are taken out of merge_data before the new set goes in.
        if (viewAdObect.size() > 0) {

            for (int i = 0; i < viewAdObect.size(); i++) {
                viewAdObect.get(i).getNativeAds().unregisterView();
            }
            if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),AdFlags.FaceboookInputGalleryMultiAddTrueFalse,"FaceboookInputGalleryMultiAddTrueFalse")))
            {
                for (int j = 0; j < merge_data.size(); j++) {
                    if (merge_data.get(j).getFlag()) {
                        merge_data.remove(j);
                    }
                }
            }else {
                // Single ad mode keeps exactly one ad row, the flagged one. This removes it before
                // the new ad is added.
                for (int j = 0; j < merge_data.size(); j++) {
                    if (merge_data.get(j).getFlag()) {
                        merge_data.remove(j);
                    }
                }
            }
            viewAdObect.clear();
            adapter.notifyDataSetChanged();
        }

        viewAdObect.clear();

        // Each NativeAd gets its own view from ads_item, filled by ListActivity, and is kept with
        // that view in viewAdObect.
        for (int i = 0; i < nativeAds.size(); i++) {

            View nativeAdsView = mInflater.inflate(R.layout.ads_item, null);
            ListActivity.inflateAd_new_for_gallery(nativeAds.get(i), nativeAdsView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(nativeAds.get(i), nativeAdsView));
        }
        try{
            // Shuffling changes which ad comes first, so the order of ads in the list differs
            // between calls.
            Collections.shuffle(viewAdObect);
        }catch (Exception e){}

        if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),AdFlags.FaceboookInputGalleryMultiAddTrueFalse,"FaceboookInputGalleryMultiAddTrueFalse")))
        {

        int adPosition = 0;
        // Spacing between ad rows, 20 unless the integer resource can be read.
        int tempInterval = 20;
        try {
            tempInterval = getContext().getResources()
                    .getInteger(R.integer.facebook_ads_interval);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inserts at AD_INDEX + i for i = 0, interval, 2 × interval while i is below the growing
        // size; with 45 songs, AD_INDEX 1 and interval 20 the ads land at 1, 21 and 41 and the
        // loop ends at i = 60 against a size of 48.
        for (int i = 0; i < merge_data.size(); i = i + tempInterval) {
            try {
                if (AD_INDEX + i < merge_data.size()) {
                    merge_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(adPosition).getViewObj(), true));
                    adPosition++;
                    // Ads are used round-robin, so with fewer ads than slots the first ad is
                    // reused after the last.
                    if (adPosition >= viewAdObect.size()) {
                        adPosition = 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        }else {
            // ArrayList.add throws for an index past the end, so a shorter merge_data takes the
            // ad at its end.
            merge_data.add(Math.min(AD_INDEX, merge_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
        }


        // One refresh after all rows have been inserted updates the list.
        adapter.notifyDataSetChanged();


    }


    public synchronized void addNativeAdView() {
        // A single template view is inflated, and in multi-ad mode that same View object is
        // inserted at every interval position.
        View nativeAdsView = mInflater.inflate(R.layout.facebook_native_sample, null);
        if(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(),AdFlags.FaceboookInputGalleryMultiAddTrueFalse,"FaceboookInputGalleryMultiAddTrueFalse")))
        {

            int tempInterval = 20;
            try {
                tempInterval = getContext().getResources()
                        .getInteger(R.integer.facebook_ads_interval);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the same stepping as addNativeAd: insert at AD_INDEX + j while that index is
            // below the current size.
            for (int j = 0; j < merge_data.size(); j = j + tempInterval) {
                try {
                    if (AD_INDEX + j < merge_data.size()) {
                        merge_data.add(AD_INDEX + j, new TrackFile(nativeAdsView, true));
                    }
                } catch (Exception e) {
                }
            }
        }
        else {

            merge_data.add(Math.min(AD_INDEX, merge_data.size()), new TrackFile(nativeAdsView, true));

        }

    }

    public int setIndex() {
        Random rand = new Random();

        // nextInt(2) yields 0 or 1 and 0 is mapped to 1, so the returned index is 1 either way.
        int value = rand.nextInt(2);


        if (value == 0) {
            value = 1;
        }

        return value;
    }

    // converts a dp value to pixels
    private int convertToDp(int dpValue) {
        Resources r = getActivity().getResources();

        // Multiplies by the screen density and adds 0.5 so the int cast rounds to nearest, for
        // example 10 at density 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * r.getDisplayMetrics().density + 0.5f);
    }


}
