/*
 * Robolectric tests drive the trim flow through the app's own screens: each opens the trim screen
 * on a generated song via the list's trim mode, optionally sets a range in the precise-time
 * dialog, and saves under a name. They then check the file written under AudioEditor/Trimmed, the
 * latest toast, and the service or activity that was started. setUp clears two static fields
 * before every test, since statics keep their values across tests in one JVM. The last two tests
 * drive the TrimSegments worker and the progress screen directly.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.waveformseekbar.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import com.elvania.ffmpeg.TrimSegments;
import com.elvania.ffmpeg.servicestart;
import org.robolectric.shadows.ShadowPowerManager;

/** Trim: list in trim mode -> Edit -> TrimSeekActivity -> servicestart -> TrimSegments -> progress screen. */
@RunWith(RobolectricTestRunner.class)
public class TrimJobTest {
    private Application app;

    @Before
    public void setUp() {
        // The returned Application is used for string lookups and for shadowOf checks of started
        // services and activities.
        app = TestDevice.install();
        // Both statics are reset here so a song type or "use as" choice from an earlier test
        // cannot leak into the next one.
        RingdroidEditActivity.song_type = null;
        ListActivity.selected_use_as_list = 0;
    }

    /** Main menu trim tile -> list -> tap the song -> Edit: the trim screen on that song. */
    private TrimSeekActivity openTrimScreen(File song) {
        // The path is checked on the Edit intent before the screen is built, so a wrong extra
        // fails here rather than somewhere inside the trim screen.
        Intent edit = Jobs.edit(Jobs.list(R.id.trim), song);
        assertEquals(song.getPath(), edit.getStringExtra("song_path"));
        // setup() runs create, start and resume, so the views that later findViewById calls rely
        // on exist.
        return Robolectric.buildActivity(TrimSeekActivity.class, edit).setup().get();
    }

