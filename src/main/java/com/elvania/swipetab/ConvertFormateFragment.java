/*
 * Shows a list of audio tracks loaded under the "Format Conversion" key, mixes native ad rows into
 * it, and lets the user act on a track through a popup dialog. onCreateView loads the tracks into
 * convert_data, builds the ArrayAdapter in showTrimList and sets a click handler whose dialog can
 * play, share, set as alarm, ringtone or notification, assign to a contact, delete one file or
 * delete all. addNativeAd and addNativeAdView insert TrackFile rows with the flag set to true into
 * the same convert_data list, and getView draws those rows as ads. The adapter and the click
 * handler both index this one list, so every position counts ad rows too. A contact pick started
 * from the dialog comes back through onActivityResult with request code 22 and uses the audioUri
 * saved by the last item click.
 */
package com.elvania.swipetab;

import android.app.Activity;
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

public class ConvertFormateFragment extends Fragment  {
    /**
     * Holds the AdChoicesView created most recently; each ad row built in getView or addNativeAd
     * replaces it.
     */
    private AdChoicesView adChoicesView;


    /**
     * Taken from the activity in onCreateView and reassigned in getView; addNativeAd and
     * addNativeAdView inflate with it, so they need onCreateView to have run first.
     */
    private LayoutInflater mInflater;
    /**
     * Native ad last taken from the shared manager while binding an ad row in getView.
     */
    private NativeAd ad;
    /**
     * Position in convert_data where the first ad row goes; it starts at 2 and becomes setIndex's
     * value once a list of at least 3 tracks has loaded.
     */
    private int AD_INDEX = 2;
    /**
     * Null until showTrimList runs; the delete handlers and addNativeAd call notifyDataSetChanged
     * on it.
     */
    @Nullable ArrayAdapter<TrackFile> adapter;
    public ListView trimlist;
    /**
     * Track of the row being bound in getView, overwritten on each call.
     */
    private TrackFile searchResult;
    /**
     * Inflated ad views paired with their NativeAd, built and shuffled by addNativeAd; the ads are
     * unregistered and the list cleared before a new batch is added.
     */
    @NonNull private List<CustomNativeAdsList> viewAdObect = new ArrayList<>();
    /**
     * Backing list shared by the adapter and the click handler; it holds track rows and flagged ad
     * rows side by side.
     */
    public List<TrackFile> convert_data = new ArrayList<>();
    ArrayList<TrackFile> trackfile;
    /**
     * Extension of the row being bound, taken as the text after the last dot of its path.
     */
    @NonNull
    private String extension;
    /**
     * Position of the last clicked row; the delete handler reads it later, when its confirm button
     * is pressed.
     */
    private int pos;
    /**
     * Path of the last clicked track, read by the play, share and set-as handlers when they are
     * clicked.
     */
    private String selecte_song_path;
    /**
     * Parsed from selecte_song_path; its string is the same plain path, which share turns back
     * into a File and onActivityResult passes on for the contact ringtone.
     */
    Uri audioUri;

