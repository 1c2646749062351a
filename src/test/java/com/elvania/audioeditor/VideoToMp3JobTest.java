/*
 * Drives the video-to-audio conversion end to end under Robolectric, from the gallery tile to the
 * finished file, and checks the output with Jobs.probe and Jobs.seconds. The private helpers chain
 * in one order: openGallery, then openSearch or tapFirstVideo, then openConverter, range and
 * convert, whose service request goes to Jobs.run. Each step takes the next started activity or
 * service from the application's shadow queue, so a helper that skips one leaves the next helper
 * reading the wrong request. Static fields on the codec broadcast and the edit screen are shared
 * across tests and are cleared before each one.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.MyVideoInputGallery.BucketActivity;
import com.elvania.MyVideoInputGallery.SearchVideoActivity;
import com.elvania.ffmpeg.CheckAudioCodecInsideVideo;
import com.elvania.ffmpeg.VideoAudioCodecBroadcast;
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

import java.io.File;
import java.lang.reflect.Method;
import com.elvania.ffmpeg.VideoToMp3Service;

/** Video to MP3: main menu tile -> BucketActivity -> SearchVideoActivity -> VideoToMp3Activity -> servicestart -> VideoToMp3Service. */
@RunWith(RobolectricTestRunner.class)
public class VideoToMp3JobTest {
    /**
     * Kept from setUp so the helpers and tests can read started activities and services through
     * its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // openConverter waits until this turns non-null; a value left by an earlier test would end
        // that wait before this test's codec probe has reported.
        VideoAudioCodecBroadcast.audio_codec_inside_video = null;
        // Cleared for the same reason: it is static and outlives a single test.
        RingdroidEditActivity.song_type = null;
    }

    /** Main menu video tile: the gallery, laid out at 480x800. */
    private BucketActivity openGallery() {
        // setup() runs create, start and resume. The layout matters because a RecyclerView adds
        // child views only when laid out, so getChildAt(0) in the tests would otherwise give null.
        BucketActivity gallery = Robolectric.buildActivity(BucketActivity.class, Jobs.tile(R.id.videotomp3)).setup().get();
        TestDevice.layout(gallery.getWindow());
        return gallery;
    }

    /** The gallery leads to the search screen: taps its first video, hands its result back, returns the converter request. */
    private Intent tapFirstVideo(BucketActivity gallery) {
        SearchVideoActivity search = openSearch(gallery);
        ((RecyclerView) search.findViewById(R.id.search_video_list)).getChildAt(0).performClick();
        // The search screen's own start was already taken from the queue in openSearch, so the
        // next started activity here is the converter request.
        Intent converter = shadowOf(app).getNextStartedActivity();
        // Hands the search screen's result code back to the gallery as the platform would on
        // return; the first test then expects the gallery to be finishing.
        shadowOf(gallery).receiveResult(new Intent(gallery, SearchVideoActivity.class), shadowOf(search).getResultCode(), null);
        return converter;
    }

    private SearchVideoActivity openSearch(BucketActivity gallery) {
        gallery.findViewById(R.id.bucket_search).performClick();
        // Robolectric only records the start the search button made, so the activity is built from
        // that recorded intent.
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestDevice.layout(search.getWindow());
        return search;
    }

