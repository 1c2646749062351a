/*
 * Shows the user's "Omited" tracks in a list and lets each row open a dialog to play, share,
 * delete, set as alarm, ringtone or notification tone, or give to a contact. Ad rows live in the
 * same mix_data list as TrackFile entries whose flag is true, so every handler and the adapter
 * have to tell the two kinds apart. onCreateView loads mix_data and sets mInflater, then
 * showTrimList binds the adapter to that list. addNativeAd and addNativeAdView later insert ad
 * rows at AD_INDEX and at interval steps after it, so they rely on onCreateView having run first.
 * Taps store the chosen row in pos, selecte_song_path and audioUri, which the nested dialogs and
 * onActivityResult read afterwards.
 */
package com.elvania.swipetab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

public class Omit extends Fragment {

    private LayoutInflater mInflater;
    /**
     * Backing list for the adapter. onCreateView points it at the loaded tracks before
     * showTrimList runs, and the ad methods and delete handlers change it in place so the adapter
     * sees their edits.
     */
    public List<TrackFile> mix_data = new ArrayList<>();
    public ListView trimlist;
    /**
     * Null until showTrimList runs. The delete handlers and addNativeAd call notifyDataSetChanged
     * on it, so they must not run earlier.
     */
    @Nullable
    ArrayAdapter<TrackFile> adapter;
    /**
     * Set on every row tap and read later by the play, share and use-as handlers, so a newer tap
     * replaces the target of those actions.
     */
    private String selecte_song_path;
    private TrackFile searchResult;
    /**
     * Index of the last tapped row. Single delete removes this index from mix_data once the user
     * confirms.
     */
    private int pos;
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    @NonNull
    private List<CustomNativeAdsList> viewAdObect = new ArrayList<CustomNativeAdsList>();
    /**
     * List index for the first ad row. It stays 2 unless at least five tracks load, in which case
     * setIndex replaces it.
     */
    private int AD_INDEX = 2;
    ArrayList<TrackFile> trackfile;
    Uri audioUri;
    @NonNull
    private String extension;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned root view itself.
        View rootView = inflater.inflate(R.layout.trimed, container, false);
        trimlist = (ListView) rootView.findViewById(R.id.trimfile_list);


        // If loading throws, the catch swallows it and mix_data keeps the list it already held.
        try {
            trackfile = TrackFile.getItems(getActivity(), "Omited");
            // clear empties the previous list object, and then the field is pointed at the newly
            // loaded list. The adapter built below in showTrimList is therefore bound to the new
            // list.
            mix_data.clear();
            mix_data = trackfile;


            // With four tracks AD_INDEX stays 2. With five or more it becomes whatever setIndex
            // returns.
            if ((mix_data != null) && mix_data.size() >= 5) {

                AD_INDEX = setIndex();
            }



        } catch (Exception e) {
        }


