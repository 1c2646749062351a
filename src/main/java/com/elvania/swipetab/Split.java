/*
 * Shows the audio files that TrackFile.getItems returns for "Splitted" in a list, with native ad
 * cards mixed into the same list. onCreateView loads the tracks into mix_data and binds them
 * through showTrimList's adapter. Tapping a row opens a dialog to play, share, set as a tone,
 * assign to a contact, delete one file or delete them all. addNativeAd and addNativeAdView put ad
 * rows into mix_data, using TrackFile entries whose flag is true. Every handler and the adapter
 * work on the one shared mix_data list, so each change to it must be followed by
 * adapter.notifyDataSetChanged to reach the screen.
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

public class Split extends Fragment {
    /**
     * The list view that showTrimList binds to the adapter and onCreateView gives a click
     * listener.
     */
    public ListView trimlist;
    @Nullable
    ArrayAdapter<TrackFile> adapter;
    /**
     * The list behind the adapter. Song rows have a false flag and a file path. Ad rows have a
     * true flag and carry a prebuilt View in their obj. onCreateView replaces this initial empty
     * list with the loaded one.
     */
    public List<TrackFile> mix_data = new ArrayList();
    /**
     * The same list object that mix_data points to after onCreateView, not a copy.
     */
    ArrayList<TrackFile> trackfile;
    /**
     * Used to inflate ad cards in addNativeAd and addNativeAdView, so those methods depend on
     * onCreateView having set it first.
     */
    private LayoutInflater mInflater;
    /**
     * Set in getView to the row being bound.
     */
    private TrackFile searchResult;
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * Index of the last tapped row. The delete handler reads it when the user confirms, so it must
     * still point at the same entry at that moment.
     */
    private int pos;
    private String selecte_song_path;
    @NonNull
    private String extension;
    /**
     * Built from the tapped song's path. The share handler and the contact-picker result both read
     * it.
     */
    Uri audioUri;
    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * Position of the first ad row. It stays 2 unless onCreateView loads five or more tracks, in
     * which case setIndex replaces it.
     */
    private int AD_INDEX = 2;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trimed, container, false);
        trimlist = (ListView) rootView.findViewById(R.id.trimfile_list);
        try {
            // Any exception from loading is swallowed. mix_data then keeps whatever it held
            // before, and AD_INDEX keeps its default.
            trackfile = TrackFile.getItems(getActivity(), "Splitted");
            mix_data.clear();
            // mix_data now refers to the loaded list itself. The earlier clear only emptied the
            // list that is being dropped.
            mix_data = trackfile;
            if (mix_data != null) {
                // With fewer than five tracks the default index 2 is kept. For example, 4 tracks
                // give ad position 2, and 5 tracks give setIndex's value.
                if (mix_data.size() >= 5) {
                    AD_INDEX = setIndex();
                }
            }
        } catch (Exception e) {
        }
        // Needed by the ad-insert methods, which may be called after this view exists.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp"))) {
            if (AdSettings_local.isOnline(getActivity()) && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookMixed, "facebookMixed"))) {
                if (SwapMainActivity.listNativeAdsManager != null) {
                    try {
                        if (mix_data != null) {
                            mix_data.size();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Must run after mix_data has been assigned. The adapter wraps that list object, and later
        // edits to it appear only through notifyDataSetChanged.
        showTrimList();
        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, @Nullable View arg1, int position,
                                    long id) {
                // Saved to the field so the dialog's delete handler can use the index after this
                // callback has returned.
                pos = position;
                selecte_song_path = (mix_data.get(pos).getSongPath());
                // A plain file path parsed as a Uri has no scheme, so toString later gives the
                // path back for File and the ringtone helper.
                audioUri = Uri.parse(selecte_song_path);
                try {
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.trimfile_custome_dialog);
                    LinearLayout share = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout use_as = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout delete = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout play = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout delete_all = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout contact = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);
                    TextView title = (TextView) dialog.findViewById(R.id.list_dialog_title);
                    try {
                        title.setText(mix_data.get(pos).getSongTitle());
                    } catch (Exception e) {
                        // Used when the tapped entry has no readable title or the lookup throws.
                        title.setText("Unknown Titte");
                    }
                    contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Request code 22 is the value onActivityResult checks before it
                            // treats the result as a picked contact.
                            startActivityForResult(contactPicker, 22);
                            dialog.dismiss();
                        }
                    });

                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), AudioActivity.class);
                            intent.putExtra("FilePath", selecte_song_path);
                            startActivity(intent);

                        }
                    });


                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // audioUri holds the raw path, so this File points at the selected
                            // audio file.
                            File requestFile = new File(audioUri.toString());
                            Intent share = new Intent(
                                    android.content.Intent.ACTION_SEND).setType("audio/*");
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(
                                        getContext(),
                                        "com.elvania.audioeditor.provider", requestFile);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(requestFile);
                            }
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(
                                    share, getString(R.string.share_to_text)));
                        }
                    });

                    use_as.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The options dialog is closed before the second dialog of tone
                            // choices opens.
                            dialog.dismiss();
                            final Dialog useasdialog = new Dialog(getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);
                            LinearLayout setas_alarm = (LinearLayout) useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout setas_ringtone = (LinearLayout) useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout setas_notification = (LinearLayout) useasdialog.findViewById(R.id.useas_notification);
                            setas_alarm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    // StaticVariableClass.setAudioType gets the type code 1 here,
                                    // 3 for ringtone and 2 for notification. The toast appears
                                    // only when it returns true.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            setas_ringtone.setOnClickListener(new View.OnClickListener() {
                                @Override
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

                            setas_notification.setOnClickListener(new View.OnClickListener() {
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

                    delete_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // This local dialog hides the outer one inside this listener. The
                            // outer dialog was already dismissed on the line above.
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.fragment_delete_alert);
                            @NonNull Button ok = (Button) dialog.findViewById(R.id.cf_ok);
                            @NonNull Button cancel = (Button) dialog.findViewById(R.id.cf_cancel);
                            TextView message = (TextView) dialog.findViewById(R.id.delete_msg);
                            message.setText(R.string.delete_all_file_text);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        final int delfilesize = mix_data.size();
                                        // Ad rows are skipped because they have no file. Each song
                                        // row has its file and its MediaStore entry removed.
                                        for (int i = 0; i < delfilesize; i++) {
                                            if (!mix_data.get(i).getFlag())
                                                testDeleteFile(mix_data.get(i).getSongPath().toString());
                                        }
                                        // Clears ad rows too, so the list is empty until
                                        // addNativeAd runs again.
                                        mix_data.clear();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Called again outside the try, so the list still refreshes
                                    // when a delete throws partway through.
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.fragment_delete_alert);
                            @NonNull Button ok = (Button) dialog.findViewById(R.id.cf_ok);
                            @NonNull Button cancel = (Button) dialog.findViewById(R.id.cf_cancel);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the pos field saved when the row was tapped. The file
                                    // and its media entry go first, then the row is removed from
                                    // the shared list.
                                    testDeleteFile(mix_data.get(pos).getSongPath().toString());
                                    dialog.dismiss();
                                    mix_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
        // Passes the lifecycle state as a string to the shared banner-ad helper. onResume and
        // onDestroy do the same with their own state names.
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
        // An anonymous ArrayAdapter over mix_data that builds both kinds of rows. Ad rows come
        // from live native ads or stored views, and song rows use a ViewHolder2.
        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, mix_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
                // Flagged rows are ads. When the list ad manager is missing or not loaded, the
                // View stored in the TrackFile is shown. Otherwise a fresh card is inflated for
                // the manager's next ad.
                if (mix_data.get(position).getFlag()) {
                    try {
                        if (SwapMainActivity.listNativeAdsManager == null || !SwapMainActivity.listNativeAdsManager.isLoaded()) {
                            return (View) mix_data.get(position).getObj();
                        }
                        ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                        View view = mInflater.inflate(R.layout.facebook_native_sample, null);
                        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
                        adChoicesView = new AdChoicesView(getContext(), ad, true);
                        adChoicesContainer.addView(adChoicesView);
                        ListActivity.inflateAdForNaught(ad, view, getContext());
                        return view;
                    } catch (Exception e) {
                        System.gc();
                    }
                    // Reached when building the live ad card throws. It falls back to the View
                    // stored with the row.
                    return (View) mix_data.get(position).getObj();
                }

                ViewHolder2 holder;
                // A recycled view that is not a LinearLayout is not used as a song row. A new row
                // layout is inflated instead. Views inflated in this branch get no tag, so when
                // they come back for reuse they take the null-tag path below.
                if (convertView == null || (!(convertView instanceof LinearLayout))) {
                    holder = new ViewHolder2();
                    mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                    holder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                    holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                    holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                    holder.textsize = (TextView) convertView.findViewById(R.id.videosize);

                } else {
                    // A tagged view already holds its ViewHolder2, so the child lookups are
                    // skipped. An untagged one is replaced by a newly inflated and tagged row.
                    if (convertView.getTag() != null) {
                        holder = (ViewHolder2) convertView.getTag();
                    } else {
                        holder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        holder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                        holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                        holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                        holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                        convertView.setTag(holder);
                        System.gc();
                    }
                }

                searchResult = mix_data.get(position);
                try {
                    // Loads album art for the track's album id at 100x100, showing the list_song
                    // drawable while it loads. If the id does not parse, the catch sets that
                    // drawable directly.
                    Picasso.with(getContext()).load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()))).resize(100, 100).placeholder(R.drawable.list_song).into(holder.imageview);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.imageview.setImageResource(R.drawable.list_song);
                }

                holder.textView.setText(searchResult.getSongTitle());
                // Takes the text after the last dot of the trimmed path. For example,
                // "/x/song.mp3" gives "mp3". A path with no dot gives lastIndexOf -1, so the start
                // is 0 and the whole path is used.
                extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                holder.texttype.setText("AudioSplite" + "  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);
                holder.id = position;
                // This local copy hides the pos field, so tapping the icon never changes the row
                // the dialog would delete.
                final int pos = position;
                // Tapping the album art plays the file directly, without going through the row's
                // options dialog.
                holder.imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AudioActivity.class);
                        intent.putExtra("FilePath", mix_data.get(pos).getSongPath());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        trimlist.setAdapter(adapter);
    }


    /**
     * Asks the system media scanner to index one path. The completion callback does nothing, and
     * any exception is ignored.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Copies the whole input file into the output file with a single channel transfer, and only
     * when the input exists. Failures are swallowed.
     */
    private void copyFile(@NonNull File inputFile, @NonNull File outputFile) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (inputFile.exists()) {
                inChannel = new FileInputStream(inputFile).getChannel();
                outChannel = new FileOutputStream(outputFile).getChannel();
                if (outChannel != null && inChannel != null)
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
            }
        } catch (Exception e) {
        } finally {
            // The output channel is closed only inside the branch where the input channel is
            // non-null.
            try {
                if (inChannel != null) {
                    inChannel.close();
                    if (outChannel != null) {
                        outChannel.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the file from storage, then deletes the MediaStore audio rows whose DATA column
     * equals this path, so the file also leaves media lists. The result of File.delete is not
     * checked.
     */
    public void testDeleteFile(@NonNull String path) {
        new File(path).delete();
        getActivity()
                .getContentResolver()
                .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{path});
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @NonNull final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the contact-picker request started with code 22 that returned RESULT_OK.
        // Cancelled picks and other requests pass through untouched.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            try {
                Uri contactUri = data.getData();
                // audioUri is the song tapped last, which is the row whose dialog started the
                // picker.
                StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), contactUri);
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }


        }
    }

    /**
     * Synchronized so that calls on this fragment cannot interleave while they edit mix_data and
     * viewAdObect. A null or empty ad list leaves everything as it is.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> nativeAds) {
        int offset;
        if (nativeAds == null) {
            return;
        }
        if (nativeAds.size() < 1) {
            return;
        }

        // Ad rows from an earlier call are cleared out first. Each old ad is unregistered from its
        // view, and flagged rows are removed from mix_data before new ones go in.
        if (viewAdObect.size() > 0) {
            for (int i = 0; i < viewAdObect.size(); i++) {
                viewAdObect.get(i).getNativeAds().unregisterView();
            }
            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                // Removes flagged rows by index while the list shrinks under the loop.
                for (int i = 0; i < mix_data.size(); i++) {
                    if (mix_data.get(i).getFlag()) {
                        mix_data.remove(i);
                    }
                }
            } else {
                // In single-ad mode the one ad row is the flagged one, wherever deletes moved it.
                for (int i = 0; i < mix_data.size(); i++) {
                    if (mix_data.get(i).getFlag()) {
                        mix_data.remove(i);
                    }
                }
            }
            viewAdObect.clear();
            adapter.notifyDataSetChanged();
        }
        viewAdObect.clear();
        // Builds one card per ad given. When MainActivity's list ad manager is loaded, its next ad
        // is bound to the card in place of the given one, and that ad is the one stored.
        for (int i = 0; i < nativeAds.size(); i++) {
            View adCard = mInflater.inflate(R.layout.facebook_native_sample, null);
            LinearLayout adChoicesContainer = (LinearLayout) adCard.findViewById(R.id.ad_choices_container);
            adChoicesView = new AdChoicesView(getActivity(), nativeAds.get(i), true);
            adChoicesContainer.addView(adChoicesView);
            NativeAd nativeAd = nativeAds.get(i);
            if (MainActivity.listNativeAdsManager != null) {
                if (MainActivity.listNativeAdsManager.isLoaded()) {
                    nativeAd = MainActivity.listNativeAdsManager.nextNativeAd();
                }
            }
            ListActivity.inflateAd_new_for_gallery(nativeAd, adCard, getActivity());
            viewAdObect.add(new CustomNativeAdsList(nativeAd, adCard));
        }

        try {
            // The card order is random, so the cards are not placed in the order the ads arrived.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            try {
                // The interval comes from a resource, and 20 is used if it cannot be read.
                offset = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                offset = 20;
            }
            int count = 0;
            // The bound is re-read after each insert, so earlier ad rows count toward later
            // positions. With AD_INDEX 1, offset 20 and 45 songs, ads go in at 1, 21 and 41, and
            // the loop stops at i = 60 with 48 rows.
            for (int i = 0; i < mix_data.size(); i += offset) {
                try {
                    if (AD_INDEX + i < mix_data.size()) {
                        mix_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(count).getViewObj(), true));
                        count++;
                        // count wraps to 0 when the cards run out, so the same card View can be
                        // used by more than one row.
                        if (count >= viewAdObect.size()) {
                            count = 0;
                        }

                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Single-ad mode inserts only the first shuffled card, at AD_INDEX or at the end of a
            // shorter list.
            mix_data.add(Math.min(AD_INDEX, mix_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
        }
        // One refresh after all the inserts shows every new ad row at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts placeholder ad rows into mix_data without a NativeAd. Every row inserted in one call
     * shares the single adCard View. This method does not notify the adapter itself.
     */
    public synchronized void addNativeAdView() {
        View adCard = mInflater.inflate(R.layout.facebook_native_sample, null);
        boolean isFbMuliadd = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"));
        if (isFbMuliadd) {
            int offset;
            try {
                offset = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                offset = 20;
            }
            // Uses the same stepping as addNativeAd's multi-ad loop, where the list grows as rows
            // are inserted. The interval falls back to 20.
            for (int i = 0; i < mix_data.size(); i += offset) {
                try {
                    if (AD_INDEX + i < mix_data.size()) {
                        mix_data.add(AD_INDEX + i, new TrackFile(adCard, true));
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Clamping to the list size lets a list shorter than AD_INDEX get its ad row at the
            // end.
            mix_data.add(Math.min(AD_INDEX, mix_data.size()), new TrackFile(adCard, true));
        }
    }

    /**
     * nextInt(2) returns 0 or 1, and 0 is turned into 1, so every call returns 1.
     */
    public int setIndex() {
        Random rn = new Random();
        int index = rn.nextInt(2);
        if (index == 0) {
            index = 1;
        }
        return index;
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, which rounds to the
     * nearest whole pixel. For example, 10 at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int convertToDp(int i) {
        return (int) (i * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }
}
