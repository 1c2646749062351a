package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Tag editor: list in metadata mode -> Edit -> MetaInputActivity -> servicestart -> ChangeAudioMetaData. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestDevice.install();
        StaticVariableClass.origanal_data_main = null;
    }

    @Test
    public void retaggedMp3ReadsBackTheNewTitleAndArtist() {
        TestDevice.audio("song.mp3", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.metadata).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.audio_listview);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_edit).performClick();
        MetaInputActivity meta = Robolectric.buildActivity(MetaInputActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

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
