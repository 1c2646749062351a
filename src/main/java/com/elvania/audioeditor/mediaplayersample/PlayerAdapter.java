/*
 * Playback controls a media player wrapper offers: load, play, pause, seek, reset, release and
 * progress callbacks.
 */
package com.elvania.audioeditor.mediaplayersample;

public interface PlayerAdapter {

    void loadMedia(String mediaPath);

    void release();

    boolean isPlaying();

    void play();

    void reset();

    void pause();

    void initializeProgressCallback();

    void seekTo(int position);
}
