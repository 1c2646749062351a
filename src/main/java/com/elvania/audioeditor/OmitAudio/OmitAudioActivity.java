/*
 * Lets the user pick a time range of one audio file and hands that range to a background service
 * with the flag "omit". The file path comes from the "path" intent extra, and a MediaPlayer plays
 * it. A half-second handler loop keeps a progress bar and clock in step with playback. The range
 * lives in mintime and maxtime (milliseconds); a range bar and four one-second step buttons change
 * it, and each change is mirrored onto labels and a hidden second bar. The done button checks the
 * range, asks for an output name and checks free space before it starts the service and closes
 * this screen and the list screen.
 */
package com.elvania.audioeditor.OmitAudio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.CusAdapSpinerUseAs;
import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.ffmpeg.servicestart;
import com.elvania.seekbar.RangePlaySeekBar;
import com.elvania.seekbar.RangeSeekBar;
import com.elvania.showad.AdSettings_local;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OmitAudioActivity extends AppCompatActivity {
    private ImageView play_pause;
    private SeekBar seekBar;
    /**
     * Wraps seekUpdation so the handler can post it again and remove it; the same instance is used
     * for both, which is why removeCallbacks(run) stops the loop.
     */
    Runnable run;
    private Handler handler = new Handler();
    private TextView txtStartTime, txtMidTime, txtEndTime;
    /**
     * Track length in milliseconds, read from the player in the prepared callback; it sizes the
     * range bars and guards plusOmitEndTime and the done check.
     */
    private int MP_DURATION;

    private RangePlaySeekBar<Integer> rbs;
    ViewGroup layout;
    private Toolbar toolbar;
    private ImageView omit_done;
    private RangeSeekBar<Integer> rb;
    private TextView start_duration;
    private TextView end_duration;
    private ImageView albume_art_img;
    EditText input;
    /**
     * Default output name; the OK handler replaces it with the trimmed dialog text before anything
     * uses it.
     */
    String songname = "AudioTrim" + System.currentTimeMillis();

    private List<String> use_as_list = new ArrayList<>();
    private Spinner use_as_spinner;
    private TextView omit_start_time_txt;
    private TextView omit_end_time_txt;
    /**
     * Set only by checkMemory and read right after each call, so it is valid only straight after a
     * check.
     */
    private boolean isMemoryAvailable;
    private MediaPlayer mediaPlayer;
    private String audio_path;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_audio);
        // The ad helpers take this activity and a tag string; what they show is decided outside
        // this class.
        AdSettings_local.ShowingAd(this, 132, false, "omit_Activity");

        AdSettings_local.show_bannerAdd(this, "split_Activity", (AdView) findViewById(R.id.MainadView));

        run = new Runnable() {
            @Override
            public void run() {
                seekUpdation();
            }
        };

        play_pause = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        start_duration = (TextView) findViewById(R.id.omit_plstartime);
        end_duration = (TextView) findViewById(R.id.omit_plendtime);
        albume_art_img = (ImageView) findViewById(R.id.albume_art_img);

        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);
        omit_start_time_txt = (TextView) findViewById(R.id.omit_start_time_txt);
        omit_end_time_txt = (TextView) findViewById(R.id.omit_end_time_txt);

        omit_done = (ImageView) findViewById(R.id.omit_done);

        // The player is prepared synchronously on the main thread, then started at once, so
        // playback begins as the screen opens.
        audio_path = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The progress bar uses milliseconds as units, so setProgress and seekTo share the
            // same values.
            seekBar.setMax(mediaPlayer.getDuration());
            end_duration.setText(UtilFunctions.getDuration(mediaPlayer.getDuration()));
            seekUpdation();

            // On prepare, the selection is reset to the whole track (0 to duration) and the range
            // bars are built for that length by seekLayout.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MP_DURATION = mp.getDuration();
                    mintime = 0;
                    maxtime = MP_DURATION;
                    omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
                    omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
                    seekLayout(0, mp.getDuration());

                }
            });



        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(OmitAudioActivity.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // When playback ends, the player rewinds to 0 and the button shows "play" again, so the
        // next press replays from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();

                }

                mediaPlayer.seekTo(0);
                seekBar.setProgress(0);
                play_pause.setBackgroundResource(R.drawable.play_button);

            }
        });

        // Embedded album art is decoded into a bitmap when present; when there is none, or
        // decoding returns null, or the retriever throws, the default first_image background is
        // shown.
        if (audio_path != null) {
            try {
                Bitmap songImage = null;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(audio_path);
                byte[] data = mmr.getEmbeddedPicture();
                // The retriever is released as soon as the picture bytes are copied out, before
                // decoding.
                mmr.release();

                if (data != null) {
                    songImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                if (songImage != null) {

                    albume_art_img.setBackground(null);
                    albume_art_img.setImageBitmap(songImage);
                } else {
                    albume_art_img.setBackgroundResource(R.drawable.first_image);

                }
            } catch (IllegalArgumentException | IOException ile) {
                ile.printStackTrace();
                albume_art_img.setBackgroundResource(R.drawable.first_image);


            }
        }

        //==============Tool Bar====================================================

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Audio Omit");

        omit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection must be at least one second shorter than the whole track. For a
                // 60,000 ms track, 0 to 59,500 gives 59,500, which is not below 59,000, so only
                // the "select part" toast shows.
                if ((maxtime - mintime < MP_DURATION - 1000)) {

                    LayoutInflater li = getLayoutInflater();
                    View confirmDialog = li.inflate(R.layout.trim_saveas_dialog, null);
                    input = (EditText) confirmDialog.findViewById(R.id.merge_filename);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(OmitAudioActivity.this);

                    builder.setView(confirmDialog);
                    builder.setCancelable(false);


                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Names that are empty or start with '.' are refused with a toast. A
                            // name that already exists under "Omited" needs a second confirmation.
                            // Any other name goes straight to the memory check and the service
                            // start.
                            songname = input.getText().toString().trim();
                            songname = songname.trim();
                            if (songname.length() > 0) {
                                if (songname.charAt(0) == '.') {
                                    Toast.makeText(OmitAudioActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();

                                } else if (MainActivity.cheakFileExist("Omited", songname)) {
                                    // Confirmation dialog for replacing an existing file; its OK
                                    // runs the same steps as the new-name path but dismisses this
                                    // dialog instead of the name dialog.
                                    final Dialog alert = new Dialog(OmitAudioActivity.this, R.style.CustomStyle);
                                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alert.setContentView(R.layout.alert);
                                    Button ok = (Button) alert.findViewById(R.id.cf_ok);
                                    Button cancel = (Button) alert.findViewById(R.id.cf_cancel);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            checkMemory();
                                            if (isMemoryAvailable) {

                                                // Times go to the service as decimal strings of
                                                // milliseconds, for example "1500" and "42000".
                                                Intent intent = new Intent(OmitAudioActivity.this, servicestart.class);
                                                intent.putExtra("startTime", "" + mintime);
                                                intent.putExtra("endTime", "" + maxtime);
                                                intent.putExtra("audioUrl", "" + audio_path);
                                                intent.putExtra("song_name", songname);
                                                intent.putExtra("flag", "omit");

                                                try {
                                                    // From Android O on, a background start must use
                                                    // startForegroundService; older versions use
                                                    // startService.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        startForegroundService(intent);
                                                    } else {
                                                        startService(intent);
                                                    }
                                                    alert.dismiss();

                                                    // Playback is stopped and the player released before
                                                    // the screen closes, so the preview does not keep
                                                    // playing while the service works.
                                                    if (mediaPlayer != null) {
                                                        if (mediaPlayer.isPlaying()) {
                                                            mediaPlayer.pause();
                                                        }
                                                        mediaPlayer.stop();
                                                        mediaPlayer.release();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The list screen is finished through its static
                                                // reference together with this one, so the user does
                                                // not return to it after saving.
                                                ListActivity.list_refrence.finish();
                                                finish();


                                            }
                                        }
                                    });

                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alert.dismiss();
                                        }
                                    });

                                    alert.show();

                                } else {


                                    // New name: same memory check and service start as the
                                    // overwrite path, with no extra confirmation.
                                    checkMemory();
                                    if (isMemoryAvailable) {

                                        Intent intent = new Intent(OmitAudioActivity.this, servicestart.class);
                                        intent.putExtra("startTime", "" + mintime);
                                        intent.putExtra("endTime", "" + maxtime);
                                        intent.putExtra("audioUrl", audio_path);
                                        intent.putExtra("song_name", songname);
                                        intent.putExtra("flag", "omit");

                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startForegroundService(intent);
                                            } else {
                                                startService(intent);
                                            }
                                            dialog.dismiss();

                                            if (mediaPlayer != null) {
                                                if (mediaPlayer.isPlaying()) {
                                                    mediaPlayer.pause();
                                                }
                                                mediaPlayer.stop();
                                                mediaPlayer.release();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ListActivity.list_refrence.finish();
                                        finish();
                                    }


                                }

                            } else {
                                Toast.makeText(OmitAudioActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                            }


                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();

                    // Tapping the name field asks for the soft keyboard explicitly.
                    input.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    // The suggested name is the current song title from the list screen plus "
                    // Omit", or just "Omit" when no song is stored there.
                    if (ListActivity.s_list != null) {
                        input.setText("" + ListActivity.s_list.getSongTitle() + " Omit");
                    } else {
                        input.setText("" + "Omit");
                    }


                    use_as_spinner = (Spinner) confirmDialog.findViewById(R.id.select_type);
                    // The save-as dialog also holds a type spinner filled from use_as_list.
                    CusAdapSpinerUseAs adapter = new CusAdapSpinerUseAs(OmitAudioActivity.this, R.layout.spinner_rows, use_as_list);
                    use_as_spinner.setAdapter(adapter);
                    use_as_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The chosen position is stored as a short in a static field of the
                            // list screen, where other code can read it; the row's icons are
                            // hidden for the closed spinner view.
                            ListActivity.selected_use_as_list = (short) position;

                            view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                            view.findViewById(R.id.icon).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // A second check refuses ranges shorter than 100 ms before the name dialog
                    // opens.
                    if (maxtime - mintime < 100) {
                        Toast.makeText(OmitAudioActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                    } else {
                        dialog.show();
                    }
                } else {
                    Toast.makeText(OmitAudioActivity.this, "Pl select part of Audio.", Toast.LENGTH_LONG).show();
                    Toast.makeText(OmitAudioActivity.this, "Pl select part of Audio.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // The toolbar back arrow stops and releases the player, stops the progress loop and closes
        // the screen. Both branches do the same thing, and any exception is only printed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        } else {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.removeCallbacks(run);
                finish();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; progress set by seekUpdation has
                // fromUser false, so it does not seek back into itself.
                if (fromUser)
                    mediaPlayer.seekTo(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The progress loop is removed so no posted run touches the player after teardown.
        handler.removeCallbacks(run);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same teardown as the toolbar arrow, done after the default back handling has started
        // finishing the activity.
        super.onBackPressed();
        handler.removeCallbacks(run);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Moves the bar and the elapsed-time label to the player position, then posts run again 500 ms
     * later, so one call starts a repeating loop. The loop ends when the player is null or the
     * position is past the duration. If the player throws, the exception is printed and nothing
     * new is posted, so the loop also ends.
     */
    public void seekUpdation() {
        try {
            if (mediaPlayer != null && mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(run, 500);
                start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Switches play and pause and swaps the button drawable. On resume it calls seekUpdation again
     * to restart the loop that pause left running or that stopped.
     */
    public void playPauseSong(View v) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);

            } else {
                mediaPlayer.start();
                play_pause.setBackgroundResource(R.drawable.two_lines);
                seekUpdation();
            }
        }
    }

    /**
     * Start and end of the selected range in milliseconds. Every change writes the new value to
     * the range bars and the time labels so they agree.
     */
    private int mintime;
    private int maxtime;

    /**
     * Moves the start back by one second, clamped at 0; for example 500 goes to -500 and is then
     * set to 0. Playback is paused and both the bar and the player jump to the new start so the
     * user hears from there.
     */
    public void minusOmitStartTime(View view) {

        if (mintime < maxtime) {
            int ms = mintime - 1000;
            mintime = mintime - 1000;

            if (ms < 0) {
                ms = 0;
                mintime = 0;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            seekBar.setProgress(ms);

            mediaPlayer.seekTo(ms);

            rb.setSelectedMinValue(mintime);
            txtStartTime.setText("" + getTimeForTrackFormat(mintime));
            txtMidTime.setText("" + getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
            rbs.setSelectedMinValue(mintime);
        }
    }

    /**
     * Moves the start forward by one second, clamped to the player duration, and then updates the
     * same views as the minus step. The bars are null-checked and an IllegalStateException from
     * them is caught and printed.
     */
    public void plusOmitStartTime(View view) {
        if (mintime <= maxtime) {
            int ms = mintime + 1000;
            mintime = mintime + 1000;


            if (ms > mediaPlayer.getDuration()) {
                ms = mediaPlayer.getDuration();
                mintime = mediaPlayer.getDuration();
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            seekBar.setProgress(ms);

            mediaPlayer.seekTo(ms);
            try {

                if (rb != null) {
                    rb.setSelectedMinValue(mintime);
                }
                if (rbs != null) {
                    rbs.setSelectedMinValue(mintime);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            txtStartTime.setText("" + getTimeForTrackFormat(mintime));
            txtMidTime.setText("" + getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));


        }
    }

    /**
     * Moves the end back by one second. If the result is below 0 it is set to 0. Unlike the start
     * steps, it pauses playback but does not seek.
     */
    public void minusOmitEndTime(View view) {

        if (maxtime >= mintime) {
            int ms = maxtime - 1000;
            maxtime = maxtime - 1000;


            if (ms < 0) {
                maxtime = 0;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            rb.setSelectedMaxValue(maxtime);
            omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));

            txtEndTime.setText("" + getTimeForTrackFormat(maxtime));

            txtMidTime.setText("" + getTimeForTrackFormat(maxtime - mintime));
            rbs.setSelectedMaxValue(maxtime);
        }
    }

    /**
     * Moves the end forward by one second while it is within MP_DURATION, clamped to the player
     * duration; for example, with 58,500 ms and a 59,000 ms track, the end becomes 59,000.
     */
    public void plusOmitEndTime(View view) {

        if (maxtime >= mintime) {
            if (maxtime <= MP_DURATION) {
                int ms = maxtime + 1000;
                maxtime = maxtime + 1000;


                if (ms > mediaPlayer.getDuration()) {
                    ms = mediaPlayer.getDuration();
                    maxtime = mediaPlayer.getDuration();
                }

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setBackgroundResource(R.drawable.play_button);
                }

                rb.setSelectedMaxValue(maxtime);

                txtEndTime.setText("" + getTimeForTrackFormat(maxtime));
                txtMidTime.setText("" + getTimeForTrackFormat(maxtime - mintime));
                omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
                rbs.setSelectedMaxValue(maxtime);
            }
        }
    }

    /**
     * Writes the three time labels, then builds new range bars for 0 to MP_DURATION. Views from an
     * earlier call are removed first, so repeated calls never stack bars in the layout.
     */
    public void seekLayout(int min_time, int max_time) {

        txtStartTime.setText("" + getTimeForTrackFormat(min_time));
        txtEndTime.setText("" + getTimeForTrackFormat(max_time));
        txtMidTime.setText("" + getTimeForTrackFormat(max_time - min_time));

        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }

        layout = (ViewGroup) findViewById(R.id.seekLayout);
        // rb is the bar the user drags. rbs gets the same values but is added disabled and
        // invisible, and the step buttons and rb's listener keep it in step.
        rb = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        rbs = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);


        rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean minMaxChanged) {

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setBackgroundResource(R.drawable.play_button);
                }
                mediaPlayer.seekTo(minValue);
                omit_start_time_txt.setText(getTimeForTrackFormat(minValue));
                omit_end_time_txt.setText(getTimeForTrackFormat(maxValue));
                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);
                txtStartTime.setText("" + getTimeForTrackFormat(minValue));
                txtEndTime.setText("" + getTimeForTrackFormat(maxValue));
                txtMidTime.setText("" + getTimeForTrackFormat(maxValue - minValue));
                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);
                mintime = minValue;
                maxtime = maxValue;
            }
        });

        layout.addView(rb);
        layout.addView(rbs);
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);
    }


    /**
     * Splits milliseconds into whole hours, minutes and seconds and drops the leftover
     * milliseconds. For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 =
     * 5 seconds, so "01:02:05".
     */
    public static String getTimeForTrackFormat(int timeInMilliSeconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds));
        // return timer string
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Sets isMemoryAvailable from free storage and shows memoryAlert when space is low. From
     * KitKat on, only the primary external storage is measured and more than 30 MB is needed.
     * Before KitKat, the SECONDARY_STORAGE volume is used first when that variable is set.
     */
    private void checkMemory() {

        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {

                String secondary_path = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Trimmed";
                File file = new File(secondary_path);

                // The secondary volume counts as enough with more than 30,000,000 free bytes;
                // otherwise the primary storage is measured as in the newer path.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 30000000) {

                    isMemoryAvailable = true;
                } else {

                    try {
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Block size times available blocks gives free bytes, and dividing by
                        // 1,048,576 gives whole megabytes. For example, 4096-byte blocks times
                        // 10,000 blocks is 40,960,000 bytes, which is 39 MB, so more than 30
                        // passes.
                        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                        long megAvailable = bytesAvailable / 1048576;

                        if (megAvailable > 30) {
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
        } else {

            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                long megAvailable = bytesAvailable / 1048576;

                if (megAvailable > 30) {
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

    /**
     * Blocking dialog with two choices: open the system storage settings (request code 5) or close
     * the dialog. Either way the save does not go ahead, because the caller has already seen
     * isMemoryAvailable as false.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout create_space = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancel_memory_aleart = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        create_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(intent, 5);
                settingsDialog.dismiss();
            }
        });
        cancel_memory_aleart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();

            }
        });
        settingsDialog.show();
    }
}
