/*
 * Checks the tag editor: MetaInputActivity collects new tags and starts a service, which the test
 * runs through Jobs.run, and ffprobe then reads the tags back from the output in
 * AudioEditor/MetadataChanged. Two more tests start ChangeAudioMetaData and servicestart directly
 * and check that each stops itself.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import android.content.Intent;
import com.elvania.ffmpeg.ChangeAudioMetaData;
import com.elvania.ffmpeg.servicestart;

/** Tag editor: list in metadata mode -> Edit -> MetaInputActivity -> servicestart -> ChangeAudioMetaData. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // Static state from earlier tests is cleared so the metadata list starts without it.
        StaticVariableClass.origanal_data_main = null;
    }

    @Test
    public void retaggedMp3ReadsBackTheNewTitleAndArtist() {
        File song = TestDevice.audio("song.mp3", 3);
        MetaInputActivity meta = Robolectric.buildActivity(MetaInputActivity.class, Jobs.edit(Jobs.list(R.id.metadata), song)).setup().get();

        ((EditText) meta.findViewById(R.id.meta_title)).setText("New Title");
        ((EditText) meta.findViewById(R.id.meta_artist)).setText("New Artist");
        // Done starts the tag service; the idle lets the click's posted work run before the
        // started service is read.
        meta.findViewById(R.id.meta_done).performClick();
        ShadowLooper.idleMainLooper();
        Jobs.run(shadowOf(app).getNextStartedService());

        // The output is named after the new title.
        File out = new File(TestDevice.storage(), "AudioEditor/MetadataChanged/New Title.mp3");
        assertEquals("New Title", Jobs.probe(out, "format_tags=title"));
        assertEquals("New Artist", Jobs.probe(out, "format_tags=artist"));
        // the song has no track number: none is written (not "null")
        assertEquals("", Jobs.probe(out, "format_tags=track"));
    }

    /** The tag worker stops itself (and its notification) once ffmpeg ends. */
    @Test
    public void tagWorkerStopsItselfWhenDone() throws Exception {
        File song = TestDevice.audio("song.mp3", 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.saveAs();
        // imageurl is the path MainActivity.getpnpath() returns after MainActivity.saveAs() has
        // run with a set-up MainActivity.
        Intent tag = new Intent(app, ChangeAudioMetaData.class).putExtra("audiopath", song.getPath())
                .putExtra("imageurl", MainActivity.getpnpath()).putExtra("title", "Tagged")
                .putExtra("outputpath", new File(song.getParent(), "tagged.mp3").getPath());
        // Jobs.work runs the service on the request; afterwards the service must have stopped
        // itself.
        assertTrue(shadowOf(Jobs.work(ChangeAudioMetaData.class, tag)).isStoppedBySelf());
    }

    /** A tag change with no picture starts no worker: servicestart does not stay up for nothing. */
    @Test
    public void tagChangeWithoutPictureStopsTheService() throws Exception {
        File song = TestDevice.audio("song.mp3", 2);
        // No imageurl extra is given: servicestart is expected to stop itself rather than keep
        // running.
        Intent request = new Intent(app, servicestart.class).putExtra("flag", "changemetadata")
                .putExtra("audiopath", song.getPath()).putExtra("title", "Tagged");
        assertTrue(shadowOf(Jobs.work(servicestart.class, request)).isStoppedBySelf());
    }
}
