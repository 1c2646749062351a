/*
 * Shows the device's trimmed audio tracks, loaded through TrackFile.getItems with the "Trimmed"
 * key, in a list that can also hold native ad rows. Ad rows are TrackFile entries whose flag is
 * true and which carry a prebuilt view. Tapping a track row opens an action dialog offering play,
 * share, set as alarm, ringtone or notification tone, assign to a contact, delete, and delete all.
 * trimed_data backs the adapter and is edited in place by the delete and ad methods, which then
 * notify the adapter. pos, selecte_song_path and audioUri hold the last tapped track for the
 * dialogs and for onActivityResult.
 */
package com.elvania.swipetab;

import android.annotation.SuppressLint;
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

public class Trim extends Fragment {
    /**
     * Built in showTrimList over trimed_data. The delete handlers and addNativeAd call
     * notifyDataSetChanged on it, so they rely on showTrimList having run first.
     */
    @Nullable
    ArrayAdapter<TrackFile> adapter;
    public ListView trimlist;
    /**
     * Holds track rows and ad rows (getFlag true) side by side, so a list position indexes
     * straight into this list. onCreateView points it at the list returned by getItems.
     */
    public List<TrackFile> trimed_data = new ArrayList<>();
    ArrayList<TrackFile> trackfile;
    private LayoutInflater mInflater;
    /**
     * Index of the last tapped row; the single-delete confirmation removes the row at this index.
     */
    private int pos;
    private String extension;
    private String selecte_song_path;
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * Scratch field reused by getView for whichever row it is currently binding.
     */
    private TrackFile searchResult;
    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<CustomNativeAdsList>();
    /**
     * List position of the first ad row; stays 2 unless onCreateView finds at least two rows and
     * calls setIndex.
     */
    private int AD_INDEX = 2;//AD INDEX

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trimed, container, false);
        trimlist = (ListView) view.findViewById(R.id.trimfile_list);
        try {
            // Any exception from loading is swallowed, leaving trimed_data as the empty initial
            // list.
            trackfile = TrackFile.getItems(getActivity(), "Trimmed");
            trimed_data.clear();
            // After this, trackfile and trimed_data are the same object, so later edits through
            // either name affect the adapter's data.
            trimed_data = trackfile;
            if (trimed_data != null) {
                if (trimed_data.size() >= 2) {
                    // setIndex returns 1 in every case, so with two or more tracks the first ad
                    // goes right after the first track.
                    AD_INDEX = setIndex();
                }
            }
        } catch (Exception e) {

        }

        mInflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Ad rows are added only when the purchase flag is false, the device is online, the
        // facebookTrimmed preference is true, the shared ads manager exists, and more than three
        // rows are loaded.
        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),
                AdFlags.purchaseFlag, "InApp"))) {
            if (AdSettings_local.isOnline(getActivity())) {
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),
                        AdFlags.facebookTrimmed, "facebookTrimmed"))) {

                    if (SwapMainActivity.listNativeAdsManager != null) {
                        try {
                            // This runs before showTrimList creates the adapter, so no
                            // notifyDataSetChanged is needed for these inserts.
                            if (trimed_data != null && trimed_data.size() > 3)
                                addNativeAdView();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        showTrimList();

        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    @Nullable View view, final int position, long id) {
                // Positions count ad rows too, which matches trimed_data because ad rows live in
                // the same list.
                final TrackFile file = trimed_data.get(position);

                // Ad rows carry no song path, so taps on them are ignored.
                if (file != null && !file.getFlag()) {

                    pos = position;
                    selecte_song_path = file.getSongPath();
                    // Built from a raw file path. The share action turns it back into a File, and
                    // onActivityResult passes it on as a string.
                    audioUri = Uri.parse(selecte_song_path);

                    try {
                        final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.trimfile_custome_dialog);
                        LinearLayout share_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                        LinearLayout useas_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                        LinearLayout delete_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                        LinearLayout playall_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                        LinearLayout deleteall_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                        LinearLayout contact_layout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);

                        TextView txt_title = (TextView) dialog.findViewById(R.id.list_dialog_title);

                        // If setting the title throws, a fixed fallback title is shown instead.
                        try {
                            txt_title.setText(file.getSongTitle());
                        } catch (Exception e) {
                            txt_title.setText("Unknown Titte");
                        }


                        contact_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    // Request code 22 is the one onActivityResult checks before
                                    // assigning the ringtone to the picked contact. The dialog is
                                    // dismissed whether or not the picker starts.
                                    startActivityForResult(intent, 22);
                                    dialog.dismiss();
                                } catch (Exception e) {

                                    dialog.dismiss();
                                }
                            }
                        });

                        playall_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                try {

                                    // The player screen receives the track through the "FilePath"
                                    // extra.
                                    Intent intent = new Intent(getActivity(), AudioActivity.class);
                                    intent.putExtra("FilePath", selecte_song_path);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        share_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // audioUri was parsed from a plain path, so its string form gives
                                // that path back for the File.
                                File shareFile = new File(audioUri.toString());

                                Intent intentForShare = new Intent(Intent.ACTION_SEND).setType("audio/*");
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(
                                            Trim.this.getContext(),
                                            "com.elvania.audioeditor.provider",
                                            shareFile);
                                    intentForShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(shareFile);
                                }

                                intentForShare.putExtra(Intent.EXTRA_STREAM, uri);

                                startActivity(Intent.createChooser(intentForShare, getString(R.string.share_to_text)));

                            }
                        });

                        useas_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                dialog.dismiss();
                                // A second dialog replaces the action dialog and offers the three
                                // tone types.
                                final Dialog dialog_useas = new Dialog(getActivity(), R.style.CustomStyle);
                                dialog_useas.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_useas.setContentView(R.layout.useas_dialog);
                                LinearLayout alarm_layout = (LinearLayout) dialog_useas.findViewById(R.id.useas_alarmtone);
                                LinearLayout ringtone_layout = (LinearLayout) dialog_useas.findViewById(R.id.useas_ringtone);
                                LinearLayout notification_layout = (LinearLayout) dialog_useas.findViewById(R.id.useas_notification);

                                alarm_layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        dialog_useas.dismiss();
                                        // The type codes used here pair with their toasts: 1
                                        // alarm, 3 ringtone, 2 notification. A toast appears only
                                        // when setAudioType reports success.
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                            Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });
                                ringtone_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {


                                        try {
                                            dialog_useas.dismiss();
                                            if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())) {
                                                Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                });
                                notification_layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        try {

                                            dialog_useas.dismiss();

                                            if (StaticVariableClass.setAudioType(selecte_song_path, 2, getActivity())) {
                                                Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }
                                });
                                dialog_useas.show();
                            }
                        });

                        //delete all files
                        deleteall_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // This confirmation dialog shadows the outer action dialog, so
                                // dismiss calls below close the confirmation only.
                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.fragment_delete_alert);
                                Button btn_ok = (Button) dialog.findViewById(R.id.cf_ok);
                                Button btn_cancel = (Button) dialog.findViewById(R.id.cf_cancel);
                                TextView del_msg = (TextView) dialog.findViewById(R.id.delete_msg);
                                del_msg.setText(R.string.delete_all_file_text);
                                btn_ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        try {
                                            // Only non-ad rows have files to delete. The clear
                                            // afterwards drops every row, ad rows included.
                                            int s = trimed_data.size();
                                            for (int i = 0; i < s; i++) {
                                                if (!trimed_data.get(i).getFlag()) {
                                                    testDeleteFile(trimed_data.get(i).getSongPath().toString());
                                                }
                                            }
                                            trimed_data.clear();
                                            adapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Runs even when deletion threw, so the list view still
                                        // reflects whatever was removed.
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                btn_cancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        delete_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // A separate confirmation dialog for deleting the single row at
                                // pos.
                                final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.fragment_delete_alert);
                                Button btn_ok = (Button) dialog.findViewById(R.id.cf_ok);
                                Button btn_cancel = (Button) dialog.findViewById(R.id.cf_cancel);

                                btn_ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        try {
                                            // The dialog closes only if the delete call completes.
                                            // The row below is removed either way.
                                            testDeleteFile(trimed_data.get(pos).getSongPath().toString());
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Removing by index shifts every later row, ad rows
                                        // included, down by one.
                                        trimed_data.remove(pos);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                btn_cancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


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
        // The banner ad is told about each lifecycle step through a state string; onResume and
        // onDestroy do the same.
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
     * Creates the adapter over trimed_data and attaches it to the list. Its getView returns ad
     * rows as stored views and binds track rows through a ViewHolder2.
     */
    void showTrimList() {

        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, trimed_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

                View vi;

                ViewHolder2 holder;

                // For ad rows, a fresh ad view is inflated from the shared manager whenever it has
                // loaded ads. Otherwise the view stored in the row (getObj) is used, and that
                // stored view is also the fallback on any failure.
                if (trimed_data.get(position).getFlag()) {

                    try {
                        if (SwapMainActivity.listNativeAdsManager != null && SwapMainActivity.listNativeAdsManager.isLoaded()) {
                            ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                            vi = mInflater.inflate(R.layout.facebook_native_sample, null);
                            LinearLayout adChoicesContainer = (LinearLayout) vi.findViewById(R.id.ad_choices_container);
                            adChoicesView = new AdChoicesView(getContext(), ad, true);
                            adChoicesContainer.addView(adChoicesView);
                            ListActivity.inflateAdForNaught(ad, vi, getContext());


                            return vi;
                        } else {
                            return (View) trimed_data.get(position).getObj();
                        }
                    } catch (Exception e) {
                        System.gc();
                        return (View) trimed_data.get(position).getObj();
                    }
                } else {

                    // A recycled view is reused only if it is a LinearLayout. An untagged recycled
                    // view is thrown away and a new view is inflated and tagged.
                    if (convertView != null && (convertView instanceof LinearLayout)) {
                        // recycle existing view if passed as parameter
                        vi = convertView;
                        if (vi.getTag() != null) {

                            holder = (ViewHolder2) vi.getTag();
                        } else {

                            holder = new ViewHolder2();
                            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            vi = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                            holder.imageview = (ImageView) vi.findViewById(android.support.v4.R.id.icon);
                            holder.textView = (TextView) vi.findViewById(R.id.videoname);
                            holder.texttype = (TextView) vi.findViewById(R.id.videostype);
                            holder.textsize = (TextView) vi.findViewById(R.id.videosize);
                            vi.setTag(holder);
                            System.gc();
                        }

                    } else {

                        // Views inflated on this path are not tagged. When such a view is recycled
                        // later, it takes the untagged branch above and is inflated again.
                        holder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        vi = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        holder.imageview = (ImageView) vi.findViewById(android.support.v4.R.id.icon);
                        holder.textView = (TextView) vi.findViewById(R.id.videoname);
                        holder.texttype = (TextView) vi.findViewById(R.id.videostype);
                        holder.textsize = (TextView) vi.findViewById(R.id.videosize);
                    }
                }

                searchResult = trimed_data.get(position);

                try {
                    // The album id is parsed as a Long. A non-numeric id or any loading error
                    // leaves the default list_song image.
                    Uri uri = UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()));
                    Picasso.with(getContext()).load(uri).resize(100, 100).placeholder(R.drawable.list_song).into(holder.imageview);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.imageview.setImageResource(R.drawable.list_song);
                }

                holder.textView.setText(searchResult.getSongTitle());
                // Takes the text after the last dot, e.g. "/music/a.song.mp3" gives "mp3". With no
                // dot, lastIndexOf is -1, so the index becomes 0 and the whole path is shown.
                extension = searchResult.getSongPath().trim().
                        substring(searchResult.getSongPath().trim().
                                lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                // The subtitle joins a fixed label, the formatted duration and the extension.
                holder.texttype.setText("AudioTrim  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);
                holder.id = position;

                // Tapping the artwork plays the row directly without opening the action dialog,
                // using the position captured for this bind.
                holder.imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AudioActivity.class);
                        intent.putExtra("FilePath", trimed_data.get(position).getSongPath());
                        startActivity(intent);
                    }
                });


                return vi;
            }
        };


        trimlist.setAdapter(adapter);
    }

    /**
     * Asks the media scanner to index one path. The completion callback does nothing and failures
     * are swallowed.
     */
    private void scanMediaCard(final String path) {

        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Copies a whole file through channels: transferFrom writes fromChannel.size() bytes at
     * position 0 of the destination. A missing source returns without creating anything, and copy
     * errors are swallowed.
     */
    private void copyFile(@NonNull File fromFile, @NonNull File toFile) {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;

        try {
            if (!fromFile.exists()) {
                return;
            }
            fromChannel = new FileInputStream(fromFile).getChannel();
            toChannel = new FileOutputStream(toFile).getChannel();
            if (toChannel != null && fromChannel != null) {
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            }

        } catch (Exception e) {
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                    if (toChannel != null) {
                        toChannel.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the file from disk, then deletes the MediaStore audio rows whose DATA column equals
     * the same path, so media queries stop returning the track.
     */
    public void testDeleteFile(@NonNull String deletfile) {
        new File(deletfile).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{deletfile});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Handles only the contact picker started with request code 22. The picked contact's URI
        // and the last tapped track's path are handed to setRingToneForContact.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            try {
                Uri contactData = data.getData();
                StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), contactData);
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
        Facebook Ad Showhing
     */

    public synchronized void addNativeAd(@Nullable List<NativeAd> mAdsList) {
        // Null or empty ad lists leave the current rows untouched.
        if (mAdsList == null) {
            return;
        }

        if (mAdsList.size() < 1) {
            return;
        }

        // When ads were placed before, each old ad view is unregistered and flagged rows are
        // removed. Both branches of the preference test remove flagged rows in the same loop.
        if (viewAdObect.size() > 0) {

            for (int i = 0; i < viewAdObect.size(); i++) {
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),
                    AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < trimed_data.size(); i++) {
                    if (trimed_data.get(i).getFlag()) {
                        trimed_data.remove(i);
                    }
                }
            } else {
                // Single-ad mode keeps only one ad row, the flagged one.
                for (int i = 0; i < trimed_data.size(); i++) {
                    if (trimed_data.get(i).getFlag()) {
                        trimed_data.remove(i);
                    }
                }
            }

            viewAdObect.clear();
            adapter.notifyDataSetChanged();
        }
        viewAdObect.clear();
        // Builds one inflated view per ad in mAdsList. When MainActivity's manager has loaded ads,
        // its next ad is used in place of the list entry.
        for (int i = 0; i < mAdsList.size(); i++) {
            final View currentNativeAdView = mInflater.inflate(R.layout.ads_item, null);
            NativeAd ad = mAdsList.get(i);
            if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded()) {
                ad = MainActivity.listNativeAdsManager.nextNativeAd();
            }
            ListActivity.inflateAd_new_for_gallery(ad, currentNativeAdView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(ad, currentNativeAdView));
        }
        try {
            // Shuffling randomizes which ad lands in which slot.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }


        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(),
                AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            int rate = 0;
            try {
                // The spacing between ads comes from a resource, falling back to 20 if it cannot
                // be read.
                rate = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                rate = 20;
            }

            int countAd = 0;
            // The loop steps by rate over a list that grows with each insert. Example with
            // AD_INDEX 1, rate 20 and 45 tracks: ads go in at 1 (size 46), 21 (size 47) and 41
            // (size 48), then i=60 ends the loop. countAd cycles through the shuffled ads.
            for (int i = 0; i < trimed_data.size(); i += rate) {
                try {
                    if (AD_INDEX + i < trimed_data.size()) {
                        trimed_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(countAd).getViewObj(), true));
                        countAd = countAd + 1;
                        if (countAd >= viewAdObect.size()) {
                            countAd = 0;
                        }
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Single-ad mode inserts one ad, clamped to the list size; for example, an empty list
            // gets the ad at index 0.
            trimed_data.add(Math.min(AD_INDEX, trimed_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
            viewAdObect.size();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Places ad rows using the same spacing rules as addNativeAd, but with one view inflated once.
     * Every inserted row shares that view, which getView returns when the manager has no loaded
     * ad.
     */
    public synchronized void addNativeAdView() {

        @SuppressLint("InflateParams") final View currentNativeAdView = mInflater.inflate(R.layout.facebook_native_sample, null);
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(),
                AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            int rate = 0;
            try {
                rate = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                rate = 20;
            }

            for (int i = 0; i < trimed_data.size(); i += rate) {
                try {
                    if (AD_INDEX + i < trimed_data.size()) {
                        trimed_data.add(AD_INDEX + i, new TrackFile(currentNativeAdView, true));
                    }
                } catch (Exception e) {

                }
            }
        } else {
            trimed_data.add(Math.min(AD_INDEX, trimed_data.size()), new TrackFile(currentNativeAdView, true));
        }
    }

    /**
     * nextInt(2) yields 0 or 1, and 0 is mapped to 1, so the result is always 1.
     */
    public int setIndex() {
        Random r = new Random();
        int value = r.nextInt(2);
        if (value == 0) {
            value = 1;
        }
        return value;
    }

    /**
     * Multiplies by display density and adds 0.5 before truncating, which rounds to the nearest
     * integer; e.g. 10 at density 1.5 gives 15.5, which becomes 15.
     */
    private int convertToDp(int numberPX) {


        return (int) (numberPX * getActivity().getResources()
                .getDisplayMetrics().density + 0.5f);
    }

    /**
     * Set on each track tap and read later by the share action and onActivityResult.
     */
    Uri audioUri;

}
