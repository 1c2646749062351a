/*
 * Checks the volume booster under Robolectric: a boost to 1.5 is saved, converted and measured on
 * the host with ffmpeg's volumedetect, and the preview keeps playing while the volume changes.
 * Each test installs the device itself, as there is no setUp, and opens AmplifierAudioActivity on
 * a song picked through Jobs.pick. maxVolume compares the peak level of the source and of the
 * result, so the host must have ffmpeg on its path.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvania.audioeditor.VolumeBooster.AmplifierAudioActivity;
import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.swipetab.SwapMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Volume boost: volume tile -> list -> AmplifierAudioActivity -> servicestart -> AmplifierProcess -> progress screen. */
@RunWith(RobolectricTestRunner.class)
public class VolumeBoostJobTest {

    /** Done at 1.0 is refused with its message; 1.5 gives a louder mp3 and the list opens the Amplified tab. */
    @Test
    public void boostsByOneAndAHalfIntoAmplified() {
        Application app = TestDevice.install();
        File song = TestDevice.audio("song.wav", 10);
        AmplifierAudioActivity boost = Robolectric.buildActivity(AmplifierAudioActivity.class, Jobs.pick(R.id.amplifier_liner, song)).setup().get();
        boost.findViewById(R.id.volume_done).performClick();
        // At the starting volume of 1.0, Done only shows this toast and opens no save dialog.
        assertEquals("Please set volume.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Fifty steps take the volume from 1.0 to 1.5, which the loudness check below expects, so
        // each step is 0.01.
        for (int i = 0; i < 50; i++) {
            boost.plusVolume(null);
        }
        progressShowActivity progress = Jobs.run(Jobs.save(boost.findViewById(R.id.volume_done), "loud"));

        File out = new File(TestDevice.storage(), "AudioEditor/Amplified/loud.mp3");
        assertTrue(out.exists());
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        // A gain of 1.5 raises the peak by 20·log10(1.5) ≈ 3.52 dB; a source peak of -10 dB should
        // read about -6.48 dB, within 0.5.
        assertEquals(maxVolume(song) + 20 * Math.log10(1.5), maxVolume(out), 0.5);

        assertEquals(View.VISIBLE, progress.findViewById(R.id.progress_upper_layout).getVisibility());
        progress.findViewById(R.id.ListBtn).performClick();
        assertEquals(SwapMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The list button leaves this static tab index at 8.
        assertEquals(8, StaticVariableClass.STUDIO_TAB_POSION);
    }

    /** ffmpeg volumedetect's max_volume in dB. */
    private static double maxVolume(File f) {
        try {
            // ffmpeg writes its volumedetect report to stderr, so that is merged into the stream
            // read here.
            Process p = new ProcessBuilder("ffmpeg", "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-")
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            Pattern max = Pattern.compile("max_volume: (-?[0-9.]+) dB");
            Double db = null;
            // The whole output is read before waitFor so a full pipe cannot stall ffmpeg; the last
            // matching line wins.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher m = max.matcher(line);
                if (m.find()) {
                    db = Double.valueOf(m.group(1));
                }
            }
            p.waitFor();
            // If no line matched, db is null and unboxing it throws, which the catch wraps like
            // any failure to start ffmpeg.
            return db;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The volume buttons and bar change the preview's volume; it plays on from where it was. */
    @Test
    public void volumeControlsKeepThePreviewPlaying() {
        TestDevice.install();
        File song = TestDevice.audio("song.wav", 10);
        AmplifierAudioActivity boost = Robolectric.buildActivity(AmplifierAudioActivity.class, Jobs.pick(R.id.amplifier_liner, song)).setup().get();
        // Lets the preview play three seconds so its position is at least 3000 ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        boost.plusVolume(null);
        boost.minusVolume(null);
        SeekBar bar = boost.findViewById(R.id.set_audio_volume);
        // Plus then minus leave the volume as it was; the bar at 50 then sets 0.5, so progress
        // maps to volume as progress / 100.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);

        // mediaPlayer is private, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(boost, "mediaPlayer");
        assertTrue(player.getCurrentPosition() >= 3000);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
        // The start-time label shows the current position in the format UtilFunctions.getDuration
        // gives.
        assertEquals(UtilFunctions.getDuration(player.getCurrentPosition()), ((TextView) boost.findViewById(R.id.splite_plstartime)).getText().toString());
    }
}
