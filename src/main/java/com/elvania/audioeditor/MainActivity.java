/*
 * Home screen of the audio editor: its tiles open the list, merge, gallery, amplifier and
 * video-picker screens, and most of them first pass a storage-permission check on API 23 and
 * above. When a grant is missing, the pending Intent waits in the static permissionIntent until
 * onRequestPermissionsResult starts it or the settings dialog sends the user away and onResume
 * reloads on return. onCreate wires the tiles, registers two broadcast receivers on Oreo and up,
 * may load a native ad into ads_container, and starts a thread that reloads the shared track list
 * and deletes leftover files. Static fields such as context, mixing_flag and the ad objects are
 * shared with other screens, so onCreate must set context before the static helpers and the
 * cleanup thread touch it.
 */
package com.elvania.audioeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.MyVideoInputGallery.BucketActivity;
import com.elvania.ffmpeg.AudioCutBroadcastRecever;
import com.elvania.ffmpeg.VideoAudioCodecBroadcast;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.swipetab.SwapMainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements NativeAdsManager.Listener, AdListener, Animation.AnimationListener {
    /**
     * mixing_flag is set true by the mixing tile and false by most other tiles before they start
     * their screen; activity_live is true from onCreate until onBackPressed or onDestroy clears
     * it.
     */
    public static boolean mixing_flag = false, flag, activity_live = false;
    /**
     * Points at the most recently created instance, set in onCreate before the cleanup thread
     * starts; saveAs, scanMediaCard, testDeleteFile and resorseCleanUp reach the content resolver
     * and resources through it.
     */
    public static MainActivity context;
    public static ImageView pl;
    /**
     * Looked up in onCreate and kept static so other screens can reach this screen's ad container.
     */
    public static LinearLayout nativeAdContainer;
    public static NativeAd gallery_outside_obj;
    public static NativeAppInstallAdView adView_istaller_progress;
    /**
     * Request code for every runtime storage request made here; the settings screen is also
     * launched with 1, and onActivityResult ignores that code because it handles only 1111.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * Holds the Intent of the last tile tapped while storage access was missing, so a later tap
     * replaces it; onRequestPermissionsResult starts it once the grant arrives.
     */
    private static Intent permissionIntent;
    /**
     * Screen keys handed as one array to AdSettings_local.setQueryFire in onStart; the same
     * strings appear as keys elsewhere, such as "main_Activity" in showFirstscreenAdd.
     */
    @NonNull
    public static String[] Activity_name = {"main_Activity", "list_Activity", "player_Activity", "mix_Activity",
            "wave_Activity", "meta_Activity", "merge_Activity", "trim_Fragment",
            "merge_Fragment", "mix_Fragment", "con_Fragment", "tag_Fragment",
            "pl_Activity", "filePicker_Activity", "split_Activity",
            "omit_Activity", "back_listActivity", "back_mergeActivity", "back_mixActivity",
            "back_metaActivity", "back_progressActivity", "back_playerActivity", "back_plActivity",
            "back_waveActivity", "back_fileActivity", "back_my_gallery", "merge_two_Activity", "Video_To_Mp3_Activity", "back_VideoToMp3Activity", "video_Gallery_Activity", "back_videoGalleryActivity"};
    /**
     * This class's own manager, read by onAdsLoaded; loadAdsForAudioGallery assigns the field of
     * the same name on SwapMainActivity, not this one.
     */
    @Nullable
    public static NativeAdsManager listNativeAdsManager = null;
    @Nullable
    public static NativeAd ad = null;
    /**
     * Created and started at the end of onCreate, then stopped and cleared in onDestroy so its
     * callbacks do not outlive the screen.
     */
    @Nullable
    HomeWatcher mHomeWatcher;
    int[] imageArr = {R.drawable.imagea, R.drawable.imageb, R.drawable.imagec};
    /**
     * Ad unit string passed to showFirstscreenAdd together with the screen key "main_Activity".
     */
    @NonNull
    String fullscreenadId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    /**
     * Obtained in onCreate, where it is disabled and its day count zeroed; onBackPressed enables
     * it again.
     */
    Settings settings;
    /**
     * Fetched from the singleton on every guarded tap; its never-ask-again flag decides between a
     * runtime request and the settings dialog, and onRequestPermissionsResult updates that flag.
     */
    GetterSetterForPermissions permissionflag;
    private Typeface ttf_typeface;
    private LinearLayout ads_container;
    private LinearLayout trim = null, merge = null, convert_formate = null, mixing = null,
            metadata = null, my_gallery = null, recording = null, videotomp3 = null;
    private LinearLayout split = null, volume = null, omit = null;
    private LinearLayout moreapp, share, inapp, rate;
    private TextView loading_appname;
    /**
     * Starts the system sound recorder with request code 1111, which onActivityResult picks up; a
     * failure to start, such as no recorder app, is only printed.
     */
    @NonNull
    private View.OnClickListener record_event = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                Intent i = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                // Code 1111 must match the check at the top of onActivityResult or the recording
                // is never copied.
                startActivityForResult(i, 1111);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Opens ListActivity in "convertformate" mode, setting the static mode before the Intent
     * extra, and runs no permission check, unlike the convert_formate tile.
     */
    @NonNull
    private View.OnClickListener convert_event = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                mixing_flag = false;

                Intent i = new Intent(MainActivity.this, ListActivity.class);
                ListActivity.list_onclik = "convertformate";
                i.putExtra("key", "convertformate");

                startActivity(i);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    };
    /**
     * Opens SwapMainActivity in "metadata" mode without a permission check and without resetting
     * the studio tab index, unlike the my_gallery tile.
     */
    @NonNull
    private View.OnClickListener gallery_event = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                mixing_flag = false;
                ListActivity.list_onclik = "metadata";

                Intent i = new Intent(MainActivity.this, SwapMainActivity.class);
                i.putExtra("key", "metadata");

                startActivity(i);

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

    };
    /**
     * Set when the dialog sends the user to the app settings page; onResume reloads the track list
     * and clears it once a storage grant is seen.
     */
    private boolean askedForStorageFromSetting = false;
    /**
     * Opens BucketActivity as a single-choice video picker, with the flag, inputType and
     * galleryType extras describing the selection, behind the same storage check as the tiles in
     * onCreate.
     */
    @NonNull
    private View.OnClickListener video_to_mp3_event = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The static mode is set before the check so that a start deferred by
                // onRequestPermissionsResult still finds "videotomp3".
                ListActivity.list_onclik = "videotomp3";
                Intent i = new Intent(MainActivity.this, BucketActivity.class);
                i.putExtra("flag", "single");
                i.putExtra("inputType", "video");
                i.putExtra("galleryType", "VideoPopups");

                permissionflag = GetterSetterForPermissions.getInstance();
                // Below API 23 storage access comes with installation, so the picker starts
                // directly; from 23 on, a missing read or write grant leads to a runtime request,
                // or to a dialog when the never-ask-again flag is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                // The Intent is parked so onRequestPermissionsResult can start it
                                // after the user answers; only WRITE_EXTERNAL_STORAGE is
                                // requested, and its first result alone decides.
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            // With askAgain false, the dialog's OK button opens the app settings
                            // page instead of requesting again, because the system would no longer
                            // show the prompt.
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    };
    private VideoAudioCodecBroadcast videoAudioCodecBroadcast;
    private AudioCutBroadcastRecever audioCutBroadcastRecever;

    /**
     * Copies the raw default album-art resource to the path from getpnpath and returns true only
     * when both the read and the write succeed; it needs context to be set first.
     */
    public static boolean saveAs() {

        InputStream input = context.getResources().openRawResource(R.raw.dafault_albume_art);
        byte[] buffer = null;
        try {
            // available() is taken as the full resource length, and one read() fills the buffer; a
            // resource reporting 0 gives an empty file.
            int size = input.available();
            buffer = new byte[size];
            input.read(buffer);
            input.close();
        } catch (IOException e) {

            return false;
        }
        FileOutputStream fos;
        try {
            // FileOutputStream creates or truncates the hidden art file, so an earlier copy is
            // replaced rather than appended to.
            fos = new FileOutputStream(getpnpath());
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @NonNull
    public static String getpnpath() {
        File mediaStorageDir = null;
        String sdcardpath = null;

        // From KitKat on, the folder is always under primary external storage; the
        // SECONDARY_STORAGE branches run only on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                sdcardpath = System.getenv("SECONDARY_STORAGE") + "/AudioEditor";
                mediaStorageDir = new File(sdcardpath);
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                // getFreeSpace is in bytes, so a secondary volume with 100,000,000 bytes free is
                // below the 150,000,000 limit and the primary storage folder is used instead.
                if (file.getFreeSpace() < 150000000) {
                    sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor";
                    mediaStorageDir = new File(sdcardpath);
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists()) {
                    // If the folder on the secondary volume cannot be created, the method falls
                    // back to the primary storage folder, so the returned path still has a parent
                    // directory.
                    if (!mediaStorageDir.mkdirs()) {
                        sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor";
                        mediaStorageDir = new File(sdcardpath);
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }
                }
            } else {
                sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor";
                mediaStorageDir = new File(sdcardpath);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        } else {
            sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor";
            mediaStorageDir = new File(sdcardpath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }

        // The dot prefix makes the file hidden by name; resorseCleanUp also removes a same-folder
        // def.png without the dot.
        return mediaStorageDir.getAbsolutePath() + "/.def.png";
    }

    /**
     * Reports whether an .mp3 named fileName exists in the AudioEditor/<formate> folder on primary
     * storage; formate "Trim" and fileName "song" check .../AudioEditor/Trim/song.mp3, with ".mp3"
     * fixed whatever the format.
     */
    public static boolean cheakFileExist(String formate, String fileName) {
        boolean file_flag = false;
        String sdcardpath = null;
        // On older releases with a secondary volume the file is only looked for when that volume
        // has under 150,000,000 bytes free; otherwise the result stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && System.getenv("SECONDARY_STORAGE") != null) {

            sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/" + formate + "/" + fileName + ".mp3";
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                // Low space on the secondary storage means files were written to the primary one
                if (file.getFreeSpace() < 150000000) {
                    File f = new File(sdcardpath);
                    file_flag = f.exists();
                }
            }
        } else {
            sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/" + formate + "/" + fileName + ".mp3";
            File f = new File(sdcardpath);
            file_flag = f.exists();
        }

        return file_flag;
    }

    /**
     * Fills the native-ad layout adView from nativeAd: advertiser name, body, social context,
     * call-to-action text and sponsored label go into views found by id, and the layout must
     * contain every one of those ids or a cast or setText fails.
     */
    public static void inflateAd(@NonNull NativeAd nativeAd, @NonNull View adView,
                                 Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        TextView sponsorLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsorLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is listed as clickable, so taps on the title or body are
        // not passed to the ad; the media and icon views are bound to their creatives here.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Records the launch time in whole seconds for the interstitial timing kept in
            // AdFlags.
            AdFlags.interstitial_time_show_time_in_sec = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before the findViewById calls below, or every view lookup returns
        // null.
        setContentView(R.layout.new_main_activity);
        trim = (LinearLayout) findViewById(R.id.trim);
        // The layout id is spelled "mearge", and this lookup must use that spelling.
        merge = (LinearLayout) findViewById(R.id.mearge);
        convert_formate = (LinearLayout) findViewById(R.id.convert_formate);
        mixing = (LinearLayout) findViewById(R.id.mixing);
        metadata = (LinearLayout) findViewById(R.id.metadata);
        my_gallery = (LinearLayout) findViewById(R.id.my_gallery);

        videotomp3 = (LinearLayout) findViewById(R.id.videotomp3);
        moreapp = (LinearLayout) findViewById(R.id.more_app);
        share = (LinearLayout) findViewById(R.id.linear_share);
        inapp = (LinearLayout) findViewById(R.id.linear_inapp);

        omit = (LinearLayout) findViewById(R.id.omit_liner);
        split = (LinearLayout) findViewById(R.id.split_liner);
        rate = (LinearLayout) findViewById(R.id.rate);

        volume = (LinearLayout) findViewById(R.id.amplifier_liner);

        ads_container = (LinearLayout) findViewById(R.id.ads_container);

        // The video tile is the only one whose listener comes from a field; the others are
        // attached further down.
        videotomp3.setOnClickListener(video_to_mp3_event);

        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        activity_live = true;

        try {
            // A missing or unreadable font asset is ignored and leaves ttf_typeface null.
            ttf_typeface = Typeface.createFromAsset(getAssets(), "fonts/lvnmbd.ttf");
        } catch (Exception e) {
        }

        try {


            // The two receivers are registered in code only on Oreo and above, and onDestroy
            // unregisters them under the same version check; the two checks must change together
            // or unregisterReceiver throws for a receiver never registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                videoAudioCodecBroadcast = new VideoAudioCodecBroadcast();
                audioCutBroadcastRecever = new AudioCutBroadcastRecever();
                registerReceiver(videoAudioCodecBroadcast, new IntentFilter("com.elvania.videoToAudioCodecBroadcast"));
                registerReceiver(audioCutBroadcastRecever, new IntentFilter("com.elvania.audio_cut_broadcast"));


            }
        } catch (Exception e) {
        }


        // With a connection, the device subscribes to the "all" messaging topic and requests its
        // instance id; the success callback does nothing with the result.
        if (AdSettings_local.isOnline(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                }
            });
        }
        settings = Settings.getSettings(this);

        // The purchase preference is read as a string and turned into a boolean; the native ad
        // loads only when no purchase is recorded, the device is online and the facebookTrimmed
        // preference is true.
        String pref = AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp");
        if (!AdSettings_local.toBoolean(pref)) {
            if (AdSettings_local.isOnline(this) && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.facebookTrimmed, "facebookTrimmed"))) {
                loadAdsForAudioGallery(this);
            }
        }


        // context is assigned here, before the cleanup thread and any scan callbacks that read
        // MainActivity.context start.
        context = this;
        AdSettings_local.activity = true;
        try {
            // 102 and "main_Activity" identify this screen to the full-screen ad helper; any
            // failure there or in setVersionCode is printed and startup continues.
            AdSettings_local.showFirstscreenAdd(this, 102, "main_Activity", fullscreenadId);
            AdSettings_local.setVersionCode(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disables the settings flag and zeroes the day count on each launch; onBackPressed turns
        // the flag back on when the user leaves.
        settings.setEnable(false);
        settings.setDayCount(0);

        // The trim tile sets the static list mode before the check, so the same Intent started
        // later by onRequestPermissionsResult still opens ListActivity in trim mode.
        trim.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ListActivity.list_onclik = "trim";
                mixing_flag = false;
                Intent i = new Intent(MainActivity.this, ListActivity.class);
                i.putExtra("key", "trim");
                // Same guard as video_to_mp3_event: below API 23 start directly, otherwise request
                // the grant or show the settings dialog depending on the never-ask-again flag.
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }


            }
        });

        merge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListActivity.list_onclik = "merge";
                mixing_flag = false;
                // MergeActivity receives no "key" extra; only the static list mode tells it the
                // context.
                Intent i = new Intent(MainActivity.this, MergeActivity.class);

                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(
                                        MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }

            }
        });

        convert_formate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // This tile is wrapped in a catch that swallows every exception, so a failed start
                // or permission call ends silently.
                try {
                    mixing_flag = false;
                    Intent i = new Intent(MainActivity.this, ListActivity.class);
                    ListActivity.list_onclik = "convertformate";
                    i.putExtra("key", "convertformate");
                    permissionflag = GetterSetterForPermissions.getInstance();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            if (!permissionflag.isNeverAskAgain()) {
                                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED
                                        && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {

                                    startActivity(i);
                                } else {
                                    permissionIntent = i;
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_STORAGE);
                                }
                            } else {
                                permissionIntent = i;
                                showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                            }
                        } else {
                            startActivity(i);
                        }
                    } else {
                        startActivity(i);
                    }

                } catch (Exception ex) {
                }


            }
        });
        mixing.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The only tile that sets mixing_flag to true; the other tiles clear it so a stale
                // mixing mode does not carry into their screen.
                mixing_flag = true;

                ListActivity.list_onclik = "mixing";

                Intent i = new Intent(MainActivity.this, ListActivity.class);
                i.putExtra("key", "mixing");
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }


            }
        });

        // Opens ListActivity in "metadata" mode behind the same storage guard.
        metadata.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mixing_flag = false;
                ListActivity.list_onclik = "metadata";
                Intent i = new Intent(MainActivity.this, ListActivity.class);
                i.putExtra("key", "metadata");
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }

            }
        });

        // Opens ListActivity in "omit" mode behind the same storage guard.
        omit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ListActivity.list_onclik = "omit";
                mixing_flag = false;

                Intent i = new Intent(MainActivity.this, ListActivity.class);
                i.putExtra("key", "omit");
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }
            }
        });

        // Opens ListActivity in "split" mode behind the same storage guard.
        split.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ListActivity.list_onclik = "split";
                mixing_flag = false;

                Intent i = new Intent(MainActivity.this, ListActivity.class);
                i.putExtra("key", "split");
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }
            }
        });

        // The amplifier tile uses the Permissions library instead of the manual guard: it checks
        // write access, shows its own rationale and settings dialogs with the given titles, and
        // runs onGranted only once access is held.
        volume.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                Permissions.Options options = new Permissions.Options()
                        .setRationaleDialogTitle("Info")
                        .setSettingsDialogTitle("Warning");
                Permissions.check(MainActivity.this, PERMISSIONS, "Please provide storage permission.", options, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Unlike the other tiles, the static mode and mixing_flag are set only
                        // after the grant, so a denied request leaves the previous mode untouched.
                        ListActivity.list_onclik = "amplifier";
                        mixing_flag = false;

                        Intent i = new Intent(MainActivity.this, ListActivity.class);
                        i.putExtra("key", "amplifier");
                        startActivity(i);
                    }

                    // A denial does nothing; the tile simply does not open.
                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                    }
                });
            }
        });
        my_gallery.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Resets the shared studio tab index to 0 before SwapMainActivity opens;
                // gallery_event skips this reset.
                StaticVariableClass.STUDIO_TAB_POSION = 0;
                mixing_flag = false;
                ListActivity.list_onclik = "metadata";
                Intent i = new Intent(MainActivity.this, SwapMainActivity.class);
                i.putExtra("key", "metadata");
                permissionflag = GetterSetterForPermissions.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        if (!permissionflag.isNeverAskAgain()) {
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                startActivity(i);
                            } else {
                                permissionIntent = i;
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_STORAGE);
                            }
                        } else {
                            permissionIntent = i;
                            showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }


            }

        });

        // Opens the store app's publisher search; without an app for the market: scheme,
        // ActivityNotFoundException triggers the same search as a web URL.
        moreapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:"
                                    + "ExampleStudio")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:"
                                    + "ExampleStudio")));
                }
            }
        });

        // Shares a plain-text message with the app's store link appended, through a chooser so the
        // user picks the target app.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_intent_text) + "https://play.google.com/store/apps/details?id=com.elvania.audioeditor");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_chooser_title)));

            }
        });

        // Opens the app's store page, falling back to the web page when no app handles the market:
        // scheme.
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + "com.elvania.audioeditor")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + "com.elvania.audioeditor")));
                }
            }
        });


        // Opens the in-app purchase screen with no permission check.
        inapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity.this, InAppActivity.class);
                startActivity(i);


            }
        });

        // Load the song list and clean up leftover temporary files off the UI thread
        new Thread(new Runnable() {
            public void run() {
                // load runs first so the shared track list is filled before cleanup deletes files;
                // the scan callbacks fired by the deletions then refresh that list again.
                load();
                resorseCleanUp();
                try {
                    // Empties the shared audio temp folder through StaticVariableClass before the
                    // .videdit folder is cleared.
                    StaticVariableClass.tempDeleteFile(MainActivity.context, StaticVariableClass.getAudioTempDir());
                    String path = Environment.getExternalStorageDirectory().toString() + "/.videdit";
                    File file = new File(path);
                    // Only the top level of .videdit is cleared; each file is deleted, its image
                    // MediaStore row removed and the path rescanned, and a per-file catch keeps
                    // one failure from stopping the rest.
                    if (file.isDirectory()) {
                        String[] children = file.list();
                        for (int i = 0; i < children.length; i++) {
                            try {
                                File filechegone = new File(file, children[i]);
                                filechegone.delete();
                                MainActivity.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                                        new String[]{filechegone.toString()});
                                scanMediaCard(filechegone.toString());
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();

        try {
            // Stops any watcher still held before a new one replaces it, so two watchers never
            // report the same home press.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
        } catch (Exception e) {
        }
        mHomeWatcher = new HomeWatcher(this);

        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            // A home press marks the ad helper's activity flag and the shared home_press flag,
            // which other code reads later.
            public void onHomePressed() {

                AdSettings_local.activity = true;
                StaticVariableClass.home_press = true;
            }

            public void onHomeLongPressed() {

            }
        });

        // Watching begins only after the listener is set; onDestroy stops it.
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onStart() {
        // The rate and in-app plan is refreshed only when online, before super.onStart; the
        // screen-key list goes to setQueryFire afterwards either way.
        boolean online = AdSettings_local.isOnline(this);

        if (online) {
            AdSettings_local.setRateInappPlan(this);
        }
        super.onStart();
        AdSettings_local.setQueryFire(this, Activity_name);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so other screens stop treating this one as live even if the cleanup below
        // throws.
        activity_live = false;
        try {

            // the receiver is registered only on Oreo and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (videoAudioCodecBroadcast != null) {
                    unregisterReceiver(videoAudioCodecBroadcast);

                }
                if (audioCutBroadcastRecever != null) {
                    unregisterReceiver(audioCutBroadcastRecever);
                }
            }
            // Stopping the watcher here pairs with startWatch in onCreate; a failure is swallowed
            // so super.onDestroy still runs.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a trip to app settings, the track list reloads as soon as either storage
        // permission reads granted; until then the flag stays set and each resume checks again.
        if (askedForStorageFromSetting) {
            // In case user chose to give storage permission from setting
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    load();
                    askedForStorageFromSetting = false;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);

    }


    /**
     * Fills the shared track list from Track.getItems, stores its size as a short, then builds the
     * parent-folder list; any failure, such as missing storage access, is printed and leaves the
     * earlier lists in place.
     */
    void load() {
        try {
            StaticVariableClass.origanal_data_main = Track.getItems(this);
            // The cast to short keeps 16 bits, so 40,000 tracks would store -25,536.
            StaticVariableClass.no_of_song = (short) StaticVariableClass.origanal_data_main.size();


            Track.getParentFileList(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Three separate try blocks delete the default album-art files, the merge leftovers and the
     * service progress files, so a failure in one group does not skip the next.
     */
    void resorseCleanUp() {
        try {
            //cleanup Default AlbumeArt
            File albume_art = new File(getpnpath());
            // Besides the hidden .def.png, a same-folder def.png without the dot is removed too.
            File oldAlbumeArt = new File(albume_art.getParent().toString() + "/def.png");
            if (albume_art.exists()) {
                albume_art.delete();
                // The image MediaStore row with the same _data path is deleted so galleries stop
                // listing the removed art, then the path is rescanned.
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{albume_art.toString()});
                scanMediaCard(albume_art.toString());
            }
            if (oldAlbumeArt.exists()) {
                oldAlbumeArt.delete();
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{oldAlbumeArt.toString()});
                scanMediaCard(oldAlbumeArt.toString());
            }
        } catch (Exception e) {
        }

        //cleanup Merge Files
        try {
            // The merge output path from MergeActivity and the mAudio.txt beside it are deleted
            // and rescanned; unlike the album art, no MediaStore row is deleted for them.
            File mAudio = new File(MergeActivity.set_dir_audio());
            File mAudiotext = new File(mAudio.getParent().toString() + "/mAudio.txt");
            if (mAudio.exists()) {
                mAudio.delete();
                scanMediaCard(mAudio.toString());
            }
            if (mAudiotext.exists()) {
                mAudiotext.delete();
                scanMediaCard(mAudiotext.toString());
            }
        } catch (Exception e) {
        }

        //cleanup servicestart Files
        try {
            // The progress file path from servicestart and the AudEditor.txt beside it are removed
            // the same way.
            File directory = new File(servicestart.getAudioProgressfromTextFile());
            File Audiotext = new File(directory.getParent().toString() + "/AudEditor.txt");
            if (directory.exists()) {
                directory.delete();
                scanMediaCard(directory.toString());
            }
            if (Audiotext.exists()) {
                Audiotext.delete();
                scanMediaCard(Audiotext.toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the screen; the flag updates below still run
        // afterwards.
        super.onBackPressed();
        activity_live = false;
        // On Honeycomb and above the settings flag is re-enabled and CheckRecentRun is looked up
        // among running services.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnable(true);
            isMyServiceRunning(CheckRecentRun.class, this);
        }
    }

    /**
     * Walks every running service the ActivityManager reports, with Integer.MAX_VALUE as the
     * limit, and returns true on the first whose class name equals serviceClass's name, false if
     * none match.
     */
    private boolean isMyServiceRunning(@NonNull Class<?> serviceClass, @NonNull Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void buttonEffect(@NonNull View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        try {
                            // SRC_ATOP tints the background drawable with a fixed color; a view
                            // without a background throws here, and the exception is only printed.
                            v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        try {
                            v.getBackground().clearColorFilter();
                            v.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Request 1111 is the system recorder started by record_event. The recording is copied into
     * AudioEditor/Recordings under a new name, and once the copy is made the source file and its
     * audio MediaStore row are removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1111) {
            // resultCode is not checked, so a null Intent is the only early exit.
            if (data == null) {
                return;
            }
            Uri uri = null;
            try {
                uri = data.getData();
                // The path comes from the MediaStore _data column; if the lookup throws, the catch
                // below retries by parsing the Uri text.
                String path = getRealPathFromURI(this, uri);
                File inputFile = new File(path);
                // The extension is the text after the last dot, so "/sdcard/rec/voice.amr" gives
                // "amr"; a path with no dot gives lastIndexOf -1 and the whole path becomes the
                // extension.
                String formate = path.trim().substring(path.trim().lastIndexOf(".") + 1, path.trim().length());
                // The timestamp in milliseconds makes the name unique per recording, for example
                // AERecord123.amr in the Recordings folder.
                String output = getFilePath("AERecord" + System.currentTimeMillis(), formate);
                // A failed copy returns before any deletion, so the original recording is kept.
                if (!copyFile(inputFile, new File(output))) {
                    return;
                }
                if (inputFile.exists()) {
                    testDeleteFile(path);    // Cleanup intput File after use
                }
                // Scanning the new file also refreshes the shared track list through
                // scanMediaCard's callback.
                scanMediaCard(output);
                Toast.makeText(this, R.string.msg_after_record, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                // Fall back to the path part of a file:// uri
                try {
                    String[] splt = uri.toString().split("//");
                    String filePath = splt[1];
                    File inputFile = new File(splt[1]);
                    String formate = filePath.trim().substring(filePath.trim().lastIndexOf(".") + 1, filePath.trim().length());
                    String output = getFilePath("AERecord" + System.currentTimeMillis(), formate);
                    if (!copyFile(inputFile, new File(output))) {
                        return;
                    }
                    if (inputFile.exists()) {
                        testDeleteFile(filePath);    // Cleanup intput File after use
                    }
                    scanMediaCard(output);
                    Toast.makeText(this, R.string.msg_after_record, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Copies sourceFile byte for byte into targetFile, creating or truncating the target. A
     * missing source returns false without creating the target, and so does a copy error;
     * true means the copy happened.
     */
    public boolean copyFile(@NonNull File sourceFile, @NonNull File targetFile) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            if (!sourceFile.exists()) {
                return false;
            }
            inputChannel = new FileInputStream(sourceFile).getChannel();
            outputChannel = new FileOutputStream(targetFile).getChannel();
            if (inputChannel != null && outputChannel != null) {
                // A single transferFrom starting at position 0 is asked for the whole source size;
                // a failed copy goes through the catch and returns false.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            }
        } catch (Exception ex) {
            return false;
        } finally {
            // The output channel is closed inside the input-channel check, and a close failure is
            // printed without changing the returned value.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                    if (outputChannel != null) {
                        outputChannel.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Reads the _data column of the first row for contentUri and returns it; both DATA constants
     * name the same column, and the cursor is closed in finally.
     */
    public String getRealPathFromURI(@NonNull Context context, @NonNull Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = new String[]{MediaStore.Audio.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // A null cursor or an empty result is not handled here; the exception reaches the
            // caller, which onActivityResult catches to try its fallback.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
    }

    @NonNull
    private String getFilePath(String filename, String formate) {
        File mediaStorageDir = null;
        String sdcardpath = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                sdcardpath = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Recordings";
                mediaStorageDir = new File(sdcardpath);
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                if (file.getFreeSpace() < 150000000) {
                    sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings";
                    mediaStorageDir = new File(sdcardpath);
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings";
                        mediaStorageDir = new File(sdcardpath);
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }
                }
            } else {
                sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings";
                mediaStorageDir = new File(sdcardpath);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        } else {
            sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings";
            mediaStorageDir = new File(sdcardpath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        return mediaStorageDir.getAbsolutePath() + "/" + filename + "." + formate;
    }

    /**
     * Scans the trimmed path so the media index picks up a new or removed file; when the scan
     * completes the shared track list is reloaded, while no_of_song keeps the count from load.
     */
    private void scanMediaCard(@NonNull String path) {
        try {
            // Any failure starting the scan is swallowed, leaving the index and the shared list as
            // they were.
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{path.trim()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the file and then the audio MediaStore row whose _data equals path; neither result
     * is checked, so a missing file still has its row removal attempted.
     */
    public void testDeleteFile(@NonNull String path) {
        new File(path).delete();
        MainActivity.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
    }

    @Override
    public void onAdsLoaded() {

        // Get the next NativeAd from the NativeAdManager
        gallery_outside_obj = listNativeAdsManager.nextNativeAd();
        // Cleared first so the shared list holds only this batch and never grows across reloads.
        StaticVariableClass.facebook_ad_Obj.clear();
        for (int i = 0; i < StaticVariableClass.no_of_facebook_load; i++) {
            NativeAd ad = listNativeAdsManager.nextNativeAd();

            if (ad != null && ad.getAdvertiserName() != null && ad.getAdCallToAction() != null) {
                StaticVariableClass.facebook_ad_Obj.add(ad);
            }
        }

        // The purchase preference is read again here, and isOnline is called only when no purchase
        // is recorded.
        String pref = AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp");

        if (!AdSettings_local.toBoolean(pref)) {
            AdSettings_local.isOnline(this);
        }

    }

    @Override
    public void onAdError(AdError arg0) {

    }

    @Override
    public void onAdLoaded(Ad arg0) {

    }

    @Override
    public void onAdClicked(Ad arg0) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Shows the app-name label when an animation that has this activity as its listener ends.
        loading_appname.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    /**
     * Scales the value by the display density and adds 0.5 before truncating to round to the
     * nearest whole number: 10 at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int convertToDp(int pixel) {
        float logicalDensity = getResources().getDisplayMetrics().density;
        int px = (int) (pixel * logicalDensity + 0.5f);
        return px;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Creates a native-ad manager asking for one ad and stores it on SwapMainActivity's static
     * field; when ads arrive the first one goes to showFacebookAdsFirstScreen, and errors are only
     * logged.
     */
    public void loadAdsForAudioGallery(Context context) {

        // Marks the given device hash as a test device for the ad SDK before the manager is
        // created.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        SwapMainActivity.listNativeAdsManager = new NativeAdsManager(context, "YOUR_FACEBOOK_PLACEMENT_ID", 1);
        SwapMainActivity.listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            public void onAdsLoaded() {

                // The loaded ad can be null or incomplete, and showFacebookAdsFirstScreen checks
                // for that before binding.
                NativeAd fbadFirstScreen = SwapMainActivity.listNativeAdsManager.nextNativeAd();
                showFacebookAdsFirstScreen(fbadFirstScreen);

                Log.e("facebook", "Facebook Ads load");


            }

            public void onAdError(AdError error) {

                Log.e("adError=", error + "");
            }
        });

    }

    /**
     * Inflates the ad layout, adds the ad-choices view, binds the ad only when it has an
     * advertiser name and a call to action, then replaces whatever ads_container held with this
     * layout and shows it.
     */
    public void showFacebookAdsFirstScreen(NativeAd fbadFirstScreen) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View adView = inflater.inflate(R.layout.ad_unit_mediaview, null);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);

        try {
            // Creating the ad-choices view with a null ad throws; the exception is printed and the
            // layout is still shown.
            AdChoicesView adChoicesView = new AdChoicesView(this, fbadFirstScreen, true);
            adChoicesContainer.addView(adChoicesView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fbadFirstScreen != null && fbadFirstScreen.getAdvertiserName() != null && fbadFirstScreen.getAdCallToAction() != null) {
            inflateAd(fbadFirstScreen, adView, this);
        }

        // The container is looked up again so the method works from the ad callback even if the
        // field was never set.
        ads_container = (LinearLayout) findViewById(R.id.ads_container);
        ads_container.setVisibility(View.VISIBLE);
        ads_container.removeAllViews();
        ads_container.addView(adView);

    }

    /**
     * Divides pixels by densityDpi/160, the number of pixels per density-independent unit: 100 px
     * at 320 dpi gives 100 / 2 = 50.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float dp = px / (displayMetrics.densityDpi / 160f);
        return dp;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // On grant the never-ask-again flag is cleared, the parked Intent is started and
                // the track list reloads; a failure such as a null permissionIntent is swallowed.
                permissionflag.setNeverAskAgain(false);
                try {
                    startActivity(permissionIntent);
                    load();
                } catch (Exception e) {

                }
            } else {
                // When the system would still show a rationale, the dialog re-requests on OK;
                // otherwise the flag is set so later taps go straight to the settings dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //Show permission explanation dialog...
                    showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), true);
                } else {
                    //Never ask again selected, or device policy prohibits the app from having that permission.
                    permissionflag.setNeverAskAgain(true);
                    showAlertDialogStorage(MainActivity.this, getString(R.string.allow_permission), getString(R.string.storage_permission_required), false);
                }
            }
        }
    }

    /**
     * Shows a storage-permission dialog: Cancel just closes it, while OK either repeats the
     * runtime request when askAgain is true or opens this app's settings page and marks
     * askedForStorageFromSetting for onResume.
     */
    public void showAlertDialogStorage(@NonNull final Activity activity, String title, @NonNull CharSequence msg, final boolean askAgain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null title leaves the dialog without a title bar instead of passing null to the
        // builder.
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        builder.setNeutralButton(getString(R.string.cancel_button_text), new DialogInterface.OnClickListener() {
            public void onClick(@NonNull DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.ok_button_text), new DialogInterface.OnClickListener() {
            public void onClick(@NonNull DialogInterface dialog, int id) {
                dialog.cancel();
                if (askAgain) {
                    // The request goes through MainActivity.this, so its result arrives in this
                    // class's onRequestPermissionsResult whatever activity was passed in.
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE);
                } else {
                    //If it is not possible to Ask for store permission again then this will take user to App Settings
                    askedForStorageFromSetting = true;
                    Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    // Launched with request code 1, which onActivityResult ignores; the return is
                    // handled by onResume through askedForStorageFromSetting.
                    activity.startActivityForResult(appSettingsIntent, 1);
                }
            }
        });
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // Cancel or OK.
        builder.setCancelable(false);
        builder.show();
    }
}
