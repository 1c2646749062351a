package com.elvania.audioeditor;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScratchTest {
    @Before
    public void setUp() {
        TestDevice.install();
        StaticVariableClass.origanal_data_main = null;
    }

    @Test
    public void device() throws Exception {
        File a = TestDevice.audio("alpha.mp3", 2.0);
        File b = TestDevice.audio("Sub/beta.m4a", 3.0);
        File v = TestDevice.video("clip.mp4", 2.0);
        System.out.println("storage " + TestDevice.storage() + " a=" + a);
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Track> items = Track.getItems(app);
        assertEquals(2, items.size());
        for (Track t : items) System.out.println(t.getSongTitle() + " " + t.getSongPath() + " " + t.getSongDuration() + " " + t.getSongAlbum() + " " + t.getSongArtist() + " " + t.getAlbumId() + " cheak=" + t.getSongCheak() + " track=" + t.getSongTrackNo());
        System.out.println(Track.getParentFileList(app) + " " + Track.getParentFileListForTag(app));
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "_data", "duration"}, null, null, "date_added DESC");
        assertTrue(c.moveToFirst()); System.out.println("video " + c.getString(0) + " " + c.getString(2)); c.close();
        MediaPlayer mp = new MediaPlayer(); mp.setDataSource(a.getPath()); mp.prepare(); System.out.println("mp dur " + mp.getDuration());
        MediaPlayer mp2 = MediaPlayer.create(app, Uri.parse(b.getPath())); System.out.println("mp2 dur " + mp2.getDuration());
        MediaMetadataRetriever r = new MediaMetadataRetriever(); r.setDataSource(v.getPath());
        System.out.println("ret " + r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + " " + r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) + " " + r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        StaticVariableClass.testDeleteFile(app, a.getPath());
        assertEquals(1, Track.getItems(app).size());
        assertNull(Track.getAlbumart("1"));
    }

    @Test
    public void listTrim() {
        TestDevice.audio("alpha.mp3", 2.0);
        TestDevice.audio("beta.mp3", 3.0);
        ListActivity.list_onclik = "trim";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("key", "trim");
        ListActivity act = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        ListView lv = act.findViewById(R.id.audio_listview);
        shadowOf(lv).populateItems();
        assertEquals(2, lv.getCount());
        View row = lv.getChildAt(0);
        System.out.println(((TextView) row.findViewById(R.id.videoname)).getText() + " | " + ((TextView) row.findViewById(R.id.videosize)).getText());
        shadowOf(lv).performItemClick(0);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(R.id.list_dialog_edit).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        System.out.println("next " + next.getComponent() + " " + next.getStringExtra("song_path"));
    }

    @Test
    public void listConvert() {
        TestDevice.audio("alpha.mp3", 2.0);
        ListActivity.list_onclik = "convertformate";
        ListActivity act = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView lv = act.findViewById(R.id.audio_listview);
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_edit).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        ((android.widget.Spinner) d.findViewById(R.id.spinner1)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("service " + s + " " + s.getExtras());
    }
}