    /** The precise-time dialog: start and end seconds and milliseconds, then Ok. */
    private static void preciseTimes(TrimSeekActivity trim, int startS, int startMs, int endS, int endMs) {
        trim.findViewById(R.id.accurateBtn).performClick();
        // The click above has just shown the dialog, so the latest dialog is the precise-time one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.start_time_ss)).setText("" + startS);
        ((EditText) d.findViewById(R.id.start_time_ms)).setText("" + startMs);
        ((EditText) d.findViewById(R.id.end_time3)).setText("" + endS);
        ((EditText) d.findViewById(R.id.end_time4)).setText("" + endMs);
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work that Ok posted to the main looper, such as the toast, before the caller
        // asserts on it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trimsTwoToFiveSecondsIntoTrimmed() {
        TrimSeekActivity trim = openTrimScreen(TestDevice.audio("song.mp3", 10));
        // From 2 s to 5 s of the 10 s song, so the clip should last 5 - 2 = 3 s.
        preciseTimes(trim, 2, 0, 5, 0);
        progressShowActivity progress = Jobs.run(Jobs.save(trim.findViewById(R.id.trim_done), "clip"));

        File out = new File(TestDevice.storage(), "AudioEditor/Trimmed/clip.mp3");
        assertTrue(out.exists());
        // The 0.2 s tolerance leaves room for encoder padding in the mp3.
        assertEquals(3.0, Jobs.seconds(out), 0.2);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progress_upper_layout).getVisibility());
    }

    /** Start after end in the precise dialog; a 1 ms range at Save: the message, no save dialog, no job. */
    @Test
    public void invalidRangesShowTheMessageAndStartNothing() {
        TrimSeekActivity trim = openTrimScreen(TestDevice.audio("song.mp3", 10));
        // Start 5 s is after end 2 s, so Ok must reject the range with the message.
        preciseTimes(trim, 5, 0, 2, 0);
        assertEquals(app.getString(R.string.start_greater_end_time), ShadowToast.getTextOfLatestToast());

        // 5 s 999 ms to 6 s 0 ms is a 1 ms range; this one is caught only when Save is pressed.
        preciseTimes(trim, 5, 999, 6, 0);
        trim.findViewById(R.id.trim_done).performClick();
        assertEquals(app.getString(R.string.selected_duration_very_less), ShadowToast.getTextOfLatestToast());
        // Either no alert was ever made or it is not showing; either way no save dialog is
        // offered.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No service was started, so no trim job began.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The chosen "use as" (here Default Ringtone) is applied to a trim saved under a new name. */
    @Test
    public void chosenUseAsIsAppliedToTheTrimmedFile() {
        // Without the "modify system settings" grant, applying a tone asks for it first.
        TestDevice.denyWriteSettings();
        // Choice 1 is the Default Ringtone entry named in the test's comment; no precise times are
        // set, so the screen's default selection is saved.
        ListActivity.selected_use_as_list = 1;
        TrimSeekActivity trim = openTrimScreen(TestDevice.audio("song.mp3", 10));
        Jobs.run(Jobs.save(trim.findViewById(R.id.trim_done), "tone"));

        // With write settings denied, the next started activity is the system screen that grants
        // that permission.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The trimmed file's path, not the source song's, must be recorded for the tone to be
        // applied.
        assertEquals(new File(TestDevice.storage(), "AudioEditor/Trimmed/tone.mp3").getPath(), StaticVariableClass.audioPathSet);
        assertEquals(3, StaticVariableClass.idRingtone);
    }

    /** Back from the trim screen without playing: the preview player is released. */
    @Test
    public void leavingWithBackReleasesThePlayer() {
        File song = TestDevice.audio("song.mp3", 10);
        ActivityController<TrimSeekActivity> screen = Robolectric.buildActivity(TrimSeekActivity.class,
                Jobs.edit(Jobs.list(R.id.trim), song)).setup();
        // The private player is read before leaving so the same instance can be checked after
        // destroy.
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        screen.get().onBackPressed();
        // Driving the rest of the lifecycle after back lets whichever callback releases the player
        // run.
        screen.pause().stop().destroy();
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** A precise end in the song's last partial second (10 s 900 ms of 10.03 s) trims to the song's end. */
    @Test
    public void preciseEndInTheLastPartialSecondTrimsToTheEnd() {
        TrimSeekActivity trim = openTrimScreen(TestDevice.audio("song.mp3", 10));
        // 10 s 900 ms lies past the 10.03 s song's end, so the trim should stop at the end: 10.03
        // - 2 = 8.03 s.
        preciseTimes(trim, 2, 0, 10, 900);
        Jobs.run(Jobs.save(trim.findViewById(R.id.trim_done), "tail"));
        assertEquals(8.03, Jobs.seconds(new File(TestDevice.storage(), "AudioEditor/Trimmed/tail.mp3")), 0.1);
    }

    /** The trim worker stops itself (and its notification) once ffmpeg ends, done or failed. */
    @Test
    public void trimWorkerStopsItselfWhenDoneOrFailed() throws Exception {
        File song = TestDevice.audio("song.mp3", 5);
        // Times are given as HH:MM:SS.mmm strings, here 1 s to 2 s of a 5 s song.
        Intent trim = new Intent(app, TrimSegments.class).putExtra("audiopath", song.getPath())
                .putExtra("mintime", "00:00:01.000").putExtra("maxtime", "00:00:02.000")
                .putExtra("audioname", new File(song.getParent(), "clip.mp3").getPath()).putExtra("song_name", "clip");
        // The first run succeeds; the worker must still stop itself once ffmpeg ends.
        assertTrue(shadowOf(Jobs.work(TrimSegments.class, trim)).isStoppedBySelf());
        // the song is gone before the trim runs: ffmpeg fails
        song.delete();
        // The same intent now names a deleted input, so this run covers the failure path.
        assertTrue(shadowOf(Jobs.work(TrimSegments.class, trim)).isStoppedBySelf());
    }

    /** The progress screen keeps the device awake only while it is open. */
    @Test
    public void progressScreenReleasesItsWakeLockWhenClosed() {
        // The static flag is set before the screen is built; the screen is then created and
        // destroyed at once.
        servicestart.flag_complete = true;
        Robolectric.buildActivity(progressShowActivity.class).setup().destroy();
        // The latest wake lock is the screen's; after destroy it must no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
