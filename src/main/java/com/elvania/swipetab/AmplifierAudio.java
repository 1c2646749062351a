/*
 * Lists the audio tracks that TrackFile.getItems returns for "Amplified" and lets the user act on
 * them. The tracks live in tag_data, which backs an ArrayAdapter on a ListView. Tapping a row
 * opens a dialog to share, play, delete, set the track as a system tone, or assign it to a
 * contact. Ad rows are flagged TrackFile entries placed into the same tag_data list by addNativeAd
 * and addNativeAdView, and getView draws a row as an ad or a track from that flag. The fields pos,
 * selecte_song_path and audioUri keep the last tapped row for later callbacks, including
 * onActivityResult. onCreateView must run before the ad methods, because it sets mInflater and the
 * adapter.
 */
package com.elvania.swipetab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

public class AmplifierAudio extends Fragment {
        public ListView trimlist;
        /**
         * Reused by getView for the row it is binding, so it holds only the most recently drawn
         * track.
         */
        private TrackFile searchResult;
        /**
         * Backing list of the adapter and source for every dialog action; it mixes real tracks
         * with flagged ad entries.
         */
        public List<TrackFile> tag_data = new ArrayList<>();
        /**
         * Parsed from the selected file path, so toString() gives that path back for sharing and
         * contact ringtones.
         */
        Uri audioUri;
        /**
         * Index of the last tapped row, read later by the delete confirmation.
         */
        private int pos;
        private LayoutInflater mInflater;
        private NativeAd ad;
        private AdChoicesView adChoicesView;
        boolean log;
        private String selecte_song_path;


