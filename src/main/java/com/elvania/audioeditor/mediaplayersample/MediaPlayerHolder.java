/*
 * Wraps one MediaPlayer so a screen can load, play, pause, seek and reset a single audio file and
 * hear back through PlaybackInfoListener. loadMedia always drops the previous player first, then
 * prepares synchronously and pushes the duration and start position. play starts a self-reposting
 * Runnable on the Handler that reports the position until playback stops; pause, completion and
 * release remove it. Every method checks mMediaPlayer for null, so calls after a failed load or a
 * release do nothing. new Handler() binds to the constructing thread's looper, so the holder must
 * be built on a thread that has one.
 */
package com.elvania.audioeditor.mediaplayersample;

import android.media.MediaPlayer;
import android.os.Handler;

/**
 * PlayerAdapter over one MediaPlayer. While playing it reports the position to its listener every
 * PLAYBACK_POSITION_REFRESH_INTERVAL_MS.
 */
public class MediaPlayerHolder implements PlayerAdapter {

    public static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 500;

    /**
     * What the screen is told: the length once the media is loaded, the position while it plays,
     * and the end of the file.
     */
    public interface PlaybackInfoListener {
        void onDurationChanged(int duration);

        void onPositionChanged(int position);

        void onPlaybackCompleted();
    }

    private final PlaybackInfoListener mPlaybackInfoListener;
    private final Handler mHandler = new Handler();
    /** Null until loadMedia succeeds, and again after release or a failed load. */
    private MediaPlayer mMediaPlayer;
    private String mMediaPath;

    /**
     * The task reposts itself only while the player is playing, so once playback is paused or
     * finished its next run ends the chain even without removeCallbacks.
     */
    private final Runnable mPositionUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mPlaybackInfoListener.onPositionChanged(mMediaPlayer.getCurrentPosition());
                mHandler.postDelayed(this, PLAYBACK_POSITION_REFRESH_INTERVAL_MS);
            }
        }
    };

    public MediaPlayerHolder(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void loadMedia(String mediaPath) {
        // Releasing first drops any queued position task and the old player, so reloading (as
        // reset does) never leaves two players alive.
        release();
        mMediaPath = mediaPath;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mHandler.removeCallbacks(mPositionUpdateTask);
                mPlaybackInfoListener.onPlaybackCompleted();
            }
        });
        try {
            mMediaPlayer.setDataSource(mediaPath);
            // prepare() blocks until the file is ready. A bad path or unreadable file lands in the
            // catch, which leaves mMediaPlayer null and sends no duration, while mMediaPath keeps
            // the new path so reset tries it again.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }
        initializeProgressCallback();
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mPositionUpdateTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            // Removing before posting keeps at most one position task queued, even if one from
            // earlier playback is still pending.
            mHandler.removeCallbacks(mPositionUpdateTask);
            mHandler.post(mPositionUpdateTask);
        }
    }

    /** Loads the same file again, back at the start and paused. */
    @Override
    public void reset() {
        if (mMediaPath != null) {
            loadMedia(mMediaPath);
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mPositionUpdateTask);
            // A last report after pausing lets the listener show where playback stopped, since the
            // task no longer runs.
            mPlaybackInfoListener.onPositionChanged(mMediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void initializeProgressCallback() {
        if (mMediaPlayer != null) {
            mPlaybackInfoListener.onDurationChanged(mMediaPlayer.getDuration());
            mPlaybackInfoListener.onPositionChanged(mMediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
            // The requested position is reported at once instead of reading it back from the
            // player.
            mPlaybackInfoListener.onPositionChanged(position);
        }
    }
}
