/*
 * Shows the progress of an audio-processing job and then offers its result. onCreate binds the
 * views, takes a wake lock and starts dosomething(). dosomething() runs a worker thread that polls
 * every 100 ms and posts progress updates to the main thread through mHandler. The loop ends when
 * the settings flag becomes 2 (set by the cancel dialog) or when servicestart.flag_complete turns
 * true. The worker then stops the processing services and deletes temporary files. If the output
 * file at MyResources.strname exists, it posts a notification and shows the result controls. The
 * backpressafter flag, set last, decides whether back, list and share act or only warn.
 */
package com.elvania.ffmpeg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.MergeActivity;
import com.elvania.audioeditor.OmitAudio.OmitProcess;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.ReverseAudio.ReverseProcess;
import com.elvania.audioeditor.SplitAudio.SplitProcess;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.VolumeBooster.AmplifierProcess;
import com.elvania.audioeditor.mediaplayersample.AudioActivity;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.swipetab.Split;
import com.elvania.swipetab.SwapMainActivity;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class progressShowActivity extends AppCompatActivity {

    /**
     * Static, so other classes can read or drive the bar directly; it is rebound on every
     * onCreate.
     */
    public static ProgressBar progBar;
    /**
     * Shows the percentage; only the main-thread runnables posted by dosomething write it.
     */
    private TextView text;
    /**
     * Last progress value read back from the bar, kept static for other classes; the cancel path
     * resets it to 0.
     */
    public static int mProgressStatus;
    /**
     * Process ids collected by exitDialog from running services whose process name contains
     * service1 to service6; servicePid7 is never filled here.
     */
    int servicePid1, servicePid2, servicePid3, servicePid4, servicePid5, servicePid6, servicePid7;
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread, and posts the completion UI there.
     */
    @NonNull
    private Handler progressHanler = new Handler();
    /**
     * Main-thread handler that receives one progress runnable per polling tick from the worker
     * thread.
     */
    @NonNull
    private Handler mHandler = new Handler();
    /**
     * listBtn opens the studio screen once processing is done; play_liner_btn opens the player on
     * the output file.
     */
    LinearLayout listBtn, play_liner_btn;
    /**
     * Panel holding the progress bar, hidden when a finished output is found.
     */
    RelativeLayout progresLayout;
    /**
     * Progress value from servicestart.progresscal(), narrowed to int on each tick.
     */
    int progressPercent = 0;
    /**
     * Tick counter; its value modulo 4 sets how many dots go into notifyDots.
     */
    int reverseDot = 0;
    /**
     * Rebuilt on each tick as "", ".", ".." or "..." by the dot loop in dosomething.
     */
    @NonNull
    String notifyDots = "";
    /**
     * Screen-dim wake lock held for the activity's life, acquired in onCreate.
     */
    PowerManager.WakeLock wakeLock;
    boolean flag = false;
    /**
     * Static reference set in onCreate, used by setTone and by the worker thread's cleanup to
     * reach the content resolver.
     */
    public static Context context;
    private Toolbar toolbar;
    /**
     * False while the job runs; the worker thread sets it true after its final cleanup, which
     * unlocks back, list and share.
     */
    boolean backpressafter;
    /**
     * Shared settings whose success flag drives the polling loop: 2 ends it and 3 stops the
     * services and closes the screen.
     */
    Settings settings;
    /**
     * Result panel, shown only when the output file exists after processing.
     */
    LinearLayout progress_upper_layout;
    private NativeAdsManager listNativeAdsManager;
    /**
     * Assigned only when a native ad is shown, so onDestroy must null-check it.
     */
    private LinearLayout nativeAdContainer;
    /**
     * Gates the rating and in-app counters in the completion runnable; it starts false.
     */
    private boolean cheak_click_cancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_progress_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backpressafter == false) {
                    exitDialog();
                } else {
                    finish();
                }
            }
        });

        context = this;
        // Must be set before dosomething() runs, since the worker thread reads the success flag on
        // every loop check.
        settings = Settings.getSettings(this);
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        listBtn = (LinearLayout) findViewById(R.id.ListBtn);
        play_liner_btn = (LinearLayout) findViewById(R.id.play_liner);
        String pur_flag = AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.purchaseFlag, "InApp");
        boolean isPurchased = AdSettings_local.toBoolean(pur_flag);
        if (isPurchased == false && AdSettings_local.isOnline(progressShowActivity.this)) {
            String fb_stat_progress_activity = AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.Facebook_Progress_Activity, "Facebook_Progress_Activity");
            boolean isfacebook_screen1 = AdSettings_local.toBoolean(fb_stat_progress_activity);
        }
        play_liner_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, not at setup, so it picks up the output path however the job
                // set it.
                String path = MyResources.strname;
                try {
                    Intent audio_intent = new Intent(progressShowActivity.this, AudioActivity.class);
                    audio_intent.putExtra("FilePath", path);
                    startActivity(audio_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progress_upper_layout = (LinearLayout) findViewById(R.id.progress_upper_layout);
        // Shuffles the shared ad list and keeps its first entry as MainActivity.ad, so a random
        // loaded ad is chosen; an empty or null list leaves MainActivity.ad as it was.
        if (StaticVariableClass.facebook_ad_Obj != null && StaticVariableClass.facebook_ad_Obj.size() > 0) {
            Collections.shuffle(StaticVariableClass.facebook_ad_Obj);
            MainActivity.ad = StaticVariableClass.facebook_ad_Obj.get(0);
        }
        // The screen-dim wake lock keeps the device awake while processing runs. It is acquired
        // with no timeout, and only if not already held; onDestroy releases it.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AudioEditor");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        listBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backpressafter == false) {
                    Toast.makeText(progressShowActivity.this, "Please wait audio is processing...", Toast.LENGTH_LONG).show();
                } else {
                    // Maps the operation chosen in ListActivity to the studio tab to open, e.g.
                    // "split" gives tab 7 and "mixing" tab 1; any other value gives tab 0.
                    // list_onclik must be non-null, since equals is called on it.
                    if (ListActivity.list_onclik.equals("trim")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 0;
                    } else if (ListActivity.list_onclik.equals("add")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 2;
                    } else if (ListActivity.list_onclik.equals("convertformate")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 4;
                    } else if (ListActivity.list_onclik.equals("metadata")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 3;
                    } else if (ListActivity.list_onclik.equals("mixing")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 1;
                    } else if (ListActivity.list_onclik.equals("split")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 7;
                    } else if (ListActivity.list_onclik.equals("omit")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 6;
                    } else if (ListActivity.list_onclik.equals("amplifier")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 8;
                    }  else if (ListActivity.list_onclik.equals("videotomp3")) {
                        StaticVariableClass.STUDIO_TAB_POSION = 5;
                    } else
                        StaticVariableClass.STUDIO_TAB_POSION = 0;

                    // Opens the studio screen on that tab and closes this one, so back does not
                    // return to a finished progress page.
                    startActivity(new Intent(progressShowActivity.this, SwapMainActivity.class));
                    finish();
                }
            }
        });

        progresLayout = (RelativeLayout) findViewById(R.id.progress_rel);

        // Runs last, after every view it touches from posted runnables has been bound.
        dosomething();

    }


    /**
     * Asks for confirmation before cancelling. "Yes" deletes the partial output and kills the
     * worker processes. It then stops each processing service and sets the success flag to 2,
     * which makes the polling loop in dosomething exit. "No" only dismisses the dialog.
     */
    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to cancel current operation?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {

                    // Removes both the output file and its MediaStore audio row, so a half-written
                    // file does not stay on disk or in the library.
                    testDeleteFile(MyResources.strname);
                    MyResources.Myoutputpath = "";
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // Requests up to 1000 running services and records the pid of each one whose
                    // process name contains a given tag, e.g. a name containing "service2" sets
                    // servicePid2.
                    List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
                    for (int i = 0; i < services.size(); i++) {
                        String processName = services.get(i).process;
                        if (processName.contains("service1"))
                            servicePid1 = services.get(i).pid;
                        if (processName.contains("service2"))
                            servicePid2 = services.get(i).pid;
                        if (processName.contains("service3"))
                            servicePid3 = services.get(i).pid;
                        if (processName.contains("service4"))
                            servicePid4 = services.get(i).pid;
                        if (processName.contains("service5"))
                            servicePid5 = services.get(i).pid;
                        if (processName.contains("service6"))
                            servicePid6 = services.get(i).pid;
                    }
                    android.os.Process.killProcess(servicePid1);
                    android.os.Process.killProcess(servicePid2);
                    android.os.Process.killProcess(servicePid3);
                    android.os.Process.killProcess(servicePid4);
                    android.os.Process.killProcess(servicePid5);
                    android.os.Process.killProcess(servicePid6);
                    stopService(new Intent(progressShowActivity.this, servicestart.class));
                    stopService(new Intent(progressShowActivity.this, MixAudioWithVolume.class));
                    stopService(new Intent(progressShowActivity.this, MergeAudioWithDiffrentCodec.class));
                    stopService(new Intent(progressShowActivity.this, mergeAudiosamecodec.class));
                    stopService(new Intent(progressShowActivity.this, convertAudioFormat.class));
                    stopService(new Intent(progressShowActivity.this, TrimSegments.class));
                    stopService(new Intent(progressShowActivity.this, ChangeAudioMetaData.class));

                    stopService(new Intent(progressShowActivity.this, SplitProcess.class));
                    stopService(new Intent(progressShowActivity.this, OmitProcess.class));
                    stopService(new Intent(progressShowActivity.this, AmplifierProcess.class));
                    mHandler.removeCallbacks(null);
                    // Flag 2 is the exit condition the worker loop checks, so its cleanup runs
                    // next.
                    settings.SetSuccessFlagVideo(2);
                    mProgressStatus = 0;
                    finish();
                } catch (Exception cancel) {

                }
                // Calls finish again outside the try, so the screen closes even if a step above
                // threw before the inner finish.
                finish();

                dialog.cancel();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts the worker thread that watches the job. Each loop pass posts one UI update to
     * mHandler and sleeps 100 ms, so the bar refreshes about ten times a second. When the loop
     * ends, the thread stops the services and removes temporary files. If the output exists, it
     * posts the completion UI through progressHanler. It sets backpressafter last.
     */
    public void dosomething() {
        new Thread(new Runnable() {
            public void run() {
                // Runs until cancel sets the flag to 2 or the service sets flag_complete; either
                // condition alone ends the loop.
                while (settings.getSuccessFlagVideo() != 2 && servicestart.flag_complete != true) {

                    mHandler.post(new Runnable() {
                        public void run() {
                            // Flag 3 stops every processing service and closes the screen from the
                            // main thread.
                            if (settings.getSuccessFlagVideo() == 3) {
                                stopService(new Intent(progressShowActivity.this, servicestart.class));
                                stopService(new Intent(progressShowActivity.this, ChangeAudioMetaData.class));
                                stopService(new Intent(progressShowActivity.this, convertAudioFormat.class));
                                stopService(new Intent(progressShowActivity.this, mergeAudiosamecodec.class));
                                stopService(new Intent(progressShowActivity.this, MergeAudioWithDiffrentCodec.class));
                                stopService(new Intent(progressShowActivity.this, MixAudioWithVolume.class));
                                stopService(new Intent(progressShowActivity.this, TrimSegments.class));
                                stopService(new Intent(progressShowActivity.this, ReverseProcess.class));
                                stopService(new Intent(progressShowActivity.this, OmitProcess.class));
                                stopService(new Intent(progressShowActivity.this, Split.class));
                                stopService(new Intent(progressShowActivity.this, AmplifierProcess.class));

                                finish();
                            }
                            notifyDots = "";
                            // Pre-increments the counter and takes it modulo 4, so ticks 1, 2, 3,
                            // 4 give 1, 2, 3 and 0 dots.
                            for (int i = (++reverseDot) % 4; i > 0; i--) {
                                notifyDots = notifyDots + ".";
                            }
                            progressPercent = (int) servicestart.progresscal();
                            // setProgress clamps to the bar's range, so the text below reads the
                            // clamped value rather than the raw one.
                            progBar.setProgress(progressPercent);
                            mProgressStatus = progBar.getProgress();
                            text.setText(progBar.getProgress() + "%");
                        }
                    });
                    try {
                        // The 100 ms pause sets the polling rate; an interrupt only prints a trace
                        // and the loop continues.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the loop ends for either reason, so services are stopped on both
                // completion and cancel.
                try {
                    stopService(new Intent(progressShowActivity.this, servicestart.class));
                    stopService(new Intent(progressShowActivity.this, MixAudioWithVolume.class));
                    stopService(new Intent(progressShowActivity.this, MergeAudioWithDiffrentCodec.class));
                    stopService(new Intent(progressShowActivity.this, mergeAudiosamecodec.class));
                    stopService(new Intent(progressShowActivity.this, convertAudioFormat.class));
                    stopService(new Intent(progressShowActivity.this, TrimSegments.class));
                    stopService(new Intent(progressShowActivity.this, ChangeAudioMetaData.class));
                    stopService(new Intent(progressShowActivity.this, SplitProcess.class));
                    stopService(new Intent(progressShowActivity.this, OmitProcess.class));
                    stopService(new Intent(progressShowActivity.this, AmplifierProcess.class));

                    // Each cleanup step has its own try, so a failure in one does not skip the
                    // ones after it.
                    try {
                        File file = new File(MainActivity.getpnpath());
                        file.delete();

                        // Removes the MediaStore image row whose DATA column equals the deleted
                        // path, then rescans so the gallery drops it.
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.toString()});
                        scanMediaCard(file.toString());
                    } catch (Exception e) {

                    }
                    try {
                        File file = new File(MergeActivity.set_dir_audio());
                        file.delete();
                        scanMediaCard(file.toString());
                    } catch (Exception e) {

                    }

                    // The progress file and the AudEditor.txt file next to it are scratch files;
                    // each is deleted and rescanned only if it exists.
                    File audio_progress = new File(servicestart.getAudioProgressfromTextFile());
                    File audio_progress_txt = new File(audio_progress.getParent().toString() + "/AudEditor.txt");

                    if (audio_progress.exists()) {
                        audio_progress.delete();
                        scanMediaCard(audio_progress.toString());
                    }
                    if (audio_progress_txt.exists()) {
                        audio_progress_txt.delete();
                        scanMediaCard(audio_progress_txt.toString());
                    }
                } catch (Exception erro) {
                }
                try {
                    // Completion UI appears only if the output file really exists; after a cancel
                    // it was deleted, so nothing is shown.
                    File audio_file = new File(MyResources.strname);
                    if (audio_file.exists()) {
                        progressHanler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cheak_click_cancel) {
                                    // Counters are stored as strings: each is read, parsed,
                                    // incremented and written back, e.g. "4" becomes "5".
                                    int sass = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.Rating_InappCounter, "firstactivity"));
                                    sass = sass + 1;
                                    AdSettings_local.setPreferencesCustom(progressShowActivity.this, AdFlags.Rating_InappCounter,
                                            sass + "", "firstactivity");
                                    int f = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.Inapp_counter, "firstactivity"));
                                    f = f + 1;
                                    AdSettings_local.setPreferencesCustom(progressShowActivity.this, AdFlags.Inapp_counter,
                                            f + "", "firstactivity");
                                }
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(progressShowActivity.this)
                                                .setSmallIcon(R.drawable.ic_launcher)
                                                .setContentTitle("Audio Editor")
                                                .setContentText(getString(R.string.audio_created_text));

                                // Posts a first notification under id 1; the later notify call
                                // with the same id replaces it.
                                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                // Builds the notification and issues it.
                                mNotifyMgr.notify(1, mBuilder.build());

                                // setProgress(0, 0, false) removes any progress indicator, and
                                // auto-cancel dismisses the notification when tapped.
                                mBuilder.setProgress(0, 0, false);
                                mBuilder.setAutoCancel(true);
                                Intent resultIntent = new Intent(progressShowActivity.this, SwapMainActivity.class);

                                // The stack builder object will contain an artificial back stack for the
                                // started Activity.
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(progressShowActivity.this);
                                // Adds the back stack for the Intent (but not the Intent itself)
                                stackBuilder.addParentStack(progressShowActivity.class);
                                // Adds the Intent that starts the Activity to the top of the stack
                                stackBuilder.addNextIntent(resultIntent);
                                // Tapping opens SwapMainActivity on top of the parent stack
                                // declared for this activity; FLAG_UPDATE_CURRENT with request
                                // code 0 reuses and updates any matching pending intent.
                                PendingIntent resultPendingIntent =
                                        stackBuilder.getPendingIntent(
                                                0,
                                                PendingIntent.FLAG_UPDATE_CURRENT
                                        );
                                mBuilder.setContentIntent(resultPendingIntent);

                                mNotifyMgr.notify(1, mBuilder.build());

                                // Swaps the progress panel for the result panel and makes the list
                                // button fully opaque and clickable.
                                progresLayout.setVisibility(View.GONE);

                                progress_upper_layout.setVisibility(View.VISIBLE);
                                listBtn.setClickable(true);
                                listBtn.setFocusable(true);
                                listBtn.setAlpha(1.0f);
                                // Applies a ringtone, alarm or notification sound only when the
                                // editor set a song_type before processing started, once.
                                if (RingdroidEditActivity.song_type != null) {
                                    setTone(RingdroidEditActivity.song_type);
                                    RingdroidEditActivity.song_type = null;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
                // Set on the worker thread after the completion runnable is only posted, so back
                // and list can act before that runnable has run.
                backpressafter = true;
                System.gc();
            }
        }).start();

    }


    /**
     * Asks the media scanner to recheck one path, so deleted or new files update the media
     * library; the callback is empty and errors are ignored.
     */
    private void scanMediaCard(final String path) {
        try {
            MediaScannerConnection.scanFile(progressShowActivity.this,
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Lists the MergedVideos folder. Before KitKat it first tries SECONDARY_STORAGE when that
     * variable is set and reports over 10 bytes free, without creating the folder. Otherwise it
     * uses primary external storage and creates the folder first. listFiles returns null if the
     * path is not a readable directory.
     */
    public static File[] scanvideo() {

        File[] rootpath;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            if (null != System.getenv("SECONDARY_STORAGE") && new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 10) {
                String set_audio_path = System.getenv("SECONDARY_STORAGE") + "/MergedVideos";
                File path = new File(set_audio_path);
                rootpath = path.listFiles();
            } else {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos";
                File rootFile = new File(rootPath);
                if (!rootFile.exists())
                    rootFile.mkdirs();
                rootpath = rootFile.listFiles();
            }
        } else {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos";
            File rootFile = new File(rootPath);
            if (!rootFile.exists())
                rootFile.mkdirs();
            rootpath = rootFile.listFiles();
        }
        return rootpath;
    }


    /**
     * Static form of scanMediaCard for callers with their own Context and File; it scans the
     * file's absolute path.
     */
    public static void scanMediaCardClient(Context con, @NonNull final File outpPath) {
        try {
            MediaScannerConnection.scanFile(con,
                    new String[]{outpPath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    @NonNull
    View.OnClickListener share_event = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (backpressafter == false) {
                Toast.makeText(progressShowActivity.this, "Please wait audio is processing...", Toast.LENGTH_LONG).show();
            } else {
                File file = new File(MyResources.strname.toString());
                Intent intent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, getString(R.string.share_to_text)));
            }
        }
    };


    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, to round to the nearest
     * whole number; e.g. 10 at density 1.5 gives 15, and 3 at 1.5 gives 4.5 + 0.5 = 5.
     */
    public int convertToDp(int sizeInPixels) {
        return (int) (sizeInPixels * getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * While processing, back asks to cancel. Afterwards it deletes the scratch progress files and
     * may show an ad when online. It then goes back as usual.
     */
    @Override
    public void onBackPressed() {
        if (backpressafter == false) {
            exitDialog();
        } else if (backpressafter == true) {
            try {
                File audio_progress = new File(servicestart.getAudioProgressfromTextFile());
                File audio_progress_txt = new File(audio_progress.getParent().toString() + "/AudEditor.txt");

                if (audio_progress.exists()) {
                    audio_progress.delete();
                    scanMediaCard(audio_progress.toString());
                }
                if (audio_progress_txt.exists()) {
                    audio_progress_txt.delete();
                    scanMediaCard(audio_progress_txt.toString());
                }
            } catch (Exception e) {

            }
            // The ad shows only when online and the in-app rate flag is false; 310 and the tag are
            // passed through unchanged.
            if (AdSettings_local.isOnline(progressShowActivity.this) && AdSettings_local.checkInappRateFlag(progressShowActivity.this) == false) {
                AdSettings_local.ShowingAd(progressShowActivity.this, 310, false, "back_progressActivity");
            }
            super.onBackPressed();
        }
    }

    /**
     * Empties the ad container, if one was shown, and releases the wake lock taken in onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onDestroy() {
        if (nativeAdContainer!=null){
            nativeAdContainer.removeAllViews();
        }
        // Relies on onCreate having acquired the lock; a reference-counted wake lock that is not
        // held throws on release.
        wakeLock.release();
        super.onDestroy();
    }

    /**
     * Darkens a view's background with a translucent color filter while pressed and clears it on
     * release. Returning false leaves the event unconsumed, so click listeners still fire. The
     * view must have a background.
     */
    public static void buttonEffect(@NonNull final View button) {
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#880f0f10"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Deletes the file and its MediaStore audio row whose DATA equals the path, so the library
     * does not list a missing file.
     */
    public void testDeleteFile(@NonNull String path) {
        File file = new File(path);

        file.delete();
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees, e.g. ORIENTATION_ROTATE_270 gives
     * 270. An unreadable file, a missing tag, or any other orientation, including normal or
     * flipped, gives 0.
     */
    public static int getExifOrientation(String src_path) {
        ExifInterface exifReader = null;
        try {
            exifReader = new ExifInterface(src_path);
        } catch (IOException e) {
        }
        if (exifReader != null) {
            int exifOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (exifOrientation != -1) {
                int rotate = 0;
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                return rotate;
            }
        }
        return 0;
    }

    /**
     * Applies the output as a tone. The match on the type name ignores case, so "default alarm"
     * matches. An unknown name or a missing output file does nothing.
     */
    void setTone(@NonNull String forSetTone) {

        if (new File(MyResources.strname).exists()) {
            if (forSetTone.equalsIgnoreCase("Default Ringtone")) {
                StaticVariableClass.setAudioType(MyResources.strname, 3, context);
            } else if (forSetTone.equalsIgnoreCase("Default Alarm")) {
                StaticVariableClass.setAudioType(MyResources.strname, 1, context);
            } else if (forSetTone.equalsIgnoreCase("Default Notification")) {
                StaticVariableClass.setAudioType(MyResources.strname, 2, context);
            } else if (forSetTone.equalsIgnoreCase("Contact Ringtone")) {
                // Writes the output path into the contact's custom ringtone column, then clears
                // contact_uri so the same contact is not updated again.
                File GenFile = new File(MyResources.strname);
                if (RingdroidEditActivity.contact_uri != null && GenFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, MyResources.strname);
                    this.getContentResolver().update(RingdroidEditActivity.contact_uri, values, null, null);
                    RingdroidEditActivity.contact_uri = null;

                }
            }
        }
    }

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
            e.printStackTrace();
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void showPreloadads() {
        boolean isPurchased = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.purchaseFlag, "InApp"));
        if (isPurchased == false && MainActivity.ad != null) {
            if (AdSettings_local.isOnline(progressShowActivity.this)) {

                String fb_stat_progress_activity = AdSettings_local.getPreferencesCustom(progressShowActivity.this, AdFlags.Facebook_Progress_Activity, "Facebook_Progress_Activity");
                boolean isfacebook_screen1 = AdSettings_local.toBoolean(fb_stat_progress_activity);
            }
        }
    }

    public void onRateUs(View v) {
        File file = new File(MyResources.strname);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,
                    "com.elvania.audioeditor.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.share_to_text)));
    }

    /**
     * Opens a chooser for a mailto intent with a fixed recipient and the subject "Feedback".
     */
    public void onFeedBack(View v) {
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(Email, "Send Feedback:"));

    }

    /**
     * Builds the native ad view. The AdChoices badge is added inside its own try, so a failure
     * there does not stop the rest. Fields are filled only when the ad has an advertiser name and
     * a call to action. The view then replaces whatever the container held.
     */
    public void showFacebookAdsFirstScreen(final NativeAd nativeAd) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adView = inflater.inflate(R.layout.ad_unit_mediaview, null);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        try {
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nativeAd != null && nativeAd.getAdvertiserName() != null && nativeAd.getAdCallToAction() != null) {
            inflateAd(nativeAd, adView, this);
        }
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        nativeAdContainer.setVisibility(View.VISIBLE);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
    }

    /**
     * Copies the ad's title, body, social context, call-to-action and sponsored label into the
     * inflated layout. It then registers the view with the media and icon views, and only the
     * call-to-action button is passed as clickable.
     */
    public static void inflateAd(@NonNull NativeAd nativeAd, @NonNull View adView, Context context) {
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The button is made invisible rather than gone when there is no call to action, so the
        // layout keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    private void loadAdsForAudioProgress() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        listNativeAdsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 1);
        listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                try {
                    showFacebookAdsFirstScreen(listNativeAdsManager.nextNativeAd());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Log.e("adError=", "" + adError);
            }
        });

        listNativeAdsManager.loadAds();
    }
}
