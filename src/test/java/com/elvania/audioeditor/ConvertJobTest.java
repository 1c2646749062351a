/*
 * Robolectric tests of format conversion that go through the real screens. openDialog reaches the
 * format dialog from the main menu, convert fills in and confirms it and returns the service
 * request, and Jobs.run carries that request through servicestart and the worker to a real ffmpeg
 * output. Results are checked with ffprobe and a full ffmpeg decode, so both tools must be on the
 * test machine's PATH. setUp clears StaticVariableClass.origanal_data_main so one test's list data
 * cannot carry into the next.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.elvania.ffmpeg.convertAudioFormat;

/** Convert: list in convertformate mode -> Edit -> format dialog -> servicestart -> convertAudioFormat. */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        StaticVariableClass.origanal_data_main = null;
    }

    /** Main menu convert tile -> list -> tap the song -> Edit: the format dialog. */
    private AlertDialog openDialog(File song) {
        Jobs.edit(Jobs.list(R.id.convert_formate), song);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the format, names the file, Ok: returns the servicestart request, or null. */
    private Intent convert(AlertDialog dialog, String formate, String name) {
        Spinner spinner = dialog.findViewById(R.id.spinner1);
        // If no entry matches, the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (formate.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        ((EditText) dialog.findViewById(R.id.cf_filename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Ok click posted before the started service is read.
        ShadowLooper.idleMainLooper();
        // Returns null when the dialog started no service, which the empty-name test relies on.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void mp3ToM4aGivesAacOfTheSameLength() {
        File song = TestDevice.audio("song.mp3", 4);
        Jobs.run(convert(openDialog(song), "m4a", "song m4a"));

        File out = new File(TestDevice.storage(), "AudioEditor/Format Conversion/song m4a.m4a");
        // The m4a output must be AAC and within 0.1 s of the source's length.
        assertEquals("aac", Jobs.probe(out, "stream=codec_name"));
        assertEquals(Jobs.seconds(song), Jobs.seconds(out), 0.1);
    }

    /** The dialog offers just the formats convertAudioFormat encodes, and each gives a file that decodes. */
    @Test
    public void everyOfferedFormatGivesAFileThatPlays() throws Exception {
        File song = TestDevice.audio("song.wav", 3);
        Spinner spinner = openDialog(song).findViewById(R.id.spinner1);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            offered.add((String) spinner.getItemAtPosition(i));
        }
        // The offered list must be exactly these three formats in this order; codecs[i] is the
        // codec ffprobe should report for offered[i].
        assertEquals(Arrays.asList("mp3", "m4a", "aac"), offered);
        String[] codecs = {"mp3", "aac", "aac"};
        for (int i = 0; i < 3; i++) {
            // All three conversions reuse the name "out" and differ only by extension.
            Jobs.run(convert(openDialog(song), offered.get(i), "out"));
            File out = new File(TestDevice.storage(), "AudioEditor/Format Conversion/out." + offered.get(i));
            assertEquals(codecs[i], Jobs.probe(out, "stream=codec_name"));
            // "-f null -" decodes the whole file and throws the result away. With "-v error", only
            // errors are printed, so reading -1 straight away means no messages, and exit status 0
            // confirms a clean decode.
            Process decode = new ProcessBuilder("ffmpeg", "-v", "error", "-i", out.getPath(), "-f", "null", "-")
                    .redirectErrorStream(true).start();
            assertEquals(offered.get(i), -1, decode.getInputStream().read());
            assertEquals(0, decode.waitFor());
        }
    }

    @Test
    public void emptyNameShowsTheMessageAndStartsNothing() {
        AlertDialog dialog = openDialog(TestDevice.audio("song.mp3", 2));
        // An empty name must be refused: no service is started and the filename message is shown.
        assertNull(convert(dialog, "m4a", ""));
        assertEquals(app.getString(R.string.filename_input_alert), ShadowToast.getTextOfLatestToast());
    }

    /** The conversion worker stops itself (and its notification) once ffmpeg ends. */
    @Test
    public void convertWorkerStopsItselfWhenDone() throws Exception {
        File song = TestDevice.audio("song.mp3", 2);
        Intent convert = new Intent(app, convertAudioFormat.class).putExtra("audiopath", song.getPath())
                .putExtra("outputpath", new File(song.getParent(), "song.m4a").getPath()).putExtra("song_title", "song");
        // Starts the worker directly instead of through servicestart. Jobs.work waits at most 30
        // s, so a worker that never stops itself fails this check.
        assertTrue(shadowOf(Jobs.work(convertAudioFormat.class, convert)).isStoppedBySelf());
    }
}
