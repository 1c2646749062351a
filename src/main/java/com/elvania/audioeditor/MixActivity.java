/*
 * Lets the user preview two audio tracks together, pick a time range and volume for each, and hand
 * the result to the servicestart service for mixing. onCreate starts one MediaPlayer per track and
 * builds one range slider per track, which writes start and end times in milliseconds. It also
 * sets up a shared preview bar whose length follows either the shorter or the longer selected
 * range. A Runnable that reposts itself every 300 ms keeps that bar in step with playback and
 * stops both players at its end. The volume, range and mode controls and the save dialog all share
 * the same fields, which finally become string extras in the service Intent.
 */
package com.elvania.audioeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.elvania.rangeseekbar.MediaSeek;
import com.elvania.rangeseekbar.WindowedSeekBar;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in instance fields written by listeners, and some of it is kept in statics.
 * The selected range of each track is start_time_valueN to end_time_valueN, in milliseconds. The
 * length of that range (end minus start) drives the preview bar, the stop points in seekUpdation
 * and the 1000 ms minimum checked before playing or saving.
 */
public class MixActivity extends AppCompatActivity {
    /**
     * Per-track volume sliders; onCreate sets their maximum to 100, so progress is a percentage
     * that feeds the log gain formula and is also stored as text in firstvalume and secondvalume.
     */
    private SeekBar mix_song1_seek, mix_song2_seek;
    private ImageView mix;
    private ImageButton mix_play_pause_btn;
    /**
     * Shared preview bar; its maximum is the selected length in milliseconds of the shorter or
     * longer range, and its progress is a player position minus that player's range start.
     */
    private SeekBar mixplayer_seekbar;
    private TextView mix_song1, mix_song2, mix_player_start_time, mix_player_end_time, text_volume1, text_volume2;
    /**
     * Volume percentage for track 1, kept as text because it goes straight into the
     * "firstsongvolume" extra; the starting "50" matches the "50%" label set in onCreate.
     */
    @NonNull
    private String firstvalume = "50";
    @NonNull
    private String secondvalume = "50";
    /**
     * Base of the log gain curve: gain = 1 - ln(100 - p) / ln(100); for example p = 90 gives 1 -
     * ln 10 / ln 100 = 0.5.
     */
    private int MAX_VOLUME = 100;
    private String songname;
    private EditText input;
    private Toolbar toolbar;
    private Spinner s1_useas;
    private ImageView mix_long, mix_short;
    @NonNull
    private String mix_according_duration = "shortest";
    @NonNull
    private Handler manage_mix_preview = new Handler();
    /**
     * True while "longest" is chosen; controlShortestLongest reads it once at start to choose
     * which radio image to mark as selected.
     */
    private boolean check_selected_mix_duration = false;
    /**
     * One player per input track; both are created and started in onCreate and released in
     * onDestroy.
     */
    public static MediaPlayer mix_midia1;
    public static MediaPlayer mix_midia2;
    /**
     * Set when an incoming ring paused a playing player, and cleared when the call goes idle and
     * playback resumes.
     */
    private boolean ring_flag = false;
    private PhoneStateListener phoneStateListener;
    /**
     * Copies of the "s1" and "s2" extras, kept static so they can be reached without an instance.
     */
    public static String mix1_path, mix2_path;
    private LinearLayout mix_longest, mix_shortest;
    ImageView albume_art1, albume_art2;
    @NonNull
    public AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Written only by checkMemory and read right after each call to decide whether to start the
     * service.
     */
    private boolean isMemoryAvailable;
    private Button cancel_activity;
    @NonNull
    ArrayList<String> path = new ArrayList<String>();
    @NonNull
    private List<String> use_as_list = new ArrayList<String>();
    @Nullable
    public static MixActivity mixactivity_context = null;
    private LinearLayout video_rannge_linerlayout1;
    private LinearLayout video_rannge_linerlayout2;
    /**
     * Screen width in pixels, read in onCreate before the range sliders are built and used to size
     * them.
     */
    private int width;
    /**
     * Time labels inside the range slider views; they stay null until viewCreation1/2 look them up
     * in the inflated layout.
     */
    private TextView start_time1;
    private TextView end_time1;
    private TextView start_time2;
    private TextView end_time2;
    /**
     * Selected ranges in milliseconds; onCreate sets each one to the whole track, and the range
     * slider listeners overwrite them as the thumbs move.
     */
    private Double start_time_value1;
    private Double end_time_value1;
    private Double start_time_value2;
    private Double end_time_value2;
    /**
     * Track durations in milliseconds (20000 if a player is missing); together with floor1/floor2,
     * which stay 0, they give the span that slider percentages are scaled by.
     */
    private double ceiling1;
    private double floor1;
    private double ceiling2;
    private double floor2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow just finishes the screen, with no ad call, unlike the cancel
        // button and back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs before the seek bar and players are set up, but its click handlers only read those
        // fields when tapped, which is after onCreate has returned.
        controlShortestLongest();

        mix_song1_seek = (SeekBar) findViewById(R.id.mix_seekbar_song1);
        mix_song2_seek = (SeekBar) findViewById(R.id.mix_seekbar_song2);
        mixplayer_seekbar = (SeekBar) findViewById(R.id.mix_player_seekbar);
        // A maximum of 100 makes slider progress a percentage that can be used directly in the
        // gain formula and in the "NN%" labels.
        mix_song1_seek.setMax(100);
        mix_song2_seek.setMax(100);
        mixplayer_seekbar.setOnSeekBarChangeListener(mix_player_seekbar_listener);
        mix_song1_seek.setOnSeekBarChangeListener(mix_first_seekbar);
        mix_song2_seek.setOnSeekBarChangeListener(mix_second_seekbar);

        albume_art1 = (ImageView) findViewById(R.id.albume_art1);
        albume_art2 = (ImageView) findViewById(R.id.albume_art2);

