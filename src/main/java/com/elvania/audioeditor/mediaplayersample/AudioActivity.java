/*
 * Opens, plays and controls one audio file. onCreate wires the views and then creates a
 * MediaPlayerHolder whose callbacks push duration and position into the seek bar and time labels.
 * It then loads the file and starts playback, and onDestroy releases the player. Both the user's
 * drag and the player's position reports move the seek bar, and mUserIsSeeking decides which one
 * wins.
 */
package com.elvania.audioeditor.mediaplayersample;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvania.audioeditor.R;
import com.elvania.ffmpeg.servicestart;

import java.io.File;

/**
 * Plays the file in the "FilePath" extra through a PlayerAdapter: play/pause button, seek bar,
 * the file's name and the elapsed and total time. Playback starts when the screen opens.
 */
public class AudioActivity extends AppCompatActivity {

    private PlayerAdapter mPlayerAdapter;
    private SeekBar mSeekbarAudio;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageButton mPlayPauseButton;
    /**
     * True only between touching and releasing the seek bar. While it is true, position reports
     * leave the bar and the elapsed time alone, so the thumb does not jump under the finger.
     */
    private boolean mUserIsSeeking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        String filePath = getIntent().getStringExtra("FilePath");
        TextView title = (TextView) findViewById(R.id.audio_player_title);
        mSeekbarAudio = (SeekBar) findViewById(R.id.audio_player_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.audio_player_current_time);
        mTotalTime = (TextView) findViewById(R.id.audio_player_total_time);
        mPlayPauseButton = (ImageButton) findViewById(R.id.audio_player_play_pause);

        if (filePath != null) {
            title.setText(new File(filePath).getName());
        }

        // This listener uses mPlayerAdapter, which is assigned further down in onCreate. That
        // works because clicks are only delivered after onCreate returns.
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerAdapter.isPlaying()) {
                    mPlayerAdapter.pause();
                } else {
                    mPlayerAdapter.play();
                }
                showPlayPause();
            }
        });

        mSeekbarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers the last progress the user dragged to, for the seek on release.
            int userSelectedPosition = 0;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    userSelectedPosition = progress;
                    // Progress is in milliseconds because the bar's max is the duration; e.g.
                    // progress 90000 shows as 00:01:30 while dragging.
                    mCurrentTime.setText(servicestart.getTimeForTrackFormat(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = false;
                // Seeks once, on release, not on every drag step. A release without any user
                // change seeks to the previous drag target, or to 0.
                mPlayerAdapter.seekTo(userSelectedPosition);
            }
        });

        mPlayerAdapter = new MediaPlayerHolder(new MediaPlayerHolder.PlaybackInfoListener() {
            @Override
            public void onDurationChanged(int duration) {
                // The max is the duration in milliseconds, so seek-bar progress and player
                // position share one unit.
                mSeekbarAudio.setMax(duration);
                mTotalTime.setText(servicestart.getTimeForTrackFormat(duration));
            }

            @Override
            public void onPositionChanged(int position) {
                if (!mUserIsSeeking) {
                    mSeekbarAudio.setProgress(position);
                    mCurrentTime.setText(servicestart.getTimeForTrackFormat(position));
                }
            }

            @Override
            public void onPlaybackCompleted() {
                // Back to the start; showPlayPause reads the player again to pick the icon.
                mSeekbarAudio.setProgress(0);
                mCurrentTime.setText(servicestart.getTimeForTrackFormat(0));
                showPlayPause();
            }
        });
        // Loading comes before play, so playback starts as soon as the screen opens.
        mPlayerAdapter.loadMedia(filePath);
        mPlayerAdapter.play();
        showPlayPause();
    }

    private void showPlayPause() {
        // The icon follows the player's actual state, so it is read again after each change rather
        // than toggled.
        mPlayPauseButton.setBackgroundResource(mPlayerAdapter.isPlaying() ? R.drawable.pause : R.drawable.play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the screen goes away.
        mPlayerAdapter.release();
    }
}
