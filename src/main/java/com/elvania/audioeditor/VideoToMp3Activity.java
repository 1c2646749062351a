/*
 * Lets the user choose a time range of a video and hands that range to a background service that
 * extracts the range's audio. onCreate reads the video path from the intent, prepares the player
 * and the two range bars through VideoSeekBar and seekLayout, and reads whether the video has
 * audio. For some extensions it also starts a service that detects the audio codec. The chosen
 * range lives in mintime/maxtime and the static Start_TIME/END_TIME, which both the range-bar
 * listener and the accurateTrim dialog update. The done button reads that range, checks free
 * storage and opens the videoToMp3 dialog, which builds the servicestart intent from the format,
 * quality and use-as choices. A StateObserver handler polls playback every 50 ms, and a screen-dim
 * wake lock is held while the activity is resumed.
 */
package com.elvania.audioeditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.CheckAudioCodecInsideVideo;
import com.elvania.ffmpeg.VideoAudioCodecBroadcast;
import com.elvania.ffmpeg.servicestart;
import com.elvania.seekbar.MvideoView;
import com.elvania.seekbar.RangePlaySeekBar;
import com.elvania.seekbar.RangeSeekBar;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.InputFilterMinMax;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoToMp3Activity extends AppCompatActivity {
    /**
     * Display size in pixels from onCreate; only the width is used, as both sides of the square
     * video frame.
     */
    int displayHeight;
    int didplayWidth;
    /**
     * Set to this instance in onCreate and cleared in onDestroy, so it is null whenever no
     * instance is alive.
     */
    public static VideoToMp3Activity context;
    MvideoView mvideoView;
    Uri myUri;
    private Toolbar toolbar;
    String videoSource;
    Button videoPlayBtn;
    static boolean flag = true;
    RangeSeekBar<Integer> rb;
    RangePlaySeekBar<Integer> rbs;
    ViewGroup layout;
    /**
     * mintime/maxtime are the selected range in ms, and the range-bar listener compares them with
     * new thumb values to tell which thumb moved. MP_DURATION is the player's duration, set on the
     * first prepare and used as the bars' upper bound and by the accurateTrim checks.
     */
    int mintime, maxtime, MP_DURATION;
    /**
     * Static copies of the range in ms. accurateTrim reads them to fill its fields, and the done
     * button passes them to videoToMp3 as sTime/eTime.
     */
    static long Start_TIME, END_TIME;
    PowerManager.WakeLock wakeLock;
    TextView txtStartTime, txtEndTime, txtMidTime;
    short selected_use_as_list;
    /**
     * selected_AudioCodec_list is the format spinner position. selected_CBRVBR_list is the quality
     * spinner position, and its default 3 is the "128k(vbr)" entry, which getSelectedQuality maps
     * to "4_VBR".
     */
    static short selected_AudioCodec_list, selected_CBRVBR_list = 3;
    ImageButton backbtn;
    ImageView trimbtndone;
    Button btnResetStartTime, btnResetEndTime, accurateButton;
    EditText sHours, sMinut, sSecond, sMiliSecond, endTime1, endTime2, endTime3, endTime4;
    long hours, minut, second, hoursEnd, minutEnd, secondEnd;
    Button ok, btnCancel;
    private TextView text;
    FrameLayout frmLayout;
    public static int mProgressStatus;
    /**
     * True from onCreate until the first onPrepared, which uses it to set the range to the whole
     * video once.
     */
    boolean activityStarted;
    /**
     * textview holds the trimmed output name, audioformate the chosen format item's text and
     * samplerate the quality code. videohave_audio holds the metadata has-audio value, which must
     * equal "yes" (ignoring case) before conversion is offered.
     */
    String textview = "", audioformate = "", samplerate = "", videohave_audio = "";
    List<String> audio_formate = new ArrayList<>();
    List<String> sample_rate_list = new ArrayList<>();
    List<String> use_as_list = new ArrayList<>();
    /**
     * Counts quality spinner selections in the open dialog, so the listener can ignore the first
     * callback that setting the adapter fires and keep the default quality 3.
     */
    private short check_first_time = 0;
    public static LinearLayout nativeAdContainer;
    /**
     * Result of the last checkMemory call, read by the done button.
     */
    private boolean isMemoryAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotomp3);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();
        //reset alert
        ListActivity.selected_use_as_list = 0;
        // Clears ListActivity's static use-as index and s_list. The OK handlers in videoToMp3
        // index StaticVariableClass.use_as_value with that index, so it starts from entry 0 here.
        ListActivity.s_list = null;
        Random rand = new Random();
        int randomValue = rand.nextInt(2);
        if (randomValue == 0) {
            AdSettings_local.show_bannerAdd(this, "Video_To_Mp3_Activity", (com.google.android.gms.ads.AdView) findViewById(R.id.MainadView));
        } else if (randomValue == 1) {
            AdSettings_local.show_bannerAdd(this, "Video_To_Mp3_Activity", (com.google.android.gms.ads.AdView) findViewById(R.id.MainadView));
        } else {
            AdSettings_local.show_bannerAdd(this, "Video_To_Mp3_Activity", (com.google.android.gms.ads.AdView) findViewById(R.id.MainadView));
        }
        AdSettings_local.ShowingAd(this, 118, false, "Video_To_Mp3_Activity");
        //layout & button init
        mvideoView = (MvideoView) findViewById(R.id.video_view);
        videoPlayBtn = (Button) findViewById(R.id.videoplaybtn);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);
        activityStarted = true;
        // The "videouri" extra is used both as a Uri for the player and as a plain string for the
        // metadata reader and for the extension.
        videoSource = getIntent().getStringExtra("videouri");
        // The wake lock is reference counted by default, so the isHeld checks here and in onResume
        // keep it to one acquire. onPause releases it.
        PowerManager pm = (PowerManager) getSystemService(this.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld())
            wakeLock.acquire();
        myUri = Uri.parse(videoSource);
        // Sets the video frame's height and width to the display width, making it a square as wide
        // as the screen.
        RelativeLayout video_frm = (RelativeLayout) findViewById(R.id.vidViewll);
        LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) video_frm.getLayoutParams();
        lpa.height = didplayWidth;
        lpa.width = didplayWidth;
        video_frm.setLayoutParams(lpa);
        //play video and give seekbar to trim
        VideoSeekBar();

        //array for audio params
        sample_rate_list.add("VBR");
        // The 14 entries line up with getSelectedQuality. Positions 0 and 7 are the VBR and CBR
        // headers, 1–6 map to VBR levels 8 down to 1, and 8–13 map to 32k–320k CBR. The OK
        // handlers replace a header position with 3.
        sample_rate_list.add("32k(vbr)");
        sample_rate_list.add("64k(vbr)");
        sample_rate_list.add("128k(vbr)");
        sample_rate_list.add("192k(vbr)");
        sample_rate_list.add("256k(vbr)");
        sample_rate_list.add("320k(vbr)");
        sample_rate_list.add("CBR");
        sample_rate_list.add("32k(cbr)");
        sample_rate_list.add("64k(cbr)");
        sample_rate_list.add("128k(cbr)");
        sample_rate_list.add("192k(cbr)");
        sample_rate_list.add("256k(cbr)");
        sample_rate_list.add("320k(cbr)");

        // Four use-as entries; a position here becomes ListActivity.selected_use_as_list and
        // indexes StaticVariableClass.use_as_value.
        use_as_list.add(getString(R.string.music_text));
        use_as_list.add(getString(R.string.defoult_ringtone_text));
        use_as_list.add(getString(R.string.defoult_alarm_text));
        use_as_list.add(getString(R.string.defoult_notifcation_text));
        //back button
        backbtn = (ImageButton) findViewById(R.id.backButton);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The done button first stops any preview and rewinds it to the range start. It then takes
        // the detected codec, checks storage, and opens the conversion dialog only for a video
        // reported to have audio.
        trimbtndone = (ImageView) findViewById(R.id.trim_done);
        trimbtndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    mvideoView.seekTo(rb.getSelectedMinValue());
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));

                }
                // If VideoAudioCodecBroadcast's static codec is still null, audiocodec keeps its
                // earlier value, which starts empty, and the dialog then offers only mp3.
                if(VideoAudioCodecBroadcast.audio_codec_inside_video != null) {
                    audiocodec = VideoAudioCodecBroadcast.audio_codec_inside_video;
                }
                // checkMemory sets isMemoryAvailable and may already have shown memoryAlert. With
                // too little space nothing else happens here.
                checkMemory();
                if (isMemoryAvailable) {
                    // If metadata reading failed in onCreate, videohave_audio stays "" and this
                    // shows the no-audio toast.
                    if (videohave_audio != null && videohave_audio.equalsIgnoreCase("yes")) {
                        videoToMp3(myUri.toString(), Start_TIME, END_TIME);
                    } else {
                        Toast.makeText(VideoToMp3Activity.this, R.string.no_audio_txt, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        TextView centerText = (TextView) findViewById(R.id.centerText);
        accurateButton = (Button) findViewById(R.id.accurateBtn);
        // Pauses any preview before the time dialog so that the OK handler's seek lands on a
        // paused player.
        accurateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mvideoView.isPlaying()) {
                    mvideoView.pause();
                }
                accurateTrim();
            }
        });
        frmLayout = (FrameLayout) findViewById(R.id.frmLayout);
        // A tap on the video frame toggles playback the same way as the play button.
        frmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
        // Any failure here, including a null has-audio value reaching equalsIgnoreCase, is caught
        // and printed. In that case codec detection is not started.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(myUri.toString());
            videohave_audio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            mediaMetadataRetriever.release();
            // Text after the last '.', e.g. "/x/clip.MP4" gives "MP4", which matches "mp4" below
            // since the compare ignores case. A path with no '.' gives lastIndexOf -1, so the
            // whole path is taken.
            videoExtension = videoSource.trim().substring(videoSource.trim().lastIndexOf(".") + 1, videoSource.trim().length());

            // For a video with audio in one of the eight listed containers, the detection service
            // starts with the path and a progress dialog is created in StaticVariableClass. For
            // any other extension the static codec is cleared, so only mp3 is offered.
            if (videohave_audio.equalsIgnoreCase("yes")) {
                if (!videoExtension.equalsIgnoreCase("3gp") && !videoExtension.equalsIgnoreCase("mp4")
                        && !videoExtension.equalsIgnoreCase("avi") && !videoExtension.equalsIgnoreCase("m4v")
                        && !videoExtension.equalsIgnoreCase("mov") && !videoExtension.equalsIgnoreCase("mpeg")
                        && !videoExtension.equalsIgnoreCase("wmv") && !videoExtension.equalsIgnoreCase("asf")) {
                    VideoAudioCodecBroadcast.audio_codec_inside_video = null;
                }
                else {
                    Intent i = new Intent(this, CheckAudioCodecInsideVideo.class);
                    i.putExtra("videopath", videoSource);
                    startService(i);
                    StaticVariableClass.progressDialog = new ProgressDialog(this);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives "m:ss". The flag only adds a leading zero to minutes below 10 and adds no millisecond
     * part. For example, 75500 ms gives minutes 1 and seconds (75500 − 60000) / 1000 = 15, so the
     * result is "01:15" with the flag and "1:15" without it.
     */
    public static String getTimeForTrackFormat(int timeInMilliSec, boolean displayMilliSec) {

        int minutes = timeInMilliSec / 60000;
        int seconds = (timeInMilliSec - minutes * 60 * 1000) / 1000;

        // Minutes, zero padded only when requested
        String time = (displayMilliSec && minutes < 10 ? "0" : "") + minutes + ":";

        // Seconds
        if (seconds < 10) {
            return time + "0" + seconds;
        }
        return time + seconds;
    }

    /**
     * Toggles preview playback of the selected range. Pausing always rewinds to the range start;
     * playing starts from the range start and hands tracking to videoStateObserver, which stops
     * the player at the range end.
     */
    private void performVideoViewClick() {
        try {
            if (mvideoView.isPlaying()) {
                mvideoView.pause();
                mvideoView.seekTo(rb.getSelectedMinValue());
                videoPlayBtn.setBackgroundResource(R.drawable.play);
                rbs.setVisibility(View.INVISIBLE);
                txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
            } else {
                mvideoView.seekTo(rb.getSelectedMinValue());
                mvideoView.start();
                // The play bar's upper thumb is put at the current position; StateObserver then
                // moves it on every tick.
                rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
                videoStateObserver.startVideoProgressObserving();
                videoPlayBtn.setBackgroundResource(R.drawable.pause);
                rbs.setVisibility(View.VISIBLE);
                txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
            }
        } catch (Exception e) {
            // If the toggle threw, the fallback only tries to stop a playing preview and rewind
            // it, leaving the play button showing play.
            try {
                if (mvideoView != null) {
                    if (mvideoView.isPlaying()) {
                        mvideoView.pause();
                        mvideoView.seekTo(rb.getSelectedMinValue());
                        videoPlayBtn.setBackgroundResource(R.drawable.play);
                        rbs.setVisibility(View.INVISIBLE);
                        txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                    }
                }
            }
            catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds both bars from scratch on every call, with bounds 0..MP_DURATION, so MP_DURATION
     * must be set first; onPrepared sets it before the first call. On repeat calls the old bars
     * are removed from the container and dropped before new ones are added.
     */
    public void seekLayout(int start_time, int end_time) {
        txtStartTime.setText("" + getTimeForTrackFormat(start_time));
        txtEndTime.setText("" + getTimeForTrackFormat(end_time));
        txtMidTime.setText("" + getTimeForTrackFormat(end_time - start_time));

        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }
        layout = (ViewGroup) findViewById(R.id.seekLayout);
        // rb holds the selectable range and gets the change listener. rbs is added disabled and
        // invisible, and it only shows and tracks position during playback.
        rb = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        rbs = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);
        rb.setSelectedMinValue(start_time);
        rb.setSelectedMaxValue(end_time);
        rbs.setSelectedMinValue(start_time);
        // Any drag pauses the preview, keeps the range at least 1000 ms long and seeks the video
        // to the moved thumb so the frame there is shown.
        rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean isMin) {
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }
                // If the stored maxtime equals the new max, the min thumb moved. For example, with
                // maxtime 10000 and min dragged to 9500, the span of 500 is ≤ 1000, so min becomes
                // 9000 and the video seeks to 9000. If neither stored value matches, no seek is
                // made.
                if (maxtime == maxValue) {
                    if (maxValue - minValue <= 1000) {
                        minValue = maxValue - 1000;
                    }
                    mvideoView.seekTo(minValue);
                } else if (mintime == minValue) {
                    if (maxValue - minValue <= 1000) {
                        maxValue = minValue + 1000;
                    }
                    mvideoView.seekTo(maxValue);
                }
                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);

                txtStartTime.setText(getTimeForTrackFormat(minValue));
                txtEndTime.setText(getTimeForTrackFormat(maxValue));
                txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));

                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);

                // Stores the accepted range for the next listener call, for a later re-prepare,
                // and for accurateTrim and the done button.
                mintime = minValue;
                maxtime = maxValue;
                Start_TIME = mintime;
                END_TIME = maxtime;
            }
        });

        layout.addView(rb);
        layout.addView(rbs);
        // Disabled so touches only reach rb; StateObserver and performVideoViewClick make rbs
        // visible while playing.
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);

    }


    /**
     * Gives "hh:mm:ss" with milliseconds dropped and hours not wrapped. For example, 3723500 ms
     * gives 1 h, 62 − 60 = 2 min and 3723 − 3720 = 3 s, so "01:02:03". accurateTrim relies on this
     * three-part form when it splits on ':'.
     */
    public static String getTimeForTrackFormat(int timeInMilliSec) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMilliSec),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliSec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSec)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSec)));

    }
    /**
     * Starts loading the video. Everything that needs the duration, such as building the bars,
     * waits for onPrepared.
     */
    public void VideoSeekBar() {
        mvideoView.setVideoURI(myUri);
        mvideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // activityStarted is set in onCreate and cleared here, so only the first prepare
                // resets the range to the whole video. The else branch restores the last range on a
                // later prepare. The start/pause pair leaves the player paused at the seek position
                // rather than playing.
                if (activityStarted) {
                    activityStarted = false;
                    mintime = 0;
                    Start_TIME = 0;
                    maxtime = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    END_TIME = MP_DURATION;
                    seekLayout(0, MP_DURATION);
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(300);
                } else {
                    seekLayout(mintime, maxtime);
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(mintime);
                }
            }
        });
        mvideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
    }

    /**
     * Opens a dialog for typing exact start and end times as h/m/s fields. Hour fields are
     * filtered to 0–23 and minute and second fields to 0–59 through InputFilterMinMax; the
     * millisecond fields get no filter. The fields start from Start_TIME/END_TIME, and the two
     * reset buttons refill them from those values.
     */
    public void accurateTrim() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.videotomp3_timepicker, null);
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        sHours = (EditText) alertLayout.findViewById(R.id.start_time_hh);
        sHours.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        sMinut = (EditText) alertLayout.findViewById(R.id.start_time_mm);
        sMinut.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        sSecond = (EditText) alertLayout.findViewById(R.id.start_time_ss);
        sSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        sMiliSecond = (EditText) alertLayout.findViewById(R.id.start_time_ms);
        endTime1 = (EditText) alertLayout.findViewById(R.id.end_time1);
        endTime1.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        endTime2 = (EditText) alertLayout.findViewById(R.id.end_time2);
        endTime2.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        endTime3 = (EditText) alertLayout.findViewById(R.id.end_time3);
        endTime3.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        endTime4 = (EditText) alertLayout.findViewById(R.id.end_time4);

        // The long times are cast to int for formatting; the split always yields three parts
        // because of the "%02d:%02d:%02d" format.
        String sTime = VideoToMp3Activity.getTimeForTrackFormat((int) Start_TIME);
        String endTime = VideoToMp3Activity.getTimeForTrackFormat((int) END_TIME);
        String[] splitStartTime = sTime.split(":");
        String[] spilitEnd = endTime.split(":");
        sHours.setText(splitStartTime[0]);
        sMinut.setText(splitStartTime[1]);
        sSecond.setText(splitStartTime[2]);
        sMiliSecond.setText("000");

        endTime1.setText(spilitEnd[0]);
        endTime2.setText(spilitEnd[1]);
        endTime3.setText(spilitEnd[2]);
        endTime4.setText("000");
        flag = false;
        btnResetStartTime = (Button) alertLayout.findViewById(R.id.btnRefresh1);
        btnResetEndTime = (Button) alertLayout.findViewById(R.id.btnRefresh2);

        // Reset puts back the current Start_TIME, not what was typed, so it undoes edits made
        // since the dialog opened.
        btnResetStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTime = VideoToMp3Activity.getTimeForTrackFormat((int) Start_TIME);
                String[] splitStartTime = sTime.split(":");
                sHours.setText(splitStartTime[0]);
                sMinut.setText(splitStartTime[1]);
                sSecond.setText(splitStartTime[2]);
                sMiliSecond.setText("000");
            }
        });
        btnResetEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endTime = VideoToMp3Activity.getTimeForTrackFormat((int) END_TIME);
                String[] spilitEnd = endTime.split(":");
                endTime1.setText(spilitEnd[0]);
                endTime2.setText(spilitEnd[1]);
                endTime3.setText(spilitEnd[2]);
                endTime4.setText("000");
            }
        });

        // Each field that fails to parse, for example an empty field, counts as 0 instead of
        // stopping the dialog.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    hours = Long.parseLong(sHours.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hours = 0;
                }
                try {
                    minut = Long.parseLong(sMinut.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minut = 0;
                }
                try {
                    second = Long.parseLong(sSecond.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    second = 0;
                }
                try {
                    hoursEnd = Long.parseLong(endTime1.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hoursEnd = 0;
                }
                try {
                    minutEnd = Long.parseLong(endTime2.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minutEnd = 0;
                }
                try {
                    secondEnd = Long.parseLong(endTime3.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    secondEnd = 0;
                }
                // Both times are reduced to whole seconds. The millisecond fields are shown but
                // never read, so every typed time is a multiple of 1000 ms. Fields that are
                // empty or do not parse count as 0.
                second = (hours * 3600) + (minut * 60) + second;
                secondEnd = (hoursEnd * 3600) + (minutEnd * 60) + secondEnd;
                // The checks run in this order and the first failure shows a toast with the range
                // unchanged. AlertDialog's positive button still closes the dialog. For example,
                // with MP_DURATION 60400, a start of 10 s and an end of 70 s pass the first three
                // checks but fail at 70000 > 60400.
                if (second == secondEnd) {
                    Toast.makeText(getApplicationContext(), R.string.start_equal_end_time, Toast.LENGTH_SHORT).show();
                } else if (secondEnd <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.end_time_zero, Toast.LENGTH_SHORT).show();
                } else if (second > secondEnd) {
                    Toast.makeText(getApplicationContext(), R.string.start_greater_end_time, Toast.LENGTH_SHORT).show();
                } else if ((second * 1000) > MP_DURATION) {
                    Toast.makeText(getApplicationContext(), R.string.start_time_larger_video_len, Toast.LENGTH_SHORT).show();
                } else if ((second * 1000) >= MP_DURATION) {
                    // Reached only when the start equals the duration exactly, since a start past
                    // it was caught just above.
                    Toast.makeText(getApplicationContext(), R.string.start_time_equal_video_len, Toast.LENGTH_SHORT).show();
                } else if ((secondEnd * 1000) > MP_DURATION) {
                    Toast.makeText(getApplicationContext(), R.string.end_time_larger_video_len, Toast.LENGTH_SHORT).show();
                } else {
                    // Start_TIME keeps the typed whole seconds in ms.
                    Start_TIME = (second * 1000);
                    // An end within 950 ms of the video's end is the video's end. For example,
                    // with MP_DURATION 60400 and an end of 60 s, 60400 - 60000 = 400, so END_TIME
                    // becomes 60400.
                    if ((MP_DURATION - (secondEnd * 1000)) > 950)
                        END_TIME = (secondEnd * 1000);
                    else
                        END_TIME = MP_DURATION;
                    // The range a later prepare restores.
                    mintime = (int) Start_TIME;
                    maxtime = (int) END_TIME;
                    // The bars and labels use the typed end, not a snapped END_TIME. With the
                    // 60400 example the bar's max shows 60000 while END_TIME is 60400.
                    rb.setSelectedMinValue((int) (second) * 1000);
                    rb.setSelectedMaxValue((int) (secondEnd * 1000));
                    rbs.setSelectedMinValue((int) (second * 1000));
                    rbs.setSelectedMaxValue((int) (secondEnd * 1000));
                    mvideoView.seekTo((int) (second * 1000));
                    txtStartTime.setText("" + getTimeForTrackFormat((int) second * 1000));
                    txtEndTime.setText("" + getTimeForTrackFormat((int) secondEnd * 1000));
                    txtMidTime.setText("" + getTimeForTrackFormat((int) ((secondEnd - second) * 1000)));
                    dialog.dismiss();
                }
            }
        });
        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Clears the static reference so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    /**
     * Releases the screen-dim lock whenever the activity leaves the foreground; onResume takes it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    /**
     * Polls preview playback on the thread that created it, the activity's UI thread, since it is
     * built as a field initializer. Each handled message either schedules the next poll 50 ms
     * later or ends playback at the range end.
     */
    public class StateObserver extends Handler {
        /**
         * Set while an immediate message is queued, so repeated start calls before it runs queue
         * only one. handleMessage clears it.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }
        /**
         * Each tick moves the play thumb to the current position. While playing before rb's max it
         * shows the position and polls again. Otherwise a still-playing video is paused and
         * rewound to rb's min. For example, with range 2000–5000, a position of 5010 pauses and
         * seeks to 2000.
         */
        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
            if (mvideoView.isPlaying() && (mvideoView.getCurrentPosition() < rb.getSelectedMaxValue())) {
                rbs.setVisibility(View.VISIBLE);
                txtStartTime.setText(getTimeForTrackFormat(mvideoView.getCurrentPosition()));
                postDelayed(observerWork, 50);
            }
            else {
                // This branch runs only when playback reached or passed the range end; a player
                // paused elsewhere skips to the reset of the button and label below.
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    mvideoView.seekTo(rb.getSelectedMinValue());
                    rbs.setSelectedMinValue(rb.getSelectedMinValue());
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                    rbs.setVisibility(View.INVISIBLE);
                }
                if(!mvideoView.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                }

            }
        }
    }

    /**
     * Created with the activity; performVideoViewClick starts its polling.
     */
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * Loads OpenSans_Bold from assets for the centerText view and upper-cases its current text.
     */
    public void setTopFont(){
        TextView text = (TextView) findViewById(R.id.centerText);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        text.setTypeface(typeface);
        String value = text.getText().toString().toUpperCase();
        text.setText(value);
    }
    /**
     * Any exception from the ad call is swallowed so that back navigation still proceeds.
     */
    @Override
    public void onBackPressed() {
        try {
            AdSettings_local.ShowingAd(this, 318, false, "back_VideoToMp3Activity");
        }
        catch (Exception e) {

        }
        super.onBackPressed();
    }

    /**
     * Divides by the density factor densityDpi / 160. For example, 300 px at 480 dpi is 300 / 3 =
     * 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    /**
     * Set in onCreate from the text after the last '.' of the video path.
     */
    private String videoExtension;


    /**
     * Shows the conversion dialog for the range sTime..eTime in ms. It takes the output name, the
     * format (copy of the detected codec or mp3), the quality and the use-as choice, and on OK
     * starts servicestart with these as string extras before finishing the activity.
     */
    public void videoToMp3(@NonNull final String path, final long sTime, final long eTime) {


        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.convert_formate_dialog, null);
        final EditText filename = (EditText) alertLayout.findViewById(R.id.cf_filename);
        TextView currentExtView = (TextView) alertLayout.findViewById(R.id.current_ext);
        // Resets the per-dialog state, so each opening starts at quality 3 and ignores the quality
        // spinner's first callback again.
        check_first_time = 0;
        selected_CBRVBR_list = 3;
        try {
            // An extension shorter than 5 characters is shown after the label. A longer one, such
            // as the whole path when it has no '.', is cut to 3 characters and shown without the
            // label.
            String currentExt = path.trim().substring(path.trim().lastIndexOf(".") + 1, path.trim().length());
            if(currentExt.length() < 5) {
                currentExtView.setText(getString(R.string.current_video_formate_text) + " " + currentExt);
            }
            else {
                currentExt = currentExt.substring(0,3);
                currentExtView.setText(currentExt);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // audiocodec is "" unless the done button copied a detected codec. A name matching none of
        // the six keeps its full text, e.g. "opus" is offered as " Copy  (opus)".
        String videoAudioCodec = audiocodec;
        // reduce the detected codec name to a plain extension
        if (videoAudioCodec.contains("mp3") || videoAudioCodec.contains("m4a") || videoAudioCodec.contains("aac")
                || videoAudioCodec.contains("wav") || videoAudioCodec.contains("3gp")
                || videoAudioCodec.contains("amr")) {
            if (videoAudioCodec.contains("mp3")) {
                videoAudioCodec = "mp3";
            }
            if (videoAudioCodec.contains("m4a")) {
                videoAudioCodec = "m4a";
            }
            // aac is kept as m4a
            if (videoAudioCodec.contains("aac")) {
                videoAudioCodec = "m4a";
            }
            if (videoAudioCodec.contains("wav")) {
                videoAudioCodec = "wav";
            }
            if (videoAudioCodec.contains("3gp")) {
                videoAudioCodec = "3gp";
            }
            if (videoAudioCodec.contains("amr")) {
                videoAudioCodec = "amr";
            }
        }
        // The list is rebuilt on each opening. With a codec, position 0 is the copy entry and
        // position 1 is mp3; without one, mp3 is the only entry.
        audio_formate.clear();
        if (videoAudioCodec.isEmpty() || videoAudioCodec == null) {
            audio_formate.add(0, "mp3");
        } else {
            audio_formate.add(0, " Copy " + " (" + videoAudioCodec + ")");
            audio_formate.add(1, "mp3");
        }
        final Spinner spinner_audio_codec = (Spinner) alertLayout.findViewById(R.id.spinner1);
        final Spinner spinner_quality = (Spinner) alertLayout.findViewById(R.id.spinner2);
        // The copy entry is selected first, so the quality spinner starts non-clickable.
        if (audio_formate.size() > 1) {
            spinner_quality.setClickable(false);
        }
        CusAdapterSpinerAudioCodec adapter_audiocodec = new CusAdapterSpinerAudioCodec(VideoToMp3Activity.this, R.layout.spinner_formate_list, audio_formate);
        spinner_audio_codec.setAdapter(adapter_audiocodec);
        CusAdapterVBRCBR adapter_quality = new CusAdapterVBRCBR(VideoToMp3Activity.this, R.layout.spinner_sample_list, sample_rate_list);
        spinner_quality.setAdapter(adapter_quality);
        final Spinner spinner_useAs = (Spinner) alertLayout.findViewById(R.id.select_type);
        CusAdapSpinerUseAs adapter_useAs = new CusAdapSpinerUseAs(VideoToMp3Activity.this, R.layout.spinner_rows, use_as_list);
        spinner_useAs.setAdapter(adapter_useAs);
        // Ignores the first selection (check_first_time 0), which setting the adapter fires, so
        // selected_CBRVBR_list keeps its default 3. When two formats exist, the selected quality
        // text is greyed while the copy entry is chosen and black otherwise.
        spinner_quality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, @NonNull View view, int position, long id) {
                if (check_first_time > 0) {
                    selected_CBRVBR_list = (short) position;
                }
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                if (audio_formate.size() > 1) {
                    if (selected_AudioCodec_list == 0) {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.unselectable_color));

                    } else {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.black_color));

                    }
                }
                check_first_time++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tracks the chosen format. Choosing copy makes the quality spinner non-clickable, but
        // only once the quality listener has set spinner_text_quality; choosing mp3 makes it
        // clickable.
        spinner_audio_codec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, @NonNull View view, int position, long id) {
                selected_AudioCodec_list = (short) position;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                if (audio_formate.size() > 1) {
                    if (selected_AudioCodec_list == 0) {
                        if (spinner_text_quality != null)
                            spinner_quality.setClickable(false);
                    } else {
                        spinner_quality.setClickable(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //select use as listener
        spinner_useAs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, @NonNull View view, int position, long id) {
                // The use-as choice is kept in ListActivity's field, which the OK handlers read.
                ListActivity.selected_use_as_list = (short) position;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                view.findViewById(R.id.icon).setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        filename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(filename, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The default name is unique per millisecond, e.g. "VideoToMp3" followed by the current
        // epoch millis.
        filename.setText("VideoToMp3" + System.currentTimeMillis());
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                check_first_time = 0;
                dialog.dismiss();
            }
        });
        // Validates the trimmed name: an empty name or a leading '.' only shows a toast. If a file
        // of that name exists in "VideoToMp3", a confirmation dialog asks first. Both accepted
        // paths start servicestart with the same extras and finish the activity.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                textview = filename.getText().toString();
                textview = textview.trim();
                RingdroidEditActivity.song_type = null;
                // song_type is set from the use-as index before the name is validated; the
                // accepted paths set it again.
                RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];

                if (textview.length() > 0) {
                    if (textview.charAt(0) == '.') {
                        Toast.makeText(VideoToMp3Activity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                    } else {
                        boolean flag = MainActivity.cheakFileExist("VideoToMp3", textview);
                        if (flag) {
                            // file already exists: ask before overwriting
                            final Dialog resetSettingsDialog = new Dialog(VideoToMp3Activity.this, R.style.CustomStyle);
                            resetSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            resetSettingsDialog.setContentView(R.layout.alert);
                            Button cf_ok = (Button) resetSettingsDialog.findViewById(R.id.cf_ok);
                            Button cf_cancel = (Button) resetSettingsDialog.findViewById(R.id.cf_cancel);
                            cf_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RingdroidEditActivity.song_type = null;
                                    RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];
                                    audioformate = spinner_audio_codec.getSelectedItem().toString();
                                    // The header positions 0 and 7 are not qualities, so they fall
                                    // back to 3, which is "4_VBR".
                                    if (selected_CBRVBR_list == 0 || selected_CBRVBR_list == 7)
                                        selected_CBRVBR_list = 3;
                                    samplerate  = getSelectedQuality(selected_CBRVBR_list);
                                    Intent serviceIntent = new Intent(VideoToMp3Activity.this, servicestart.class);
                                    serviceIntent.putExtra("flag", "videotomp3");
                                    serviceIntent.putExtra("inputpath", path);
                                    serviceIntent.putExtra("title", textview);
                                    serviceIntent.putExtra("audiocodec", audioformate);
                                    serviceIntent.putExtra("quality", samplerate);
                                    serviceIntent.putExtra("sTime", "" + sTime);
                                    serviceIntent.putExtra("eTime", "" + eTime);
                                    // On API 26 and higher this path starts the service as a
                                    // foreground service.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(serviceIntent);
                                    } else {
                                        startService(serviceIntent);
                                    }
                                    // The activity finishes after the service start; the dialogs
                                    // are then dismissed.
                                    VideoToMp3Activity.this.finish();
                                    resetSettingsDialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            cf_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetSettingsDialog.dismiss();
                                }
                            });
                            resetSettingsDialog.show();
                        } else {
                            RingdroidEditActivity.song_type = null;
                            RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];
                            audioformate = spinner_audio_codec.getSelectedItem().toString();
                            if (selected_CBRVBR_list == 0 || selected_CBRVBR_list == 7)
                                selected_CBRVBR_list = 3;
                            samplerate = getSelectedQuality(selected_CBRVBR_list);
                            Intent serviceIntent = new Intent(VideoToMp3Activity.this, servicestart.class);
                            serviceIntent.putExtra("flag", "videotomp3");
                            serviceIntent.putExtra("inputpath", path);
                            serviceIntent.putExtra("title", textview);
                            serviceIntent.putExtra("audiocodec", audioformate);
                            serviceIntent.putExtra("quality", samplerate);
                            serviceIntent.putExtra("sTime", "" + sTime);
                            serviceIntent.putExtra("eTime", "" + eTime);
                            startService(serviceIntent);
                            dialog.dismiss();
                            VideoToMp3Activity.this.finish();
                        }
                    }
                } else {
                    Toast.makeText(VideoToMp3Activity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                }
            }
        });
        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Sets isMemoryAvailable by comparing free space with about 30 MB. Below API 19, when
     * SECONDARY_STORAGE is set, its root is checked against 30,000,000 bytes and primary storage
     * is the fallback. Otherwise only primary external storage is checked. An exception gives
     * false with no alert.
     */
    private void checkMemory() {
        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && System.getenv("SECONDARY_STORAGE") != null) {
            // Below API 19 with SECONDARY_STORAGE set. When it is unset, primary storage is
            // checked below as on later versions.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String dir = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Format Conversion";
                File filename = new File(dir);
                File root = new File(System.getenv("SECONDARY_STORAGE"));
                long freeSpace = root.getFreeSpace() ;
                if (freeSpace > 30000000L) {
                    isMemoryAvailable = true;
                }
                else {
                    try {
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Integer MiB must exceed 30. For example, 10000 free blocks of 4096 bytes
                        // give 40,960,000 / 1048576 = 39, so space is available, while exactly 30
                        // MiB gives 30 and fails.
                        if (((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / 1048576 > (30))
                            isMemoryAvailable = true;
                        else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }
                    }
                    catch (Exception e) {
                        isMemoryAvailable = false;
                    }
                }
            }
        }
        else {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                if (((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / 1048576 > (30))
                    isMemoryAvailable = true;
                else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            }
            catch (Exception e) {
                isMemoryAvailable = false;
            }
        }
    }

    /**
     * Non-cancelable dialog with two choices. "Create space" opens the storage settings screen
     * with request code 5; the other choice only closes the dialog. Neither retries the
     * conversion.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout cancelMemory = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        LinearLayout createSpace = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        createSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(in, 5);
                settingsDialog.dismiss();
            }
        });
        cancelMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

    public static void inflateAd_mediaview(NativeAd nativeAd, View adView, Context mContext) {

    }

    public static void setBitmap(NativeAd nativeAd, final ImageView mImageView) {
    }

    /**
     * Text view of the selected quality row, set by the quality listener; the format listener
     * checks it for null before blocking the quality spinner.
     */
    TextView spinner_text_quality = null;
    /**
     * Starts empty; the done button replaces it with the detected codec when one is available, and
     * videoToMp3 reads it.
     */
    private String audiocodec = "";

    /**
     * Maps a quality spinner position to the code sent as the "quality" extra. VBR codes fall as
     * the listed bitrate rises, e.g. position 6 "320k(vbr)" gives "1_VBR". Positions outside 0–13
     * give "8_VBR".
     */
    String getSelectedQuality(short quality) {
        if (quality == 0) {
            return "8_VBR";
        } else if (quality == 1) {
            return "8_VBR";
        } else if (quality == 2) {
            return "6_VBR";
        } else if (quality == 3) {
            return "4_VBR";
        } else if (quality == 4) {
            return "3_VBR";
        } else if (quality == 5) {
            return "2_VBR";
        } else if (quality == 6) {
            return "1_VBR";
        } else if (quality == 7) {
            return "32k_CBR";
        } else if (quality == 8) {
            return "32k_CBR";
        } else if (quality == 9) {
            return "64k_CBR";
        } else if (quality == 10) {
            return "128k_CBR";
        } else if (quality == 11) {
            return "192k_CBR";
        } else if (quality == 12) {
            return "256k_CBR";
        } else if (quality == 13) {
            return "320k_CBR";
        } else
            return "8_VBR";
    }

}