        text_volume1 = (TextView) findViewById(R.id.mix_song1_volume);
        text_volume2 = (TextView) findViewById(R.id.mix_song2_volume);
        text_volume1.setText(getResources().getString(R.string.volume_text) + " : 50%");
        text_volume2.setText(getResources().getString(R.string.volume_text) + " : 50%");

        mix_song1 = (TextView) findViewById(R.id.mix_textView1);
        mix_song2 = (TextView) findViewById(R.id.mix_textView2);

        mix_player_start_time = (TextView) findViewById(R.id.mix_player_seek_start_txt);
        mix_player_end_time = (TextView) findViewById(R.id.mix_player_seek_end_txt);

        mix_play_pause_btn = (ImageButton) findViewById(R.id.mix_play_pause);
        mix_play_pause_btn.setOnClickListener(mix_paly_pause_listener);
        // Must happen before viewCreation1/2 below, because they pass this static to dpToPx.
        mixactivity_context = this;

        mix = (ImageView) findViewById(R.id.mix_done);

        cancel_activity = (Button) findViewById(R.id.mix_cancel);

        // Both paths come from the launching Intent; a missing extra adds null to the list and
        // leaves the static path null.
        path.add(getIntent().getStringExtra("s1"));
        path.add(getIntent().getStringExtra("s2"));
        mix1_path = getIntent().getStringExtra("s1");
        mix2_path = getIntent().getStringExtra("s2");

        String sTitle = "Unknow";
        // The shared selected song points at the second track, so the save dialog later fills the
        // file name from the second track's title.
        ListActivity.s_list = ListActivity.mixsecond_obj;

        use_as_list.add(getResources().getString(R.string.music_text));
        use_as_list.add(getResources().getString(R.string.defoult_ringtone_text));
        use_as_list.add(getResources().getString(R.string.defoult_alarm_text));
        use_as_list.add(getResources().getString(R.string.defoult_notifcation_text));
        // Resets the use-as choice to the first entry, so an earlier selection does not carry over
        // into this save.
        ListActivity.selected_use_as_list = 0;

        // The title defaults to "Unknow" and is cut to 15 characters, so a 20-character title
        // shows only its first 15.
        if (ListActivity.mixfirst_obj != null) {
            sTitle = ListActivity.mixfirst_obj.getSongTitle().trim();
        }
        if (sTitle.length() < 15) {
            mix_song1.setText(sTitle);
        } else {
            mix_song1.setText(sTitle.substring(0, 15));
        }
        if (ListActivity.mixsecond_obj != null) {
            sTitle = ListActivity.mixsecond_obj.getSongTitle().trim();
        }
        // The second label is cut to 10 characters instead of 15; a 12-character title shows only
        // its first 10.
        if (sTitle.length() < 10) {
            mix_song2.setText(sTitle);
        } else {
            mix_song2.setText(sTitle.substring(0, 10));
        }

