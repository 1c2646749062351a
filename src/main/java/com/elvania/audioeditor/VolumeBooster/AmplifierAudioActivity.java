/*
 * Lets the user preview an audio file named by the "path" extra, choose a gain factor from 0.0 to
 * 2.0, and then pass the file, a new name and that factor to the servicestart service. onCreate
 * prepares and starts a MediaPlayer, loads any embedded album art and wires the playback and
 * volume seek bars. seekUpdation and the run Runnable form a 500 ms loop that keeps the playback
 * bar and elapsed time in step. The volume bar's progress is the factor times 100; the slider
 * listener, plusVolume, minusVolume and doneVolumeBooster all share it. doneVolumeBooster asks for
 * a file name, may confirm an overwrite, calls checkMemory, and starts the service only when
 * isMemoryAvailable is set. The toolbar, back and destroy paths stop and release the player and
 * remove the pending refresh.
 */
package com.elvania.audioeditor.VolumeBooster;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdSettings_local;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class AmplifierAudioActivity extends AppCompatActivity {
    /**
     * Name field of the save dialog. It is assigned each time doneVolumeBooster inflates the
     * dialog and is read by the Ok handler.
     */
    private EditText input;
    private ImageView play_pause, albume_art_img, volume_done;
    private TextView start_duration, end_duration, volume_txt;
    private Toolbar toolbar;
    private SeekBar seekBar, set_audio_volume;
    private RelativeLayout player_cont_rel;
    /**
     * audio_path comes from the "path" intent extra and feeds the player, the metadata reader and
     * the service intent. songname holds the trimmed name typed in the save dialog.
     */
    private String audio_path, songname;
    /**
     * Result slot for checkMemory. It is reset to false at the start of each check and read right
     * after the call returns.
     */
    private boolean isMemoryAvailable;
    private MediaPlayer mediaPlayer;
    /**
     * Created together with the activity, so the posted Runnable runs on that thread's looper, the
     * UI thread, where views may be updated.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_amplifier);

        AdSettings_local.ShowingAd(AmplifierAudioActivity.this,130,false,"split_Activity");
        AdView adView = (AdView) findViewById(R.id.MainadView);
        AdSettings_local.show_bannerAdd(this, "split_Activity", adView);

        play_pause = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        start_duration = (TextView) findViewById(R.id.splite_plstartime);
        end_duration = (TextView) findViewById(R.id.splite_plendtime);
        set_audio_volume = findViewById(R.id.set_audio_volume);
        volume_txt=findViewById(R.id.volume_txt);
        player_cont_rel = (RelativeLayout) findViewById(R.id.player_cont_rel);
        albume_art_img = (ImageView) findViewById(R.id.albume_art_img);
        volume_done=findViewById(R.id.volume_done);
        // Progress is the gain factor times 100, so 0..200 means 0.0 to 2.0 and the start value
        // 100 means unchanged (1.0).
        set_audio_volume.setMax(200);
        set_audio_volume.setProgress(100);

        audio_path = getIntent().getStringExtra("path");
        mediaPlayer = new MediaPlayer();
        // prepare() is synchronous, so the duration is known right after it. If the file cannot be
        // read, the IOException is only printed and the bars keep their defaults.
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The playback bar works in milliseconds, so its progress and seekTo values share one
            // unit.
            seekBar.setMax(mediaPlayer.getDuration());
            end_duration.setText(UtilFunctions.getDuration(mediaPlayer.getDuration()));
            volume_txt.setText("1.0");
            // Starts the 500 ms refresh loop, which keeps rescheduling itself while the player
            // answers.
            seekUpdation();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // At the end of the track the player is rewound to 0 and the button shows the play icon,
        // so the next press replays from the start.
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

        if (audio_path != null) {
            try {
                // getEmbeddedPicture returns null when the file has no cover, and decodeByteArray
                // returns null for bytes it cannot decode. Both cases fall back to the first_image
                // drawable.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(audio_path);

                byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                mediaMetadataRetriever.release();

                Bitmap songImage = null;
                if (art != null) {
                    songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
                if (songImage != null) {
                    // Clearing the background keeps the placeholder from showing behind the
                    // decoded bitmap.
                    albume_art_img.setBackground(null);
                    albume_art_img.setImageBitmap(songImage);
                } else {
                    albume_art_img.setBackgroundResource(R.drawable.first_image);
                }
            } catch (IllegalArgumentException | IOException e) {
                // setDataSource throws IllegalArgumentException for a path it cannot open; the
                // placeholder is shown instead.
                e.printStackTrace();
                albume_art_img.setBackgroundResource(R.drawable.first_image);
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Audio Amplifier");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from stop or release is caught, so the callback removal and
                // finish() are still reached.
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
                // Removing the callback ends the refresh loop, so run no longer queries the
                // released player.
                handler.removeCallbacks(run);

                finish();
            }
        });

        volume_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneVolumeBooster();
            }
        });
        set_audio_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips changes made by setProgress in plusVolume and minusVolume, which
                // set the player volume themselves.
                if (fromUser) {
                    // The preview plays the factor up to 1.0, the player's full volume.
                    mediaPlayer.setVolume(Math.min(progress, 100) / 100f, Math.min(progress, 100) / 100f);
                    // Here seekBar is the listener's parameter, the volume bar itself, not the
                    // playback bar field.
                    seekBar.setProgress(progress);
                    // Shows the factor as a decimal: progress 150 shows "1.5" while the preview
                    // stays at 1.0.
                    volume_txt.setText(""+progress/100.0);
                    start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //seekbar effect
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags are applied. The periodic setProgress from seekUpdation arrives
                    // with fromUser false, so it never seeks the player.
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
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop; otherwise the queued run would keep calling seekUpdation after
        // the activity is gone.
        handler.removeCallbacks(run);
        // The try block also covers a player that the back or toolbar handler already released,
        // since stop() on a released MediaPlayer throws IllegalStateException.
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
        // super.onBackPressed() finishes the activity first; the player and the refresh loop are
        // then shut down here, ahead of onDestroy.
        super.onBackPressed();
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
    }

    // Updates the seek bar and elapsed time, then reschedules itself
    public void seekUpdation() {
        try {
            // The loop ends only when a call throws. After release, getCurrentPosition throws
            // IllegalStateException, the catch skips postDelayed, and no new post is queued.
            if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                // The 500 ms delay sets how often the bar and the elapsed label refresh.
                handler.postDelayed(run, 500);
                start_duration.setText(UtilFunctions.getDuration(mediaPlayer.getCurrentPosition()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trampoline for handler.postDelayed. removeCallbacks matches by reference, so this single
     * field instance must be the one both posted and removed.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Toggles playback and swaps the icon between play_button and two_lines. Resuming also calls
     * seekUpdation so the bar moves again.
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
    public void plusVolume(View view) {
        // Steps the factor up by 0.01, capped at the bar's max. At 200, next becomes 201 and is
        // clamped back to 200 (2.0).
        int next = set_audio_volume.getProgress() + 1;
        if (next >= set_audio_volume.getMax()) {
            next = set_audio_volume.getMax();
        }
        set_audio_volume.setProgress(next);
        // The player volume cannot exceed 1.0, so values above 100 preview at full volume while
        // the label and the saved factor keep rising.
        mediaPlayer.setVolume(Math.min(next, 100) / 100f, Math.min(next, 100) / 100f);
        // next is cast to float and then divided by a double, so 101 shows "1.01".
        volume_txt.setText(""+(float)next/100.0);
    }

    public void minusVolume(View view) {
        // Steps down by 0.01 and clamps at 0, so 0 stays at 0 (silence).
        int prev = set_audio_volume.getProgress() - 1;
        if (prev < 0) {
            prev = 0;
        }
        set_audio_volume.setProgress(prev);
        mediaPlayer.setVolume(Math.min(prev, 100) / 100f, Math.min(prev, 100) / 100f);
        volume_txt.setText(""+(float)prev/100.0);
    }

    /**
     * Handler for the done button. With the factor left at 1.0 (progress 100) it only shows a
     * toast; otherwise it builds the name dialog, prefills it and shows it.
     */
    void doneVolumeBooster() {
        if (set_audio_volume.getProgress() != 100) {

        final View view = getLayoutInflater().inflate(R.layout.trim_saveas_dialog, null);
        input = (EditText) view.findViewById(R.id.merge_filename);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed, and an empty name or one starting with '.' is rejected with
                // a toast. AlertDialog buttons close the dialog on click, so after a rejection the
                // user taps done again.
                songname = input.getText().toString().trim();
                songname = songname.trim();
                if (songname.length() > 0) {
                    if (songname.charAt(0) == '.') {
                        Toast.makeText(AmplifierAudioActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                    } else {
                        // When MainActivity.cheakFileExist reports the name under "Amplified", a
                        // second dialog asks before the same start sequence runs.
                        if (MainActivity.cheakFileExist("Amplified", songname)) {
                            final Dialog customDialog = new Dialog(AmplifierAudioActivity.this, R.style.CustomStyle);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setContentView(R.layout.alert);
                            Button cf_ok = (Button) customDialog.findViewById(R.id.cf_ok);
                            Button cf_cancel = (Button) customDialog.findViewById(R.id.cf_cancel);

                            cf_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // checkMemory sets isMemoryAvailable. When space is short it
                                    // shows memoryAlert, nothing starts, and this confirmation
                                    // dialog stays open.
                                    checkMemory();
                                    if (isMemoryAvailable) {
                                        Intent sevice_intent = new Intent(AmplifierAudioActivity.this, servicestart.class);
                                        // The whole file is sent, with start and end as "0", the
                                        // "amplifier" flag, and the volume as text: progress 150
                                        // becomes "1.5".
                                        sevice_intent.putExtra("startTime", "0");
                                        sevice_intent.putExtra("endTime", "0");
                                        sevice_intent.putExtra("audioUrl", audio_path + "");
                                        sevice_intent.putExtra("song_name", songname);
                                        sevice_intent.putExtra("flag", "amplifier");
                                        sevice_intent.putExtra("volume",set_audio_volume.getProgress()/100.0f+"");


                                        try {
                                            //API 26 and above requires foreground services
                                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startForegroundService(sevice_intent);
                                            } else {
                                                startService(sevice_intent);
                                            }
                                            customDialog.dismiss();
                                            // The preview player is paused, stopped and released
                                            // before the screen closes.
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

                                        // Closes the list screen through its static reference,
                                        // then this screen. Both run even if starting the service
                                        // threw, since the catch above only prints.
                                        ListActivity.list_refrence.finish();
                                        finish();

                                    }
                                }
                            });

                            cf_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                            customDialog.show();
                        } else {
                            // No existing file: the same memory check and start sequence as the
                            // overwrite path, without the confirmation dialog.
                            checkMemory();
                            if (isMemoryAvailable) {
                                Intent sevice_intent = new Intent(AmplifierAudioActivity.this, servicestart.class);
                                sevice_intent.putExtra("startTime", "0");
                                sevice_intent.putExtra("endTime", "0");
                                sevice_intent.putExtra("audioUrl", audio_path);
                                sevice_intent.putExtra("song_name", songname);
                                sevice_intent.putExtra("flag", "amplifier");
                                sevice_intent.putExtra("volume",set_audio_volume.getProgress()/100.0f+"");

                                try {
                                    //API 26 and above requires foreground services
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(sevice_intent);
                                    } else {
                                        startService(sevice_intent);
                                    }
                                    // dialog here is the click's DialogInterface parameter, the
                                    // name dialog.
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
                    }
                } else {
                    Toast.makeText(AmplifierAudioActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // input belongs to the inflated view passed to setView, so setting its text after create()
        // still appears when the dialog shows.
        final AlertDialog dialog = builder.create();

        // Tapping the name field explicitly requests the soft keyboard.
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Default name: the selected song's title plus " Amplified" when ListActivity.s_list is
        // set, otherwise just "Amplified".
        if (ListActivity.s_list != null) {
            input.setText(ListActivity.s_list.getSongTitle() + " " + "Amplified");
        } else {
            input.setText("Amplified");
        }
            // Shows the dialog only when the factor differs from 1.0; at progress 100 a toast asks
            // for a change instead.
            if(set_audio_volume.getProgress()==100){
                Toast.makeText(this,"Please set volume.",Toast.LENGTH_LONG).show();
            }else{
                dialog.show();
            }

        }else{
            Toast.makeText(this,"Please set volume.",Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Sets isMemoryAvailable to true when more than about 30 MB is free. Before KitKat it checks
     * the SECONDARY_STORAGE location first and falls back to external storage; when that variable
     * is unset, the flag stays false and no alert appears. Any exception while reading StatFs also
     * leaves it false without an alert.
     */
    private void checkMemory() {
        isMemoryAvailable = false;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String sdCardPath = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Trimmed";
                File file = new File(sdCardPath);

                File temp_file = new File(System.getenv("SECONDARY_STORAGE"));
                long bytesAvailable = temp_file.getFreeSpace();


                // More than 30000000 free bytes on the secondary location passes at once;
                // otherwise the primary external storage is measured.
                if (bytesAvailable > 30000000) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Free blocks times block size, with the (long) cast making the product a
                        // long, then divided by 1048576 to whole MiB with truncation. 8000 blocks
                        // of 4096 bytes give 32768000 bytes, which is 31 MiB and passes; 7500
                        // blocks give 29 MiB and trigger memoryAlert.
                        long mb = (statFs.getAvailableBlocks() * (long) statFs.getBlockSize() / 1048576);
                        if (mb > 30) {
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
                final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Same MiB computation and 30 MiB threshold as the fallback branch above.
                long mb = (statFs.getAvailableBlocks() * (long) statFs.getBlockSize() / 1048576);
                if (mb > 30) {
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
     * Non-cancelable dialog that either opens the internal storage settings screen with request
     * code 5 or is dismissed; either choice closes it.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        LinearLayout create_space = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancel_memory = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);
        create_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(intent, 5);
                settingsDialog.dismiss();
            }
        });
        cancel_memory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });

        settingsDialog.show();
    }
}