    /**
     * The converter the gallery opened, as the device brings it up: the codec probe it started
     * has reported, and its video has been prepared.
     */
    private VideoToMp3Activity openConverter(Intent intent) throws Exception {
        VideoToMp3Activity screen = Robolectric.buildActivity(VideoToMp3Activity.class, intent).setup().get();
        // The converter started the codec probe while being created; Robolectric records that
        // start without running it.
        Intent probe = shadowOf(app).getNextStartedService();
        assertEquals(CheckAudioCodecInsideVideo.class.getName(), probe.getComponent().getClassName());
        // Runs the probe service by hand; startCommand(0, 0) passes no flags and start id 0.
        Robolectric.buildService(CheckAudioCodecInsideVideo.class, probe).create().startCommand(0, 0);
        // Idles the main looper every 20 ms so the probe's broadcast can arrive, stopping once the
        // codec field is set or after 20 seconds, whichever comes first.
        for (long end = System.currentTimeMillis() + 20000; VideoAudioCodecBroadcast.audio_codec_inside_video == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // A shadowed MediaPlayer is prepared on the same path and handed to the video view's
        // prepared listener, since the shadow VideoView only records that listener and never calls
        // it.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(intent.getStringExtra("videouri"));
        player.prepare();
        shadowOf(screen.mvideoView).getOnPreparedListener().onPrepared(player);
        return screen;
    }

    /** The precise-time dialog: start and end in whole seconds, then Ok. */
    private static void range(VideoToMp3Activity screen, int start, int end) {
        screen.findViewById(R.id.accurateBtn).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.start_time_ss)).setText("" + start);
        ((EditText) d.findViewById(R.id.end_time3)).setText("" + end);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle after Ok lets anything the dialog posted to the main looper run before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    /** Done, then the dialog: name, codec row, use-as row, Ok. Returns the servicestart request. */
    private Intent convert(VideoToMp3Activity screen, String name, String codec, int useAs) {
        screen.findViewById(R.id.trim_done).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        TestDevice.layout(d.getWindow());
        ((EditText) d.findViewById(R.id.cf_filename)).setText(name);
        Spinner codecs = d.findViewById(R.id.spinner1);
        // Picks the codec row by a substring of its label, with no break, so if several rows
        // contain the text the last one wins; "Copy  (wma)" must match the label's spacing
        // exactly.
        for (int i = 0; i < codecs.getCount(); i++) {
            if (codecs.getItemAtPosition(i).toString().contains(codec)) {
                codecs.setSelection(i, false);
            }
        }
        ((Spinner) d.findViewById(R.id.select_type)).setSelection(useAs, false);
        // A spinner reports a new selection to its listener only after a layout pass, and that
        // report is posted; this layout and idle let the dialog see both choices before Ok is
        // pressed.
        TestDevice.layout(d.getWindow());
        ShadowLooper.idleMainLooper();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the request is returned; the caller runs the service with Jobs.run.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void convertsOneToFourSecondsOfAListedVideoToMp3() throws Exception {
        File video = TestDevice.video("holiday.mp4", 6);
        BucketActivity gallery = openGallery();
        View cell = ((RecyclerView) gallery.findViewById(R.id.bucket_video_list)).getChildAt(0);
        assertEquals("holiday", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // A 6-second video shows as 0:06.
        assertEquals("0:06", ((TextView) cell.findViewById(R.id.duration)).getText().toString());

        Intent converter = tapFirstVideo(gallery);
        assertEquals(video.getPath(), converter.getStringExtra("videouri"));
        // Opening the converter ends the gallery.
        assertTrue(gallery.isFinishing());
        VideoToMp3Activity screen = openConverter(converter);
        // Seconds 1 to 4, so the file below should last 4 - 1 = 3 seconds, within 0.2.
        range(screen, 1, 4);
        Jobs.run(convert(screen, "song", "mp3", 0));

        File out = new File(TestDevice.storage(), "AudioEditor/VideoToMp3/song.mp3");
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        assertEquals(3.0, Jobs.seconds(out), 0.2);
    }

    /** Copy keeps the video's AAC track (an m4a), and the use-as chosen in the dialog is applied to it. */
    @Test
    public void copyKeepsTheAacTrackAndTheChosenUseAsIsApplied() throws Exception {
        TestDevice.video("holiday.mp4", 6);
        VideoToMp3Activity screen = openConverter(tapFirstVideo(openGallery()));
        range(screen, 1, 4);
        // Use-as row 1 is the one the last assertion expects to end as the default ringtone.
        Jobs.run(convert(screen, "tone", "Copy", 1));

        // Copy keeps the source codec, so the name gets an m4a extension for the aac track.
        File out = new File(TestDevice.storage(), "AudioEditor/VideoToMp3/tone.m4a");
        assertEquals("aac", Jobs.probe(out, "stream=codec_name"));
        assertEquals(3.0, Jobs.seconds(out), 0.2);
        assertEquals(TestDevice.audioRow(out), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /** Copy offered for a WMA track: the mp3 file it names gets the track encoded. */
    @Test
    public void copyOfAWmaTrackGivesAnMp3() throws Exception {
        TestDevice.video("old.wmv", 6);
        VideoToMp3Activity screen = openConverter(tapFirstVideo(openGallery()));
        // No range is set, so the whole 6-second track is converted.
        Jobs.run(convert(screen, "old", "Copy  (wma)", 0));

        File out = new File(TestDevice.storage(), "AudioEditor/VideoToMp3/old.mp3");
        assertEquals("mp3", Jobs.probe(out, "stream=codec_name"));
        assertEquals(6.0, Jobs.seconds(out), 0.2);
    }

    /** In the search screen, a video under a second gets the adapter's dialog and opens nothing. */
    @Test
    public void videoUnderOneSecondShowsTheAdaptersDialog() {
        // Half a second is under the 1-second minimum the dialog names, so the click is refused.
        TestDevice.video("blink.mp4", 0.5);
        SearchVideoActivity search = openSearch(openGallery());
        ((RecyclerView) search.findViewById(R.id.search_video_list)).getChildAt(0).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video should be more than 1 second.", shadowOf(dialog).getMessage().toString());
        // Null means no activity start was recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A search runs on the filter's own thread: the list on screen changes only when its result is published. */
    @Test
    public void searchChangesTheListOnlyWhenItsResultIsPublished() throws Exception {
        TestDevice.video("holiday.mp4", 1);
        RecyclerView.Adapter<?> videos = ((RecyclerView) openSearch(openGallery()).findViewById(R.id.search_video_list)).getAdapter();
        Filter filter = ((Filterable) videos).getFilter();
        // performFiltering and publishResults are protected, so reflection reaches them; calling
        // them separately splits the background step from the one that changes the list.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        Object results = perform.invoke(filter, "beach");
        // Filtering alone leaves the one listed video in place.
        assertEquals(1, videos.getItemCount());
        // getDeclaredMethod needs the exact parameter type, taken here from the results object.
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, results.getClass());
        publish.setAccessible(true);
        publish.invoke(filter, "beach", results);
        // "beach" matches nothing in "holiday", so the published result empties the list.
        assertEquals(0, videos.getItemCount());
    }

    /** The screen keeps the screen on only while it is in front. */
    @Test
    public void screenOnLockIsHeldOnlyWhileInFront() {
        TestDevice.video("holiday.mp4", 6);
        ActivityController<VideoToMp3Activity> screen = Robolectric.buildActivity(VideoToMp3Activity.class,
                tapFirstVideo(openGallery())).setup();
        // The same lock object is checked after pause and resume, so the screen must keep one
        // WakeLock and only acquire and release it.
        PowerManager.WakeLock lock = screen.get().wakeLock;
        screen.pause();
        assertFalse(lock.isHeld());
        screen.resume();
        assertTrue(lock.isHeld());
    }

    /**
     * A precise range stays when the video is prepared again (back from the background), and a
     * precise end in the video's last second is the video's end.
     */
    @Test
    public void preciseRangeStaysOnANewPrepareAndItsEndReachesTheVideo() throws Exception {
        File video = TestDevice.video("holiday.mp4", 6);
        VideoToMp3Activity screen = openConverter(tapFirstVideo(openGallery()));
        range(screen, 1, 4);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // A second prepare on the same screen plays the part of the return from the background.
        shadowOf(screen.mvideoView).getOnPreparedListener().onPrepared(player);
        // Start_TIME and END_TIME are static and in milliseconds: seconds 1 and 4 give 1000 and
        // 4000, and the range bar's selected maximum matches.
        assertEquals(1000, VideoToMp3Activity.Start_TIME);
        assertEquals(4000, VideoToMp3Activity.END_TIME);
        assertEquals(4000, (int) screen.rb.getSelectedMaxValue());

        // An end of 6 on a 6-second video is accepted and reaches its end: 6 - 1 = 5 seconds of
        // output.
        range(screen, 1, 6);
        Jobs.run(convert(screen, "song", "mp3", 0));
        assertEquals(5.0, Jobs.seconds(new File(TestDevice.storage(), "AudioEditor/VideoToMp3/song.mp3")), 0.2);
    }

    /** A conversion that fails (the video is gone before it runs): the worker still stops itself. */
    @Test
    public void failedConversionStopsTheWorker() throws Exception {
        File video = TestDevice.video("clip.mp4", 2);
        // Deleting the file makes the conversion fail once it runs.
        video.delete();
        // The request is built by hand; sTime and eTime are strings in milliseconds, here 0 to
        // 2000.
        Intent convert = new Intent(app, VideoToMp3Service.class).putExtra("inputpath", video.getPath())
                .putExtra("quality", "128k_CBR").putExtra("audiocodec", "mp3").putExtra("title", "clip")
                .putExtra("outputpath", new File(video.getParent(), "clip.mp3").getPath()).putExtra("sTime", "0").putExtra("eTime", "2000");
        // isStoppedBySelf is true only if the service called stopSelf, which it must do even after
        // the failure.
        assertTrue(shadowOf(Jobs.work(VideoToMp3Service.class, convert)).isStoppedBySelf());
    }
}