        // Scales the first track's album art to 200 by 200 without filtering. If the song's check
        // code is "R", "A" or "N", the list_song drawable is set in its place. Any exception, such
        // as a null mixfirst_obj, is printed and leaves the view as the layout drew it.
        try {
            if (Track.getAlbumart(ListActivity.mixfirst_obj.getAlbumId()) != null) {
                albume_art1.setImageResource(0);
                Bitmap bitmap = Bitmap.createScaledBitmap(Track.getAlbumart(ListActivity.mixfirst_obj.getAlbumId()), 200, 200, false);
                albume_art1.setImageBitmap(bitmap);
                String cheak = ListActivity.mixfirst_obj.getSongCheak();
                if ("R".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                } else if ("A".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                } else if ("N".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                }
                albume_art1.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String cheak = ListActivity.mixfirst_obj.getSongCheak();
                if ("R".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                } else if ("A".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                } else if ("N".equals(cheak)) {
                    albume_art1.setImageResource(R.drawable.list_song);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same art handling for the second track, using mixsecond_obj and albume_art2.
        try {
            if (Track.getAlbumart(ListActivity.mixsecond_obj.getAlbumId()) != null) {
                albume_art2.setImageResource(0);
                Bitmap bitmap = Bitmap.createScaledBitmap(Track.getAlbumart(ListActivity.mixsecond_obj.getAlbumId()), 200, 200, false);
                albume_art2.setImageBitmap(bitmap);
                String cheak = ListActivity.mixsecond_obj.getSongCheak();
                if ("R".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                } else if ("A".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                } else if ("N".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                }
                albume_art2.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String cheak = ListActivity.mixsecond_obj.getSongCheak();
                if ("R".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                } else if ("A".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                } else if ("N".equals(cheak)) {
                    albume_art2.setImageResource(R.drawable.list_song);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ad helper calls tagged for this screen; the banner goes into the MainadView view from
        // the layout.
        AdSettings_local.ShowingAd(MixActivity.this, 108, false, "mix_Activity");
        AdSettings_local.show_bannerAdd(this, "mix_Activity", (AdView) findViewById(R.id.MainadView));

        // The save button first requires both selected ranges to be at least 1000 ms long, the
        // same check the play button makes, before it opens the name dialog.
        mix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View arg0) {
                // For example, start 5000 and end 5800 leave 800 ms, which is under 1000, so only
                // the toast appears.
                if (end_time_value1 - start_time_value1 < 1000) {
                    Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (end_time_value2 - start_time_value2 < 1000) {
                    Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    arg0.startAnimation(buttonClick);
                    // Inflated without a parent because the AlertDialog attaches the view through
                    // setView.
                    final View textEntryView_trim_save = getLayoutInflater().inflate(R.layout.trim_saveas_dialog, null);

                    input = (EditText) textEntryView_trim_save.findViewById(R.id.merge_filename);

                    // The suggested name is the second track's title plus " Mix", since s_list was
                    // pointed at mixsecond_obj in onCreate.
                    if (ListActivity.s_list != null)
                        input.setText(ListActivity.s_list.getSongTitle() + " Mix");

                    s1_useas = (Spinner) textEntryView_trim_save.findViewById(R.id.select_type);
                    CusAdapSpinerUseAs spinner_adapter = new CusAdapSpinerUseAs(MixActivity.this, R.layout.spinner_rows, use_as_list);
                    s1_useas.setAdapter(spinner_adapter);
                    // Stores the chosen position in ListActivity.selected_use_as_list as a short.
                    // It also hides the two icon views inside the row that is shown as selected.
                    s1_useas.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, @NonNull View arg1, int arg2,
                                                   long arg3) {
                            ListActivity.selected_use_as_list = (short) arg2;
                            View icon_self = arg1.findViewById(R.id.spiner_icon);
                            icon_self.setVisibility(View.GONE);
                            View icon_selected = arg1.findViewById(R.id.icon);
                            icon_selected.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    AlertDialog.Builder dialog = new AlertDialog.Builder(MixActivity.this);

                    dialog.setView(textEntryView_trim_save);
                    // Not cancelable, so only Cancel or Ok can close it.
                    dialog.setCancelable(false);

                    dialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                    dialog.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                // Validates the typed name, asks before overwriting an existing
                                // output, checks free space and only then starts the mixing
                                // service.
                                public void onClick(final DialogInterface dialog, int whichButton) {

                                    RingdroidEditActivity.song_type = null;
                                    // Looks up the use-as value by the spinner index, so index 0
                                    // (the music entry) reads use_as_value[0].
                                    RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];
                                    // An empty or all-space name falls through to the toast at the
                                    // end.
                                    songname = input.getText().toString().trim();
                                    if (songname.length() > 0) {

                                        // A name whose first character is a dot is rejected with a
                                        // toast, and nothing is started.
                                        if (songname.charAt(0) == '.') {
                                            Toast.makeText(MixActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // If a file with this name already exists under
                                            // "Mixed", a second, custom dialog asks for
                                            // confirmation before anything is started.
                                            boolean present = MainActivity.cheakFileExist("Mixed", songname);
                                            if (present) {
                                                final Dialog alertDialog = new Dialog(MixActivity.this, R.style.CustomStyle);
                                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                alertDialog.setContentView(R.layout.alert);

                                                Button cf_ok = (Button) alertDialog.findViewById(R.id.cf_ok);
                                                Button cf_cancel = (Button) alertDialog.findViewById(R.id.cf_cancel);

                                                cf_ok.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        // If space is short, checkMemory has already shown
                                                        // memoryAlert and no service is started; the confirm
                                                        // dialog stays open.
                                                        checkMemory();
                                                        if (isMemoryAvailable) {
                                                            // Every value goes over as a String extra. The
                                                            // volumes are "0" to "100", and "flag" = "mixing"
                                                            // tells servicestart which job to run.
                                                            Intent ServiceIntent = new Intent(MixActivity.this, servicestart.class);
                                                            ServiceIntent.putExtra("firstsongvolume", firstvalume);
                                                            ServiceIntent.putExtra("secondsongvolume", secondvalume);
                                                            ServiceIntent.putStringArrayListExtra("path", path);
                                                            ServiceIntent.putExtra("outputpath", "" + input.getText());
                                                            ServiceIntent.putExtra("flag", "mixing");
                                                            ServiceIntent.putExtra("mix_according_duration", mix_according_duration);
                                                            // Times are Doubles turned to text, so a start of
                                                            // 18000 ms is sent as "18000.0".
                                                            ServiceIntent.putExtra("start_time1", "" + String.valueOf(start_time_value1));
                                                            ServiceIntent.putExtra("start_time2", "" + String.valueOf(start_time_value2));
                                                            ServiceIntent.putExtra("end_time1", "" + String.valueOf(end_time_value1));
                                                            ServiceIntent.putExtra("end_time2", "" + String.valueOf(end_time_value2));
                                                            // From Android O, a service started from the app
                                                            // must be started as a foreground service, and it
                                                            // must then call startForeground soon after.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                startForegroundService(ServiceIntent);
                                                            } else {
                                                                startService(ServiceIntent);
                                                            }
                                                            // Closes both dialogs, then the list screen this was
                                                            // opened from, then this screen, leaving the service
                                                            // to do the mixing.
                                                            alertDialog.dismiss();
                                                            dialog.dismiss();
                                                            ListActivity.list_refrence.finish();
                                                            finish();
                                                        }
                                                    }
                                                });

                                                cf_cancel.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        alertDialog.dismiss();
                                                    }
                                                });
                                                alertDialog.show();

                                            } else {
                                                // No existing file, so it goes straight to the space
                                                // check and starts the service with the same extras
                                                // as the overwrite path.
                                                checkMemory();
                                                if (isMemoryAvailable) {
                                                    Intent ServiceIntent = new Intent(MixActivity.this, servicestart.class);
                                                    ServiceIntent.putExtra("firstsongvolume", firstvalume);
                                                    ServiceIntent.putExtra("secondsongvolume", secondvalume);
                                                    ServiceIntent.putStringArrayListExtra("path", path);
                                                    ServiceIntent.putExtra("outputpath", "" + input.getText());
                                                    ServiceIntent.putExtra("flag", "mixing");
                                                    ServiceIntent.putExtra("mix_according_duration", mix_according_duration);
                                                    ServiceIntent.putExtra("start_time1", "" + String.valueOf(start_time_value1));
                                                    ServiceIntent.putExtra("start_time2", "" + String.valueOf(start_time_value2));
                                                    ServiceIntent.putExtra("end_time1", "" + String.valueOf(end_time_value1));
                                                    ServiceIntent.putExtra("end_time2", "" + String.valueOf(end_time_value2));
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        startForegroundService(ServiceIntent);
                                                    } else {
                                                        startService(ServiceIntent);
                                                    }
                                                    dialog.dismiss();
                                                    // The list screen is finished only if its static
                                                    // reference is set.
                                                    if (ListActivity.list_refrence != null)
                                                        ListActivity.list_refrence.finish();
                                                    finish();
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(MixActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    dialog.create().show();
                }
            }
        });

        // Cancel gives click feedback, calls the ad helper with the back tag, and closes the
        // screen.
        cancel_activity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                v.setAnimation(buttonClick);
                AdSettings_local.ShowingAd(MixActivity.this, 306, false, "back_mixActivity");
                finish();
            }
        });


        try {
            // Both players start as soon as the screen opens, without waiting for the play
            // button. A bad URI or failed create is logged and leaves the player as it was.
            mix_midia1 = MediaPlayer.create(this, Uri.parse(getIntent().getStringExtra("s1")));
            mix_midia2 = MediaPlayer.create(this, Uri.parse(getIntent().getStringExtra("s2")));
            // Starting gain for both players, using the slider formula at p = 50 (≈ 0.15).
            // This matches the "50" defaults in firstvalume and secondvalume and the "50%" labels.
            float log2 = (float) (1 - (Math.log(MAX_VOLUME - 50) / Math.log(MAX_VOLUME)));
            // If the first player is null, setVolume throws; the catch then skips the rest of the
            // block, so the second player is not started either.
            mix_midia1.setVolume(log2, log2);
            mix_midia1.start();
            mix_midia2.setVolume(log2, log2);
            mix_midia2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When online, with mix_add_flag set and an interstitial already loaded, both players are
        // paused right after they started.
        if (AdSettings_local.isOnline(MixActivity.this)) {
            if (AdSettings_local.mix_add_flag) {
                if (AdSettings_local.interstitialAd.isLoaded()) {
                    try {
                        mix_midia1.pause();
                        mix_midia2.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Pauses preview playback while the phone rings and resumes it when the call state returns
        // to idle.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Only players that are actually playing are paused, and ring_flag marks
                        // that something should be resumed later.
                        if (mix_midia1 != null || mix_midia2 != null) {
                            try {
                                if (mix_midia1 != null && mix_midia1.isPlaying()) {
                                    ring_flag = true;
                                    mix_midia1.pause();
                                }
                                if (mix_midia2 != null && mix_midia2.isPlaying()) {
                                    ring_flag = true;
                                    mix_midia2.pause();
                                }
                            } catch (Exception e) {
                                // Any player error while pausing for the call closes the screen.
                                finish();
                            }
                        }
                        break;
                    // Answering the call changes nothing, so ring_flag stays set until the call
                    // ends.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        try {
                            if (state == TelephonyManager.CALL_STATE_IDLE) {
                                // Resumes only if the ring paused something, and clears the flag
                                // first so a second idle event does not start playback again.
                                if (ring_flag) {
                                    ring_flag = false;
                                    // Starts every non-null player, including one that was not
                                    // playing when the ring came in.
                                    if (mix_midia1 != null)
                                        mix_midia1.start();
                                    if (mix_midia2 != null)
                                        mix_midia2.start();
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;

                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registers the listener for call state changes; onDestroy unregisters it with
        // LISTEN_NONE.
        TelephonyManager TM = (TelephonyManager)
                this.getSystemService(Context.TELEPHONY_SERVICE);
        if (TM != null) {
            TM.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // The 20000 ms ceilings are fallbacks kept when a player is null or getDuration throws.
        floor1 = 0;
        floor2 = 0;

        ceiling1 = 20000;
        ceiling2 = 20000;
        if (mix_midia1 != null) {
            try {
                ceiling1 = mix_midia1.getDuration();
            } catch (Exception e) {
            }
        }
        if (mix_midia2 != null) {
            try {
                ceiling2 = mix_midia2.getDuration();
            } catch (Exception e) {
            }
        }
        // The initial preview length is the shorter track in "shortest" mode and the longer one
        // otherwise; for tracks of 180000 and 120000 ms, shortest gives 120000, shown as its
        // duration text.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            if (ceiling1 >= ceiling2) {
                mixplayer_seekbar.setMax((int) ceiling2);
                mix_player_start_time.setText(UtilFunctions.getDuration(0));
                mix_player_end_time.setText(UtilFunctions.getDuration((int) ceiling2));
            } else {
                mixplayer_seekbar.setMax((int) ceiling1);
                mix_player_start_time.setText(UtilFunctions.getDuration(0));
                mix_player_end_time.setText(UtilFunctions.getDuration((int) ceiling1));
            }
        } else {
            if (ceiling1 >= ceiling2) {
                mixplayer_seekbar.setMax((int) ceiling1);
                mix_player_start_time.setText(UtilFunctions.getDuration(0));
                mix_player_end_time.setText(UtilFunctions.getDuration((int) ceiling1));
            } else {
                mixplayer_seekbar.setMax((int) ceiling2);
                mix_player_start_time.setText(UtilFunctions.getDuration(0));
                mix_player_end_time.setText(UtilFunctions.getDuration((int) ceiling2));
            }
        }
        // Screen width in pixels, which viewCreation1/2 use to size the range sliders.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        video_rannge_linerlayout1 = (LinearLayout) findViewById(R.id.videorange_linerlayout1);
        video_rannge_linerlayout2 = (LinearLayout) findViewById(R.id.videorange_linerlayout2);

        MediaSeek mediaSeek1 = new MediaSeek("name-", 0.0, 100.0, 0.0, ceiling1);
        MediaSeek mediaSeek2 = new MediaSeek("name-", 0.0, 100.0, 0.0, ceiling2);

        // The selection starts as the whole of each track, so a fresh screen previews full tracks.
        start_time_value1 = 0.0;
        end_time_value1 = ceiling1;
        start_time_value2 = 0.0;
        end_time_value2 = ceiling2;

        // viewCreation1 is what assigns start_time1 and end_time1, so the view must be built
        // before these labels are set.
        video_rannge_linerlayout1.addView(viewCreation1(this, mediaSeek1.getLv(), mediaSeek1.getRv(), 0));
        start_time1.setText(UtilFunctions.getDuration(0));
        end_time1.setText(UtilFunctions.getDuration((int) (ceiling1)));

        // Same order for track 2: viewCreation2 assigns start_time2 and end_time2.
        video_rannge_linerlayout2.addView(viewCreation2(this, mediaSeek2.getLv(), mediaSeek2.getRv(), 0));
        start_time2.setText(UtilFunctions.getDuration(0));
        end_time2.setText(UtilFunctions.getDuration((int) (ceiling2)));

        // Starts the refresh loop; each run of seekUpdation posts run again after 300 ms.
        seekUpdation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the ad helper the screen resumed, paired with the "onpause" call below.
        AdSettings_local.setUnsetBannerAd("onresume", MixActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSettings_local.setUnsetBannerAd("onpause", MixActivity.this);
    }

    /**
     * Removes the pending refresh first so seekUpdation cannot touch players after they are
     * released below. It then stops call-state updates and releases both players.
     */
    @Override
    protected void onDestroy() {
        try {
            manage_mix_preview.removeCallbacks(run);
        } catch (Exception e) {
        }
        TelephonyManager TM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (TM != null) {
            TM.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            // Each player is released only if it was created; the static fields keep pointing at
            // the released objects.
            if (mix_midia1 != null)
                mix_midia1.release();
            if (mix_midia2 != null)
                mix_midia2.release();
            // Clears the static self reference so later lookups find no screen.
            mixactivity_context = null;
            AdSettings_local.setUnsetBannerAd("ondestroy", MixActivity.this);

        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Calls the ad helper with the back tag and clears the static reference before the normal
        // back handling closes the screen.
        AdSettings_local.ShowingAd(MixActivity.this, 306, false, "back_mixActivity");

        mixactivity_context = null;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            RingdroidEditActivity.contact_uri = null;
            RingdroidEditActivity.contact_uri = intent.getData();
        }

    }

    /**
     * Non-cancelable dialog shown by checkMemory when space is short. One choice opens the system
     * internal storage settings with request code 5, and the other only closes the dialog.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(MixActivity.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);

        LinearLayout ok_storage = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout ok_cancel = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        ok_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(intent, 5);
                settingsDialog.dismiss();
            }
        });
        ok_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

    private void checkMemory() {
        // Starts from false, so a true left over from an earlier call is never reused.
        isMemoryAvailable = false;
        // Below KitKat it looks at the SECONDARY_STORAGE volume first; from KitKat on it checks
        // only the primary external storage.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // If the variable is not set, the flag stays false and no alert is shown, so the save
            // does nothing.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String audio_output_path = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Mixed";
                File mFile = new File(audio_output_path);
                File root = new File(System.getenv("SECONDARY_STORAGE"));
                // More than 30,000,000 free bytes on the secondary root counts as enough;
                // otherwise the primary external storage is measured instead.
                if (!(root.getFreeSpace() > 30000000)) {
                    StatFs stat = null;
                    try {
                        stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Free bytes are turned into mebibytes; 10000 free blocks of 4096 bytes
                        // give 40,960,000 / 1,048,576 = 39, which is above 30 and passes.
                        long available = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / (1024 * 1024);
                        if (available > 30) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }
                    } catch (Exception e) {
                        isMemoryAvailable = false;
                    }
                } else {
                    isMemoryAvailable = true;
                }
            }
        } else {
            StatFs stat = null;
            try {
                // Available blocks times block size, divided down to mebibytes. More than 30
                // passes; otherwise memoryAlert is shown, and a StatFs failure counts as no space.
                stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long available = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / (1024 * 1024);
                if (available > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            } catch (Exception e) {
                isMemoryAvailable = false;
            }
        }
    }

    private Button mix_set_duration_button;

    @Nullable
    private SeekBar.OnSeekBarChangeListener mix_first_seekbar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                firstvalume = "" + progress;
                // Log curve giving p = 0 a gain of 0, p = 50 about 0.15, p = 90 a gain of 0.5, and
                // p = 99 a gain of 1 - ln 1 / ln 100 = 1.0.
                float log2 = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                text_volume1.setText(getResources().getString(R.string.volume_text) + " : " + progress + "%");
                // Without a player only the label and stored value change; any exception here is
                // ignored.
                if (mix_midia1 != null) {
                    mix_midia1.setVolume(log2, log2);
                }
            } catch (Exception e) {
            }
        }
    };

    @Nullable
    private SeekBar.OnSeekBarChangeListener mix_second_seekbar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                secondvalume = "" + progress;
                float log2 = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                text_volume2.setText(getResources().getString(R.string.volume_text) + " : " + progress + "%");
                if (mix_midia2 != null) {
                    mix_midia2.setVolume(log2, log2);
                }
            } catch (Exception e) {
            }
        }
    };
    @NonNull
    private SeekBar.OnSeekBarChangeListener mix_player_seekbar_listener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek the players; the setProgress calls from seekUpdation
            // also arrive here, but fromUser is false for them.
            if (fromUser) {
                if (mix_midia1 != null && mix_midia2 != null) {
                    // While playback is running, a player that had stopped restarts if the bar is
                    // still inside its range; with track 2 at 20000 ms, dragging to 15000 restarts
                    // it, while 25000 leaves it paused.
                    if (mix_midia1.isPlaying() || mix_midia2.isPlaying()) {
                        if (!mix_midia1.isPlaying()) {
                            if (mixplayer_seekbar.getProgress() < (end_time_value1 - start_time_value1)) {
                                mix_midia1.start();
                            }
                        }
                        if (!mix_midia2.isPlaying()) {
                            if (mixplayer_seekbar.getProgress() < (end_time_value2 - start_time_value2)) {
                                mix_midia2.start();
                            }
                        }
                    }
                }
                // Bar progress is an offset from each range start; progress 4000 with a start of
                // 10000 seeks to 14000.
                if (mix_midia1 != null)
                    mix_midia1.seekTo((int) (progress + start_time_value1));
                if (mix_midia2 != null)
                    mix_midia2.seekTo((int) (progress + start_time_value2));
            }
        }
    };

    @Nullable
    View.OnClickListener mix_paly_pause_listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (end_time_value1 - start_time_value1 < 1000) {
                Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (end_time_value2 - start_time_value2 < 1000) {
                Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Each player flips on its own, so if only one was playing, one click pauses it
                // and starts the other.
                if (mix_midia1 != null) {
                    if (mix_midia1.isPlaying()) {
                        mix_midia1.pause();
                    } else {
                        mix_midia1.start();
                    }
                }
                if (mix_midia2 != null) {
                    if (mix_midia2.isPlaying()) {
                        mix_midia2.pause();
                    } else {
                        mix_midia2.start();
                    }
                }
                // Refreshes the bar at once and posts a further refresh 300 ms later.
                seekUpdation();
                // The icon shows pause while either player runs; it is not updated when a player
                // is missing.
                if (mix_midia1 != null && mix_midia2 != null) {
                    if (mix_midia1.isPlaying() || mix_midia2.isPlaying()) {
                        mix_play_pause_btn.setBackgroundResource(R.drawable.pause);
                    } else {
                        mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                    }
                }
            }
        }
    };

    @NonNull
    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };


    /**
     * Moves the preview bar to the current playback point and stops both players near the end of
     * the mix length. In longest mode it also pauses the shorter track once its range is used up.
     * Finally it reposts itself.
     */
    public void seekUpdation() {

        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            try {
                // Within 500 ms of the bar's end counts as the end; with a 20000 ms bar, progress
                // 19600 pauses both players and seeks them back to their range starts.
                if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                    if (mix_midia1 != null) {
                        if (mix_midia1.isPlaying()) {
                            mix_midia1.pause();
                            mix_midia1.seekTo((int) (start_time_value1 - 0));
                        }
                    }
                    if (mix_midia2 != null) {
                        if (mix_midia2.isPlaying()) {
                            mix_midia2.pause();
                            mix_midia2.seekTo((int) (start_time_value2 - 0));
                        }
                    }
                    mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                }
                // In shortest mode the bar always follows track 1's position minus its start;
                // 16000 with a start of 10000 shows 6000.
                if (mix_midia1 != null) {
                    mixplayer_seekbar.setProgress((int) (mix_midia1.getCurrentPosition() - start_time_value1));
                    mix_player_start_time.setText(UtilFunctions.getDuration((long) (mix_midia1.getCurrentPosition() - start_time_value1)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // In longest mode the track with the longer selected range drives the bar, and the
                // other one is paused once the bar passes its own length.
                if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                    if (mix_midia2 != null) {
                        // With ranges of 30000 and 20000 ms, track 2 pauses when the bar reaches
                        // 20000 while track 1 keeps playing.
                        if (mix_midia2.isPlaying() && mixplayer_seekbar.getProgress() >= (end_time_value2 - start_time_value2)) {
                            mix_midia2.pause();
                        }
                    }
                    // Near the end of the longer range, both players are sent back to their starts
                    // even if only one was still playing.
                    if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                        if (mix_midia1 != null) {
                            if (mix_midia1.isPlaying()) {
                                mix_midia1.pause();
                                mix_midia1.seekTo((int) (start_time_value1 - 0));
                                mix_midia2.seekTo((int) (start_time_value2 - 0));
                            }
                        }
                        if (mix_midia2 != null) {
                            if (mix_midia2.isPlaying()) {
                                mix_midia2.pause();
                                mix_midia2.seekTo((int) (start_time_value2 - 0));
                                mix_midia1.seekTo((int) (start_time_value1 - 0));
                            }
                        }
                        mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                    }
                    // The bar follows track 1 here because its range is the longer one.
                    if (mix_midia1 != null) {
                        mixplayer_seekbar.setProgress((int) (mix_midia1.getCurrentPosition() - start_time_value1));
                        mix_player_start_time.setText(UtilFunctions.getDuration((long) (mix_midia1.getCurrentPosition() - start_time_value1)));
                    }
                } else {
                    // Mirror case: track 2's range is longer, so track 1 pauses once the bar
                    // passes its length.
                    if (mix_midia1 != null) {
                        if (mix_midia1.isPlaying() && mixplayer_seekbar.getProgress() >= (end_time_value1 - start_time_value1)) {
                            mix_midia1.pause();
                        }
                    }
                    if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                        if (mix_midia1 != null) {
                            if (mix_midia1.isPlaying()) {
                                mix_midia1.pause();
                                mix_midia1.seekTo((int) (start_time_value1 - 0));
                                mix_midia2.seekTo((int) (start_time_value2 - 0));
                            }
                        }
                        if (mix_midia2 != null) {
                            if (mix_midia2.isPlaying()) {
                                mix_midia2.pause();
                                mix_midia2.seekTo((int) (start_time_value2 - 0));
                            }
                        }
                        mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                    }
                    // The bar follows track 2's position minus its start here.
                    if (mix_midia2 != null) {
                        mixplayer_seekbar.setProgress((int) (mix_midia2.getCurrentPosition() - start_time_value2));
                        mix_player_start_time.setText(UtilFunctions.getDuration((long) (mix_midia2.getCurrentPosition() - start_time_value2)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reposted on every path, including after a caught exception, so the refresh keeps running
        // until onDestroy removes it.
        manage_mix_preview.postDelayed(run, 300);
    }

    /**
     * Builds the range slider for track 1. Thumbs are placed as percentages of ceiling1, the label
     * fields are set up, and a listener turns thumb percentages into start and end times and
     * restarts the preview from the new start.
     */
    public View viewCreation1(Context mContext, double leftValue, double rightValue, int index) {
        View viewTemp = LayoutInflater.from(mContext).inflate(R.layout.videorange_seekbar_view, null);
        final WindowedSeekBar videoRangeSeekbar = (WindowedSeekBar) viewTemp.findViewById(R.id.windowedseekbar);
        // Width is the screen width minus 20 dp; on a 1080 px, 480 dpi screen that is 1080 - 60 =
        // 1020 px.
        videoRangeSeekbar.setViewWidth(width - ((int) dpToPx(mixactivity_context, 20)));
        videoRangeSeekbar.getLayoutParams().width = videoRangeSeekbar.getViewWidth();
        videoRangeSeekbar.invalidate();
        videoRangeSeekbar.initThumbs();
        // Converts milliseconds to a thumb percentage; 90000 of a 180000 ms track places the thumb
        // at 50.
        videoRangeSeekbar.setLeftThumb(leftValue * 100 / ceiling1);
        videoRangeSeekbar.setRightThumb(rightValue * 100 / ceiling1);
        // Assigns the label fields that onCreate writes right after adding this view.
        start_time1 = (TextView) viewTemp.findViewById(R.id.videorage_leftthumb_time);
        end_time1 = (TextView) viewTemp.findViewById(R.id.videorage_rightthumb_time);
        Button btnDeleteView = (Button) viewTemp.findViewById(R.id.btnDeleteView);
        // Both the delete button and the slider carry the index given by the caller, which is 0
        // here.
        btnDeleteView.setTag(index);
        videoRangeSeekbar.setTag(index);

        videoRangeSeekbar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            double highval, lowval, span;

            @Override
            public void SeekBarStop(int getid) {

            }

            @Override
            public void SeekBarValueChanged(int leftthumb_pos_current, int leftthumb_pos_prev, int rightthumb_pos_current, int rightthumb_pos_prev, int id, int flag) {

                // Thumbs report percentages of the track; with ceiling1 = 180000, thumbs at 10 and
                // 60 give a range of 18000 to 108000 ms.
                span = ceiling1 - floor1;
                lowval = floor1 + (span / 100) * leftthumb_pos_current; // Start value
                highval = floor1 + (span / 100) * rightthumb_pos_current; // End value
                start_time_value1 = lowval;
                end_time_value1 = highval;

                start_time1.setText(UtilFunctions.getDuration((int) lowval));
                end_time1.setText(UtilFunctions.getDuration((int) highval));

                // Any thumb change pauses both players first, so the toggle further down always
                // starts them.
                if (mix_midia1 != null) {
                    if (mix_midia1.isPlaying()) {
                        mix_midia1.pause();
                    }
                }
                if (mix_midia2 != null) {
                    if (mix_midia2.isPlaying()) {
                        mix_midia2.pause();
                    }
                }
                // Only move events reset the preview bar and restart playback; other flags stop
                // after the pause above.
                if (flag == MotionEvent.ACTION_MOVE) {
                    // Recomputes the bar length from the new ranges using the current mode, and
                    // resets the bar to 0.
                    if (mix_according_duration.equalsIgnoreCase("shortest")) {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                        }
                    } else {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                        }
                    }
                    // Drops the pending refresh before playback restarts; the seekUpdation call
                    // below starts a new one.
                    manage_mix_preview.removeCallbacks(run);
                    // Both players go back to their new range starts before they start again.
                    if (mix_midia1 != null) {
                        mix_midia1.seekTo((int) (start_time_value1 - 0));
                        mix_play_pause_btn.setBackgroundResource(R.drawable.pause);
                    }
                    if (mix_midia2 != null) {
                        mix_midia2.seekTo((int) (start_time_value2 - 0));
                    }
                    // Too short a range, under 1000 ms, only shows the toast, and the players stay
                    // paused.
                    if (end_time_value1 - start_time_value1 < 1000) {
                        Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (end_time_value2 - start_time_value2 < 1000) {
                        Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // Both were paused above, so this toggle starts each player from its range
                        // start.
                        if (mix_midia1 != null) {
                            if (mix_midia1.isPlaying()) {
                                mix_midia1.pause();
                            } else {
                                mix_midia1.start();
                            }
                        }
                        if (mix_midia2 != null) {
                            if (mix_midia2.isPlaying()) {
                                mix_midia2.pause();
                            } else {
                                mix_midia2.start();
                            }
                        }
                        // Restarts the refresh loop that was removed above.
                        seekUpdation();
                        if (mix_midia1 != null && mix_midia2 != null) {
                            if (mix_midia1.isPlaying() || mix_midia2.isPlaying()) {
                                mix_play_pause_btn.setBackgroundResource(R.drawable.pause);
                            } else {
                                mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                            }
                        }
                    }
                }
            }
        });
        return viewTemp;
    }

    /**
     * Track 2's copy of viewCreation1. It scales by ceiling2 and floor2, writes start_time_value2
     * and end_time_value2, and sets up the start_time2 and end_time2 labels.
     */
    public View viewCreation2(Context mContext, double leftValue, double rightValue, int index) {
        View viewTemp = LayoutInflater.from(mContext).inflate(R.layout.videorange_seekbar_view, null);
        final WindowedSeekBar videoRangeSeekbar = (WindowedSeekBar) viewTemp.findViewById(R.id.windowedseekbar);
        videoRangeSeekbar.setViewWidth(width - ((int) dpToPx(mixactivity_context, 20)));
        videoRangeSeekbar.getLayoutParams().width = videoRangeSeekbar.getViewWidth();
        videoRangeSeekbar.invalidate();
        videoRangeSeekbar.initThumbs();
        // Same milliseconds-to-percent conversion, scaled by track 2's duration.
        videoRangeSeekbar.setLeftThumb(leftValue * 100 / ceiling2);
        videoRangeSeekbar.setRightThumb(rightValue * 100 / ceiling2);
        start_time2 = (TextView) viewTemp.findViewById(R.id.videorage_leftthumb_time);
        end_time2 = (TextView) viewTemp.findViewById(R.id.videorage_rightthumb_time);
        Button btnDeleteView = (Button) viewTemp.findViewById(R.id.btnDeleteView);
        btnDeleteView.setTag(index);
        videoRangeSeekbar.setTag(index);

        videoRangeSeekbar.setSeekBarChangeListener(new WindowedSeekBar.SeekBarChangeListener() {
            double highval, lowval, span;

            @Override
            public void SeekBarStop(int getid) {

            }

            @Override
            public void SeekBarValueChanged(int leftthumb_pos_current, int leftthumb_pos_prev, int rightthumb_pos_current, int rightthumb_pos_prev, int id, int flag) {

                // With ceiling2 = 120000, thumbs at 25 and 75 give a range of 30000 to 90000 ms.
                span = ceiling2 - floor2;
                lowval = floor2 + (span / 100) * leftthumb_pos_current; // Start value
                highval = floor2 + (span / 100) * rightthumb_pos_current; // End value
                start_time_value2 = lowval;
                end_time_value2 = highval;

                start_time2.setText(UtilFunctions.getDuration((int) lowval));
                end_time2.setText(UtilFunctions.getDuration((int) highval));

                if (mix_midia1 != null) {
                    if (mix_midia1.isPlaying()) {
                        mix_midia1.pause();
                    }
                }
                if (mix_midia2 != null) {
                    if (mix_midia2.isPlaying()) {
                        mix_midia2.pause();
                    }
                }
                // Only move events resize the bar and restart both players, as in viewCreation1.
                if (flag == MotionEvent.ACTION_MOVE) {
                    if (mix_according_duration.equalsIgnoreCase("shortest")) {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                        }
                    } else {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mix_player_start_time.setText("00:00");
                            mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                        }
                    }
                    // Drops the pending refresh before both players go back to their range starts
                    // and restart.
                    manage_mix_preview.removeCallbacks(run);
                    if (mix_midia2 != null) {
                        mix_midia2.seekTo((int) (start_time_value2 - 0));
                        mix_play_pause_btn.setBackgroundResource(R.drawable.pause);
                    }
                    if (mix_midia1 != null) {
                        mix_midia1.seekTo((int) (start_time_value1 - 0));
                    }

                    // Needs both ranges to be at least 1000 ms long before playback restarts.
                    if (end_time_value1 - start_time_value1 < 1000) {
                        Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (end_time_value2 - start_time_value2 < 1000) {
                        Toast toast = Toast.makeText(MixActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (mix_midia1 != null) {
                            if (mix_midia1.isPlaying()) {
                                mix_midia1.pause();
                            } else {
                                mix_midia1.start();
                            }
                        }
                        if (mix_midia2 != null) {
                            if (mix_midia2.isPlaying()) {
                                mix_midia2.pause();
                            } else {
                                mix_midia2.start();
                            }
                        }
                        seekUpdation();
                        if (mix_midia1 != null && mix_midia2 != null) {
                            if (mix_midia1.isPlaying() || mix_midia2.isPlaying()) {
                                mix_play_pause_btn.setBackgroundResource(R.drawable.pause);
                            } else {
                                mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                            }
                        }
                    }
                }
            }
        });
        return viewTemp;
    }

    /**
     * Convert Dp to Pixel
     */
    public float dpToPx(@NonNull Context context, int dp) {
        // Pixels = dp × densityDpi / 160; 20 dp at 480 dpi gives 60 px.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float pixels = dp * (density / 160);
        return pixels;
    }


    /**
     * Wires the shortest and longest choices. Each choice stops preview playback, rewinds both
     * players to their range starts and resizes the preview bar to suit the new mode.
     */
    void controlShortestLongest() {
        mix_longest = (LinearLayout) findViewById(R.id.mix_logest_layout);
        mix_shortest = (LinearLayout) findViewById(R.id.mix_shortest_layout);
        mix_short = (ImageView) findViewById(R.id.shortest_mix);
        mix_long = (ImageView) findViewById(R.id.logest_mix);
        // Marks the current mode's radio image; the other image keeps whatever the layout draws.
        if (check_selected_mix_duration) {
            mix_long.setBackgroundResource(R.drawable.select_redio);
        } else {
            mix_short.setBackgroundResource(R.drawable.select_redio);
        }
        // Switching to longest makes the preview run for the longer selected range.
        mix_longest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mix_according_duration = "longest";
                mix_long.setBackgroundResource(R.drawable.select_redio);
                mix_short.setBackgroundResource(R.drawable.unselect_redio);
                check_selected_mix_duration = true;
                // Players are paused and rewound to their range starts, so preview restarts from
                // the beginning after a mode change.
                if (mix_midia1 != null) {
                    if (mix_midia1.isPlaying()) {
                        mix_midia1.pause();
                    }
                    mix_midia1.seekTo((int) (start_time_value1 - 0));
                }
                if (mix_midia2 != null) {
                    if (mix_midia2.isPlaying()) {
                        mix_midia2.pause();
                    }
                    mix_midia2.seekTo((int) (start_time_value2 - 0));
                }
                mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                if (mix_according_duration.equalsIgnoreCase("shortest")) {
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                    }
                } else {
                    // Sets the bar to the longer range; with ranges of 30000 and 20000 ms the bar
                    // runs to 30000.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                    }
                }
            }
        });

        // Switching to shortest makes the preview stop at the end of the shorter selected range.
        mix_shortest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mix_according_duration = "shortest";
                mix_short.setBackgroundResource(R.drawable.select_redio);
                mix_long.setBackgroundResource(R.drawable.unselect_redio);
                check_selected_mix_duration = false;
                if (mix_midia1 != null) {
                    if (mix_midia1.isPlaying()) {
                        mix_midia1.pause();
                    }
                    mix_midia1.seekTo((int) (start_time_value1 - 0));
                }
                if (mix_midia2 != null) {
                    if (mix_midia2.isPlaying()) {
                        mix_midia2.pause();
                    }
                    mix_midia2.seekTo((int) (start_time_value2 - 0));
                }
                mix_play_pause_btn.setBackgroundResource(R.drawable.play);
                if (mix_according_duration.equalsIgnoreCase("shortest")) {
                    // Sets the bar to the shorter range; with ranges of 30000 and 20000 ms the bar
                    // runs to 20000.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                    }
                } else {
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value1 - start_time_value1)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mix_player_start_time.setText("00:00");
                        mix_player_end_time.setText(UtilFunctions.getDuration((int) (end_time_value2 - start_time_value2)));
                    }
                }
            }
        });
    }
}
