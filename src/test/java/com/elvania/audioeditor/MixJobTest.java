package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.elvania.waveformseekbar.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Mix: list in mixing mode picks two songs -> Start mixing -> MixActivity -> servicestart -> MixAudioWithVolume. */
@RunWith(RobolectricTestRunner.class)
public class MixJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestDevice.install();
        StaticVariableClass.origanal_data_main = null;
        RingdroidEditActivity.song_type = null;
    }

    /** Main menu mixing tile -> list -> tap each song, Edit -> Start mixing: the mix screen on the two. */
    private MixActivity openMix(File first, File second) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mixing).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.audio_listview);
        for (File song : new File[]{first, second}) {
            for (int i = 0; i < rows.getCount(); i++) {
                if (song.getPath().equals(((Track) rows.getItemAtPosition(i)).getSongPath())) {
                    rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                }
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_edit).performClick();
        }
        list.findViewById(R.id.start_mixing).performClick();
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertEquals(first.getPath(), mix.getStringExtra("s1"));
        assertEquals(second.getPath(), mix.getStringExtra("s2"));
        return Robolectric.buildActivity(MixActivity.class, mix).setup().get();
    }

    /** Mix, name the file, Ok: the servicestart request the screen started. */
    private Intent save(MixActivity mix, String name) {
        mix.findViewById(R.id.mix_done).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.merge_filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    /** "Longest" on a 30 s and a 6 s song: the whole 30 s, mixed into one mp3. */
    @Test
    public void longestMixOfThirtyAndSixSecondsLastsThirty() {
        MixActivity mix = openMix(TestDevice.audio("long.mp3", 30), TestDevice.audio("short.mp3", 6));
        mix.findViewById(R.id.mix_logest_layout).performClick();
        Jobs.run(save(mix, "mixed"));

        File out = new File(TestDevice.storage(), "AudioEditor/Mixed/mixed.mp3");
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        assertEquals(30.0, Double.parseDouble(Jobs.probe(out, "format=duration")), 0.3);
    }

    /** An empty name: the message, no job. */
    @Test
    public void emptyNameShowsTheMessage() {
        MixActivity mix = openMix(TestDevice.audio("long.mp3", 30), TestDevice.audio("short.mp3", 6));
        assertNull(save(mix, " "));
        assertEquals(app.getString(R.string.filename_input_alert), ShadowToast.getTextOfLatestToast());
    }
}
