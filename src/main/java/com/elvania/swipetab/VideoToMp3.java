/*
 * Shows the audio files stored under the "VideoToMp3" key as a list labelled "Video To Audio", and
 * mixes Facebook native ad rows into that same list. Tapping a row stores its index, path and URI
 * in fields, then opens a dialog whose actions read those fields: play, share, set as alarm,
 * ringtone or notification tone, assign to a contact, delete one file, or delete all files. The
 * contact action finishes in onActivityResult, which reads the URI stored by the last tap. Ad rows
 * are TrackFile entries flagged true that hold a prebuilt View, and getView draws them apart from
 * track rows. addNativeAd and addNativeAdView need onCreateView to have run first, since they use
 * mInflater and the adapter it creates.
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

public class VideoToMp3 extends Fragment  {
    public ListView trimlist;
    ArrayList<TrackFile> trackfile;
    Uri audioUri;
    private int pos;
    private String selecte_song_path;
    /**
     * Backing list for the adapter. It holds track rows (flag false) and ad rows (flag true) in
     * display order, so a list position is not a track index once ads are inserted.
     */
    public List<TrackFile> videotomp3_data = new ArrayList<>();
    private LayoutInflater mInflater;
    private TrackFile searchResult;
    private String extension;
    @Nullable
    ArrayAdapter<TrackFile> adapter;
    /**
     * Last native ad pulled from the shared manager by getView. Each ad bind overwrites it.
     */
    private com.facebook.ads.NativeAd ad;
    private AdChoicesView adChoicesView;
    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * Row position where ad insertion starts. It stays 2 unless onCreateView loads at least three
     * items and replaces it with setIndex().
     */
    private int AD_INDEX = 2;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trimed, container, false);
        trimlist = (ListView) rootView.findViewById(R.id.trimfile_list);
        try {
            // Any exception from loading is swallowed, which leaves the list and AD_INDEX at their
            // defaults.
            trackfile = TrackFile.getItems(getActivity(), "VideoToMp3");
            videotomp3_data.clear();
            // The field now points at the returned list. The clear above only emptied the initial
            // list, so the adapter built later wraps this loaded list object.
            videotomp3_data = trackfile;
            if (videotomp3_data != null && videotomp3_data.size() >= 3) {
                AD_INDEX = setIndex();
            }
        } catch (Exception e) {

        }
        // Kept in a field because getView's ad branch, addNativeAd and addNativeAdView inflate
        // with it outside this method.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp"))) {
            if (AdSettings_local.isOnline(getActivity())) {
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookRecordings, "facebookRecordings"))) {
                    if (SwapMainActivity.listNativeAdsManager != null) {
                        try {
                            if (this.videotomp3_data != null) {
                                this.videotomp3_data.size();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Runs after loading so the adapter is built over the loaded list object rather than the
        // discarded initial one.
        showTrimList();
        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, @Nullable View view, int position, long id) {
                // Saved in fields because the dialog listeners below and onActivityResult run
                // later and read these values rather than the click arguments.
                pos = position;
                selecte_song_path = videotomp3_data.get(pos).getSongPath();
                audioUri = Uri.parse(selecte_song_path);
                try {
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.trimfile_custome_dialog);
                    LinearLayout shareLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout useAsLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout deleteLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout playAllLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout deleteAllLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout contactLayout = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);
                    TextView titleView = (TextView) dialog.findViewById(R.id.list_dialog_title);
                    try {
                        // If fetching the title throws, the dialog shows a fixed fallback title
                        // instead of failing to open.
                        titleView.setText(videotomp3_data.get(pos).getSongTitle());
                    } catch (Exception e) {
                        titleView.setText("Unknown Titte");
                    }

                    // Pick a contact to assign the selected file as its ringtone
                    contactLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Request code 22 is the value onActivityResult checks before using
                            // the picked contact.
                            startActivityForResult(intent, 22);
                            dialog.dismiss();
                        }
                    });

                    playAllLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), AudioActivity.class);
                            intent.putExtra("FilePath", selecte_song_path);
                            startActivity(intent);
                        }
                    });

                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // audioUri was parsed from a plain file path, so its string form is
                            // that path again and can back a File.
                            File file = new File(audioUri.toString());
                            Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                            Uri uriForFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uriForFile = FileProvider.getUriForFile(getContext(), "com.elvania.audioeditor.provider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uriForFile = Uri.fromFile(file);
                            }
                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            startActivity(Intent.createChooser(intent, getString(R.string.share_to_text)));
                        }
                    });

                    useAsLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog useasdialog = new Dialog(getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);
                            LinearLayout alarmLayout = (LinearLayout) useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout ringtoneLayout = (LinearLayout) useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout notificationLayout = (LinearLayout) useasdialog.findViewById(R.id.useas_notification);
                            alarmLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    // Type code 1 goes with the alarm-tone message, 2 below with
                                    // the notification message and 3 with the ringtone message.
                                    // The toast appears only when setAudioType reports success.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            ringtoneLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        useasdialog.dismiss();
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())) {
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            notificationLayout.setOnClickListener(new View.OnClickListener() {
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

                    deleteAllLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deleteDialog.setContentView(R.layout.fragment_delete_alert);
                            Button okButton = (Button) deleteDialog.findViewById(R.id.cf_ok);
                            Button cancelButton = (Button) deleteDialog.findViewById(R.id.cf_cancel);
                            ((TextView) deleteDialog.findViewById(R.id.delete_msg)).setText(R.string.delete_all_file_text);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        // Size is read once, which is fine because nothing is
                                        // removed from the list until the loop has finished.
                                        int size = videotomp3_data.size();
                                        for (int i = 0; i < size; i++) {
                                            // Ad rows carry no file
                                            if (!videotomp3_data.get(i).getFlag()) {
                                                testDeleteFile(videotomp3_data.get(i).getSongPath());
                                            }
                                        }
                                        // Clearing also drops the ad rows, so the list is empty
                                        // afterwards and no ads show until more are added.
                                        videotomp3_data.clear();
                                        adapter.notifyDataSetChanged();
                                        deleteDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.show();
                        }
                    });

                    deleteLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomStyle);
                            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deleteDialog.setContentView(R.layout.fragment_delete_alert);
                            Button okButton = (Button) deleteDialog.findViewById(R.id.cf_ok);
                            Button cancelButton = (Button) deleteDialog.findViewById(R.id.cf_cancel);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The file is deleted before the row is removed because its
                                    // path is read from row pos, and that row is gone after
                                    // remove(pos).
                                    testDeleteFile(videotomp3_data.get(pos).getSongPath());
                                    deleteDialog.dismiss();
                                    videotomp3_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.show();
                        }
                    });

                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    void showTrimList() {
        // The adapter is built over the videotomp3_data list object, so in-place add, remove and
        // clear calls show up after notifyDataSetChanged.
        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, videotomp3_data) {
            @Override
            @NonNull
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Ad rows: while the shared manager is loaded, each bind pulls its next ad and
                // inflates a fresh view, so a row scrolled back into view can show a different ad.
                // The View stored in the row is returned only when the manager is null or not
                // loaded, or when building the new view throws.
                if (videotomp3_data.get(position).getFlag()) {
                    try {
                        if (SwapMainActivity.listNativeAdsManager != null) {
                            if (SwapMainActivity.listNativeAdsManager.isLoaded()) {
                                final View nativeAdsNew = mInflater.inflate(R.layout.facebook_native_sample, null);
                                ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                                LinearLayout adChoicesContainer = (LinearLayout) nativeAdsNew.findViewById(R.id.ad_choices_container);
                                adChoicesView = new AdChoicesView(getContext(), ad, true);
                                adChoicesContainer.addView(adChoicesView);
                                ListActivity.inflateAdForNaught(ad, nativeAdsNew, getContext());
                                return nativeAdsNew;

                            }
                            return (View) videotomp3_data.get(position).getObj();

                        }
                        return (View) videotomp3_data.get(position).getObj();

                    } catch (Exception e) {
                        System.gc();
                        return (View) videotomp3_data.get(position).getObj();

                    }
                }
                ViewHolder2 holder;

                // A recycled view is reused only if it is a LinearLayout that carries a holder
                // tag. Any other view, including a null one, gets a freshly inflated row layout.
                if (convertView == null || !(convertView instanceof LinearLayout)) {
                    holder = new ViewHolder2();
                    mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                    holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
                    holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                    holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                    holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                } else {
                    if (convertView.getTag() != null) {
                        holder = (ViewHolder2) convertView.getTag();
                    } else {
                        holder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
                        holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                        holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                        holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                        convertView.setTag(holder);
                        System.gc();
                    }

                }

                // Kept in a field, so it holds whichever row was bound last, not a per-row value.
                searchResult = videotomp3_data.get(position);
                try {
                    // A missing or non-numeric album id makes Long.valueOf throw. The catch then
                    // shows the default song icon instead of the album art.
                    Picasso.with(getContext()).load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()))).resize(100, 100).placeholder(R.drawable.list_song).into(holder.imageview);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.imageview.setImageResource(R.drawable.list_song);
                }
                holder.textView.setText(searchResult.getSongTitle());
                // Takes the text after the last dot of the trimmed path. For example,
                // "/music/clip.mp3" gives "mp3". A path with no dot gives lastIndexOf -1, so the
                // substring starts at 0 and the whole path is shown.
                extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length()); //Get extention name
                // Row subtitle made of a fixed prefix, the duration formatted by servicestart, and
                // the extension, separated by bars.
                holder.texttype.setText("Video To Audio  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);

                holder.id = position;
                // The listener captures the position it was bound with. Tapping the icon plays
                // that row's file directly, without opening the action dialog.
                holder.imageview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), AudioActivity.class);
                        intent.putExtra("FilePath", videotomp3_data.get(position).getSongPath());
                        startActivity(intent);

                    }
                });

                return convertView;
            }
        };

        // Attached once. Later changes go through notifyDataSetChanged on this same adapter.
        trimlist.setAdapter(adapter);
    }







    /**
     * Asks the media scanner to index a single path. The completion callback does nothing, and any
     * exception is swallowed.
     */
    private void scanMediaCard(final String path) {
        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Copies src to dst through file channels. A missing src returns without creating dst.
     */
    private void copyFile(@NonNull final File src, @NonNull final File dst) {
        if (!src.exists()) {
            return;
        }
        FileChannel myOutputChannel = null;
        FileChannel myInputChannel = null;
        try {
            myInputChannel = new FileInputStream(src).getChannel();
            myOutputChannel = new FileOutputStream(dst).getChannel();
            if ((myOutputChannel != null) && (myInputChannel != null)) {
                // Transfers from position 0 up to the source's size. Exceptions during the copy
                // are swallowed, so the caller gets no signal of failure.
                myOutputChannel.transferFrom(myInputChannel, 0, myInputChannel.size());
            }
        } catch (final Exception e) {
        } finally {

            // Both channels are closed whether or not the copy succeeded. Each one is null-checked
            // because either open may have failed.
            try {
                if (myInputChannel != null)
                    myInputChannel.close();
                if (myOutputChannel != null)
                    myOutputChannel.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes the file from disk, then deletes MediaStore audio rows whose DATA column equals the
     * path, so the media library stops listing it. The result of File.delete is ignored.
     */
    public void testDeleteFile(@NonNull final String file) {
        new File(file).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file});
    }

    /**
     * Completes the contact action: only request code 22 with RESULT_OK is handled. It assigns the
     * file from the last tapped row, through audioUri, to the picked contact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            try {
                //get the data of the selected contact
                Uri uriContact = data.getData();
                // If assigning fails, the exception is swallowed and the toast is skipped, so the
                // user sees nothing.
                StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), uriContact);
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {


            }
        }

    }

    /**
     * Replaces the ad rows with views built from a new batch of native ads. A null or empty batch
     * returns at once and leaves the current ads in place. Flagged rows are removed only when an
     * earlier batch is recorded in viewAdObect; after that, new ad rows are inserted at the same
     * positions addNativeAdView uses.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> listNativeAds) {

        /** Check if native ad list array is null or empty */
        if (listNativeAds == null) {
            return;
        } else if (listNativeAds.size() < 1) {
            return;
        }

        /** Remove all the loaded ads before adding the new ads */
        if (viewAdObect.size() > 0) {
            for (int i = 0; i < viewAdObect.size(); i++) {
                // Detaches each old ad from its view before those views are dropped.
                viewAdObect.get(i).getNativeAds().unregisterView();
            }

            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < videotomp3_data.size(); i++) {
                    if (videotomp3_data.get(i).getFlag())
                        videotomp3_data.remove(i);
                }
            } else {
                // Single-ad mode expects exactly one ad row, the flagged one, wherever deletes
                // moved it.
                for (int i = 0; i < videotomp3_data.size(); i++) {
                    if (videotomp3_data.get(i).getFlag()) {
                        videotomp3_data.remove(i);
                    }
                }
            }

            /*Remove all the view object*/
            viewAdObect.clear();
            adapter.notifyDataSetChanged();

        }

        /*Remove all the ads before adding again*/
        viewAdObect.clear();

        /*Create new view object of native ads*/
        for (int i = 0; i < listNativeAds.size(); i++) {
            // Each ad gets its own inflated view with an AdChoices badge. The ad and its view are
            // kept together, so a later batch can unregister them.
            View adView = mInflater.inflate(R.layout.facebook_native_sample, null);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
            adChoicesView = new AdChoicesView(getActivity(), listNativeAds.get(i), true);
            adChoicesContainer.addView(adChoicesView);
            ListActivity.inflateAd_new_for_gallery(listNativeAds.get(i), adView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(listNativeAds.get(i), adView));
        }

        try {
            // Shuffling randomises which ad lands in which slot. In single-ad mode it also picks
            // which ad is shown.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }

        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

            int interval = 0;
            int count = 0;
            try {
                // The spacing between ads comes from an integer resource. If the lookup throws, 20
                // is used.
                interval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                interval = 20;
            }

            // Slots sit at AD_INDEX + i for i = 0, interval, 2·interval, and so on, and the bound
            // is re-read as the list grows. For example, with interval 20, AD_INDEX 1 and 45 rows,
            // ads go in at 1 (46 rows), 21 (47 rows) and 41 (48 rows), and i = 60 ends the loop.
            for (int i = 0; i < videotomp3_data.size(); i += interval) {
                try {
                    if (AD_INDEX + i < videotomp3_data.size()) {
                        videotomp3_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(count).getViewObj(), true));
                        count++;
                        // count wraps to 0, so with two ads the slots get the ads in the order A,
                        // B, A, and so on.
                        if (count >= viewAdObect.size()) {
                            count = 0;
                        }

                    }

                } catch (Exception e) {

                }
            }
        } else {
            // Single-ad mode shows only the first shuffled ad, at AD_INDEX or at the end of a
            // shorter list.
            videotomp3_data.add(Math.min(AD_INDEX, videotomp3_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
            viewAdObect.size();
        }


        adapter.notifyDataSetChanged();



    }

    /**
     * To add the native ad view dynamically before loading the ads
     */
    public synchronized void addNativeAdView() {

        // Placeholder rows that are shown before ads load. They use the same slot rules as
        // addNativeAd, but the single inflated view object fills every slot.
        View adView = mInflater.inflate(R.layout.facebook_native_sample, null);
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

            int interval = 0;
            try {
                interval = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                interval = 20;
            }

            for (int i = 0; i < videotomp3_data.size(); i += interval) {
                try {
                    if (AD_INDEX + i < videotomp3_data.size()) {
                        videotomp3_data.add(AD_INDEX + i, new TrackFile(adView, true));
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // With fewer rows than AD_INDEX, the min puts the placeholder at the end. For example,
            // a one-row list with AD_INDEX 2 gets it at position 1.
            videotomp3_data.add(Math.min(AD_INDEX, videotomp3_data.size()), new TrackFile(adView, true));
        }
    }

    /**
     * nextInt(3 - 1) returns 0 or 1, and 0 is changed to 1, so this returns 1 in every case.
     */
    public int setIndex() {
        Random rand = new Random();
        int firstAdPosition = rand.nextInt(3 - 1);
        if (firstAdPosition == 0) {
            firstAdPosition = 1;  // To avoid 1st position
        }

        return firstAdPosition;
    }

    /**
     * Multiplies the value by the display density and adds 0.5 before truncating, which rounds
     * half up. For example, 11 at density 1.5 gives 16.5 + 0.5 = 17.
     */
    private int convertToDp(int dimenValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dimenValue * scale + 0.5f);
    }
}
