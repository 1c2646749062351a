/*
 * The same trim screen as in wave2, in a separate class. onCreate only stores the new instance in
 * ring_context after TrimSeekActivity's setup. The statics are plain shared fields that this class
 * never resets, so their values last across openings until overwritten.
 */
package com.elvania.waveformseekbar;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.elvania.audioeditor.TrimSeekActivity;

/**
 * The editor started with "song_path" (AudioCutBroadcastRecever reopens it on a new non-wav file):
 * it is the trim screen. Its statics carry the save screens' "use as" choice to
 * progressShowActivity.
 */
public class RingdroidEditActivity extends TrimSeekActivity {
    /** A StaticVariableClass.use_as_value label; progressShowActivity applies it to the output. */
    public static String song_type;
    /** The contact whose ringtone progressShowActivity sets to the output. */
    public static Uri contact_uri;
    public static boolean clickon_contact;
    /** The open editor, finished by AudioCutBroadcastRecever before it opens the new file. */
    public static Activity ring_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ring_context = this;
    }
}
