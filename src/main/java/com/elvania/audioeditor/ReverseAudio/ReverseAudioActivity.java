/*
 * Plays the audio file whose path comes in the launching intent, shows its embedded cover art, and
 * lets the user choose a start and end point in milliseconds (mintime and maxtime) with a range
 * seek bar or one-second plus and minus buttons. When done is tapped and the range is more than a
 * second shorter than the whole track, it asks for an output name and checks that name and the
 * free storage. It then starts the servicestart service with the range, source path, name and the
 * "reverse" flag, releases the player, and closes both this screen and the stored ListActivity. A
 * Handler reposts a Runnable every 500 ms to keep the playback seek bar and elapsed-time label
 * current. The up button, back and onDestroy each remove that callback and stop and release the
 * MediaPlayer.
 */
package com.elvania.audioeditor.ReverseAudio;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReverseAudioActivity extends AppCompatActivity {

    /**
     * Created in a field initializer while the activity is being built on the main thread, so the
     * progress Runnable it posts runs there and may touch views.
     */
    private Handler handler = new Handler();

    private ImageView omit_done, play_pause, albume_art_img;
    private TextView start_duration, end_duration;
    private String audio_path;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private Toolbar toolbar;
    /**
     * Track length in milliseconds, set by the prepared callback. It bounds both range bars and
     * the done-button check, and stays 0 until that callback runs.
     */
    private int MP_DURATION;
    private TextView txtStartTime, txtMidTime, txtEndTime;

    EditText input;
    /**
     * Default output name, replaced by the trimmed text from the save dialog before it goes into
     * the service intent as song_name.
     */
    String songname = "AudioTrim" + System.currentTimeMillis();
    private List<String> use_as_list = new ArrayList<>();
    private Spinner use_as_spinner;
    /**
     * Holds the container the range bars were added to, so that a later seekLayout call can remove
     * the old bars before adding new ones.
     */
    ViewGroup layout;
    /**
     * Selected range in milliseconds, sent to the service as the startTime and endTime strings. It
     * starts as 0 and the full duration when the prepared callback runs.
     */
    private int mintime, maxtime;
    /**
     * rb is the bar the user drags. rbs is added disabled and invisible, and every handler that
     * moves rb copies the same min and max into it.
     */
    private RangeSeekBar<Integer> rb;
    private RangePlaySeekBar<Integer> rbs;
    private TextView omit_start_time_txt;
    private TextView omit_end_time_txt;
    /**
     * Result of the most recent checkMemory call. Callers read it immediately after calling that
     * method.
     */
    private boolean isMemoryAvailable;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_audio);
        AdSettings_local.ShowingAd(ReverseAudioActivity.this, 132, true, "omit_Activity");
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


        audio_path = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        // prepare() is the synchronous form, so the duration can be read at once. Playback starts
        // as soon as the screen opens.
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The seek bar's max is the duration in milliseconds, so getCurrentPosition can be
            // used directly as its progress.
            seekBar.setMax(mediaPlayer.getDuration());
            end_duration.setText(UtilFunctions.getDuration(mediaPlayer.getDuration()));
            // Starts the 500 ms polling loop. Each pass re-posts run through the handler.
            seekUpdation();

            // When this callback runs, it resets the selection to the whole track and builds the
            // range bars. Until then rb and rbs are null, and mintime, maxtime and MP_DURATION are
            // 0.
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
            // A file that cannot be opened or prepared ends the screen here. The return keeps the
            // completion listener and views below from being set up on an unusable player.
            e.printStackTrace();
            Toast.makeText(ReverseAudioActivity.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // At the end of the track this rewinds to 0 and resets the icon, so the next play press
        // starts again from the beginning.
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

        // A second reader is opened only to pull the embedded picture bytes. It is released right
        // after reading, before any decoding.
        if (audio_path != null) {
            try {
                MediaMetadataRetriever metaRetriver;
                metaRetriver = new MediaMetadataRetriever();
                metaRetriver.setDataSource(audio_path);
                byte[] art;
                Bitmap bitmap = null;
                art = metaRetriver.getEmbeddedPicture();
                metaRetriver.release();
                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
                // decodeByteArray yields null for bytes it cannot decode, so undecodable art falls
                // back to the placeholder image just like missing art.
                if (bitmap != null) {
                    // The placeholder background is cleared so it does not show around or behind
                    // the real cover.
                    albume_art_img.setBackground(null);
                    albume_art_img.setImageBitmap(bitmap);
                } else {
                    albume_art_img.setBackgroundResource(R.drawable.first_image);
                }
            } catch (IllegalArgumentException | IOException e) {
                e.printStackTrace();
                albume_art_img.setBackgroundResource(R.drawable.first_image);
            }
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Audio Omit");

        omit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Proceeds only when the selection is at least one second shorter than the track.
                // For a 60000 ms track, 0..59500 gives 59500, which is not below 59000, so the
                // toast is shown. A range of 0..58000 passes.
                if (((maxtime - mintime) < (MP_DURATION - 1000))) {

                    LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                    // Inflated with no parent because the AlertDialog builder attaches the view
                    // itself.
                    View promptsView = layoutInflaterAndroid.inflate(R.layout.trim_saveas_dialog, null);
                    input = (EditText) promptsView.findViewById(R.id.merge_filename);

                    final android.support.v7.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.support.v7.app.AlertDialog.Builder(ReverseAudioActivity.this);
                    alertDialogBuilderUserInput.setView(promptsView);
                    alertDialogBuilderUserInput.setCancelable(false);

                    alertDialogBuilderUserInput.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {

                            // AlertDialog.Builder buttons close the dialog after this handler
                            // returns. When a name is rejected, the user must press done again to
                            // get a fresh dialog.
                            songname = input.getText().toString().trim();
                            songname = songname.trim();

                            // An empty name shows one toast and a name starting with '.' shows
                            // another. Only other names go on to the existence and storage checks.
                            if (songname.length() > 0 ) {
                                if (songname.charAt(0) == '.') {
                                    Toast.makeText(ReverseAudioActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                                } else {
                                    // If an output with this name already exists under "Reverse",
                                    // a confirm dialog is shown first. Otherwise the job starts at
                                    // once in the else branch.
                                    if (MainActivity.cheakFileExist("Reverse", songname)) {

                                        final Dialog alert = new Dialog(ReverseAudioActivity.this, R.style.CustomStyle);
                                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alert.setContentView(R.layout.alert);
                                        Button ok = (Button) alert.findViewById(R.id.cf_ok);
                                        Button cancel = (Button) alert.findViewById(R.id.cf_cancel);

                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // When storage is short, checkMemory shows its own
                                                // alert and nothing else happens. The confirm dialog
                                                // stays open.
                                                checkMemory();
                                                if(isMemoryAvailable) {
                                                    Intent intentservice = new Intent(ReverseAudioActivity.this, servicestart.class);
                                                    // The numeric range is sent as strings. For mintime
                                                    // 5000 and maxtime 20000, the extras are "5000" and
                                                    // "20000".
                                                    intentservice.putExtra("startTime", mintime + "");
                                                    intentservice.putExtra("endTime", maxtime + "");
                                                    intentservice.putExtra("audioUrl", audio_path + "");
                                                    intentservice.putExtra("song_name", songname);
                                                    intentservice.putExtra("flag", "reverse");
                                                    try {
                                                        // From Android O on, a service started from here
                                                        // must go through startForegroundService, which
                                                        // expects the service to call startForeground soon
                                                        // after it starts.
                                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                                            startForegroundService(intentservice);
                                                        } else {
                                                            startService(intentservice);
                                                        }
                                                        alert.dismiss();
                                                        // The player is stopped and released before the
                                                        // screen closes, so playback does not continue while
                                                        // the service works on the same file.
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

                                                    // Closes the list screen held in ListActivity's
                                                    // static reference, then this one.
                                                    ListActivity.list_refrence.finish();
                                                    finish();
                                                }
                                            }
                                        });

                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alert.dismiss();
                                            }
                                        });
                                        alert.show();
                                    }
                                    else
                                    {
                                        // Same launch as the overwrite path, without confirmation.
                                        // Here the name dialog is dismissed instead of the confirm
                                        // dialog.
                                        checkMemory();
                                        if(isMemoryAvailable) {
                                            Intent intentservice = new Intent(ReverseAudioActivity.this, servicestart.class);
                                            intentservice.putExtra("startTime", mintime + "");
                                            intentservice.putExtra("endTime", maxtime + "");
                                            intentservice.putExtra("audioUrl", audio_path);
                                            intentservice.putExtra("song_name", songname);
                                            intentservice.putExtra("flag", "reverse");

                                            try {
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                                    startForegroundService(intentservice);
                                                } else {
                                                    startService(intentservice);
                                                }
                                                dialogBox.dismiss();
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

                                }
                            }
                            else {
                                Toast.makeText(ReverseAudioActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alertDialogBuilderUserInput.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                    // Tapping the name field asks for the soft keyboard.
                    input.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });


                    // Pre-fills the name from the song selected in ListActivity, if there is one,
                    // followed by " Omit".
                    if (ListActivity.s_list != null)
                        input.setText(ListActivity.s_list.getSongTitle() + " Omit");
                    else
                        input.setText("Omit");


                    use_as_spinner = (Spinner) promptsView.findViewById(R.id.select_type);
                    CusAdapSpinerUseAs SpinerAdapter = new CusAdapSpinerUseAs(ReverseAudioActivity.this, R.layout.spinner_rows, use_as_list);

                    use_as_spinner.setAdapter(SpinerAdapter);
                    use_as_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Saves the chosen position in ListActivity's static field as a short
                            // and hides the two icons in the row shown as the current choice.
                            ListActivity.selected_use_as_list = (short) position;
                            view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                            view.findViewById(R.id.icon).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    // A second minimum applies: a range under 100 ms, for example 0..80, gets a
                    // toast and the dialog is not shown.
                    if ((maxtime - mintime) < 100) {
                        Toast.makeText(ReverseAudioActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                    } else {
                        alertDialog.show();
                    }
                } else {
                    // Reached when the range covers the whole track or comes within one second of
                    // it.
                    Toast.makeText(ReverseAudioActivity.this, "Pl select part of Audio.", Toast.LENGTH_LONG).show();
                    Toast.makeText(ReverseAudioActivity.this, "Pl select part of Audio.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The toolbar up arrow stops and releases the player, drops the pending progress tick and
        // closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                        else
                            mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removes the queued run, so seekUpdation is not posted again for this screen.
                handler.removeCallbacks(run);
                finish();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the player. Progress set from seekUpdation arrives with
                // fromUser false, so it never seeks back.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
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
        // Runs the same teardown as the up and back paths. The try/catch absorbs errors from a
        // player those paths have already released.
        handler.removeCallbacks(run);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                else
                    mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. The tick removal and player teardown then run
        // before onDestroy.
        super.onBackPressed();
        handler.removeCallbacks(run);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                else
                    mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick calls seekUpdation, which posts this Runnable again after 500 ms. Together they
     * form the progress loop.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();

        }
    };

    /**
     * Copies the current position into the seek bar and the elapsed label, then schedules the next
     * tick. The loop keeps running while playback is paused, because the position stays within the
     * duration. If the player call throws, nothing is re-posted and the loop stops.
     */
    public void seekUpdation() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {

                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    handler.postDelayed(run, 500);
                    start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles playback and the button icon. Starting playback also calls seekUpdation so the
     * progress display updates again right away.
     */
    public void playPauseSong(View view) {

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
     * Moves the start point back one second, clamped at 0. For example, mintime 700 becomes -300
     * and is then set to 0. Playback is paused and both the player and the seek bar jump to the
     * new start. Both range bars and all labels are then updated.
     */
    public void minusOmitStartTime(View view) {
        if (mintime < maxtime) {
            int val = mintime - 1000;
            mintime = mintime - 1000;
            if (val < 0) {
                val = 0;
                mintime = 0;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }

            seekBar.setProgress(val);
            mediaPlayer.seekTo(val);
            rb.setSelectedMinValue(mintime);
            txtStartTime.setText(getTimeForTrackFormat(mintime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
            rbs.setSelectedMinValue(mintime);
        }
    }

    /**
     * Moves the start point forward one second, clamped to the player's duration. The player and
     * seek bar are moved to the new start.
     */
    public void plusOmitStartTime(View view) {
        if (mintime <= maxtime) {
            int val = mintime + 1000;
            mintime = mintime + 1000;
            if (val > mediaPlayer.getDuration()) {
                val = mediaPlayer.getDuration();
                mintime = mediaPlayer.getDuration();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            seekBar.setProgress(val);
            mediaPlayer.seekTo(val);
            // rb and rbs are null until seekLayout has run, so they are checked here. An
            // IllegalStateException from the bars is caught and logged.
            try {
                if (rb != null)
                    rb.setSelectedMinValue(mintime);

                if (rbs != null)
                    rbs.setSelectedMinValue(mintime);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            txtStartTime.setText(getTimeForTrackFormat(mintime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            omit_start_time_txt.setText(getTimeForTrackFormat(mintime));
        }
    }

    /**
     * Moves the end point back one second, clamped at 0. val is only used for that clamp check.
     * The player is paused but is not moved.
     */
    public void minusOmitEndTime(View view) {
        if (maxtime >= mintime) {
            int val = maxtime - 1000;
            maxtime = maxtime - 1000;

            if (val < 0) {
                maxtime = 0;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_pause.setBackgroundResource(R.drawable.play_button);
            }
            rb.setSelectedMaxValue(maxtime);
            omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
            txtEndTime.setText(getTimeForTrackFormat(maxtime));
            txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
            rbs.setSelectedMaxValue(maxtime);
        }

    }

    /**
     * Moves the end point forward one second, capped at the player's duration. For a 60000 ms
     * track, maxtime 59500 becomes 60500 and is then set to 60000.
     */
    public void plusOmitEndTime(View view) {
        if (maxtime >= mintime) {
            if (maxtime <= MP_DURATION) {
                int val = maxtime + 1000;
                maxtime = maxtime + 1000;
                if (val > mediaPlayer.getDuration()) {
                    maxtime = mediaPlayer.getDuration();
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setBackgroundResource(R.drawable.play_button);
                }
                rb.setSelectedMaxValue(maxtime);
                txtEndTime.setText(getTimeForTrackFormat(maxtime));
                txtMidTime.setText(getTimeForTrackFormat(maxtime - mintime));
                omit_end_time_txt.setText(getTimeForTrackFormat(maxtime));
                rbs.setSelectedMaxValue(maxtime);
            }
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS and drops the leftover milliseconds. Minutes and seconds
     * are the totals minus whole hours and whole minutes. For 3725400 ms: hours 1, minutes
     * 62-60=2, seconds 3725-3720=5, giving "01:02:05".
     */
    public static String getTimeForTrackFormat(int milliSeconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliSeconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds));

        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds));

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * start and end only feed the three labels. Both bars are always created with the bounds
     * 0..MP_DURATION.
     */
    public void seekLayout(int start, int end) {
        txtStartTime.setText("" + getTimeForTrackFormat(start));
        txtEndTime.setText("" + getTimeForTrackFormat(end));
        txtMidTime.setText("" + getTimeForTrackFormat(end - start));
        // The old bars are cleared from the previous container before the container is looked up
        // again. This way repeated calls do not stack extra bars.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }
        layout = (ViewGroup) findViewById(R.id.seekLayout);
        rb = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        rbs = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);
        // On each drag, playback pauses and the player seeks to the new start so the user hears
        // from the selection start. The labels and rbs are updated, and the new values are stored
        // in mintime and maxtime, which the done button later sends.
        rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean isNewValue) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setBackgroundResource(R.drawable.play_button);
                }
                mediaPlayer.seekTo(minValue);
                omit_start_time_txt.setText(getTimeForTrackFormat(minValue));
                omit_end_time_txt.setText(getTimeForTrackFormat(maxValue));

                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);

                txtStartTime.setText(getTimeForTrackFormat(minValue));
                txtEndTime.setText(getTimeForTrackFormat(maxValue));
                txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));

                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);

                mintime = minValue;
                maxtime = maxValue;
            }
        });

        layout.addView(rb);
        layout.addView(rbs);
        // rbs is disabled and INVISIBLE, which still keeps its space in the layout. It only
        // mirrors rb's values.
        rbs.setEnabled(false);

        rbs.setVisibility(View.INVISIBLE);
    }

    // Sets isMemoryAvailable when more than about 30 MB of storage is free; otherwise shows the memory alert.
    private void checkMemory() {

        // Reset first so a true result from an earlier call is never reused.
        isMemoryAvailable = false;
        // Below KitKat, the check runs only when the SECONDARY_STORAGE variable is set. Without
        // it, the flag stays false and no alert is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {

                String destination = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Trimmed";
                File directory = new File(destination);
                // getFreeSpace is in bytes, so the limit here is 30,000,000 bytes, about 28.6 MiB.
                // The StatFs fallback uses MiB instead.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 30000000L) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Cast to long before multiplying, so large volumes do not overflow int.
                        // For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes,
                        // which is beyond int range.
                        long bytesAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize();
                        // Integer division to whole MiB means "> 30" needs at least 31 MiB. For
                        // example, 31.5 MiB becomes 31 and passes, while 30.9 MiB becomes 30 and
                        // fails.
                        long megAvailable = bytesAvailable / 1048576;
                        if (megAvailable > 30) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }

                    } catch (Exception e) {
                        // If StatFs fails, the check fails too, without showing the alert.
                        isMemoryAvailable = false;
                    }
                }
            }

        } else {
            // KitKat and later always measure the primary external storage directory.
            try {
                final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize();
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
     * Shows a dialog that cannot be cancelled, so back does not close it. The user must either
     * open the storage settings screen (request code 5) or press cancel.
     */
    public void memoryAlert(){
        final Dialog settingsDialog = new Dialog(ReverseAudioActivity.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);

        final LinearLayout createSpaceLayout = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancelLayout = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);

        createSpaceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intentImports = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(intentImports, 5);
                settingsDialog.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                settingsDialog.dismiss();
            }
        });

        settingsDialog.show();
    }

}
