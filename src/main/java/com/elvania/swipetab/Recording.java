/*
 * Shows the "Recordings" audio files as a list in a tab fragment, mixes native ad rows into it,
 * and offers per-file actions through dialogs. onCreateView loads the rows into record_data,
 * builds the adapter in showTrimList, and may then call addNativeAd, which inserts ad rows
 * (getFlag true) into that same list. getView draws flagged rows as ad views and all other rows as
 * file rows. A row click stores its index in pos and its path in selecte_song_path and audioUri,
 * which the dialog actions and onActivityResult read later. The adapter and the fragment share the
 * record_data list object, so each insert, removal or clear is followed by notifyDataSetChanged.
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

public class Recording extends Fragment {
    /**
     * Parsed from the clicked row's path; read by the share action and, after the contact picker
     * returns, by onActivityResult.
     */
    Uri audioUri;
    public ListView trimlist;
    /**
     * Rows loaded for the "Recordings" category; after onCreateView the same object is also held
     * in record_data.
     */
    ArrayList<TrackFile> trackfile;
    /**
     * Created in showTrimList; the click handlers and addNativeAd call notifyDataSetChanged on it,
     * so it must exist before they run.
     */
    @Nullable
    ArrayAdapter<TrackFile> adapter;
    MediaPlayer mediaPlayer;
    boolean cheakplay = true;
    @NonNull
    Handler seekHandler = new Handler();
    boolean log;
    private int pos;
    private String extension;
    /**
     * Backing list for the adapter, holding file rows and ad rows (getFlag true). The adapter
     * keeps this exact list object, so once showTrimList has run it must be changed in place, not
     * reassigned.
     */
    public List<TrackFile> record_data = new ArrayList<>();
    private TrackFile searchResult;
    private String selecte_song_path;
    /**
     * Set in onCreateView before showTrimList and addNativeAd, which both inflate rows with it.
     */
    private LayoutInflater mInflater;
    /**
     * Last native ad taken from the shared manager; when non-null, getView builds a fresh ad view
     * for flagged rows on newer API levels.
     */
    private NativeAd ad;
    private AdChoicesView adChoicesView;

    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * List index of the first ad row: 2 by default, or 3 to 5 from setIndex when the list has at
     * least five rows.
     */
    private int AD_INDEX = 2;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trimed, container, false);
        trimlist = (ListView) rootView.findViewById(R.id.trimfile_list);
        try {
            // If loading throws, the lines below are skipped and record_data keeps its earlier
            // list.
            trackfile = TrackFile.getItems(getActivity(), "Recordings");
            // Empties the previous list before the field is pointed at the freshly loaded one.
            record_data.clear();
            record_data = trackfile;
            // setIndex is reached only with five or more rows, so its random pick of 3 to 5 always
            // fits on the first draw.
            if (record_data != null)
                if (record_data.size() >= 5)
                    AD_INDEX = setIndex();
        } catch (Exception e) {
        }
        // The inflater has to be ready before showTrimList and addNativeAd below, which both use
        // it.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showTrimList();
        // Ads are added only when the purchase flag is false, the device is online, the recordings
        // ad flag is on, the shared manager has loaded, and the list has more than three rows.
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp")) == false && AdSettings_local.isOnline(getActivity()))
            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookRecordings, "facebookRecordings"))) {
                if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded())
                    try {
                        if (record_data != null && record_data.size() > 3) {
                            ad = MainActivity.listNativeAdsManager.nextNativeAd();
                            // A single ad is wrapped in a list because addNativeAd takes any
                            // number of ads.
                            List<NativeAd> nativeAds = new ArrayList<>();
                            nativeAds.add(ad);
                            addNativeAd(nativeAds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, @Nullable View view, final int position, long id) {
                pos = position; //Used to known the position of item to perform the operation
                selecte_song_path = record_data.get(pos).getSongPath();
                // audioUri just wraps the raw file path; the share action turns it back into a
                // File through toString.
                audioUri = Uri.parse(selecte_song_path);
                try {
                    // Each of the six action handlers below dismisses this dialog.
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.trimfile_custome_dialog);
                    LinearLayout share = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout useAs = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout delete = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout playAll = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout deleteAll = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout contact = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);
                    TextView title = (TextView) dialog.findViewById(R.id.list_dialog_title);
                    // Falls back to a fixed title when reading the row's title throws.
                    try {
                        title.setText(record_data.get(pos).getSongTitle());
                    } catch (Exception e) {
                        title.setText("Unknown Titte");
                    }
                    contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 22 ties this pick to the matching case in
                            // onActivityResult, which assigns the recording to the picked contact.
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 22);
                            dialog.dismiss();
                        }
                    });
                    playAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null)
                                dialog.dismiss();
                            // Opens the player with the selected file's path under the "FilePath"
                            // extra.
                            Intent it = new Intent(getActivity(), AudioActivity.class);
                            it.putExtra("FilePath", selecte_song_path);
                            startActivity(it);
                        }
                    });

                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null)
                                dialog.dismiss();
                            File file = new File(audioUri.toString());
                            Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*");
                            Uri uri;
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(
                                        getContext(),
                                        "com.elvania.audioeditor.provider", file);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            share.putExtra(Intent.EXTRA_STREAM, uri);

                            startActivity(Intent.createChooser(share, getString(R.string.share_to_text)));
                        }
                    });

                    useAs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // This new dialog shadows the outer one, so the three handlers below
                            // dismiss the use-as dialog, not the action dialog that was already
                            // closed.
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.useas_dialog);
                            final LinearLayout uselarmtone = (LinearLayout) dialog.findViewById(R.id.useas_alarmtone);
                            final LinearLayout useringtone = (LinearLayout) dialog.findViewById(R.id.useas_ringtone);
                            final LinearLayout usenotification = (LinearLayout) dialog.findViewById(R.id.useas_notification);
                            uselarmtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // A toast confirms only when setAudioType returns true; on
                                    // false the dialog simply closes.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            useringtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unlike the other two options, any exception while setting
                                    // this tone is caught and ignored.
                                    try {
                                        dialog.dismiss();
                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())) {
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            usenotification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 2, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });

                    deleteAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Asks for confirmation before deleting every file.
                            final Dialog pr_delete = new Dialog(getActivity(), R.style.CustomStyle);
                            pr_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            pr_delete.setContentView(R.layout.fragment_delete_alert);
                            final Button yes = (Button) pr_delete.findViewById(R.id.cf_ok);
                            final Button no = (Button) pr_delete.findViewById(R.id.cf_cancel);

                            TextView delete_msg = (TextView) pr_delete.findViewById(R.id.delete_msg);
                            delete_msg.setText(R.string.delete_all_file_text);

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        int size = record_data.size();
                                        // Ad rows hold views, not files, so they are skipped;
                                        // every other row's file is removed from disk and from the
                                        // media store.
                                        for (int i = 0; i < size; i++) {
                                            if(!record_data.get(i).getFlag()) {
                                                testDeleteFile(record_data.get(i).getSongPath().toString());
                                            }
                                        }
                                        // Clearing also drops the ad rows, so the list ends empty.
                                        record_data.clear();
                                        adapter.notifyDataSetChanged();
                                        pr_delete.dismiss();
                                    } catch (@NonNull Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even after an exception, so the list redraws from
                                    // whatever state record_data reached; in that case the confirm
                                    // dialog stays open.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pr_delete.dismiss();
                                }
                            });
                            pr_delete.show();

                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            final Dialog pr_delete = new Dialog(getActivity(), R.style.CustomStyle);
                            pr_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            pr_delete.setContentView(R.layout.fragment_delete_alert);
                            final Button yes = (Button) pr_delete.findViewById(R.id.cf_ok);
                            final Button no = (Button) pr_delete.findViewById(R.id.cf_cancel);

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // pos indexes record_data directly, ad rows included, so it
                                    // names the same row that was clicked.
                                    testDeleteFile(record_data.get(pos).getSongPath().toString());
                                    pr_delete.dismiss();
                                    // Removing shifts later rows up by one; the refresh keeps the
                                    // visible list in step.
                                    record_data.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pr_delete.dismiss();
                                }
                            });
                            pr_delete.show();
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
        // Reports the lifecycle state to the shared banner helper by a string tag, matched by the
        // resume and destroy calls below.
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
        // The adapter holds record_data itself, so in-place changes made elsewhere appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, record_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
                // Flagged rows are ads. Above API level M with a stored ad, a new ad view is
                // inflated on every call, taking the manager's next ad if it is loaded; otherwise,
                // or if that throws, the view stored in the row by addNativeAd is returned.
                if (record_data.get(position).getFlag()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        try {
                            if (ad != null) {
                                // Inflated with a null parent, so parent layout params are not
                                // applied to the ad view.
                                final View view = mInflater.inflate(R.layout.facebook_native_sample, null);
                                if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded())
                                    ad = MainActivity.listNativeAdsManager.nextNativeAd();
                                LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
                                // The AdChoices view for the current ad is placed in its container
                                // before the ad content is bound to the view.
                                adChoicesView = new AdChoicesView(getContext(), ad, true);
                                adContainer.addView(adChoicesView);
                                ListActivity.inflateAdForNaught(ad, view, getContext());
                                return view;
                            } else {
                                return (View) record_data.get(position).getObj();
                            }
                        } catch (Exception e) {
                            System.gc();
                            return (View) record_data.get(position).getObj();
                        }
                    } else {
                        return (View) record_data.get(position).getObj();
                    }
                } else {
                    ViewHolder2 holder;
                    // A recycled view is reused only if it is a LinearLayout carrying a holder
                    // tag; an untagged LinearLayout, such as an ad view passed back, is replaced
                    // by a freshly inflated and tagged row.
                    if (convertView != null && (convertView instanceof LinearLayout)) {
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
                    } else {
                        // Views inflated here get no tag, so when they come back as convertView
                        // they take the rebuild branch above once.
                        holder = new ViewHolder2();
                        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        holder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                        holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                        holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                        holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                    }
                    searchResult = record_data.get(position);
                    try {
                        // Album art loads at 100x100 with a placeholder; a non-numeric album id
                        // makes Long.valueOf throw, and the catch shows the placeholder image
                        // directly.
                        Picasso.with(getContext()).load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()))).resize(100, 100).placeholder(R.drawable.list_song).into(holder.imageview);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.imageview.setImageResource(R.drawable.list_song);
                    }
                    holder.textView.setText(searchResult.getSongTitle());
                    // The extension is the text after the last dot of the trimmed path, e.g.
                    // "/sd/rec/a.b.amr" gives "amr"; with no dot, lastIndexOf returns -1, so the
                    // whole path is shown.
                    extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                    // The second line reads like "Record  |  <formatted duration>  |  amr".
                    holder.texttype.setText("Record" + "  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);
                    holder.id = position;
                    // position is captured at each bind, so the icon opens the row this view
                    // currently shows.
                    holder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent(getActivity(), AudioActivity.class);
                            it.putExtra("FilePath", record_data.get(position).getSongPath());
                            startActivity(it);
                        }
                    });
                    return convertView;
                }
            }
        };
        trimlist.setAdapter(adapter);
    }

    /**
     * Asks the media scanner to index one file so it shows up in media queries; the completion
     * callback and any exception are ignored.
     */
    private void scanMediaCard(String filename) {

        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{filename}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Copies the whole source into the target with one channel transfer from offset 0 for the
     * source's size; nothing is written when the source does not exist, and exceptions inside the
     * try are swallowed.
     */
    private void copyFile(File from, File to) {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            if (from.exists()) {
                fromChannel = new FileInputStream(from).getChannel();
                toChannel = new FileOutputStream(to).getChannel();

                if (toChannel != null && fromChannel != null) {
                    toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                }

                if (fromChannel != null) {
                    try {
                        fromChannel.close();
                        if (toChannel != null) {
                            toChannel.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The channels may already be closed by the block above; closing an already closed
            // channel has no effect.
            if (fromChannel != null) {
                try {
                    fromChannel.close();
                    if (toChannel != null) {
                        toChannel.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the file on disk and then the media store row whose DATA column equals the path, so
     * media queries stop listing it; the delete result is ignored and the second step runs either
     * way.
     */
    public void testDeleteFile(String path) {
        new File(path).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 22, the contact pick, is handled; audioUri still holds the recording chosen
        // when the contact action was tapped.
        switch (requestCode) {
            case 22:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        // If assigning the ringtone throws, the exception is ignored and the toast
                        // is skipped.
                        StaticVariableClass.setRingToneForContact(audioUri.toString(), getActivity(), uri);
                        Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
                    } catch (@NonNull Exception e) {

                    }
                }
        }
    }

    /**
     * Null or empty input leaves the list untouched. Otherwise any earlier ad rows are
     * unregistered and removed, one view is built per input ad (replaced by the manager's next ad
     * when it is loaded), the pairs are shuffled, and rows are inserted every ADS_INTERVAL rows
     * from AD_INDEX in multi-ad mode, or once at AD_INDEX in single-ad mode. Being synchronized,
     * two calls cannot interleave their list edits.
     */
    public synchronized void addNativeAd(final List<NativeAd> nativeAds) {
        if (nativeAds == null)
            return;
        if (nativeAds.size() < 1)
            return;
        if (viewAdObect.size() > 0) {
            for (int m = 0; m < viewAdObect.size(); m++) {
                // Old ad views are unregistered so the ad network stops tracking views that are
                // about to leave the list.
                viewAdObect.get(m).getNativeAds().unregisterView();
            }
            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < record_data.size(); i++) {
                    if (record_data.get(i).getFlag()) {
                        record_data.remove(i);
                    }
                }
            } else {
                // In single-ad mode, the only ad row is the flagged one (none in a reloaded list).
                for (int i = 0; i < record_data.size(); i++) {
                    if (record_data.get(i).getFlag()) {
                        record_data.remove(i);
                    }
                }
            }
            viewAdObect.clear();
            // Refreshes the list after the old ad rows are gone and before new ones are added.
            adapter.notifyDataSetChanged();
        }
        viewAdObect.clear();
        for (int g = 0; g < nativeAds.size(); g++) {
            View adView;
            adView = mInflater.inflate(R.layout.ads_item, null);
            NativeAd myNativeAd = nativeAds.get(g);
            // When the manager is loaded, its next ad is used instead of the one passed in.
            if (MainActivity.listNativeAdsManager != null && MainActivity.listNativeAdsManager.isLoaded())
                myNativeAd = MainActivity.listNativeAdsManager.nextNativeAd();
            ListActivity.inflateAd_new_for_gallery(myNativeAd, adView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(myNativeAd, adView));
        }
        try {
            // Shuffling varies which ad is inserted first in multi-ad mode.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            // The interval falls back to 20 rows if the resource lookup fails.
            int ADS_INTERVAL = 20;
            try {
                ADS_INTERVAL = getContext().getResources().getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
                ADS_INTERVAL = 20;
            }
            int i = 0;   // Counter to go through the list of ads one by one
            // Example with 45 file rows, AD_INDEX 4 and interval 20: ads go in at 4, 24 and 44 as
            // the list grows to 48, then k = 60 ends the loop; i wraps to the first ad once all
            // have been used.
            for (int k = 0; k < record_data.size(); k += ADS_INTERVAL) {
                try {
                    if (AD_INDEX + k < record_data.size()) {
                        record_data.add(AD_INDEX + k, new TrackFile(viewAdObect.get(i).getViewObj(), true));
                        i++;
                        if (i >= viewAdObect.size()) {
                            i = 0;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Math.min keeps the index in range: with AD_INDEX 2 and a one-row list, the ad is
            // appended at index 1.
            record_data.add(Math.min(AD_INDEX, record_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));
            viewAdObect.size();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks 3, 4 or 5 at random (nextInt(3) yields 0 to 2) and draws again while the list is
     * shorter than the pick; the caller invokes it only with five or more rows, where the first
     * pick always fits.
     */
    public int setIndex() {
        int index = 3;
        do {
            Random randomno = new Random();
            index = 3 + randomno.nextInt(3);
        } while (record_data.size() < index);

        return index;
    }

    /**
     * Converts dp to pixels, rounded to nearest: with density 1.5, 3 dp gives 4.5 + 0.5, which
     * truncates to 5 px.
     */
    private int convertToDp(int p) {
        Resources r = getActivity().getResources();
        return (int) (p * r.getDisplayMetrics().density + 0.5f);
    }
}