    /**
     * After onCreateView this is the same list object as tag_data, not a copy.
     */
    ArrayList<TrackFile> trackfile;
    @NonNull @Nullable ArrayAdapter<TrackFile> adapter;



        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.trimed, container,
                    false);

            trimlist = (ListView) view.findViewById(R.id.trimfile_list);

            try {
                // If getItems throws, the catch leaves tag_data as the initial empty list and
                // AD_INDEX keeps its default.
                trackfile = TrackFile.getItems(getActivity(),"Amplified");
                tag_data.clear();
                // Rebinds tag_data to the loaded list. The clear() above emptied only the previous
                // list.
                tag_data= trackfile;
                // With fewer than 4 tracks, AD_INDEX stays at its default of 2 instead of a random
                // 1 or 2.
                if (tag_data != null && tag_data.size() >= 4) {
                    AD_INDEX = setIndex();
                }
            } catch (Exception e) {

            }

            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Ad checks run only when the purchase preference is false and the device is online.
            if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp")))
                if (AdSettings_local.isOnline(getActivity())) {
                    if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookTagEditor, "facebookTagEditor")) && SwapMainActivity.listNativeAdsManager != null) {
                        try {
                            if (tag_data != null) {
                                tag_data.size();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            // Must run after tag_data is loaded, because the adapter is built on whichever list
            // object tag_data refers to at this point.
            showTrimList();

            trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, @Nullable View view, int position, long id) {


                    // Stored in fields rather than locals so the nested dialog listeners and the
                    // contact-picker result can still reach the tapped row after this method
                    // returns.
                    pos = position;

                    selecte_song_path=tag_data.get(pos).getSongPath();
                    // Holds a bare file path, not a content URI, which is why the share action
                    // turns it back into a File.
                    audioUri= Uri.parse(selecte_song_path);
                    try {
                        // One dialog is built per tap, and each option closes it before doing its
                        // own work.
                        final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.trimfile_custome_dialog);

                            LinearLayout trim_share  = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                            LinearLayout trim_useas = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                            LinearLayout trim_delete = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                            LinearLayout trim_playall = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                            LinearLayout trim_deleteall = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                            LinearLayout trim_contact = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);
                            TextView list_dialog_title = (TextView) dialog.findViewById(R.id.list_dialog_title);
                        try{

                            // If the title lookup throws, the catch shows a fixed fallback text
                            // instead.
                            list_dialog_title.setText(tag_data.get(pos).getSongTitle());

                        }
                        catch(Exception e){
                            list_dialog_title.setText("Unknown Titte");
                        }
                        trim_contact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                                // The picked contact comes back through onActivityResult with
                                // request code 22, where audioUri still points at this track.
                                startActivityForResult(contactPickerIntent, 22);

                                dialog.dismiss();
                            }
                        });

                        trim_playall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(dialog!=null)
                                    dialog.dismiss();

                                // Starts AudioActivity with only the selected file's path under
                                // the "FilePath" extra.
                                Intent intent = new Intent(getActivity(), AudioActivity.class);
                                intent.putExtra("FilePath", selecte_song_path);
                                startActivity(intent);

                            }
                        });


                        trim_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(dialog!=null)
                                dialog.dismiss();


                            // Works because audioUri was parsed from a plain path, for example
                            // "/sdcard/x.mp3" gives that same file.
                            File audio = new File(audioUri.toString());

                            Uri contentUriaudio;
                            Intent sharingAudioIntent = new Intent(Intent.ACTION_SEND)
                                    .setType("audio/*");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUriaudio = FileProvider.getUriForFile(
                                        getContext(),
                                        "com.elvania.audioeditor.provider",
                                        audio);
                                sharingAudioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                contentUriaudio = Uri.fromFile(audio);
                            }
                            sharingAudioIntent.putExtra(Intent.EXTRA_STREAM, contentUriaudio);
                            startActivity(Intent.createChooser(sharingAudioIntent,getString(R.string.share_to_text)));
                        }
                    });







                        // Opens a second dialog whose three options call
                        // StaticVariableClass.setAudioType with codes 1, 3 and 2, paired with the
                        // alarm, ringtone and notification toasts.
                        trim_useas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog useasdialog = new Dialog(getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);

                            LinearLayout useas_alarm = (LinearLayout)useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout useas_ringtone = (LinearLayout)useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout useas_notification = (LinearLayout)useasdialog.findViewById(R.id.useas_notification);

                            useas_alarm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();

                                    // The toast appears only when setAudioType returns true.
                                    if(StaticVariableClass.setAudioType(selecte_song_path, 1,getActivity()))
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                }
                            });
                            useas_ringtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        useasdialog.dismiss();
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity()))
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                    }catch (Exception e){

                                    }
                                }
                            });
                            useas_notification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    if(StaticVariableClass.setAudioType(selecte_song_path, 2,getActivity()))
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                }
                            });
                            useasdialog.show();
                        }
                    });

                        trim_deleteall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // This local shadows the outer dialog. The outer one is dismissed just
                            // above, and the OK and Cancel listeners below close only this
                            // confirmation.
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.fragment_delete_alert);

                            Button buttonOk = (Button) dialog.findViewById(R.id.cf_ok);
                            Button buttonCancel = (Button) dialog.findViewById(R.id.cf_cancel);

                            TextView delete_msg = (TextView)dialog.findViewById(R.id.delete_msg);
                            delete_msg.setText(R.string.delete_all_file_text);


                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Size is read once before the loop. Deleting files does
                                        // not change the list until the clear() that follows.
                                        int size = tag_data.size();
                                        for (int i = 0; i < size; i++) {
                                            // Flagged entries are ad rows with no file behind
                                            // them, so only real tracks are deleted from disk and
                                            // MediaStore.
                                            if (!tag_data.get(i).getFlag()) {
                                                testDeleteFile(tag_data.get(i).getSongPath().toString());
                                            }
                                        }
                                        // Clears every row, ad rows included, so the list is empty
                                        // after a delete-all.
                                        tag_data.clear();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Runs even when the try block threw partway, so the list view
                                    // reflects whatever was removed.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });



                        trim_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog.setContentView(R.layout.fragment_delete_alert);
                            Button buttonOk = (Button) dialog.findViewById(R.id.cf_ok);
                            Button buttonCancel = (Button) dialog.findViewById(R.id.cf_cancel);

                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The path is read from the list before the entry at pos is
                                    // removed. Reversing these steps would delete the wrong file.
                                    testDeleteFile(tag_data.get(pos).getSongPath().toString());
                                    dialog.dismiss();
                                    tag_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });


                        dialog.show();
                }
                catch (Exception e){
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
        // The banner is toggled with a tag naming the lifecycle step: pause here, resume and
        // destroy below.
        AdSettings_local.setUnsetBannerAd("onpause",getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AdSettings_local.setUnsetBannerAd("onresume",getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdSettings_local.setUnsetBannerAd("ondestroy",getActivity());
    }

    /**
     * Builds the adapter over tag_data. getView inflates a new native ad view for flagged rows
     * while SwapMainActivity's ad manager is loaded. Otherwise, or on any exception, it returns
     * the View stored in the entry. Track rows get a recycled or freshly inflated row with a
     * ViewHolder2.
     */
    void showTrimList() {

        adapter = new ArrayAdapter<TrackFile>(getActivity(),
                R.layout.tab_songlist_adapter, tag_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
                ViewHolder2 viewHolder;
                if (tag_data.get(position).getFlag()) {
                    try {
                        if (SwapMainActivity.listNativeAdsManager != null && SwapMainActivity.listNativeAdsManager.isLoaded()) {
                            // Each call takes the next ad from the manager, so scrolling an ad row
                            // back into view may show a different ad.
                            ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                            convertView = mInflater.inflate(R.layout.facebook_native_sample, null);
                            LinearLayout adChoicesContainer = (LinearLayout) convertView.findViewById(R.id.ad_choices_container);

                            adChoicesView = new AdChoicesView(getContext(), ad, true);
                            adChoicesContainer.addView(adChoicesView);
                            ListActivity.inflateAdForNaught(ad, convertView, getContext());

                            return convertView;
                        }
                        else
                        {
                            // Returns the View stored in the TrackFile by addNativeAd or
                            // addNativeAdView.
                            return (View) tag_data.get(position).getObj();
                        }
                    } catch (Exception e) {
                        System.gc();
                        return (View) tag_data.get(position).getObj();

                    }
                } else {
                                            // A convertView is reused only if it is a LinearLayout
                                            // carrying a ViewHolder2 tag. A recycled ad view
                                            // without a tag leads to a fresh inflation.
                                            if (convertView != null && (convertView instanceof LinearLayout)) {
                            if (convertView.getTag() != null) {
                                viewHolder = (ViewHolder2) convertView.getTag();

                            } else {
                                viewHolder = new ViewHolder2();
                                mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                convertView = mInflater.inflate(R.layout.tab_songlist_adapter,
                                        parent, false);
                                viewHolder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                                viewHolder.textView = (TextView) convertView.findViewById(R.id.videoname);
                                viewHolder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                                viewHolder.textsize = (TextView) convertView.findViewById(R.id.videosize);

                                convertView.setTag(viewHolder);
                                System.gc();

                            }

                        } else {
                            viewHolder = new ViewHolder2();
                            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                            viewHolder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                            viewHolder.textView = (TextView) convertView.findViewById(R.id.videoname);
                            viewHolder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                            viewHolder.textsize = (TextView) convertView.findViewById(R.id.videosize);

                        }
                    searchResult = tag_data.get(position);

                    // Loads album art from the track's album id at 100x100, showing the list_song
                    // drawable until it arrives or when none exists.
                    Picasso.with(MainActivity.context)
                            .load(UtilFunctions.getAlbumartUri(MainActivity.context, Long.valueOf(searchResult.getAlbumId())))
                            .resize(100,100)
                            .placeholder(R.drawable.list_song)
                            .into(viewHolder.imageview);

                    viewHolder.textView.setText(searchResult.getSongTitle());

                    String videoduration = servicestart.getTimeForTrackFormat(searchResult.getSongDuration());
                    // Takes the text after the last dot as the file type, for example
                    // "/music/a.mp3" gives "mp3". A path with no dot gives lastIndexOf -1, so the
                    // whole path is shown.
                    String videotype = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());

                    viewHolder.texttype.setText(searchResult.getSongAlbum() + "  |  " + videoduration + "  |  " + videotype);
                    viewHolder.id = position;

                    // Tapping the icon plays that row at once, skipping the options dialog. It
                    // uses the captured position, not pos.
                    viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), AudioActivity.class);
                            intent.putExtra("FilePath", tag_data.get(position).getSongPath());
                            startActivity(intent);
                        }
                    });
                    return convertView;
                }
            }

        };

        trimlist.setAdapter(adapter);
    }

    /**
     * Asks the media scanner to index one path. The completion callback does nothing and
     * exceptions are swallowed.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }catch (Exception e){

        }
    }
    /**
     * Copies src to dst with one channel transfer of src's full size, starting at position 0 in
     * dst. Nothing happens if src does not exist, and copy errors are swallowed.
     */
    private void copyFile(@NonNull File src, @NonNull File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if(src.exists()) {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                if (outChannel == null || inChannel == null) return;
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        } catch (Exception e) {

        } finally {
            // The output channel is closed only inside this check. It is opened only after the
            // input channel, so it is null whenever inChannel is.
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
     * Removes the file from disk, then deletes the MediaStore audio row whose DATA column equals
     * the same path, so media queries stop returning it. Both results are ignored.
     */
    public void testDeleteFile(@NonNull String wipeMediaPath) {

        new File(wipeMediaPath).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{wipeMediaPath});

    }




    @Override
    public void onActivityResult(int reqCode, int resultCode, @NonNull Intent data) {
        // data is only read when the result is RESULT_OK with request code 22.
        super.onActivityResult(reqCode, resultCode, data);

        // Request code 22 comes from the contact picker.
        if(reqCode == 22 && resultCode == Activity.RESULT_OK){
            try {

                // The picked contact's URI, which is passed on together with the path of the track
                // the dialog was opened for.
                Uri selectedContactUri = data.getData();

                StaticVariableClass.setRingToneForContact(audioUri.toString(),getActivity(), selectedContactUri);

                Toast.makeText(getActivity(),R.string.ringtone_assing_text,Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Swaps the ad rows for a new set. Old NativeAd views are unregistered, flagged rows are
     * removed and the adapter is notified. One ads_item view is then inflated per incoming ad, the
     * views are shuffled and placed into tag_data. A null or empty list returns without touching
     * the current ads.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> old_list) {

        if(old_list == null) return;
        if(old_list.size() < 1) return;

        if (viewAdObect.size() > 0) {


            for (int i = 0; i < viewAdObect.size(); i++) {

                // Unregistering each old NativeAd releases the view it was bound to before those
                // views are dropped.
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

                for (int j = 0; j <  tag_data.size(); j++) {
                    if (tag_data.get(j).getFlag()) {
                        tag_data.remove(j);
                    }
                }

            } else {
                // In single mode the old ad row is the flagged one, wherever deletes moved it.
                for (int j = 0; j < tag_data.size(); j++) {
                    if (tag_data.get(j).getFlag()) {
                        tag_data.remove(j);
                    }
                }
            }
            viewAdObect.clear();



            adapter.notifyDataSetChanged();


        }
        viewAdObect.clear();
        for (int i = 0; i < old_list.size(); i++) {
            View convertView = mInflater.inflate(R.layout.ads_item, null);
            NativeAd nm = old_list.get(i);

            // When MainActivity's manager is loaded, its next ad replaces the supplied one, so the
            // incoming list may only set how many ad views are built.
            if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded())
                nm = MainActivity.listNativeAdsManager.nextNativeAd();


            ListActivity.inflateAd_new_for_gallery(nm, convertView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(nm, convertView));
        }


        try {
            // Shuffling means the ad views are placed in random order.
            Collections.shuffle(viewAdObect);

        } catch (Exception e) {

        }


        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {


            int index = 0;

            // Used if the resource lookup throws. Otherwise R.integer.facebook_ads_interval sets
            // the spacing.
            int adInterval = 20;
            try {
                adInterval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Insert one ad every adInterval items, cycling through the loaded ad views
            for (int j = 0; j < tag_data.size(); j += adInterval) {

                try {
                    // The target must fall inside the list, so an ad is never added at the very
                    // end. With AD_INDEX 2, interval 20 and 45 tracks, ads go to 2, 22 and 42.
                    // Each insert grows the list, and the loop stops at j=60 once the size is 48.
                    if ((AD_INDEX + j) < tag_data.size()) {
                        tag_data.add(AD_INDEX + j, new TrackFile(viewAdObect.get(index).getViewObj(), true));
                        index++;
                        if (index >= viewAdObect.size())
                            index = 0;
                    }
                } catch (Exception e) {
                }
            }


        } else {
            // Single mode places only the first shuffled view. Math.min puts it at 0 when the list
            // is empty and at 1 when it holds one track.
            tag_data.add(Math.min(AD_INDEX, tag_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
            if (viewAdObect.size() > 1) {

            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Inserts one placeholder facebook_native_sample view as a flagged row, using the same spacing
     * rules as addNativeAd. In multi mode the same View instance is placed at every slot.
     */
    public synchronized void addNativeAdView() {
        View convertView = mInflater.inflate(R.layout.facebook_native_sample, null);
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            int adInterval = 20;
            try {
                adInterval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int j = 0; j < tag_data.size(); j += adInterval) {
                try {
                    if ((AD_INDEX + j) < tag_data.size()) {

                        // Every slot gets the same convertView object, so those rows share one
                        // view.
                        tag_data.add(AD_INDEX + j, new TrackFile(convertView, true));
                    }
                } catch (Exception e) {
                }
            }
        }
        else {
            tag_data.add(Math.min(AD_INDEX, tag_data.size()), new TrackFile(convertView,true));
        }
    }

    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * Base position of the first ad row. It is replaced by setIndex when at least 4 tracks load.
     */
    private int AD_INDEX = 2;

    // Random ad position of 1 or 2
    public int setIndex() {
        // nextInt(3) gives 0, 1 or 2, and 0 becomes 1, so 1 comes back about two times in three
        // and 2 about one time in three.
        Random r = new Random();
        int Low = 0;
        int High = 3;
        int R = r.nextInt(High - Low) + Low;
        if (R == 0) R = 1;
        return R;
    }




    /**
     * Turns a dp value into pixels by scaling with screen density and adding 0.5 before the int
     * cast. For example, 10 at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
     */
    private int convertToDp(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
