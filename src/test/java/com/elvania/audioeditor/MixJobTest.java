/*
 * Covers mixing two songs. openMix picks both songs in ListActivity's mixing mode, checks that the
 * start intent carries them as s1 and s2, and builds MixActivity on that intent. One test runs the
 * saved job and measures the output, and another checks that an empty name is refused. A third
 * drives MixAudioWithVolume directly under a German locale and reads its parsed volumes. The last
 * feeds raw touch events to the first song's WindowedSeekBar and reads MixActivity's range fields
 * by reflection.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.elvania.rangeseekbar.WindowedSeekBar;
import com.elvania.waveformseekbar.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import com.elvania.ffmpeg.MixAudioWithVolume;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Mix: list in mixing mode picks two songs -> Start mixing -> MixActivity -> servicestart -> MixAudioWithVolume. */
@RunWith(RobolectricTestRunner.class)
public class MixJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // Reset because these statics survive from one test to the next in the same process.
        StaticVariableClass.origanal_data_main = null;
        RingdroidEditActivity.song_type = null;
    }

    /** Main menu mixing tile -> list -> tap each song, Edit -> Start mixing: the mix screen on the two. */
    private MixActivity openMix(File first, File second) {
        ListActivity list = Jobs.list(R.id.mixing);
        Jobs.edit(list, first);
        Jobs.edit(list, second);
        list.findViewById(R.id.start_mixing).performClick();
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertEquals(first.getPath(), mix.getStringExtra("s1"));
        assertEquals(second.getPath(), mix.getStringExtra("s2"));
        return Robolectric.buildActivity(MixActivity.class, mix).setup().get();
    }

    /** "Longest" on a 30 s and a 6 s song: the whole 30 s, mixed into one mp3. */
    @Test
    public void longestMixOfThirtyAndSixSecondsLastsThirty() {
        MixActivity mix = openMix(TestDevice.audio("long.mp3", 30), TestDevice.audio("short.mp3", 6));
        mix.findViewById(R.id.mix_logest_layout).performClick();
        // Jobs.save presses mix_done with the name and returns the service request, or null when
        // none starts; Jobs.run then executes it.
        Jobs.run(Jobs.save(mix.findViewById(R.id.mix_done), "mixed"));

        File out = new File(TestDevice.storage(), "AudioEditor/Mixed/mixed.mp3");
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        // The longest mode keeps the 30 s song whole, so the output lasts 30 s within 0.3 s, not
        // the shorter song's 6 s.
        assertEquals(30.0, Jobs.seconds(out), 0.3);
    }

    /** An empty name: the message, no job. */
    @Test
    public void emptyNameShowsTheMessage() {
        MixActivity mix = openMix(TestDevice.audio("long.mp3", 30), TestDevice.audio("short.mp3", 6));
        // A single space counts as an empty name, so no request is returned.
        assertNull(Jobs.save(mix.findViewById(R.id.mix_done), " "));
        assertEquals(app.getString(R.string.filename_input_alert), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The mix worker on a device whose locale writes a decimal comma: the volumes set (75 and 25)
     * are used, and it stops itself (and its notification) once ffmpeg ends.
     */
    @Test
    public void mixWorkerKeepsVolumesUnderCommaLocaleAndStopsItself() throws Exception {
        File a = TestDevice.audio("a.mp3", 3), b = TestDevice.audio("b.mp3", 3);
        Intent mix = new Intent(app, MixAudioWithVolume.class)
                .putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())))
                .putExtra("firstsongvolume", "75").putExtra("secondsongvolume", "25")
                .putExtra("start_time1", "0").putExtra("start_time2", "0").putExtra("end_time1", "3000").putExtra("end_time2", "3000")
                .putExtra("outputpath", new File(a.getParent(), "mixed.mp3").getPath()).putExtra("song_title", "mixed")
                .putExtra("mix_according_duration", "shortest");
        // Saved so the finally block can restore the default locale for later tests.
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, which the volume parsing must survive.
        Locale.setDefault(Locale.GERMANY);
        try {
            MixAudioWithVolume worker = Jobs.work(MixAudioWithVolume.class, mix);
            // Volumes given as percentages come out as fractions: 75 gives 0.75 and 25 gives 0.25,
            // compared exactly.
            assertEquals(0.75f, (float) ReflectionHelpers.getField(worker, "firstsongvolume"), 0f);
            assertEquals(0.25f, (float) ReflectionHelpers.getField(worker, "secondsongvolume"), 0f);
            assertTrue(shadowOf(worker).isStoppedBySelf());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The first song's range bar: after a cancelled drag of the left thumb, a drag between the
     * thumbs moves the whole window (same length, later end).
     */
    @Test
    public void rangeBarDragsTheWindowAfterACancel() {
        MixActivity mix = openMix(TestDevice.audio("long.mp3", 30), TestDevice.audio("short.mp3", 6));
        WindowedSeekBar bar = mix.findViewById(R.id.videorange_linerlayout1).findViewById(R.id.windowedseekbar);
        int w = bar.getViewWidth();
        // Drags the thumb near the right edge to two thirds of the width, so the window becomes
        // shorter than the whole bar.
        touch(bar, MotionEvent.ACTION_DOWN, w - 8, MotionEvent.ACTION_MOVE, w * 2 / 3, MotionEvent.ACTION_UP, w * 2 / 3);
        // Touches the left thumb and then cancels; the window must stay as it was for the next
        // drag.
        touch(bar, MotionEvent.ACTION_DOWN, 8, MotionEvent.ACTION_CANCEL, 8);
        double start = ReflectionHelpers.getField(mix, "start_time_value1"), end = ReflectionHelpers.getField(mix, "end_time_value1");
        // Starts at one third, inside the window, and moves 20 px right; both ends must shift, and
        // the length must match within one percent of ceiling1.
        touch(bar, MotionEvent.ACTION_DOWN, w / 3, MotionEvent.ACTION_MOVE, w / 3 + 20);
        double ceiling = ReflectionHelpers.getField(mix, "ceiling1");
        assertTrue((double) ReflectionHelpers.getField(mix, "end_time_value1") > end);
        assertEquals(end - start, (double) ReflectionHelpers.getField(mix, "end_time_value1")
                - (double) ReflectionHelpers.getField(mix, "start_time_value1"), ceiling / 100);
    }

    /** Touch events on a view, given as pairs of action and x. */
    private static void touch(View view, int... actionsAndXs) {
        for (int i = 0; i < actionsAndXs.length; i += 2) {
            // Each event is placed at y 10 with no meta state; recycle returns it to the pool once
            // it has been dispatched.
            MotionEvent event = MotionEvent.obtain(0, 0, actionsAndXs[i], actionsAndXs[i + 1], 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
