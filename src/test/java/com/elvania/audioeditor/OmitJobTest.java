/*
 * Tests omitting a span from a 10 s song. openOmitScreen opens OmitAudioActivity on the song
 * picked from the omit tile and fires the player's prepared callback by hand. The tests then step
 * the start and end with the screen's plus and minus methods, save, run the job and compare
 * durations. The last test runs OmitProcess directly with millisecond bounds and checks that it
 * stops itself.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.elvania.audioeditor.OmitAudio.OmitAudioActivity;
import com.elvania.audioeditor.OmitAudio.OmitProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Omit: omit tile -> list -> OmitAudioActivity -> servicestart -> OmitProcess (-> mergeAudiosamecodec). */
@RunWith(RobolectricTestRunner.class)
public class OmitJobTest {
    private File song;

    @Before
    public void setUp() {
        TestDevice.install();
        // A new 10 s song for every test, so each starts from the same length.
        song = TestDevice.audio("song.mp3", 10);
    }

    private OmitAudioActivity openOmitScreen() {
        OmitAudioActivity omit = Robolectric.buildActivity(OmitAudioActivity.class, Jobs.pick(R.id.omit_liner, song)).setup().get();
        // A device reports "prepared" on the looper after the screen has set its listener;
        // Robolectric's prepare() reports it at once, before that.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(omit, "mediaPlayer")).invokePreparedListener();
        return omit;
    }

    /** The whole song selected is refused with its message; 3 s to 5 s cut from the middle. */
    @Test
    public void omitsThreeToFiveSecondsFromTheMiddle() {
        OmitAudioActivity omit = openOmitScreen();
        omit.findViewById(R.id.omit_done).performClick();
        // With the range still covering the whole song, done shows this message and opens no
        // dialog.
        assertEquals("Pl select part of Audio.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Three presses move the start from 0 to 3 s, and the five presses below move the end from
        // 10 s to 5 s, so 2 s are removed.
        for (int i = 0; i < 3; i++) {
            omit.plusOmitStartTime(null);
        }
        for (int i = 0; i < 5; i++) {
            omit.minusOmitEndTime(null);
        }
        Jobs.run(Jobs.save(omit.findViewById(R.id.omit_done), "middle"));

        File out = new File(TestDevice.storage(), "AudioEditor/Omited/middle.mp3");
        assertTrue(out.exists());
        // The source's length less the 2 s removed, within 0.2 s.
        assertEquals(Jobs.seconds(song) - 2, Jobs.seconds(out), 0.2);
    }

    /** From the start to 3 s: the rest of the song is kept. */
    @Test
    public void omitsFromTheStart() {
        OmitAudioActivity omit = openOmitScreen();
        // Seven presses bring the end from 10 s down to 3 s, with the start left at 0.
        for (int i = 0; i < 7; i++) {
            omit.minusOmitEndTime(null);
        }
        Jobs.run(Jobs.save(omit.findViewById(R.id.omit_done), "start"));

        File out = new File(TestDevice.storage(), "AudioEditor/Omited/start.mp3");
        assertTrue(out.exists());
        assertEquals(Jobs.seconds(song) - 3, Jobs.seconds(out), 0.2);
    }

    /** The omit service stops itself (and its notification) once its file is written. */
    @Test
    public void omitServiceStopsWhenDone() throws InterruptedException {
        File out = new File(TestDevice.storage(), "AudioEditor/Omited/start.mp3");
        // The output folder must exist before the service writes into it.
        out.getParentFile().mkdirs();
        assertTrue(shadowOf(Jobs.work(OmitProcess.class, new Intent()
                .putExtra("audiopath", song.getPath()).putExtra("mintime", "0").putExtra("maxtime", "3000")
                .putExtra("outputpath", out.getPath()).putExtra("song_name", "start"))).isStoppedBySelf());
    }
}
