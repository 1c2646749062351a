/*
 * Drives the merge feature from the main menu tile to the finished file. openMerge builds
 * MergeActivity and, for each song, follows its add button into ListActivity in add mode, then
 * feeds the list's result back. merge fills in the name dialog and, when asked, the fade dialog,
 * and returns the service request that Ok starts. Tests run that request with Jobs.run and measure
 * the output: same-format mp3s take the merge flag, while mixed formats, fades and missing sample
 * rates take dmerge. setUp clears the static song state these screens share so songs never carry
 * over between tests.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.elvania.waveformseekbar.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import com.elvania.ffmpeg.mergeAudiosamecodec;
import java.util.ArrayList;
import java.util.Arrays;

/** Merge: main menu tile -> MergeActivity -> Add (ListActivity "add") per song -> Merge -> servicestart merge/dmerge. */
@RunWith(RobolectricTestRunner.class)
public class MergeJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // These statics outlive each activity; without clearing them, a song added in an earlier
        // test would still be listed.
        StaticVariableClass.origanal_data_main = null;
        StaticVariableClass.merge_song_data.clear();
        ListActivity.s_list = null;
        RingdroidEditActivity.song_type = null;
    }

    /** Main menu merge tile -> the merge screen, then each song added through the list in "add" mode. */
    private MergeActivity openMerge(File... songs) {
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class, Jobs.tile(R.id.mearge)).setup().get();
        for (File song : songs) {
            merge.findViewById(R.id.add_button).performClick();
            // The add button starts the list for a result, and its key extra must select add mode.
            ShadowActivity.IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
            assertEquals("add", pick.intent.getStringExtra("key"));
            ListActivity list = Robolectric.buildActivity(ListActivity.class, pick.intent).setup().get();
            Jobs.edit(list, song);
            // Hands the list's result code and intent back to MergeActivity as though the list had
            // finished, which adds the song.
            shadowOf(merge).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        return merge;
    }

    /** Merge, name the file, the fade row (with its dialog's button) if asked, Ok: the servicestart request. */
    private Intent merge(MergeActivity merge, String name, boolean fade) {
        merge.findViewById(R.id.merge_button).performClick();
        // The name dialog is the latest dialog shown after the tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.merge_filename)).setText(name);
        if (fade) {
            dialog.findViewById(R.id.merge_transition_layout).performClick();
            // The fade row opens a second dialog; its fed_ok button must be pressed before the
            // first dialog's positive button.
            ShadowDialog.getLatestDialog().findViewById(R.id.fed_ok).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Null when Ok starts no service, as happens when an existing name first asks to
        // overwrite.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void twoMp3sOfOneFormatMergeIntoTheirSum() {
        MergeActivity merge = openMerge(TestDevice.audio("one.mp3", 3), TestDevice.audio("two.mp3", 5));
        Intent request = merge(merge, "both", false);
        assertEquals("merge", request.getStringExtra("flag"));
        Jobs.run(request);

        File out = new File(TestDevice.storage(), "AudioEditor/Merged/both.mp3");
        assertTrue(out.exists());
        // 3 s plus 5 s: the merged file must last 8 s, within 0.2 s.
        assertEquals(8.0, Jobs.seconds(out), 0.2);
    }

    /** An mp3 and a wav, faded: re-encoded into one mp3, the 2 s cross-fade overlapping the join. */
    @Test
    public void mp3AndWavMergeThroughDmergeWithTransition() {
        MergeActivity merge = openMerge(TestDevice.audio("one.mp3", 4), TestDevice.audio("two.wav", 5));
        Intent request = merge(merge, "faded", true);
        assertEquals("dmerge", request.getStringExtra("flag"));
        assertEquals("1", request.getStringExtra("transition"));
        Jobs.run(request);

        File out = new File(TestDevice.storage(), "AudioEditor/Merged/faded.mp3");
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        // 4 s plus 5 s, less the 2 s overlap of the cross-fade, gives 7 s.
        assertEquals(7.0, Jobs.seconds(out), 0.2);
    }

    /** Merge with one song: the message, no dialog, no job. */
    @Test
    public void mergeWithOneSongShowsTheMessage() {
        MergeActivity merge = openMerge(TestDevice.audio("one.mp3", 3));
        merge.findViewById(R.id.merge_button).performClick();
        assertEquals(app.getString(R.string.merge_button_alert_when_click_without_selected), ShadowToast.getTextOfLatestToast());
        // Either no dialog was ever made or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Over an existing name, a song whose name has a quote: one plain merge of both songs. */
    @Test
    public void overwriteMergesASongWithAQuoteInItsName() {
        TestDevice.audio("AudioEditor/Merged/both.mp3", 1);
        MergeActivity merge = openMerge(TestDevice.audio("it's.mp3", 3), TestDevice.audio("two.mp3", 5));
        // both.mp3 already exists, so Ok only opens the overwrite dialog, and cf_ok there is what
        // starts the job.
        assertNull(merge(merge, "both", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("merge", request.getStringExtra("flag"));
        Jobs.run(request);

        assertEquals(8.0, Jobs.seconds(new File(TestDevice.storage(), "AudioEditor/Merged/both.mp3")), 0.2);
    }

    /**
     * A song the extractor gives no sample rate for (here one that came after the media scan):
     * the re-encoding merge, with a new name and over an existing one.
     */
    @Test
    public void songWithoutSampleRateGoesThroughDmerge() throws Exception {
        File one = TestDevice.audio("one.mp3", 3);
        MergeActivity merge = openMerge(one);
        // Added straight to the shared list, skipping the list screen, so this copy reaches the
        // merge without passing through a media scan.
        StaticVariableClass.merge_song_data.add(unscanned(one, "two.mp3"));
        assertEquals("dmerge", merge(merge, "fresh", false).getStringExtra("flag"));

        TestDevice.audio("AudioEditor/Merged/again.mp3", 1);
        merge = openMerge(one);
        StaticVariableClass.merge_song_data.add(unscanned(one, "three.mp3"));
        // The same case over an existing name: the job started from the overwrite confirmation
        // must also take dmerge.
        assertNull(merge(merge, "again", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
        assertEquals("dmerge", shadowOf(app).getNextStartedService().getStringExtra("flag"));
    }

    /** A copy of the song under the name, in the list as a song row gives it, never scanned. */
    private static Track unscanned(File song, String name) throws Exception {
        File copy = new File(song.getParentFile(), name);
        // Files.copy throws if the target already exists, so each name can be used only once per
        // test.
        Files.copy(song.toPath(), copy.toPath());
        return new Track(0, copy.getPath(), name, "Music", "<unknown>", "3000");
    }

    /** The same-codec merge worker stops itself (and its notification) once ffmpeg ends. */
    @Test
    public void mergeWorkerStopsItselfWhenDone() throws Exception {
        File a = TestDevice.audio("a.mp3", 2), b = TestDevice.audio("b.mp3", 2);
        File list = new File(TestDevice.storage(), "list.txt");
        // A concat list in ffmpeg's file-directive form, one single-quoted path per line.
        Files.write(list.toPath(), ("file '" + a + "'\nfile '" + b + "'\n").getBytes("UTF-8"));
        Intent merge = new Intent(app, mergeAudiosamecodec.class).putExtra("filepath", list.getPath())
                .putExtra("audiopath", new File(a.getParent(), "both.mp3").getPath()).putExtra("song_title", "both")
                .putStringArrayListExtra("audiolist", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        // Jobs.work runs the service on this intent and returns it; isStoppedBySelf shows that it
        // called stopSelf on its own.
        assertTrue(shadowOf(Jobs.work(mergeAudiosamecodec.class, merge)).isStoppedBySelf());
    }
}
