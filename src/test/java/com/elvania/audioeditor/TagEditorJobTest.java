package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Tag editor: list in metadata mode -> Edit -> MetaInputActivity -> servicestart -> ChangeAudioMetaData. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
        StaticVariableClass.origanal_data_main = null;
    }

    @Test
    public void retaggedMp3ReadsBackTheNewTitleAndArtist() {
        File song = TestDevice.audio("song.mp3", 3);
        MetaInputActivity meta = Robolectric.buildActivity(MetaInputActivity.class, Jobs.edit(Jobs.list(R.id.metadata), song)).setup().get();

        ((EditText) meta.findViewById(R.id.meta_title)).setText("New Title");
        ((EditText) meta.findViewById(R.id.meta_artist)).setText("New Artist");
        meta.findViewById(R.id.meta_done).performClick();
        ShadowLooper.idleMainLooper();
        Jobs.run(shadowOf(app).getNextStartedService());

        File out = new File(TestDevice.storage(), "AudioEditor/MetadataChanged/New Title.mp3");
        assertEquals("New Title", Jobs.probe(out, "format_tags=title"));
        assertEquals("New Artist", Jobs.probe(out, "format_tags=artist"));
        // the song has no track number: none is written (not "null")
        assertEquals("", Jobs.probe(out, "format_tags=track"));
    }
}
