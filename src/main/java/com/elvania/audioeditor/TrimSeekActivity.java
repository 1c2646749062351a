/*
 * Lets the user pick a start and end point inside the audio file passed as the "song_path" extra,
 * preview that range, and hand it to a background service for trimming. onCreate builds a
 * MediaPlayer, reads its duration into MP_DURATION and calls seekLayout, which builds two bars: rb
 * is the draggable selection and rbs is a disabled bar that shows playback progress. Dragging, the
 * exact-time dialog from accurateTrim and playback all read and write the shared fields
 * selectedStartTime, selectedEndTime and MP_DURATION. While audio plays, onEverySecond reposts
 * itself on handler every 100 ms until the position passes the selection end. The done button
 * checks the range, asks for a file name, checks free space, then starts servicestart with the
 * range as string extras and closes this activity and the list activity.
 */
package com.elvania.audioeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.elvania.seekbar.RangePlaySeekBar;
import com.elvania.seekbar.RangeSeekBar;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.InputFilterMinMax;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class TrimSeekActivity extends AppCompatActivity {
    /**
     * Progress bar rebuilt in seekLayout; it is disabled so it can't be dragged, and its selected
     * max follows the player position during playback.
     */
    private RangePlaySeekBar<Integer> rbs;
    private ViewGroup layout;
    /**
     * Selection bar; its selected min and max are the bounds that playback rewinds to and stops
     * at.
     */
    private RangeSeekBar<Integer> rb;
    /**
     * Name typed in the save dialog, trimmed, and sent to the service as "song_name".
     */
    private String mFilename, songname = "";
    private TextView txtStartTime, txtMidTime, txtEndTime;
    /**
     * Selection bounds in milliseconds, set to 0 and MP_DURATION in onCreate and updated by
     * dragging and by the exact-time dialog; the done flow sends them as decimal strings.
     */
    private int selectedStartTime, selectedEndTime;
    /**
     * Track length in milliseconds from MediaPlayer.getDuration; it stays 0 if the player can't be
     * built, and it is the upper bound of both bars.
     */
    private Integer MP_DURATION = 0;
    private MediaPlayer mediaPlayer;
    private Toolbar toolbar;
    /**
     * Parts of the exact-time dialog; second and secondEnd are later overwritten with the total
     * whole seconds of each time.
     */
    private long hours, minut, second, milisecon, hoursEnd, minutEnd, secondEnd, miliseconEnd;
    private Button accurateTimePicker, audioPlayButton;
    private ImageView albume_art_img;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity; onEverySecond runs there.
     */
    private Handler handler = new Handler();
    /**
     * Name field of the most recent save dialog, reassigned on each done tap so the Ok listener
     * reads the dialog currently shown.
     */
    private EditText input;
    /**
     * Result of checkMemory, read right after each call by the done flow.
     */
    private boolean isMemoryAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_seek);

        AdSettings_local.ShowingAd(this,112,false,"wave_Activity");
        AdView adview = (AdView) findViewById(R.id.MainadView);
        AdSettings_local.show_bannerAdd(this,"wave_Activity",adview);

        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);
        accurateTimePicker = (Button) findViewById(R.id.accurateBtn);
        audioPlayButton = (Button) findViewById(R.id.audioplaybtn);
        albume_art_img = (ImageView) findViewById(R.id.albume_art_img);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Trim Audio");

        // Without this extra no player is made, mediaPlayer stays null and the bars are never
        // built.
        mFilename = getIntent().getStringExtra("song_path");
        if (mFilename != null) {
            try {
                // If building or starting the player throws, the catch below leaves MP_DURATION at
                // 0 and seekLayout is never called.
                mediaPlayer = MediaPlayer.create(TrimSeekActivity.this, Uri.parse(mFilename));
                mediaPlayer.start();
                mediaPlayer.pause();
                MP_DURATION = mediaPlayer.getDuration();
                selectedStartTime = 0;
                // The whole track is selected by default; seekLayout shows 0, the duration, and
                // the duration again as the selected length.
                selectedEndTime = MP_DURATION;
                seekLayout(0, MP_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, "This song is not vailide", Toast.LENGTH_LONG).show();

        // Playback is paused before the dialog opens; the dialog starts from the current
        // selection.
        accurateTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                accurateTrim(selectedStartTime, selectedEndTime);
            }
        });

        audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        // Both branches stop and release the player, and the pending onEverySecond run is removed,
        // before the activity finishes.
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
                    if (handler != null)
                        handler.removeCallbacks(onEverySecond);
                } catch (Exception e) { e.printStackTrace(); }
                finish();
            }
        });

        //--------------------- song image display-------------------------
        if (mFilename != null) {
            try {
                // The embedded cover picture is decoded into a bitmap; the first_image drawable is
                // shown when there is no picture, decoding fails, or setDataSource throws
                // IllegalArgumentException.
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                Bitmap songImage = null;
                metaRetriver.setDataSource(mFilename);
                byte[] art = metaRetriver.getEmbeddedPicture();
                // Released right after reading the bytes, since decoding needs only the byte
                // array.
                metaRetriver.release();
                if (art != null)
                    songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                if (songImage != null) {
                    albume_art_img.setBackground(null);
                    albume_art_img.setImageBitmap(songImage);
                } else
                    albume_art_img.setBackgroundResource(R.drawable.first_image);
            } catch (IllegalArgumentException | java.io.IOException e) {
                e.printStackTrace();
                albume_art_img.setBackgroundResource(R.drawable.first_image);
            }
        }
        // Only binds the done button; nothing is checked until it is tapped.
        trimDone();
    }

    /**
     * Sets isMemoryAvailable, and shows memoryAlert when primary storage has 30 MiB or less free;
     * callers read the flag right after calling.
     */
    private void checkMemory() {
        isMemoryAvailable = false;
        // Below API 19, secondary storage is tried first. If SECONDARY_STORAGE is not set, primary
        // storage is checked as on later versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && System.getenv("SECONDARY_STORAGE") != null) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String path = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Trimmed";
                File file = new File(path);
                // Free space in bytes, compared directly with 30000000 bytes, not converted to
                // MiB.
                long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                if (freeSpace > 30000000) isMemoryAvailable = true;
                else {
                    try {
                        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Blocks times block size gives bytes, divided by 1048576 for MiB; for
                        // example 10000 blocks of 4096 bytes is 40960000 bytes, or 39 MiB, above
                        // 30, so space is available. Both factors are cast to long first so the
                        // product can't overflow int on large volumes.
                        long memory = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / 1048576;
                        if (memory > 30) isMemoryAvailable = true;
                        else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }
                    } catch (Exception e) { isMemoryAvailable = false; }
                }
            }
        } else {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long memory = ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize()) / 1048576;
                if (memory > 30) isMemoryAvailable = true;
                else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            } catch (Exception e) { isMemoryAvailable = false; }
        }
    }

    /**
     * Not cancellable, so it closes only through one of its two buttons.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(TrimSeekActivity.this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout createSpace = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancel = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        createSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system internal storage settings screen, then closes the alert.
                Intent n = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(n, 5);
                settingsDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

    /**
     * Each tap on the done button inflates a fresh save dialog and fills in a default name, and
     * the dialog is shown only when the selected range passes the checks at the end of the
     * listener.
     */
    public void trimDone() {
        ImageView ok = (ImageView) findViewById(R.id.trim_done);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View promptsView = getLayoutInflater().inflate(R.layout.trim_saveas_dialog, null);
                input = (EditText) promptsView.findViewById(R.id.merge_filename);
                final AlertDialog.Builder saveDialog = new AlertDialog.Builder(TrimSeekActivity.this);
                saveDialog.setView(promptsView);
                saveDialog.setCancelable(false);
                saveDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // An empty name gives filename_input_alert, and a name starting with '.'
                        // gives filename_special_char_alert; in both cases nothing is started.
                        songname = input.getText().toString().trim();
                        songname = songname.trim();
                        if (songname.length() > 0) {

                            if(songname.charAt(0)=='.'){
                                Toast.makeText(TrimSeekActivity.this,R.string.filename_special_char_alert,Toast.LENGTH_SHORT).show();;
                            }else {

                            // When this check with "Trimmed" and the name returns true, a confirm
                            // dialog must be accepted before the service starts; otherwise the
                            // service starts right away.
                            boolean sts = MainActivity.cheakFileExist("Trimmed", songname);
                            if (sts) {
                                final Dialog CF_dialog = new Dialog(TrimSeekActivity.this, R.style.CustomStyle);
                                CF_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                CF_dialog.setContentView(R.layout.alert);
                                Button ok_btn = (Button) CF_dialog.findViewById(R.id.cf_ok);
                                Button cancel_btn = (Button) CF_dialog.findViewById(R.id.cf_cancel);
                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The space check runs again on each confirm tap; with too
                                        // little space the confirm dialog stays open.
                                        checkMemory();
                                        if (isMemoryAvailable) {
                                            // Times go out as decimal strings in milliseconds; a
                                            // selection of 1500 to 9000 gives "1500" and "9000",
                                            // with "trim" as the flag.
                                            Intent service = new Intent(TrimSeekActivity.this, servicestart.class);
                                            service.putExtra("startTime", "" + selectedStartTime);
                                            service.putExtra("endTime", "" + selectedEndTime);
                                            service.putExtra("audioUrl", mFilename);
                                            service.putExtra("song_name", songname);
                                            service.putExtra("flag", "trim");
                                            try {
                                                // song_type is taken from the table indexed by
                                                // ListActivity.selected_use_as_list; an index out of
                                                // range throws, is caught below, and no service is
                                                // started.
                                                RingdroidEditActivity.song_type = null;
                                                RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];
                                                // From Android O on, startForegroundService is used,
                                                // which requires the service to call startForeground
                                                // soon after it starts.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    startForegroundService(service);
                                                } else {
                                                    startService(service);
                                                }
                                                CF_dialog.dismiss();
                                                // Closes the list activity through its static
                                                // reference and then this one once the service has
                                                // been started.
                                                ListActivity.list_refrence.finish();
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }


                                    }
                                });
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CF_dialog.dismiss();
                                    }
                                });
                                CF_dialog.show();
                            } else {
                                checkMemory();
                                if (isMemoryAvailable) {
                                    Intent service = new Intent(TrimSeekActivity.this, servicestart.class);
                                    service.putExtra("startTime", "" + selectedStartTime);
                                    service.putExtra("endTime", "" + selectedEndTime);
                                    service.putExtra("audioUrl", mFilename);
                                    service.putExtra("song_name", songname);
                                    service.putExtra("flag", "trim");

                                    try {
                                        RingdroidEditActivity.song_type = StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(service);
                                        } else {
                                            startService(service);
                                        }
                                        // On this path the save dialog is closed; the confirm path
                                        // closes the confirm dialog instead.
                                        dialog.dismiss();
                                        ListActivity.list_refrence.finish();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }}
                        else {
                            Toast.makeText(TrimSeekActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Created here but shown only if the range checks below pass.
                final AlertDialog dialog = saveDialog.create();
                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                // The default name is the song title from ListActivity.s_list plus " Trim", or
                // just "Trim".
                if(ListActivity.s_list!=null)
                    input.setText(ListActivity.s_list.getSongTitle()+" Trim");
                else
                    input.setText("Trim");

                int start = selectedStartTime;
                int end = selectedEndTime;
                int len = MP_DURATION;

                // All values are milliseconds. With start 1000, end 1050 and length 60000 the
                // first test passes but 50 is under 100, so the too-short toast shows; with start
                // 2000 and end 1000 the start_greater_end_time toast shows.
                if (start < end && end <= len && start <= len) {
                    if (end - start < 100) {
                        Toast.makeText(TrimSeekActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                    } else {
                        dialog.show();
                    }
                } else if (start > end) {
                    Toast.makeText(TrimSeekActivity.this, R.string.start_greater_end_time, Toast.LENGTH_LONG).show();
                } else if (start == end) {
                    Toast.makeText(TrimSeekActivity.this, R.string.start_equal_end_time, Toast.LENGTH_LONG).show();
                } else if (start > len) {
                    Toast.makeText(TrimSeekActivity.this, R.string.start_time_larger_audio_len, Toast.LENGTH_LONG).show();
                } else if (end > len) {
                    Toast.makeText(TrimSeekActivity.this, R.string.end_time_larger_s_len, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TrimSeekActivity.this, R.string.selected_duration_very_less, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A playing player is stopped first; the player is released and the position loop is
        // stopped either way.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            if (handler != null)
                handler.removeCallbacks(onEverySecond);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Runs first from performVideoViewClick and then reposts itself every 100 ms while the player
     * is playing and short of rb's selected max. Once either condition fails it does not repost,
     * so the loop ends, the player is rewound to the selection start, and the play icon returns.
     */
    Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            // Moves the progress thumb to the current position on each run.
            rbs.setSelectedMaxValue(mediaPlayer.getCurrentPosition());
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() < rb.getSelectedMaxValue()) {
                rbs.setVisibility(View.VISIBLE);
                txtStartTime.setText(StaticVariableClass.milliSecondToString(mediaPlayer.getCurrentPosition()));
                // This is the only place the loop reposts itself.
                handler.postDelayed(onEverySecond, 100);
            } else {
                // Playback reached the selection end, so it pauses and seeks back to the selection
                // start so the next play begins there.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    audioPlayButton.setBackgroundResource(R.drawable.play);
                    mediaPlayer.seekTo(rb.getSelectedMinValue());
                    rbs.setSelectedMinValue(rb.getSelectedMinValue());
                    txtStartTime.setText(StaticVariableClass.milliSecondToString(rb.getSelectedMinValue()));
                    rbs.setVisibility(View.INVISIBLE);
                }
                // Also runs right after the branch above, since the player is paused by then, and
                // covers a pause made elsewhere.
                if (!mediaPlayer.isPlaying()) {
                    audioPlayButton.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);
                    txtStartTime.setText(StaticVariableClass.milliSecondToString(rb.getSelectedMinValue()));
                }
            }
        }
    };

    /**
     * The start and end arguments only fill the three labels, and both bars always span 0 to
     * MP_DURATION. Old views are removed before the new bars are added so repeated calls don't
     * stack bars.
     */
    public void seekLayout(final int start, final int end) {
        txtStartTime.setText(StaticVariableClass.milliSecondToString(start));
        txtEndTime.setText(StaticVariableClass.milliSecondToString(end));
        txtMidTime.setText(StaticVariableClass.milliSecondToString(end - start));
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }
        layout = (ViewGroup) findViewById(R.id.seekLayout);
        rb = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        rbs = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);
        // On each change, playback is paused, a 500 ms minimum gap is kept on the thumb that
        // moved, the player seeks to that thumb for preview, and the values are copied to rb, rbs,
        // the labels and the selected fields.
        rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean fromUser) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    audioPlayButton.setBackgroundResource(R.drawable.play);
                }
                // The moved thumb is found by comparing with the previous selection. From 0 to
                // 10000, dragging min to 9800 leaves max unchanged; the gap is 200, which is 500
                // or less, so min becomes 9500 and the player seeks to 9500. From min 0, dragging
                // max to 300 makes max 500 and seeks to 500.
                if (selectedEndTime == maxValue) {
                    if (maxValue - minValue <= 500)
                        minValue = maxValue - 500;
                    mediaPlayer.seekTo(minValue);
                } else if (selectedStartTime == minValue) {
                    if (maxValue - minValue <= 500)
                        maxValue = minValue + 500;
                    mediaPlayer.seekTo(maxValue);
                }

                // Written back so the thumbs show the value after the 500 ms clamp.
                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);

                txtStartTime.setText(StaticVariableClass.milliSecondToString(minValue));
                txtEndTime.setText(StaticVariableClass.milliSecondToString(maxValue));
                txtMidTime.setText(StaticVariableClass.milliSecondToString(maxValue - minValue));
                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);


                // Stored for the done flow and the exact-time dialog.
                selectedStartTime = minValue;
                selectedEndTime = maxValue;
            }
        });
        layout.addView(rb);
        layout.addView(rbs);
        // Disabled and hidden until playback starts.
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a dialog with the start and end times split into hours, minutes, seconds and
     * milliseconds. Ok parses the eight fields, checks them against each other and MP_DURATION,
     * and then moves the selection, bars, labels and player.
     */
    public void accurateTrim(final int startTime, final int endTime) {
        View promptsView = getLayoutInflater().inflate(R.layout.trim_seek_timepicker, null);
        final android.support.v7.app.AlertDialog.Builder saveDialog = new android.support.v7.app.AlertDialog.Builder(TrimSeekActivity.this);
        saveDialog.setView(promptsView);
        saveDialog.setCancelable(false);

        saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final EditText sHours = (EditText) promptsView.findViewById(R.id.start_time_hh);
        // Each field gets an InputFilterMinMax built with its range: 0–23 for hours, 0–59 for
        // minutes and seconds, 0–999 for milliseconds.
        sHours.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        final EditText sMinut = (EditText) promptsView.findViewById(R.id.start_time_mm);
        sMinut.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        final EditText sSecond = (EditText) promptsView.findViewById(R.id.start_time_ss);
        sSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        final EditText sMiliSecond = (EditText) promptsView.findViewById(R.id.start_time_ms);
        sMiliSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999)});

        final EditText endTime1 = (EditText) promptsView.findViewById(R.id.end_time1);
        endTime1.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
        final EditText endTime2 = (EditText) promptsView.findViewById(R.id.end_time2);
        endTime2.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        final EditText endTime3 = (EditText) promptsView.findViewById(R.id.end_time3);
        endTime3.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        final EditText endTime4 = (EditText) promptsView.findViewById(R.id.end_time4);
        endTime4.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999)});

        String sTime = StaticVariableClass.milliSecondToString(startTime);
        String eTime = StaticVariableClass.milliSecondToString(endTime);
        // Indexes 0 to 3 are read, so the formatted time must have at least four colon-separated
        // parts.
        final String[] st = sTime.split(":");
        final String[] et = eTime.split(":");
        sHours.setText(st[0]);
        sMinut.setText(st[1]);
        sSecond.setText(st[2]);
        sMiliSecond.setText(st[3]);
        endTime1.setText(et[0]);
        endTime2.setText(et[1]);
        endTime3.setText(et[2]);
        endTime4.setText(et[3]);

        Button btnRefresh1 = (Button) promptsView.findViewById(R.id.btnRefresh1);
        Button btnRefresh2 = (Button) promptsView.findViewById(R.id.btnRefresh2);

        // The refresh buttons restore the times the dialog was opened with, not any edited value.
        btnRefresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] st = StaticVariableClass.milliSecondToString(startTime).split(":");
                sHours.setText(st[0]);
                sMinut.setText(st[1]);
                sSecond.setText(st[2]);
                sMiliSecond.setText(st[3]);
            }
        });
        btnRefresh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] st = StaticVariableClass.milliSecondToString(endTime).split(":");
                endTime1.setText(st[0]);
                endTime2.setText(st[1]);
                endTime3.setText(st[2]);
                endTime4.setText(st[3]);
            }
        });

        // A blank or non-numeric field throws NumberFormatException and counts as 0; a blank hours
        // field with minutes 1 and seconds 0 gives 60 seconds. An AlertDialog closes after any
        // button click, so when a check fails the toast shows and the dialog is gone as well.
        saveDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    hours = Long.parseLong(sHours.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hours = 00;
                }
                try {
                    minut = Long.parseLong(sMinut.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minut = 00;
                }
                try {
                    second = Long.parseLong(sSecond.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    second = 00;
                }
                try {
                    milisecon = Long.parseLong(sMiliSecond.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    milisecon = 00;
                }
                try {
                    hoursEnd = Long.parseLong(endTime1.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hoursEnd = 00;
                }
                try {
                    minutEnd = Long.parseLong(endTime2.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minutEnd = 00;
                }
                try {
                    secondEnd = Long.parseLong(endTime3.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    secondEnd = 00;
                }
                try {
                    miliseconEnd = Long.parseLong(endTime4.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    miliseconEnd = 00;
                }

                // The same field now holds total whole seconds. For example, 1 h 2 m 3 s becomes
                // 3600 + 120 + 3 = 3723. Milliseconds are left out of the range checks below, so
                // 00:00:05:200 and 00:00:05:900 both reduce to 5 and are rejected as equal.
                second = (hours * 60 * 60) + (minut * 60) + second;
                secondEnd = (hoursEnd * 60 * 60) + (minutEnd * 60) + secondEnd;
                // Order matters: equality first, then a zero end, then order, then length. With
                // MP_DURATION 65000, a start of 00:01:06 gives 66 s, and 66000 is over 65000, so
                // start_time_larger_video_len shows; a start of exactly 65 s fails the next test
                // instead.
                if (second == secondEnd) {
                    Toast.makeText(getApplicationContext(), R.string.start_equal_end_time, Toast.LENGTH_SHORT).show();
                } else if (secondEnd <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.end_time_zero, Toast.LENGTH_SHORT).show();
                } else if (second > secondEnd) {
                    Toast.makeText(getApplicationContext(), R.string.start_greater_end_time, Toast.LENGTH_SHORT).show();

                } else if ((second * 1000) > MP_DURATION) {
                    Toast.makeText(getApplicationContext(), R.string.start_time_larger_video_len, Toast.LENGTH_SHORT).show();

                } else if ((second * 1000) >= MP_DURATION) {
                    Toast.makeText(getApplicationContext(), R.string.start_time_equal_video_len, Toast.LENGTH_SHORT).show();
                } else if ((secondEnd * 1000) > MP_DURATION) {
                    Toast.makeText(getApplicationContext(), R.string.end_time_larger_video_len, Toast.LENGTH_SHORT).show();
                } else {

                    // The start milliseconds are added back only after the checks pass.
                    selectedStartTime = (int) ((second * 1000) + milisecon);
                    // An end past the duration (its milliseconds within the last partial second) is
                    // the track's end.
                    if (((secondEnd * 1000) + miliseconEnd) <= MP_DURATION) {
                        selectedEndTime = (int) ((secondEnd * 1000) + miliseconEnd);
                    } else {
                        selectedEndTime = MP_DURATION;
                    }
                    // Moves both bars and the player to the new range, so the next preview starts
                    // at the new start.
                    rb.setSelectedMinValue((int) ((second * 1000) + milisecon));
                    rb.setSelectedMaxValue((int) ((secondEnd * 1000) + miliseconEnd));
                    rbs.setSelectedMinValue((int) ((second * 1000) + milisecon));
                    rbs.setSelectedMaxValue((int) ((secondEnd * 1000) + miliseconEnd));
                    mediaPlayer.seekTo((int) ((second * 1000) + milisecon));
                    txtStartTime.setText("" + StaticVariableClass.milliSecondToString(selectedStartTime));
                    txtEndTime.setText("" + StaticVariableClass.milliSecondToString(selectedEndTime));
                    txtMidTime.setText("" + StaticVariableClass.milliSecondToString(selectedEndTime - selectedStartTime));
                    dialog.dismiss();
                }

            }
        });

        android.support.v7.app.AlertDialog dialog = saveDialog.create();
        dialog.show();
    }

    /**
     * Toggles playback. When playing, it pauses and rewinds to the selection start. Otherwise it
     * seeks to that start, schedules onEverySecond, starts the player and shows the progress bar.
     */
    private void performVideoViewClick() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(rb.getSelectedMinValue());
                audioPlayButton.setBackgroundResource(R.drawable.play);
                rbs.setVisibility(View.INVISIBLE);
                txtStartTime.setText(StaticVariableClass.milliSecondToString(rb.getSelectedMinValue()));
            } else {
                mediaPlayer.seekTo(rb.getSelectedMinValue());
                // Posted before start(), but this runs on the handler's thread, so the first run
                // comes after this method returns and finds the player playing.
                handler.postDelayed(onEverySecond, 100);
                mediaPlayer.start();
                // Puts the progress thumb at the position just sought, which is the selection
                // start.
                rbs.setSelectedMaxValue(mediaPlayer.getCurrentPosition());
                audioPlayButton.setBackgroundResource(R.drawable.pause);
                rbs.setVisibility(View.VISIBLE);
                txtStartTime.setText(StaticVariableClass.milliSecondToString(rb.getSelectedMinValue()));
            }
        } catch (Exception e) {
            // If the player was never built, isPlaying above throws and this null check makes the
            // fallback do nothing.
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(rb.getSelectedMinValue());
                        audioPlayButton.setBackgroundResource(R.drawable.play);
                        rbs.setVisibility(View.INVISIBLE);
                        txtStartTime.setText(StaticVariableClass.milliSecondToString(rb.getSelectedMinValue()));
                    }
                }
            } catch (Exception e1) { e1.printStackTrace(); }
        }

    }
}