        // Kept in a field because getView and the ad methods inflate ad layouts with it outside
        // this method.
        mInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        boolean isInapp = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(Omit.this.getActivity(), AdFlags.purchaseFlag, "InApp"));
        if (!isInapp) {
            if (AdSettings_local.isOnline(getActivity())) {

                boolean singleValue = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookMixed, "facebookMixed"));
                if (singleValue) {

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
        }

        // The adapter is bound before the click listener is set. Both work on the same mix_data
        // list.
        showTrimList();
        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, @Nullable View v, int position, long id) {

                // The tapped row is saved into fields because the nested dialog listeners run
                // later and read these values rather than the position.
                pos = position;
                selecte_song_path = mix_data.get(pos).getSongPath();

                // The raw path is wrapped as a Uri. Share rebuilds a File from its string, and
                // onActivityResult passes its string to the contact ringtone call.
                audioUri = Uri.parse(selecte_song_path);

                try {
                    final Dialog dialog = new Dialog(Omit.this.getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.trimfile_custome_dialog);

                    final LinearLayout trim_share = (LinearLayout) dialog.findViewById(R.id.trim_dialog_share);
                    final LinearLayout trim_useas = (LinearLayout) dialog.findViewById(R.id.trim_dialog_useas);
                    final LinearLayout trim_delete = (LinearLayout) dialog.findViewById(R.id.trim_dialog_delete);
                    final LinearLayout trim_playall = (LinearLayout) dialog.findViewById(R.id.trim_dialog_playall);
                    final LinearLayout trim_deleteall = (LinearLayout) dialog.findViewById(R.id.trim_dialog_deleteall);
                    final LinearLayout trim_addtocontact = (LinearLayout) dialog.findViewById(R.id.trim_dialog_contact);
                    final TextView title = (TextView) dialog.findViewById(R.id.list_dialog_title);
                    // Falls back to a fixed title when reading the row's title throws.
                    try {
                        title.setText(mix_data.get(pos).getSongTitle());
                    } catch (Exception e) {
                        title.setText("Unknown Titte");
                    }

                    trim_addtocontact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the contact picker. The chosen contact comes back in
                            // onActivityResult under request code 22.
                            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(contactIntent, 22);
                            dialog.dismiss();
                        }
                    });
                    // Opens AudioActivity with the selected path in the "FilePath" extra.
                    trim_playall.setOnClickListener(new View.OnClickListener() {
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
                    trim_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            File f = new File(audioUri.toString());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                            Uri shareableUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shareableUri = FileProvider.getUriForFile(getContext(), "com.elvania.audioeditor.provider", f);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                shareableUri = Uri.fromFile(f);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareableUri);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_text)));
                        }
                    });
                    // Opens a second dialog with three choices. Each choice passes the selected
                    // path and a type code to StaticVariableClass.setAudioType and shows its toast
                    // only when that call returns true.
                    trim_useas.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            final Dialog useasdialog = new Dialog(Omit.this.getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);
                            LinearLayout useas_alarmtone = (LinearLayout) useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout useas_ringtone = (LinearLayout) useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout useas_notification = (LinearLayout) useasdialog.findViewById(R.id.useas_notification);

                            useas_alarmtone.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();


                                    // Type code 1 goes with the alarm tone toast.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 1, Omit.this.getActivity())) {
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }

                                }
                            });

                            useas_ringtone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(@NonNull View v) {
                                    // This branch alone catches exceptions, so a failure here
                                    // closes the dialog without a toast. Type code 3 goes with the
                                    // ringtone toast.
                                    try {
                                        useasdialog.dismiss();


                                        if (StaticVariableClass.setAudioType(selecte_song_path, 3, Omit.this.getActivity())) {
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            });

                            useas_notification.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();


                                    // Type code 2 goes with the notification tone toast.
                                    if (StaticVariableClass.setAudioType(selecte_song_path, 2, Omit.this.getActivity())) {
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            useasdialog.show();
                        }
                    });
                    // Delete all first closes the action dialog and then asks for confirmation in
                    // a separate dialog.
                    trim_deleteall.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // This local dialog shadows the action dialog dismissed just
                                    // above, so the buttons below close only the confirmation.
                                    final Dialog dialog = new Dialog(Omit.this.getActivity(), R.style.CustomStyle);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.fragment_delete_alert);
                                    final Button bt = (Button) dialog.findViewById(R.id.cf_ok);
                                    final Button cl = (Button) dialog.findViewById(R.id.cf_cancel);
                                    TextView msg = (TextView) dialog.findViewById(R.id.delete_msg);
                                    msg.setText(R.string.delete_all_file_text);

                                    bt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                // Only rows whose flag is false have files deleted.
                                                // Ad rows are skipped but still leave with the clear
                                                // below. If a delete throws partway, the list is not
                                                // cleared, the confirmation stays open, and only the
                                                // second notify runs.
                                                int size = mix_data.size();
                                                for (int i = 0; i < size; i++) {
                                                    if (!mix_data.get(i).getFlag()) {
                                                        testDeleteFile(mix_data.get(i).getSongPath().toString());
                                                    }
                                                }
                                                mix_data.clear();
                                                adapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                    cl.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                }
                            });


                    // Single delete asks for confirmation in its own dialog, which again shadows
                    // the dismissed action dialog.
                    trim_delete.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();

                                    final Dialog dialog = new Dialog(Omit.this.getActivity(), R.style.CustomStyle);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.fragment_delete_alert);
                                    final Button bt = (Button) dialog.findViewById(R.id.cf_ok);
                                    final Button cl = (Button) dialog.findViewById(R.id.cf_cancel);
                                    bt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The file and its media store row are removed before
                                            // index pos is removed from mix_data. pos still refers
                                            // to the tap that opened this dialog.
                                            testDeleteFile(mix_data.get(pos).getSongPath().toString());
                                            dialog.dismiss();
                                            mix_data.remove(pos);
                                            adapter.notifyDataSetChanged();

                                        }
                                    });
                                    cl.setOnClickListener(
                                            new View.OnClickListener() {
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
        // Each lifecycle hook passes its own state name and the activity to
        // AdSettings_local.setUnsetBannerAd.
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
     * Show Trim Audio Files
     */
    void showTrimList() {
        // getView is fully overridden, so ads_item serves only as the adapter's constructor
        // argument. The adapter wraps mix_data itself, so inserts and removes appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<TrackFile>(getActivity(), R.layout.ads_item, mix_data) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

                // For ad rows, a fresh native ad view is inflated on every bind while
                // SwapMainActivity's manager is loaded, and convertView is never reused.
                // Otherwise, or on any exception, the view stored in the row's TrackFile is
                // returned.
                if (mix_data.get(position).getFlag()) {

                    try {
                        if (SwapMainActivity.listNativeAdsManager != null) {
                            if (SwapMainActivity.listNativeAdsManager.isLoaded()) {

                                // A new ad is taken on each bind, so scrolling the same row back
                                // into view can show a different ad. The ad and adChoicesView
                                // fields keep only the latest.
                                ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                                convertView = mInflater.inflate(R.layout.facebook_native_sample, null);
                                LinearLayout adChoicesContainer = (LinearLayout) convertView.findViewById(R.id.ad_choices_container);
                                adChoicesView = new AdChoicesView(getContext(), ad, true);
                                adChoicesContainer.addView(adChoicesView);

                                ListActivity.inflateAdForNaught(ad, convertView, getContext());

                                return convertView;
                            } else {
                                return (View) mix_data.get(position).getObj();
                            }
                        } else {
                            return (View) mix_data.get(position).getObj();
                        }

                    } catch (Exception e) {
                        System.gc();
                        return (View) mix_data.get(position).getObj();
                    }
                } else {
                    ViewHolder2 holder;
                    // A recycled view is reused only when it is a LinearLayout that carries a
                    // holder tag. Ad views or untagged views lead to a fresh inflate.
                    if (convertView != null && convertView instanceof LinearLayout) {
                        if (convertView.getTag() != null) {
                            holder = (ViewHolder2) convertView.getTag();
                        } else {
                            holder = new ViewHolder2();

                            mInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                            convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                            holder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                            holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                            holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                            holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                            convertView.setTag(holder);
                            System.gc();
                        }
                    } else {
                        // Views built in this branch are not tagged. When one comes back recycled,
                        // it takes the branch above, which inflates again and tags the result.
                        holder = new ViewHolder2();
                        mInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                        convertView = mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);
                        holder.imageview = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                        holder.textView = (TextView) convertView.findViewById(R.id.videoname);
                        holder.texttype = (TextView) convertView.findViewById(R.id.videostype);
                        holder.textsize = (TextView) convertView.findViewById(R.id.videosize);
                    }

                    searchResult = mix_data.get(position);

                    try {
                        // Loads album art at 100 by 100 with a placeholder. A non-numeric album id
                        // makes Long.valueOf throw, and the catch then sets the default icon.
                        Picasso.with(getContext())
                                .load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()))).resize(100, 100)
                                .placeholder(R.drawable.list_song)
                                .into(holder.imageview);

                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.imageview.setImageResource(R.drawable.list_song);

                    }

                    holder.textView.setText(searchResult.getSongTitle());

                    // Takes the text after the last dot of the trimmed path. For example,
                    // "/music/take.mp3" gives "mp3". A path with no dot gives lastIndexOf -1, so
                    // the whole trimmed path is used.
                    extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());
                    // The second line shows the fixed label, the formatted duration and the
                    // extension, separated by bars.
                    holder.texttype.setText("AudioOmit  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);
                    holder.id = position;


                    // Tapping the icon plays the track directly and skips the action dialog. It
                    // uses the position captured at bind time.
                    holder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AudioActivity.class);
                            intent.putExtra("FilePath", mix_data.get(position).getSongPath());
                            startActivity(intent);
                        }
                    });

                    return convertView;
                }
            }
        };

        trimlist.setAdapter(adapter);
    }

    private void scanMediaCard(String path) {
        try {
            // Asks the media scanner to index the single path. The completion callback does
            // nothing, and errors are swallowed.
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Copies the source file into the destination file.
     */
    private void copyFile(@NonNull File sourceFile, @NonNull File destFile) {
        // Both channels start as null so the finally block can tell which ones were opened.
        FileChannel source = null;
        FileChannel destination = null;

        try {
            // A missing source returns quietly and leaves destFile untouched.
            if (!sourceFile.exists()) {
                return;
            }

            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();

            if (destination != null && source != null) {
                // Copies source.size() bytes into the destination, starting at position 0. Any
                // failure is caught and ignored, so callers get no signal.
                destination.transferFrom(source, 0, source.size());
            }
        } catch (Exception ex) {
        } finally {
            // The source closes first. The destination is closed inside the same check and try.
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

    /**
     * The file is deleted from disk first. Then media store rows whose DATA column equals the path
     * are deleted, so other apps' audio lists drop the entry too. Neither result is checked.
     */
    public void testDeleteFile(@NonNull String file) {
        new File(file).delete();


        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{file});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the contact picker request started from the row dialog is handled. On RESULT_OK,
        // the picked contact Uri and the saved audioUri string go to setRingToneForContact. The
        // toast appears only if that call does not throw.
        if (requestCode == 22) {
            if (resultCode == getActivity().RESULT_OK) {
                try {
                    Uri contactData = intent.getData();
                    StaticVariableClass.setRingToneForContact(audioUri.toString(), this.getActivity(), contactData);
                    Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }

    }



    /*
    Lazy Loading For Audio Editor Ads ...
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> nativeAds) {

        // A null or empty ad list leaves mix_data and viewAdObect unchanged.
        if (nativeAds == null) {
            return;
        }
        if (nativeAds.size() < 1) {
            return;
        }

        // Ads from an earlier call are unregistered and their rows removed before new ones go in.
        // Multi mode drops every flagged row. Single mode removes its one flagged row, wherever
        // deletes moved it.
        if (viewAdObect.size() > 0) {

            // Each earlier ad is detached from its view before the pairs are dropped.
            for (int i = 0; i < viewAdObect.size(); i++) {
                viewAdObect.get(i).getNativeAds().unregisterView();
            }
            boolean isMultiAd = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(Omit.this.getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"));
            if (isMultiAd) {
                for (int i = 0; i <mix_data.size(); i++) {
                    if (mix_data.get(i).getFlag()) {
                        mix_data.remove(i);
                    }
                }
            } else {
                for (int i = 0; i < mix_data.size(); i++) {
                    if (mix_data.get(i).getFlag()) {
                        mix_data.remove(i);
                    }
                }
            }

            viewAdObect.clear();
            adapter.notifyDataSetChanged();
        }

        // For adding a new Ad view

        viewAdObect.clear();
        // One ads_item view is built for each supplied ad. When MainActivity's manager is loaded,
        // its next ad replaces the supplied one, so the supplied list then only sets how many
        // views are made.
        for (int i = 0; i < nativeAds.size(); i++) {

            @SuppressLint("InflateParams") final View view = mInflater.inflate(R.layout.ads_item, null);

            NativeAd nativeAd = nativeAds.get(i);
            if (MainActivity.listNativeAdsManager != null) {
                if (MainActivity.listNativeAdsManager.isLoaded()) {
                    nativeAd = MainActivity.listNativeAdsManager.nextNativeAd();
                }
            }
            ListActivity.inflateAd_new_for_gallery(nativeAd, view, getActivity());
            viewAdObect.add(new CustomNativeAdsList(nativeAd, view));
        }


        try {
            // Randomises which ad view is placed first.
            Collections.shuffle(viewAdObect);
        } catch (Exception e) {
        }


        boolean isMultiAd = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(Omit.this.getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"));
        if (isMultiAd) {
            // The interval comes from resources. It stays 20 if the lookup fails.
            int facebook_ads_interval = 20;
            try {
                final Resources res = getContext().getResources();

                facebook_ads_interval = res.getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }



            int adPosition = 0;
            // The loop bound is read after each insert, so the list grows as it goes. With
            // AD_INDEX 1, interval 20 and 45 tracks, ads go in at 1, 21 and 41, and the loop stops
            // at i = 60 since 60 is not below 48. adPosition wraps, so views repeat when there are
            // fewer ads than slots.
            for (int i = 0; i < mix_data.size(); i = i + facebook_ads_interval) {
                try {
                    if (AD_INDEX + i < mix_data.size()) {
                        mix_data.add(AD_INDEX + i, new TrackFile(viewAdObect.get(adPosition).getViewObj(), true));
                        adPosition++;
                        if (adPosition >= viewAdObect.size()) {
                            adPosition = 0;
                        }
                    }

                } catch (Exception e) {

                }
            }

        } else {

            // Single mode shows only the first shuffled ad, at AD_INDEX or at the end of a
            // shorter mix_data.
            mix_data.add(Math.min(AD_INDEX, mix_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));


            int viewAdObectsize = viewAdObect.size();
        }

        // Refreshes the list once all ad rows are in place.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds ad placeholder views into the list, starting at AD_INDEX.
     */
    public synchronized void addNativeAdView() {

        // One placeholder view is inflated and inserted in every slot, so in multi mode all those
        // rows share the same View object.
        final View view = mInflater.inflate(R.layout.facebook_native_sample, null);

        boolean isMultiAd = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this.getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"));
        if (isMultiAd) {
            int facebook_ads_interval = 20;
            try {
                final Resources res = getContext().getResources();

                facebook_ads_interval = res.getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the same placement as addNativeAd. This method does not notify the adapter, so
            // the new rows show only after something calls notifyDataSetChanged.
            for (int i = 0; i < mix_data.size(); i = i + facebook_ads_interval) {
                try {
                    if (AD_INDEX + i < mix_data.size()) {
                        mix_data.add(AD_INDEX + i, new TrackFile(view, true));

                    }

                } catch (Exception e) {

                }
            }
        } else {

            // Clamping to the size appends the row when the list is shorter than AD_INDEX. For
            // example, AD_INDEX 2 with one track inserts at index 1.
            mix_data.add(Math.min(AD_INDEX, mix_data.size()), new TrackFile(view, true));
        }
    }

    /**
     * nextInt(2) gives 0 or 1, and 0 is turned into 1, so the result is always 1.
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
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest integer. For example, 3 at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private int convertToDp(int pixels) {
        return (int) (pixels * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }
}