    /**
     * Inflates the list layout, loads the tracks, builds the adapter and sets the row click
     * handler before returning the view.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.trimed, container, false);
        trimlist=(ListView)view.findViewById(R.id.trimfile_list);

        // Any error while loading is swallowed, so the list keeps its previous contents and
        // AD_INDEX keeps its previous value.
        try {
            trackfile = TrackFile.getItems(getActivity(), "Format Conversion");
            // clear() empties the list held so far, then the field is pointed at the list getItems
            // returned; the null check below guards that result.
            convert_data.clear();;
            convert_data = trackfile;
            // With at least 3 tracks AD_INDEX takes setIndex's value of 1; shorter lists keep 2.
            if (convert_data != null && convert_data.size() >= 3) {
                AD_INDEX = setIndex();
            }
        } catch (Exception e) {
        }

        mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE) ;
        // Ad rows apply only when no purchase flag is stored, the device is online, the
        // audio-converted ad flag is on and SwapMainActivity's shared ad manager exists.
        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.purchaseFlag, "InApp")) &&
                AdSettings_local.isOnline(getActivity()) && ((AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.facebookAudioConverted, "facebookAudioConverted")))) && (SwapMainActivity.listNativeAdsManager != null)) {
            try {
                if (convert_data != null) {
                    convert_data.size();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        // Must run before any row can be clicked, because the delete handlers call
        // notifyDataSetChanged on the adapter it creates.
        showTrimList();


        // Each click saves the position, path and URI in fields, and the dialog's handlers read
        // those fields when they are pressed, not when the dialog is built.
        trimlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, @Nullable View view, int position, long id) {
                pos=position;

                selecte_song_path=convert_data.get(pos).getSongPath();
                audioUri = Uri.parse(selecte_song_path);
                try {
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.trimfile_custome_dialog);
                    LinearLayout dialog_share=(LinearLayout)dialog.findViewById(R.id.trim_dialog_share);
                    LinearLayout dialog_useas=(LinearLayout)dialog.findViewById(R.id.trim_dialog_useas);
                    LinearLayout dialog_delete=(LinearLayout)dialog.findViewById(R.id.trim_dialog_delete);
                    LinearLayout dialog_playall=(LinearLayout)dialog.findViewById(R.id.trim_dialog_playall);
                    LinearLayout dialog_deleteall=(LinearLayout)dialog.findViewById(R.id.trim_dialog_deleteall);
                    LinearLayout dialog_contact=(LinearLayout)dialog.findViewById(R.id.trim_dialog_contact);

                    TextView txtTitle=(TextView)dialog.findViewById(R.id.list_dialog_title);

                    // Falls back to fixed text when the title cannot be read.
                    try { txtTitle.setText(convert_data.get(pos).getSongTitle()); } catch (Exception e) { txtTitle.setText("Unknown Titte"); }

                    dialog_contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the contact picker with request code 22; onActivityResult
                            // matches that code to assign the ringtone.
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(contactPickerIntent, 22);
                            dialog.dismiss();

                        }
                    });

                    dialog_playall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent playsong = new Intent(getActivity(), AudioActivity.class);

                            playsong.putExtra("FilePath", selecte_song_path);
                            startActivity(playsong);
                        }
                    });

                    dialog_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            // audioUri holds the plain path, so its string names the file to
                            // share.
                            File file=new File(audioUri.toString());
                            Intent share=new Intent(Intent.ACTION_SEND).setType("audio/*");
                            Uri textFileUri = null;
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The authority string has to match a FileProvider declared for
                                // the app, or getUriForFile throws.
                                textFileUri = FileProvider.getUriForFile(getContext(), "com.elvania.audioeditor.provider", file);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                textFileUri = Uri.fromFile(file);
                            }

                            share.putExtra(Intent.EXTRA_STREAM,textFileUri);
                            startActivity(Intent.createChooser(share,ConvertFormateFragment.this.getString(R.string.share_to_text) ));
                        }
                    });

                    // Closes the action dialog and opens a second dialog with three targets, each
                    // calling setAudioType with its code on the saved path.
                    dialog_useas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog useasdialog = new Dialog(getActivity(), R.style.CustomStyle);
                            useasdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            useasdialog.setContentView(R.layout.useas_dialog);

                            LinearLayout alarm_layout=(LinearLayout)useasdialog.findViewById(R.id.useas_alarmtone);
                            LinearLayout ring_layout=(LinearLayout)useasdialog.findViewById(R.id.useas_ringtone);
                            LinearLayout notification_layout=(LinearLayout)useasdialog.findViewById(R.id.useas_notification);

                            alarm_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();

                                    // audio type codes of StaticVariableClass: 1 alarm, 2 notification, 3 ringtone
                                    if(StaticVariableClass.setAudioType(selecte_song_path, 1, getActivity())){
                                        Toast.makeText(getActivity(), R.string.alarmtone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            ring_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Unlike the alarm and notification handlers, errors here are
                                    // caught and no message is shown.
                                    try{
                                        useasdialog.dismiss();

                                        if(StaticVariableClass.setAudioType(selecte_song_path, 3, getActivity())){
                                            Toast.makeText(getActivity(), R.string.ringtone_set_text, Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            });
                            notification_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    useasdialog.dismiss();
                                    if(StaticVariableClass.setAudioType(selecte_song_path, 2, getActivity())){
                                        Toast.makeText(getActivity(), R.string.notification_tone_set_text, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            useasdialog.show();
                        }
                    });

                    // Opens a confirmation dialog; the inner dialog variable shadows the action
                    // dialog, so the dismiss calls below close the confirmation.
                    dialog_deleteall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.fragment_delete_alert);

                            Button btnOk = (Button)dialog.findViewById(R.id.cf_ok);
                            Button btnCancel = (Button) dialog.findViewById(R.id.cf_cancel);
                            TextView txt=(TextView)dialog.findViewById(R.id.delete_msg);
                            txt.setText(R.string.delete_all_file_text);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // Only track rows, flag false, are deleted from storage;
                                        // ad rows are skipped but still dropped by the clear()
                                        // that follows.
                                        for(int n=0 ; n<convert_data.size() ; n++) {
                                            if(!convert_data.get(n).getFlag()) {
                                                testDeleteFile(convert_data.get(n).getSongPath().toString());
                                            }
                                        }
                                        convert_data.clear();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    // Notifies again outside the try so the list refreshes even if
                                    // a delete threw part way.
                                    ConvertFormateFragment.this.adapter.notifyDataSetChanged();
                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    });
                    dialog_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomStyle);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.fragment_delete_alert);

                            Button btnOk = (Button)dialog.findViewById(R.id.cf_ok);
                            Button btnCancel = (Button) dialog.findViewById(R.id.cf_cancel);

                            // Deletes the file at the saved position, then removes that entry,
                            // which shifts every later row down by one.
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    testDeleteFile(convert_data.get(pos).getSongPath().toString());

                                    dialog.dismiss();
                                    convert_data.remove(pos);

                                    ConvertFormateFragment.this.adapter.notifyDataSetChanged();
                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });

                    dialog.show();

                }catch (Exception e){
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

        // Forwards the lifecycle state string to the banner ad helper; onResume and onDestroy do
        // the same with their own strings.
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
     * The adapter wraps convert_data itself, so any add or remove on that list followed by
     * notifyDataSetChanged changes what the ListView shows.
     */
    void showTrimList(){
        adapter =new ArrayAdapter<TrackFile>(getActivity(), R.layout.tab_songlist_adapter, convert_data)
        {

            @NonNull
            public View getView(final int position, @Nullable View view, ViewGroup parent) {

                // Ad rows get a fresh ad view from the shared manager when it has loaded, and
                // otherwise the view stored in the row's TrackFile.
                if(convert_data.get(position).getFlag()) {
                    try {
                        if (SwapMainActivity.listNativeAdsManager != null && SwapMainActivity.listNativeAdsManager.isLoaded()) {
                            ad = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                            final View adView = ConvertFormateFragment.this.mInflater.inflate(R.layout.facebook_native_sample, null);
                            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                            adChoicesView = new AdChoicesView(getContext(), ad, true);
                            adChoicesContainer.addView(adChoicesView);
                            ListActivity.inflateAdForNaught(ad, adView, getContext());

                            return adView;


                        } else {
                            return (View) convert_data.get(position).getObj();
                        }
                    } catch (Exception e) {
                        // Any failure while building the ad view falls back to the stored view.
                        System.gc();
                        return (View) convert_data.get(position).getObj();
                    }
                }else {
                    ViewHolder2 holder = null;

                    // Only a recycled LinearLayout with a holder tag is reused; an untagged one is
                    // replaced by a newly inflated and tagged row.
                    if (view != null && view instanceof LinearLayout) {
                        if (view.getTag() != null) {
                            holder = (ViewHolder2) view.getTag();
                        } else {
                            holder = new ViewHolder2();
                            ConvertFormateFragment.this.mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            view = ConvertFormateFragment.this.mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);

                            holder.imageview = (ImageView) view.findViewById(android.support.v4.R.id.icon);
                            holder.textView = (TextView) view.findViewById(R.id.videoname);
                            holder.texttype = (TextView) view.findViewById(R.id.videostype);
                            holder.textsize = (TextView) view.findViewById(R.id.videosize);

                            view.setTag(holder);
                            System.gc();
                        }
                    } else {

                        // A null or non-LinearLayout view, such as a recycled ad view, gets a
                        // newly inflated row; this branch does not set the tag.
                        holder = new ViewHolder2();
                        ConvertFormateFragment.this.mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = ConvertFormateFragment.this.mInflater.inflate(R.layout.tab_songlist_adapter, parent, false);

                        holder.imageview = (ImageView) view.findViewById(android.support.v4.R.id.icon);
                        holder.textView = (TextView) view.findViewById(R.id.videoname);
                        holder.texttype = (TextView) view.findViewById(R.id.videostype);
                        holder.textsize = (TextView) view.findViewById(R.id.videosize);

                    }
                    searchResult = convert_data.get(position);
                    try {
                        // Loads album art at 100x100 with a placeholder; a non-numeric album id
                        // makes Long.valueOf throw, and the catch shows the default image instead.
                        Picasso.with(getContext())
                                .load(UtilFunctions.getAlbumartUri(getContext(), Long.valueOf(searchResult.getAlbumId()))).resize(100, 100)
                                .placeholder(R.drawable.list_song)  // optional
                                .into(holder.imageview);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.imageview.setImageResource(R.drawable.list_song);
                    }
                    holder.textView.setText(searchResult.getSongTitle());

                    // For "/music/song.mp3" lastIndexOf(".") is 11, so substring(12, 15) gives
                    // "mp3"; a path with no dot gives -1 + 1 = 0, which yields the whole path.
                    extension = searchResult.getSongPath().trim().substring(searchResult.getSongPath().trim().lastIndexOf(".") + 1, searchResult.getSongPath().trim().length());

                    // Second line shows a fixed label, the formatted duration and the extension,
                    // separated by bars.
                    holder.texttype.setText("AudioConvert" + "  |  " + servicestart.getTimeForTrackFormat(searchResult.getSongDuration()) + "  |  " + extension);

                    holder.id = position;
                    // Tapping the icon plays this row's track directly, using the position
                    // captured for this bind, without opening the dialog.
                    holder.imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent playsong = new Intent(getActivity(), AudioActivity.class);
                            playsong.putExtra("FilePath", convert_data.get(position).getSongPath());
                            startActivity(playsong);
                        }
                    });

