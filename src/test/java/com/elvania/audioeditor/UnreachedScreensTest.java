/*
 * Robolectric tests start screens directly with hand-built intents and check that each shows its
 * main view, that both file pickers finish with RESULT_OK and the tapped song's absolute path
 * under "file_path", and that the recorder, reverse screen and ReverseProcess worker produce the
 * expected audio. The helpers start, tap and assertReturned are shared: start idles the main
 * looper before checking visibility, and tap idles it after the click, so a picker's result is set
 * before assertReturned reads it. The recording test installs ScanningRetriever and a fake
 * microphone paced to real time, and ffmpeg runs as an outside process to build and measure audio.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvania.NewFilePicker.NewFilePicker;
import com.elvania.audioeditor.Record.AudioRecorderActivity;
import com.elvania.audioeditor.ReverseAudio.ReverseAudioActivity;
import com.elvania.audioeditor.ReverseAudio.ReverseProcess;
import com.elvania.seekbar.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Screens nothing in this version starts: each opens when started directly, and the pickers hand back a file. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // Granted for every test so the recorder screens never meet a denied microphone
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void eachScreenOpensAndThePickersReturnTheTappedFile() {
        File song = TestDevice.audio("song.mp3", 3);
        // The pickers are opened in the list's "trim" mode, as the list screen would leave this
        // static.
        ListActivity.list_onclik = "trim";

        // file_path points the picker at the song's folder, where position 0 is expected to be the
        // generated song.
        FilePicker picker = start(FilePicker.class, new Intent().putExtra("file_path", song.getParent()), R.id.file_listview);
        tap((ListView) picker.findViewById(R.id.file_listview), 0);
        assertReturned(picker, song);

        // The new picker has two levels: the first tap opens a folder row, the second picks the
        // song in the second list.
        NewFilePicker newPicker = start(NewFilePicker.class, new Intent(), R.id.file_picker_listview);
        tap((ListView) newPicker.findViewById(R.id.file_picker_listview), 0);
        tap((ListView) newPicker.findViewById(R.id.file_picher_second_level), 0);
        assertReturned(newPicker, song);

        // The remaining screens are only checked to open and show their main view.
        start(AudioRecorderActivity.class, new Intent(), R.id.recordButton);
        start(ReverseAudioActivity.class, new Intent().putExtra("path", song.getPath()), R.id.omit_done);
        start(TransparentActivity.class, new Intent(), R.id.scan_ok_cancel);
        // Two RingdroidEditActivity classes from different packages share a simple name, so both
        // are fully qualified.
        start(com.elvania.waveformseekbar.RingdroidEditActivity.class, new Intent().putExtra("song_path", song.getPath()), R.id.trim_done);
        start(com.elvania.wave2.RingdroidEditActivity.class, new Intent().putExtra("song_path", song.getPath()), R.id.trim_done);
    }

    /** Record for a second from a microphone giving a 440 Hz tone in real time, then stop. */
    @Test
    @Config(shadows = ScanningRetriever.class)
    public void recorderWritesAWavOfTheRecordedLength() throws Exception {
        // The fake microphone yields a 440 Hz sine at amplitude 8000 and 44100 Hz, timed to arrive
        // no faster than real capture.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long start;
            long samples;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The clock starts at the first read, so pacing counts from when recording
                // actually pulls data.
                if (start == 0) {
                    start = System.nanoTime();
                }
                for (int i = 0; i < size; i++) {
                    // Using samples + i as the sample index keeps the sine's phase continuous from
                    // one read to the next.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (samples + i) / 44100));
                }
                samples += size;
                // A blocking read returns once its samples have been captured.
                long wait = start + samples * 1000000000L / 44100 - System.nanoTime();
                try {
                    // Thread.sleep throws on a negative argument, so a read already behind
                    // schedule sleeps 0 ms.
                    Thread.sleep(Math.max(0, wait / 1000000));
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        AudioRecorderActivity recorder = start(AudioRecorderActivity.class, new Intent(), R.id.recordButton);
        View record = recorder.findViewById(R.id.recordButton);

        // The measured span runs from just before the start tap to just before the stop tap, so
        // click overhead counts as recorded time.
        long started = System.nanoTime();
        record.performClick();
        Thread.sleep(1000);
        double recorded = (System.nanoTime() - started) / 1e9;
        record.performClick();
        // Idling lets the stop's posted work finish and set the result before it is read.
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.isFinishing());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("file_path");
        File wav = new File(path);
        assertEquals(new File(TestDevice.storage(), "AudioEditor/Recordings"), wav.getParentFile());
        assertTrue(wav.getName().endsWith(".wav"));
        // One line per field: 16-bit little-endian PCM, 44100 Hz, mono.
        assertEquals("pcm_s16le\n44100\n1", Jobs.probe(wav, "stream=codec_name,sample_rate,channels"));
        // Pulled in 0.25 s reads: the last read may run past the stop by that much.
        double duration = Jobs.seconds(wav);
        // The message shows both durations when the check fails.
        assertTrue(duration + " s for " + recorded + " s", Math.abs(duration - recorded) <= 0.3);
    }

    /** The device's retriever reads the file itself: here the media scanner is asked first. */
    @Implements(MediaMetadataRetriever.class)
    public static class ScanningRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The scan runs before delegating, so whatever it records is in place when the shadow
            // looks up this path.
            TestDevice.scan();
            super.setDataSource(path);
        }
    }

    /** Starts the screen directly and checks that its main view shows. */
    private <T extends Activity> T start(Class<T> cls, Intent intent, int mainView) {
        // setClass points the intent at cls, so callers can pass intents holding only extras.
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        ShadowLooper.idleMainLooper();
        // The class name is the failure message, naming which screen did not show; isShown also
        // needs every ancestor visible.
        assertTrue(cls.getName(), activity.findViewById(mainView).isShown());
        return activity;
    }

    private static void tap(ListView list, int position) {
        assertTrue(list.isShown());
        // The row view comes from the adapter for that position, with no view to reuse, and the
        // item id passed is 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void assertReturned(Activity picker, File file) {
        assertTrue(picker.isFinishing());
        // Finishing with RESULT_OK and the path together show the picker returned the file rather
        // than just closing.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("file_path"));
    }

    /** The new picker's ad row (a folder of more than three songs) has no song: a tap on it returns nothing. */
    @Test
    public void newPickerIgnoresATapOnItsAdRow() {
        // Four songs in one folder, more than three, which is what adds the ad row.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3", "d.mp3"}) {
            TestDevice.audio(name, 1);
        }
        ListActivity.list_onclik = "trim";
        NewFilePicker picker = start(NewFilePicker.class, new Intent(), R.id.file_picker_listview);
        tap((ListView) picker.findViewById(R.id.file_picker_listview), 0);
        ListView songs = picker.findViewById(R.id.file_picher_second_level);
        // Position 2 must be a Track whose flag is set, marking it as the ad row before it is
        // tapped.
        assertTrue(((Track) songs.getItemAtPosition(2)).getFlag());
        tap(songs, 2);
        // A picker still running has returned nothing.
        assertFalse(picker.isFinishing());
    }

    /** The recorder's result when its copy into Recordings fails (a file holds the folder's name): the recording stays, not "saved". */
    @Test
    public void recordingWhoseCopyFailsIsKept() throws Exception {
        // The recording sits outside AudioEditor, so it would be copied in.
        File recording = TestDevice.audio("Sounds/voice.wav", 1);
        new File(TestDevice.storage(), "AudioEditor").mkdirs();
        // A plain file now holds the Recordings folder's path, so no copy into that folder can
        // succeed.
        new File(TestDevice.storage(), "AudioEditor/Recordings").createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onActivityResult is called directly with the recorder's request code and a media row for
        // the recording, as if recording had just ended.
        main.onActivityResult(1111, Activity.RESULT_OK, new Intent().setData(TestDevice.audioRow(recording)));

        assertTrue(recording.exists());
        assertNotEquals(app.getString(R.string.msg_after_record), ShadowToast.getTextOfLatestToast());
    }

    /** The chronometer counts from the record tap; up while recording stops it and finishes the WAV. */
    @Test
    public void recorderTimesFromTheTapAndUpStopsTheRecording() {
        // Each read returns no samples after a 5 ms pause, so the recording loop does not spin
        // while the test runs.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        AudioRecorderActivity recorder = start(AudioRecorderActivity.class, new Intent(), R.id.recordButton);
        // Five seconds of simulated time pass first, so a chronometer based at screen creation
        // would differ from one based at the tap.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        recorder.findViewById(R.id.recordButton).performClick();
        // The Robolectric clock does not move without idling, so the base must equal the current
        // time exactly.
        assertEquals(SystemClock.elapsedRealtime(), ((Chronometer) recorder.findViewById(R.id.chronometer)).getBase());

        // The up button is reached by clicking each ImageButton among the toolbar's children.
        ViewGroup toolbar = recorder.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(recorder.isFinishing());
        // The Recordings folder is expected to hold only this recording.
        File wav = new File(TestDevice.storage(), "AudioEditor/Recordings").listFiles()[0];
        assertEquals("pcm_s16le", Jobs.probe(wav, "stream=codec_name"));
    }

    /** Reverse screen: minus start moves the start handle back; an unreadable file closes it with its message. */
    @Test
    public void reverseScreenMovesTheStartHandleAndClosesOnAnUnreadableFile() {
        File song = TestDevice.audio("song.mp3", 10);
        ReverseAudioActivity reverse = start(ReverseAudioActivity.class, new Intent().putExtra("path", song.getPath()), R.id.omit_done);
        // Firing the player's prepared callback stands in for preparation finishing, before the
        // plus and minus buttons are used.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(reverse, "mediaPlayer")).invokePreparedListener();
        reverse.plusOmitStartTime(null);
        reverse.plusOmitStartTime(null);
        reverse.minusOmitStartTime(null);
        // Two plus steps and one minus must leave the selected minimum at 1000.
        assertEquals(1000, ((RangeSeekBar<?>) ReflectionHelpers.getField(reverse, "rb")).getSelectedMinValue());

        File unreadable = new File(song.getParent(), "unreadable.mp3");
        // Preparing this path now throws, so the screen meets a file it cannot read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("Prepare failed."));
        reverse = Robolectric.buildActivity(ReverseAudioActivity.class, new Intent(app, ReverseAudioActivity.class)
                .putExtra("path", unreadable.getPath())).setup().get();
        // The screen finishes during setup and shows the corrupted-file message.
        assertTrue(reverse.isFinishing());
        assertEquals(app.getString(R.string.crrupted_file_msg), ShadowToast.getTextOfLatestToast());
    }

    /** ReverseProcess: a tone then a second of silence comes out as the silence then the tone. */
    @Test
    public void reverseProcessWritesTheAudioBackwards() throws Exception {
        File tone = TestDevice.audio("tone.wav", 1);
        File song = new File(tone.getParent(), "song.wav");
        // apad adds 1 s of silence after the 1 s tone: tone from 0 to 1 s, silence from 1 to 2 s,
        // and a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-i", tone.getPath(), "-af", "apad=pad_dur=1", song.getPath()).start().waitFor());
        File out = new File(TestDevice.storage(), "AudioEditor/Reverse/back.wav");
        out.getParentFile().mkdirs();
        Jobs.work(ReverseProcess.class, new Intent(app, ReverseProcess.class)
                .putExtra("audiopath", song.getPath()).putExtra("outputpath", out.getPath()).putExtra("song_name", "back"));
        // Reversed, the silence comes first: 0 to 0.8 s must be below -60 dB, while 1.2 to 2.0 s
        // holds the tone above -30 dB.
        assertTrue(maxVolume(out, 0) < -60);
        assertTrue(maxVolume(out, 1.2) > -30);
    }

    /** ffmpeg volumedetect's max_volume in dB over 0.8 s from the given second. */
    private static double maxVolume(File file, double from) throws Exception {
        // -ss before -i seeks the input, -f null - discards the decoded output, and volumedetect's
        // report goes to stderr, merged into stdout here.
        Process p = new ProcessBuilder("ffmpeg", "-ss", "" + from, "-t", "0.8", "-i", file.getPath(),
                "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        Scanner out = new Scanner(p.getInputStream(), "UTF-8");
        // A horizon of 0 scans the whole output; with no match the value is NaN, which fails every
        // comparison in the asserts.
        String db = out.findWithinHorizon("max_volume: (-?[0-9.]+) dB", 0) == null ? "NaN" : out.match().group(1);
        // The output is read before waiting, so ffmpeg cannot block on a full pipe.
        p.waitFor();
        return Double.parseDouble(db);
    }
}
