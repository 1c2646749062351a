/*
 * Runs a split job end to end. SpliteAudioActivity checks the split point and asks for
 * SplitProcess, which the test starts by hand. The test then polls the main looper until the
 * result AlertDialog appears, checks the two files in AudioEditor/Splitted against ffprobe
 * durations, and follows the dialog to My Studio. A second test checks that the screen releases
 * its MediaPlayer when destroyed.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elvania.audioeditor.SplitAudio.SplitProcess;
import com.elvania.audioeditor.SplitAudio.SpliteAudioActivity;
import com.elvania.swipetab.SwapMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Split: split tile -> list -> SpliteAudioActivity -> SplitProcess -> broadcast -> dialog -> My Studio. */
@RunWith(RobolectricTestRunner.class)
public class SplitJobTest {

    /** A split point at 0 is refused with its message; at 4 s two parts that add up to the song. */
    @Test
    public void splitsAtFourSecondsIntoTwoPartsAndOpensTheSplittedTab() throws InterruptedException {
        Application app = TestDevice.install();
        File song = TestDevice.audio("song.mp3", 10);
        SpliteAudioActivity split = Robolectric.buildActivity(SpliteAudioActivity.class, Jobs.pick(R.id.split_liner, song)).setup().get();
        // A device hands the screen's receiver the screen itself; Robolectric hands it the
        // screen's base context, which lacks the screen's (AppCompat) theme the result dialog needs.
        split.getBaseContext().setTheme(R.style.AppTheme);
        // Six minus steps leave the split time at zero, which the screen refuses with the toast
        // below and without starting a service.
        for (int i = 0; i < 6; i++) {
            split.minusSpliteTime(null);
        }
        split.findViewById(R.id.splite_done).performClick();
        assertEquals("Splite time should be Greater than zero and less than Audio duration.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // From zero, four plus steps give 4000 ms, so each step is one second.
        for (int i = 0; i < 4; i++) {
            split.plusSpliteTime(null);
        }
        split.findViewById(R.id.splite_done).performClick();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("4000", request.getStringExtra("start_time"));
        // Robolectric records started services without running them, so SplitProcess is built here
        // and given the request directly.
        Robolectric.buildService(SplitProcess.class, request).create().startCommand(0, 0);
        // Waits up to 60 s of wall time, idling the main looper every 20 ms so the broadcast from
        // the split work can show its dialog; if no AlertDialog appears, the cast below fails.
        long deadline = System.currentTimeMillis() + 60000;
        Dialog result = ShadowDialog.getLatestDialog();
        while (!(result instanceof AlertDialog) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = ShadowDialog.getLatestDialog();
        }

        File[] parts = new File(TestDevice.storage(), "AudioEditor/Splitted").listFiles();
        // Sorted by name so song(1) comes first; it should last 4 s within 0.1 s, and the two
        // parts together should match the 10 s song within 0.2 s.
        Arrays.sort(parts);
        assertEquals(2, parts.length);
        assertTrue(parts[0].getName().startsWith("song(1)"));
        assertEquals(4.0, Jobs.seconds(parts[0]), 0.1);
        assertEquals(Jobs.seconds(song), Jobs.seconds(parts[0]) + Jobs.seconds(parts[1]), 0.2);

        ((AlertDialog) result).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwapMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // 7 is the tab position that StudioJobTest's share test pairs with the Splitted folder.
        assertEquals(7, StaticVariableClass.STUDIO_TAB_POSION);
    }

    /** A split screen that is destroyed (e.g. rotated) releases its player and stops its updates. */
    @Test
    public void destroyedScreenReleasesItsPlayer() {
        TestDevice.install();
        File song = TestDevice.audio("song.mp3", 10);
        ActivityController<SpliteAudioActivity> split = Robolectric.buildActivity(SpliteAudioActivity.class, Jobs.pick(R.id.split_liner, song)).setup();
        // The private mediaPlayer field is read before destroy so its state can still be checked
        // afterwards.
        MediaPlayer player = ReflectionHelpers.getField(split.get(), "mediaPlayer");
        split.pause().stop().destroy();
        // Two seconds of looper time let any delayed update run after destroy; the player must
        // then be in the END state, that is, released.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
