/*
 * Builds the split screen and drives the SplitProcess round trip. onCreate prepares and starts a
 * MediaPlayer, sizes both seek bars in milliseconds to its duration, puts the split point at the
 * middle and shows embedded cover art. A main-thread handler loop (run calls seekUpdation, which
 * reposts run) moves the playback bar every 500 ms. The split-point bar and the plus and minus
 * buttons pause playback and seek to the chosen point. The done button validates the point,
 * registers a fresh receiver, starts the service and shows a shared progress dialog that the
 * receiver later dismisses.
 */
package com.elvania.audioeditor.SplitAudio;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.Track;
import com.elvania.audioeditor.UtilFunctions;
import com.elvania.showad.AdSettings_local;
import com.elvania.swipetab.SwapMainActivity;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

/**
 * Plays the chosen file and lets the user pick one split point. It starts SplitProcess and waits
 * for its "com.elvania.commonbroadcast" result to report the outcome.
 */
public class SpliteAudioActivity extends AppCompatActivity {

    private ImageView play_pause, splite_done, albume_art_img;
    private SeekBar seekBar, set_splite_point_seek;
    private TextView start_duration, end_duration, splite_time_txt;
    private RelativeLayout player_cont_rel;

    /**
     * Carries the 500 ms repost of run; removeCallbacks(run) in every exit path is what stops the
     * loop before the player is released.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private Toolbar toolbar;
    private String audio_path;

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_audio);

        AdSettings_local.ShowingAd(SpliteAudioActivity.this, 130, false, "split_Activity");
        AdSettings_local.show_bannerAdd(SpliteAudioActivity.this, "split_Activity", (AdView) findViewById(R.id.MainadView));

        play_pause = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.player_seek);
        start_duration = (TextView) findViewById(R.id.splite_plstartime);
        end_duration = (TextView) findViewById(R.id.splite_plendtime);
        set_splite_point_seek = (SeekBar) findViewById(R.id.set_splite_durstion);
        splite_time_txt = (TextView) findViewById(R.id.splite_time_txt);
        player_cont_rel = (RelativeLayout) findViewById(R.id.player_cont_rel);
        albume_art_img = (ImageView) findViewById(R.id.albume_art_img);
        splite_done = (ImageView) findViewById(R.id.splite_done);


        // The same path is played here, read for cover art and sent to SplitProcess as
        // "audiopath".
        audio_path = getIntent().getStringExtra("path");

        mediaPlayer = new MediaPlayer();
        try {

            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Both bars use milliseconds as units, so a bar's progress can be passed straight to
            // seekTo.
            seekBar.setMax(mediaPlayer.getDuration());
            end_duration.setText(UtilFunctions.getDuration((long) mediaPlayer.getDuration()));

            set_splite_point_seek.setMax(mediaPlayer.getDuration());
            // The split point starts halfway, e.g. 90000 for a 180000 ms file.
            set_splite_point_seek.setProgress((mediaPlayer.getDuration()) / 2);
            splite_time_txt.setText(UtilFunctions.getDuration((long) set_splite_point_seek.getProgress()));

            seekUpdation();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // At the end of playback, the player rewinds to 0 and shows the play icon.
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


        // Decodes embedded cover art when present; missing art, undecodable bytes or a read error
        // all show the first_image placeholder.
        if (audio_path != null) {
            try {
                Bitmap bmp_thumb = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(audio_path);
                byte[] art = retriever.getEmbeddedPicture();
                retriever.release();
                if (art != null) {
                    bmp_thumb = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
                if (bmp_thumb != null) {
                    albume_art_img.setBackground(null);
                    albume_art_img.setImageBitmap(bmp_thumb);
                } else {
                    albume_art_img.setBackgroundResource(R.drawable.first_image);
                }
            } catch (IllegalArgumentException | IOException iae) {
                iae.printStackTrace();
                albume_art_img.setBackgroundResource(R.drawable.first_image);
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Audio Split");

        // The toolbar's up arrow stops and releases the player and cancels the seek loop before
        // finishing.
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

        splite_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only points more than 100 ms from either end, e.g. 101 to 179899 for a
                // 180000 ms file.
                if ((set_splite_point_seek.getProgress()) > 100 && (set_splite_point_seek.getProgress()) < (mediaPlayer.getDuration() - 100)) {
                    // Unregisters the previous receiver, so repeated taps leave only one
                    // registered, and its replacement starts with count 0.
                    if (receiver != null) unregisterReceiver(receiver);
                    receiver = new MySplitRecever();
                    IntentFilter statusIntentFilter = new IntentFilter(
                            "com.elvania.commonbroadcast");
                    registerReceiver(receiver, statusIntentFilter);

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        play_pause.setBackgroundResource(R.drawable.play_button);
                    }
                    String file_name = "";

                    // The title comes from the shared ListActivity.s_list; without one the service
                    // gets an empty song name.
                    if (ListActivity.s_list != null && ListActivity.s_list.getSongTitle() != null) {
                        file_name = ListActivity.s_list.getSongTitle();
                    }

                    Intent split_intent = new Intent(SpliteAudioActivity.this, SplitProcess.class);
                    split_intent.putExtra("audiopath", audio_path);
                    // Both values go as strings, which SplitProcess parses back into milliseconds.
                    split_intent.putExtra("start_time", "" + set_splite_point_seek.getProgress());
                    split_intent.putExtra("end_time", "" + mediaPlayer.getDuration());
                    split_intent.putExtra("songname", file_name);

                    try {
                        startService(split_intent);

                        // Kept in a static so the receiver can dismiss it; it is not cancelable,
                        // so the user waits for the result broadcast.
                        StaticVariableClass.progressDialog = new ProgressDialog(SpliteAudioActivity.this);
                        StaticVariableClass.progressDialog.show();
                        StaticVariableClass.progressDialog.setCancelable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SpliteAudioActivity.this, "Splite time should be Greater than zero and less than Audio duration.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only user drags act: they pause playback, move the player and playback bar to the split
        // point and show that time in both labels.
        set_splite_point_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        play_pause.setBackgroundResource(R.drawable.play_button);
                    }
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                    splite_time_txt.setText(UtilFunctions.getDuration((long) progress));
                    start_duration.setText(UtilFunctions.getDuration((long) progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Programmatic updates from seekUpdation arrive with fromUser false and are ignored here,
        // so only user drags seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        // Stops the loop, releases the player and unregisters the receiver; errors from
        // unregistering are caught and printed.
        handler.removeCallbacks(run);
        if (mediaPlayer != null) mediaPlayer.release();
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; the player is then stopped and released and
        // the loop cancelled.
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

    /**
     * Runs only while the position is within the duration, updating the bar and label and
     * reposting run 500 ms later.
     */
    public void seekUpdation() {
        if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(run, 500);
            start_duration.setText(UtilFunctions.getDuration((long) mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * Pausing shows the play icon; resuming shows the two_lines icon and restarts the seek loop
     * through seekUpdation.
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
     * Moves the split point 1000 ms later, clamped to the duration, e.g. 179500 in a 180000 ms
     * file becomes 180000, which the done button then rejects as too close to the end.
     */
    public void plusSpliteTime(View view) {
        int prgrss = (set_splite_point_seek.getProgress() + 1000);
        if (prgrss >= mediaPlayer.getDuration()) {
            prgrss = mediaPlayer.getDuration();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pause.setBackgroundResource(R.drawable.play_button);
        }
        set_splite_point_seek.setProgress(prgrss);
        mediaPlayer.seekTo(prgrss);
        splite_time_txt.setText(UtilFunctions.getDuration((long) prgrss));
    }

    /**
     * Moves the split point 1000 ms earlier, clamped to 0.
     */
    public void minusSpliteTime(View view) {

        int prgrss = (set_splite_point_seek.getProgress() - 1000);
        if (prgrss < 0) {
            prgrss = 0;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play_pause.setBackgroundResource(R.drawable.play_button);
        }
        set_splite_point_seek.setProgress(prgrss);
        mediaPlayer.seekTo(prgrss);
        splite_time_txt.setText(UtilFunctions.getDuration((long) prgrss));
    }


    /**
     * The receiver registered by the latest done tap; onDestroy unregisters it.
     */
    MySplitRecever receiver;

    private class MySplitRecever extends BroadcastReceiver {
        /**
         * Only the first broadcast this receiver gets is handled; later ones are ignored.
         */
        public int count = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // only handle the first result broadcast
            if (count == 0) {
                count = count + 1;

                String type = intent.getStringExtra("flag");

                String status = intent.getStringExtra("status");
                String path = intent.getStringExtra("output1");
                String path2 = intent.getStringExtra("output2");
                // Success is acted on only when the flag is "splite": the dialog is dismissed, the
                // alert shown, both outputs rescanned and the shared track list reloaded.
                if (status.equalsIgnoreCase("success")) {
                    if (type.equalsIgnoreCase("splite")) {
                        try {
                            if (StaticVariableClass.progressDialog != null) {
                                StaticVariableClass.progressDialog.dismiss();
                            }
                            createAlertDialog(context);
                            StaticVariableClass.scanMediaCard(path);
                            StaticVariableClass.scanMediaCard(path2);

                            StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Any status other than "success" dismisses the dialog and shows the error
                    // toast, whatever the flag.
                    StaticVariableClass.progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.ffmpeg_error_msg), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * "ok" sets studio tab 7, opens SwapMainActivity, finishes this activity and ListActivity and
     * releases the player; "cancel" only closes the dialog and leaves this screen open.
     */
    void createAlertDialog(Context context) {
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(context);
        alBuilder.setTitle("AudioEditor");
        alBuilder.setMessage("Your audio splitted into two parts.Please check in My Studio.");
        alBuilder.setCancelable(false);
        alBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StaticVariableClass.STUDIO_TAB_POSION = 7;
                startActivity(new Intent(SpliteAudioActivity.this, SwapMainActivity.class));
                finish();
                if (ListActivity.list_refrence != null) {
                    ListActivity.list_refrence.finish();
                }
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
                    handler.removeCallbacks(run);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alBuilder.show();
    }

}
