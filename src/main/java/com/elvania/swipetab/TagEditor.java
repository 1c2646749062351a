/*
 * Lists audio tracks from TrackFile.getItems(..., "MetadataChanged") in a ListView and mixes
 * native ad rows into the same list. Track rows and ad rows share one backing list, tag_data; ad
 * rows are TrackFile entries built with a View and a true flag, and getView draws those rows as
 * ads instead of tracks. Tapping a row stores its index, path and Uri in fields, then opens a
 * dialog whose handlers play, share, set the track as a tone, pick a contact (finished in
 * onActivityResult under request code 22) or delete files. onCreateView must run before
 * addNativeAd or addNativeAdView, because it sets mInflater and creates the adapter those methods
 * use.
 */
package com.elvania.swipetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.elvania.audioeditor.MainActivity;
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

public class TagEditor extends Fragment {
boolean log=false;

    /**
     * List returned by TrackFile.getItems; after onCreateView, tag_data refers to this same
     * object, so changes made through either name show in both.
     */
    ArrayList<TrackFile> trackfile;
     public ListView trimlist;
     /**
      * Parsed from the tapped row's path; the share handler turns its string back into a File, and
      * onActivityResult passes its string to the contact ringtone call.
      */
     Uri audioUri ;
     private MediaMetadataRetriever metaRetriver;
     MediaPlayer mediaPlayer;
     boolean cheakplay = true;
    @Nullable
     ArrayAdapter<TrackFile> adapter;
     /**
      * Reassigned on every getView call for a track row, so it only holds the row currently being
      * bound.
      */
     private TrackFile searchResult;
     private String selecte_song_path;
     /**
      * Index of the last tapped row; the single-delete confirm handler uses it to pick both the
      * file and the list entry to remove.
      */
     private int pos;
     @NonNull
    Handler seekHandler = new Handler();
    /**
     * Backing list of the adapter, holding track rows and ad rows together; flagged rows carry a
     * View in place of track data.
     */
    public List<TrackFile> tag_data = new ArrayList<>();
    // Fb native
    private LayoutInflater mInflater;
    private AdChoicesView adChoicesView;

    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    private NativeAd ad;
    /**
     * Row index of the first inserted ad; it keeps 2 unless onCreateView finds at least 4 rows, in
     * which case setIndex replaces it with 1 or 2.
     */
    private int AD_INDEX=2;
    private Bitmap songImage;
    private byte[] art;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        metaRetriver = new MediaMetadataRetriever();
        View view = inflater.inflate(R.layout.trimed, container, false);
        trimlist = view.findViewById(R.id.trimfile_list);
        try {
            trackfile = TrackFile.getItems(getActivity(), "MetadataChanged");
            // Empties the list object tag_data pointed to before the assignment on the next line;
            // from then on the adapter binds the list returned by getItems.
            tag_data.clear();
            tag_data = trackfile;
            if (tag_data != null) {
                // Example: with 10 loaded rows AD_INDEX becomes 1 or 2 at random, while with 3
                // rows it keeps its default of 2.
                if (tag_data.size() >= 4) {
                    AD_INDEX = setIndex();
                }
            }
        }catch(Exception e){

        }
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // fb native add
        if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp")))
        {
            if (AdSettings_local.isOnline(getActivity())) {
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookTagEditor, "facebookTagEditor"))) {
                    if (SwapMainActivity.listNativeAdsManager != null) { // if native ads manager exists
                        try {
                            if (tag_data != null) {
                                tag_data.size();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // end fb
        showTrimList();

        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, @Nullable View view, int position, long id) {
                // These three fields outlive the dialog: the handlers below and onActivityResult
                // read them after the tap handler has returned.
                pos = position;
                selecte_song_path = tag_data.get(pos).getSongPath();
                audioUri = Uri.parse(selecte_song_path);
                try {
                    // Any exception thrown while building the dialog is printed, and no dialog is
                    // shown.
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.trimfile_custome_dialog);
                    LinearLayout sharelayout = dialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout useaslayout = dialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout deletelayout = dialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout playalllayout = dialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout delteallayout = dialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout contactLayout = dialog.findViewById(R.id.trim_dialog_contact);
                    TextView title=dialog.findViewById(R.id.list_dialog_title);
                    try {
                        title.setText(tag_data.get(pos).getSongTitle());
                    } catch (Exception e) {
                        // Fallback title when reading the row's song title throws.
                        title.setText("Unknown Titte");
                    }
                    contactLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Request code 22 is the value onActivityResult checks for before
                            // assigning the ringtone to the picked contact.
                            startActivityForResult(intent, 22);
                            dialog.dismiss();
                        }
                    });
                    playalllayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent playTrack = new Intent(getActivity(), AudioActivity.class);
                            // AudioActivity receives the track under the "FilePath" extra.
                            playTrack.putExtra("FilePath", selecte_song_path);
                            startActivity(playTrack);
                        }
                    });
                    sharelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The Uri was parsed from a plain path, so its string form gives that
                            // path back for the File.
                            File shareFile = new File(audioUri.toString());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                            Uri path = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                path = FileProvider.getUriForFile(getContext(), "com.elvania.audioeditor.provider", shareFile);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                path = Uri.fromFile(shareFile);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_text)));
                        }
                    });
                    useaslayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            final Dialog useasdialog = new Dialog(getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);
                            // The three rows pass different codes to setAudioType, which match the
                            // toasts shown: 1 with alarm tone, 3 with ringtone and 2 with
                            // notification tone. A toast appears only when the call returns true.
                            LinearLayout alarmtonelayout = useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout ringtonelayout = useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout notificationlayout = useasdialog.findViewById(R.id.useas_notification);

                            alarmtonelayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            ringtonelayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the ringtone path swallows exceptions; the alarm and
                                    // notification handlers let them propagate.
                                    try {
                                        useasdialog.dismiss();
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())) {
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            notificationlayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 2, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            useasdialog.show();
                        }
                    });
                    delteallayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog deletealldialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deletealldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deletealldialog.setContentView(R.layout.fragment_delete_alert);
                            Button yes = (Button) deletealldialog.findViewById(R.id.cf_ok);
                            Button no = (Button) deletealldialog.findViewById(R.id.cf_cancel);
                            TextView msg = deletealldialog.findViewById(R.id.delete_msg);
                            msg.setText(R.string.delete_all_file_text);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The size is read once, and the loop deletes files only
                                        // for track rows, since flagged ad rows have no file. The
                                        // list is then cleared in full, ad rows included.
                                        int size = tag_data.size();
                                        for (int i = 0; i < size; i++) {
                                            if (!tag_data.get(i).getFlag()) {
                                                testDeleteFile(tag_data.get(i).getSongPath().toString());
                                            }
                                        }
                                        tag_data.clear();
                                        adapter.notifyDataSetChanged();
                                        deletealldialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs a second refresh after the try block, so the list
                                    // redraws even if a delete threw part way through.
                                    adapter.notifyDataSetChanged();

                                }
                            });
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletealldialog.dismiss();
                                }
                            });
                            deletealldialog.show();
                        }
                    });
                    deletelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog deletedialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deletedialog.setContentView(R.layout.fragment_delete_alert);
                            Button yes = (Button) deletedialog.findViewById(R.id.cf_ok);
                            Button no = (Button) deletedialog.findViewById(R.id.cf_cancel);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The path is read before remove(pos) because removal shifts
                                    // every later row down by one. Deleting the right entry relies
                                    // on tag_data not having changed since the row was tapped.
                                    testDeleteFile(tag_data.get(pos).getSongPath().toString());
                                    deletedialog.dismiss();
                                    tag_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deletedialog.dismiss();
                                }
                            });
                            deletedialog.show();
                        }
                    });
                    dialog.show();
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

        // Each lifecycle hook passes its own stage name to setUnsetBannerAd; onStart and onStop
        // only call super.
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

    /**
     * The adapter wraps tag_data directly, so any later add or remove on that list shows up once
     * notifyDataSetChanged is called.
     */
    void showTrimList() {

        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, tag_data) {

            @Override
            @NonNull
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
                View view = null;
                ViewHolder2 viewHolder;
                //Facebook Native ADs
                if(tag_data.get(position).getFlag()){
                    try {

                        if (SwapMainActivity.listNativeAdsManager != null && SwapMainActivity.listNativeAdsManager.isLoaded()) {

                            ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                            View adView=mInflater.inflate(R.layout.facebook_native_sample, null);

                            //Adding AdChoices Native AD Image Icon
                            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                            adChoicesView = new AdChoicesView(getContext(), ad, true);
                            adChoicesContainer.addView(adChoicesView);

                            //Binding Ad Datas
                            ListActivity.inflateAdForNaught(ad, adView, getContext());
                            return adView;
                        }
                        else{
                            return (View)tag_data.get(position).getObj();
                        }
                    }
                    catch (Exception e){
                        System.gc();
                        return (View)tag_data.get(position).getObj();
                    }
                }else {
                    // A recycled view is reused only if it is a LinearLayout carrying a
                    // ViewHolder2 tag; in any other case a new row is inflated and its child views
                    // are looked up.
                    if (convertView == null || !(convertView instanceof LinearLayout)) {
                        viewHolder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        viewHolder.imageview = (ImageView) view.findViewById(R.id.icon);
                        viewHolder.textView = view.findViewById(R.id.videoname);
                        viewHolder.texttype = view.findViewById(R.id.videostype);
                        viewHolder.textsize = view.findViewById(R.id.videosize);
                    } else {
                        if (convertView.getTag() != null) {
                            viewHolder = (ViewHolder2) convertView.getTag();
                            view = convertView;
                        } else {
                            viewHolder = new ViewHolder2();
                            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            view = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                            viewHolder.imageview = (ImageView) view.findViewById(R.id.icon);
                            viewHolder.textView = view.findViewById(R.id.videoname);
                            viewHolder.texttype = view.findViewById(R.id.videostype);
                            viewHolder.textsize = view.findViewById(R.id.videosize);
                            view.setTag(viewHolder);
                            System.gc();
                        }
                    }
                    searchResult = tag_data.get(position);

                    // Album art is fetched by album id, scaled to 100 by 100 and shows the
                    // list_song drawable until it loads.
                    Picasso.with(MainActivity.context).load(UtilFunctions.getAlbumartUri(MainActivity.context, Long.valueOf(searchResult.getAlbumId()))).resize(100, 100).placeholder(R.drawable.list_song).into(viewHolder.imageview);
                    viewHolder.textView.setText(searchResult.getSongTitle());
                    String time = servicestart.getTimeForTrackFormat(searchResult.getSongDuration());
                    // Takes the text after the last dot of the trimmed path: "/music/a.mp3" gives
                    // "mp3". A path with no dot gives lastIndexOf -1, so the start is 0 and the
                    // whole path is shown.
                    String extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                    viewHolder.texttype.setText(searchResult.getSongAlbum() + "  |  " + time + "  |  " + extension);
                    viewHolder.id = position;
                    // The click handler captures this row's position, so tapping the icon plays
                    // that row's track without changing pos or selecte_song_path.
                    viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent playTrack = new Intent(getActivity(), AudioActivity.class);
                            playTrack.putExtra("FilePath", tag_data.get(position).getSongPath());
                            startActivity(playTrack);
                        }
                    });

                    return view;
                }
            }

        };
        trimlist.setAdapter(adapter);

    }

    /**
     * Asks the media scanner to index one path with no MIME type hint; the completion callback
     * does nothing, and exceptions are swallowed.
     */
    private void scanMediaCard(String mediacard) {
        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{mediacard}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Copies the whole source in one transferFrom call, starting at position 0 and running for
     * inChannel.size() bytes. It returns silently if the source is missing, swallows copy errors
     * and closes the channels in finally.
     */
    private void copyFile(@NonNull File sourceFile, @NonNull File destFile) {
        FileChannel inChannel = null, outChannel = null;
        try {
            if (!sourceFile.exists()) {
                return;
            }
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            if (outChannel != null && inChannel != null) {
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        } catch (Exception e) {

        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the file on disk, then removes every MediaStore audio row whose DATA column equals
     * the same path, so the media library stops listing it; neither result is checked.
     */
    public void testDeleteFile(@NonNull String fileStr) {
        new File(fileStr).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{fileStr});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {

            try {
                Uri uri = data.getData();
                StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), uri);
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }
    /**
     * Synchronized and a no-op for a null or empty list. It clears earlier ads, builds one
     * ads_item view per incoming ad, shuffles them, inserts them into tag_data and refreshes the
     * adapter.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> nativeAdsList) {

        if (nativeAdsList == null) {
            return;
        }

        if (nativeAdsList.size() < 1) {
            return;
        }


        // remove previously added ads

        if (viewAdObect.size() > 0) {


            for (int i = 0; i < viewAdObect.size(); i++) {
                // Unregisters each earlier ad from its view before the views are dropped, so the
                // old ads stop tracking rows that are about to leave the list.
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

                for (int s = 0; s < tag_data.size(); s++) {
                    if (tag_data.get(s).getFlag()) {
                        tag_data.remove(s);
                    }
                }

            } else {
                // Single-ad mode keeps one ad row, the flagged one, so removing that row drops the
                // earlier ad.
                for (int s = 0; s < tag_data.size(); s++) {
                    if (tag_data.get(s).getFlag()) {
                        tag_data.remove(s);
                    }
                }
            }

            viewAdObect.clear();

            adapter.notifyDataSetChanged();
        }

        // make list clear
        viewAdObect.clear();

        NativeAd nativeAd;
        // create image view view for multiple Ads
        for (int i = 0; i < nativeAdsList.size(); i++) {

            View inflatedView = mInflater.inflate(R.layout.ads_item, null);

            nativeAd = nativeAdsList.get(i);


            // When MainActivity's manager is loaded, its next ad replaces the list entry, so the
            // incoming list then only decides how many views are built.
            if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded()) {

                // take the next ad from the manager instead
                nativeAd = MainActivity.listNativeAdsManager.nextNativeAd();
            }

            ListActivity.inflateAd_new_for_gallery(nativeAd, inflatedView, getActivity());

            // insert view with ads
            viewAdObect.add(new CustomNativeAdsList(nativeAd, inflatedView));

        }

        try {
            // Shuffling makes which view lands first, and therefore the one single-ad mode uses,
            // random on each call.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }

        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

            // looping to add multiple ads
            int adsLoopViewIndex = 0; // for looping


            // Spacing defaults to 20 rows and is replaced by the facebook_ads_interval resource
            // when it can be read.
            int interval = 20;

            try {

                interval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Inserts at AD_INDEX + i for i = 0, interval, 2 * interval, and so on, while the
            // index is within the growing list. Example: 45 rows, AD_INDEX 2, interval 20 gives
            // inserts at 2, 22 and 42, ending at 48 rows. The views are used in turn: with 2 views
            // the order is 0, 1, 0.
            for (int i = 0; i < tag_data.size(); i += interval) {


                try {

                    if (AD_INDEX + i < tag_data.size()) {
                        tag_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(adsLoopViewIndex).getViewObj(),true));

                        adsLoopViewIndex++;

                        if (adsLoopViewIndex >= viewAdObect.size()) {
                            adsLoopViewIndex = 0;
                        }
                    }

                } catch (Exception e) {

                }
            }

        } else {
            // Single-ad mode puts only the first shuffled view at AD_INDEX, or at the end of a
            // shorter list.
            tag_data.add(Math.min(AD_INDEX, tag_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(),true));
            viewAdObect.size();
        }

        adapter.notifyDataSetChanged();

    }
    /**
     * Inserts a facebook_native_sample view as ad rows, using the same spacing rules as
     * addNativeAd. It does not notify the adapter, so the list only redraws after a later
     * notifyDataSetChanged.
     */
    public synchronized void addNativeAdView() {

        View inflatedView = mInflater.inflate(R.layout.facebook_native_sample, null);

        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

            // looping to add multiple ads
            int interval = 20;

            try {

                interval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);


            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < tag_data.size(); i += interval) {

                try {

                    if (AD_INDEX + i < tag_data.size()) {

                        // The same View instance goes into every inserted row. Example: 25 rows,
                        // AD_INDEX 1, interval 20 gives inserts at 1 and 21; at i = 40 the list
                        // has 27 rows, so the loop stops.
                        tag_data.add(AD_INDEX + i, new TrackFile(inflatedView, true));


                    }

                } catch (Exception e) {

                }
            }

        } else {
            tag_data.add(Math.min(AD_INDEX, tag_data.size()), new TrackFile(inflatedView,true));
        }

    }
    // random ad position: 1 or 2, with 0 mapped to 1
    public  int setIndex()
    {
        // nextInt(3) yields 0, 1 or 2, so the method returns 1 two times in three and 2 one time
        // in three.
        int value =0+ new Random().nextInt(3);

        if (value == 0) {
            value = 1;
        }

        return value;
    }

    private int convertToDp(int value) {
        // Scales by screen density and adds 0.5 before the int cast truncates, which rounds to
        // nearest: 10 at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (value * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }
}
