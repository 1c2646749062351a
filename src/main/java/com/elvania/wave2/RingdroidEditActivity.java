/*
 * All editing comes from TrimSeekActivity. This class only stores itself in ring_context once
 * created, so the field refers to the latest instance and is not cleared when that instance
 * finishes.
 */
package com.elvania.wave2;

import android.app.Activity;
import android.os.Bundle;

import com.elvania.audioeditor.TrimSeekActivity;

/**
 * The editor started with "song_path" for wav files (AudioCutBroadcastRecever reopens it on a new
 * wav file): it is the trim screen.
 */
public class RingdroidEditActivity extends TrimSeekActivity {
    /** The open editor, finished by AudioCutBroadcastRecever before it opens the new file. */
    public static Activity ring_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ring_context = this;
    }
}