                    return view;

                }
            }

        };

        trimlist.setAdapter(adapter);

    }
    /**
     * Asks the media scanner to index one path; the completion callback does nothing and errors
     * are swallowed.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Copies the whole source by FileChannel.transferFrom from offset 0 to the source size; a
     * missing source returns before the destination is created, and copy errors are swallowed.
     */
    private void copyFile(@NonNull File sourceFile, @NonNull File destFile) {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            if (!sourceFile.exists()) {
                return;
            }
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();

            if (destination != null && source != null) {
                destination.transferFrom(source, 0, source.size());
            }
        } catch (Exception e) {
        } finally {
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
     * Deletes the file and then removes any MediaStore audio row whose DATA column equals the
     * path, so media listings drop it too; the result of delete() is ignored.
     */
    public void testDeleteFile(@NonNull String filePath) {

        new File(filePath).delete();
        getActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?",new String[]{ filePath });
    }
    /**
     * Only request code 22 with RESULT_OK is handled; the picked contact's URI and the path saved
     * by the last row click go to setRingToneForContact, and errors are swallowed silently.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Any other result, or any other request code, is ignored.
        if(reqCode == 22 && resultCode == Activity.RESULT_OK) {
            try {
                Uri contactData = data.getData();

                StaticVariableClass.setRingToneForContact(this.audioUri.toString(),getActivity(),contactData);
                Toast.makeText(getActivity(), R.string.ringtone_assing_text, Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }
        }

    }

    /**
     * Synchronized so two batches cannot rebuild the ad rows at once; a null or empty list returns
     * before anything changes.
     */
    public synchronized void addNativeAd(@Nullable List<NativeAd> adList) {
        if (adList == null) {
            return;
        }
        if (adList.size() < 1) {
            return;
        }

        // A previous batch is torn down first: its ads are unregistered, flagged rows are removed
        // from convert_data and the adapter is refreshed.
        if (viewAdObect.size() > 0) {
            for (int index = 0; index < viewAdObect.size(); index++) {
                viewAdObect.get(index).getNativeAds().unregisterView();
            }
            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
                for (int i = 0; i < convert_data.size(); i++) {
                    if (convert_data.get(i).getFlag()) {
                        convert_data.remove(i);
                    }
                }
            } else {
                // Single-ad mode keeps exactly one ad row, the flagged one, so that is the row
                // removed here.
                for (int i = 0; i < convert_data.size(); i++) {
                    if (convert_data.get(i).getFlag()) {
                        convert_data.remove(i);
                    }
                }
            }
            viewAdObect.clear();
            adapter.notifyDataSetChanged();
        }
        viewAdObect.clear();

        // Inflates one ad layout per NativeAd, adds its AdChoices view, fills it and keeps the
        // pair, then shuffles the pairs into random order.
        for (int index = 0; index < adList.size(); index++) {


            final View adView = mInflater.inflate(R.layout.facebook_native_sample, null);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
            adChoicesView = new AdChoicesView(getActivity(), adList.get(index), true);
            adChoicesContainer.addView(adChoicesView);

            ListActivity.inflateAd_new_for_gallery(adList.get(index), adView, getActivity());
            viewAdObect.add(new CustomNativeAdsList(adList.get(index), adView));

        }
        try {
            Collections.shuffle(viewAdObect);
        } catch (Exception ignored) {

        }

        // Multi-ad mode reads the interval from resources and keeps 20 if that lookup fails.
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getActivity(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {
            int interval = 20;
            try {
                Resources res = getContext().getResources();
                interval = res.getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int viewObjindex = 0;
            // Inserts at AD_INDEX, AD_INDEX + interval and so on while the slot is inside the
            // growing list; with 45 tracks, AD_INDEX 1 and interval 20, rows go in at 1 (size 46),
            // 21 (size 47) and 41 (size 48), and index 60 ends the loop.
            for (int index = 0; index < convert_data.size(); index += interval) {
                try {
                    if (((AD_INDEX + index) < convert_data.size())) {
                        convert_data.add(AD_INDEX + (index), new TrackFile(viewAdObect.get(viewObjindex).getViewObj(), true));
                        viewObjindex++;
                        // Ad views are used in turn and wrap to the first when there are fewer
                        // views than slots.
                        if (viewObjindex >= viewAdObect.size()) {
                            viewObjindex = 0;
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        } else {
            // Single mode inserts one row using the first view after the shuffle, at AD_INDEX or
            // at the end of a shorter list, so an empty list gets it at 0.
            convert_data.add(Math.min(AD_INDEX, convert_data.size()), new TrackFile(viewAdObect.get(0).getViewObj(), true));

            viewAdObect.size();
        }

        // One refresh after all inserts shows the new ad rows.
        adapter.notifyDataSetChanged();

    }



    /**
     * Inflates one ad layout and inserts rows holding that same View object at each slot, using
     * the same interval rule as addNativeAd; it does not call notifyDataSetChanged, so the caller
     * has to refresh the adapter.
     */
    public synchronized void addNativeAdView() {
        View adView = mInflater.inflate(R.layout.facebook_native_sample, null);

        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(getContext(), AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse"))) {

            int interval = 20;
            try {
                Resources res = getContext().getResources();
                interval = res.getInteger(R.integer.facebook_ads_interval);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int index = 0; index < convert_data.size(); index = index + interval) {
                try {

                    if (AD_INDEX + index < convert_data.size()) {
                        convert_data.add(AD_INDEX + index, new TrackFile(adView, true));
                    }
                } catch (Exception ignored) {

                }
            }
        } else {
            convert_data.add(Math.min(AD_INDEX, convert_data.size()), new TrackFile(adView, true));

        }
    }
    /**
     * nextInt(2) yields 0 or 1; 1 is returned as is and 0 is mapped to 1, so the result is always
     * 1.
     */
    public int setIndex(){
        int i = new Random().nextInt(2);
        if(i>0){
            return i;
        }else{
            return 1;
        }

    }
    /**
     * Multiplies the value by the display density and adds 0.5 before truncating to round; 10 at
     * density 1.5 gives 15.5, which becomes 15.
     */
    private int convertToDp(int sizsInPixel) {

        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (sizsInPixel * scale + 0.5f);
    }
}
