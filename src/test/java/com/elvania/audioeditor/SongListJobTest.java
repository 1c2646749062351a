/*
 * Drives the song list end to end under Robolectric: a main-menu tile starts ListActivity in that
 * tile's mode, and the list shows the two songs made in setUp. Tapping a row, directly or through
 * its row dialog, either starts the mode's editing screen, returns a result, or refuses with a
 * toast. openList, tap and dialogAction replay the user's steps in order. They lay the window out
 * before reading rows, since only laid-out rows exist as child views, and idle the main looper
 * after each click so posted work has run. Static fields shared with the app (origanal_data_main,
 * s_list, metadata_obj, mixsecond_obj, AD_INDEX) carry state between steps.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.audioeditor.OmitAudio.OmitAudioActivity;
import com.elvania.audioeditor.SplitAudio.SpliteAudioActivity;
import com.elvania.audioeditor.VolumeBooster.AmplifierAudioActivity;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The song list: the tiles open ListActivity in their mode, a tapped song opens that mode's screen. */
@RunWith(RobolectricTestRunner.class)
public class SongListJobTest {
    private Application app;
    private MainActivity main;
    /**
     * Two songs on disk before MainActivity is built: Alpha.mp3 of 3 s and Beta.wav of 5 s, both
     * in Music/ and without tags.
     */
    private File first, second;

    @Before
    public void setUp() {
        app = TestDevice.install();
        first = TestDevice.audio("Alpha.mp3", 3);
        second = TestDevice.audio("Beta.wav", 5);
        // This static can hold what an earlier test left in it; it is set to null before
        // MainActivity is built so each test starts without that value.
        StaticVariableClass.origanal_data_main = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's own setup may record started activities; clearing them makes openList's
        // getNextStartedActivity return the tile's intent and nothing older.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Taps the tile, opens the ListActivity it started and lays out its rows. */
    private ListActivity openList(int tile) {
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        // Building the list from the started intent carries the tile's mode extras into it; the
        // layout that follows creates the row views that row() reads.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        TestDevice.layout(list.getWindow());
        return list;
    }

    /** The row showing title. */
    private static int row(ListActivity list, String title) {
        ListView view = list.findViewById(R.id.audio_listview);
        // Only rows that exist as child views are searched, so the list must be laid out first;
        // the index is a child index, which tap() also passes as adapter position and id, valid
        // while the list shows from its first row.
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.videoname);
            if (name != null && title.equals(name.getText().toString())) {
                return i;
            }
        }
        // Fails the test with the missing title rather than returning an index that a caller would
        // click.
        throw new AssertionError("no row " + title);
    }

    private static void tap(ListActivity list, String title) {
        // Laid out again because an earlier step may have removed or added rows since the last
        // layout.
        TestDevice.layout(list.getWindow());
        ListView view = list.findViewById(R.id.audio_listview);
        int i = row(list, title);
        view.performItemClick(view.getChildAt(i), i, i);
        // Lets the click's posted work, such as showing the row dialog, run before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the song and, in its row dialog, the action of id. */
    private static void dialogAction(ListActivity list, String title, int id) {
        tap(list, title);
        // The latest dialog is the row dialog the tap opened; asserting it is showing catches a
        // tap that opened nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        // Runs what the action posted, so a started activity or toast is recorded by the time the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(ListActivity list, Class<? extends Activity> screen) {
        // Takes the oldest start not yet read, so starts must be read in the order they happened;
        // the non-null assertion makes a missing start fail here rather than in getComponent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void trimTileListsBothSongsWithTitlesAndDurations() {
        ListActivity list = openList(R.id.trim);
        ListView view = list.findViewById(R.id.audio_listview);
        // Two rows, one per song made in setUp.
        assertEquals(2, view.getAdapter().getCount());
        View alpha = view.getChildAt(row(list, "Alpha"));
        View beta = view.getChildAt(row(list, "Beta"));
        // Durations of 3 s and 5 s show as 00:00:03 and 00:00:05, followed by the extension with
        // its dot.
        assertEquals("00:00:03  |  .mp3", ((TextView) alpha.findViewById(R.id.videosize)).getText().toString());
        assertEquals("00:00:05  |  .wav", ((TextView) beta.findViewById(R.id.videosize)).getText().toString());
        // The album is the folder name Music, where TestDevice.audio puts plain names, and the
        // artist is MediaStore's unknown string, since the tone files carry no tags.
        assertEquals("Music | <unknown>", ((TextView) alpha.findViewById(R.id.videostype)).getText().toString());
    }

    @Test
    public void eachModeOpensItsScreenWithTheExtrasItReads() {
        ListActivity list = openList(R.id.trim);
        // Trim mode: Edit on Beta starts TrimSeekActivity with the song's path under song_path;
        // building that screen from the intent checks it can start from exactly these extras.
        dialogAction(list, "Beta", R.id.list_dialog_edit);
        Intent trim = started(list, TrimSeekActivity.class);
        assertEquals(second.getPath(), trim.getStringExtra("song_path"));
        Robolectric.buildActivity(TrimSeekActivity.class, trim).setup();

        list = openList(R.id.mixing);
        // Mixing mode: each Edit picks a song, Alpha then Beta; once two are picked apply_mixing
        // is shown, and start_mixing passes them in pick order as s1 and s2.
        dialogAction(list, "Alpha", R.id.list_dialog_edit);
        dialogAction(list, "Beta", R.id.list_dialog_edit);
        assertTrue(list.findViewById(R.id.apply_mixing).isShown());
        list.findViewById(R.id.start_mixing).performClick();
        Intent mix = started(list, MixActivity.class);
        assertEquals(first.getPath(), mix.getStringExtra("s1"));
        assertEquals(second.getPath(), mix.getStringExtra("s2"));
        Robolectric.buildActivity(MixActivity.class, mix).setup();

        list = openList(R.id.metadata);
        dialogAction(list, "Alpha", R.id.list_dialog_edit);
        Intent meta = started(list, MetaInputActivity.class);
        // Metadata mode hands the song over through the static ListActivity.metadata_obj rather
        // than an intent extra.
        assertEquals(first.getPath(), ListActivity.metadata_obj.getSongPath());
        Robolectric.buildActivity(MetaInputActivity.class, meta).setup();

        list = openList(R.id.convert_formate);
        dialogAction(list, "Alpha", R.id.list_dialog_edit);
        // Format conversion starts no screen: Edit shows a dialog that holds the cf_filename
        // field.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cf_filename));

        // The last three modes skip the row dialog; see opensWithPath.
        opensWithPath(R.id.omit_liner, OmitAudioActivity.class);
        opensWithPath(R.id.split_liner, SpliteAudioActivity.class);
        opensWithPath(R.id.amplifier_liner, AmplifierAudioActivity.class);
    }

    /** A tap in the tile's list opens the screen at once with "path" and s_list for its default name. */
    private void opensWithPath(int tile, Class<? extends Activity> screen) {
        ListActivity list = openList(tile);
        tap(list, "Beta");
        Intent intent = started(list, screen);
        assertEquals(second.getPath(), intent.getStringExtra("path"));
        // s_list is the static the opened screen reads its default name from, so it must also name
        // the tapped song.
        assertEquals(second.getPath(), ListActivity.s_list.getSongPath());
        Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void addReturnsTheSongToMergeWithResultTwo() {
        // Merge flow: the mearge tile opens MergeActivity, whose add_button starts the list for a
        // result.
        main.findViewById(R.id.mearge).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
        merge.findViewById(R.id.add_button).performClick();
        // The request intent is used twice: to build the list and to deliver the result back to
        // MergeActivity.
        Intent add = shadowOf(merge).getNextStartedActivityForResult().intent;
        ListActivity list = Robolectric.buildActivity(ListActivity.class, add).setup().get();
        TestDevice.layout(list.getWindow());
        dialogAction(list, "Alpha", R.id.list_dialog_edit);
        // Picking a song for merge sets result code 2 and finishes the list; receiveResult then
        // replays onActivityResult on MergeActivity with that code and the list's result intent.
        assertEquals(2, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        shadowOf(merge).receiveResult(add, 2, shadowOf(list).getResultIntent());
        assertFalse(merge.isFinishing());
        // MergeActivity stays open, and the picked song is first in the static merge_song_data.
        assertEquals(first.getPath(), StaticVariableClass.merge_song_data.get(0).getSongPath());
    }

    @Test
    public void detailsAndShareDescribeTheTappedSong() {
        ListActivity list = openList(R.id.trim);
        // The details dialog shows the title without extension, the type without its dot, the full
        // path and the size in KB with two decimals.
        dialogAction(list, "Alpha", R.id.list_dialog_detail_info);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Title: Alpha", ((TextView) details.findViewById(R.id.dialog_file_title)).getText().toString());
        assertEquals("Type: mp3", ((TextView) details.findViewById(R.id.dialog_file_type)).getText().toString());
        assertEquals("Path: " + first.getPath(), ((TextView) details.findViewById(R.id.dialog_file_path)).getText().toString());
        // For a file of 51200 bytes the expected text is "Size: 50.00kb"; computing it from
        // first.length() keeps the test independent of the encoder's exact output size.
        assertEquals(String.format("Size: %.02fkb", first.length() / 1024f),
                ((TextView) details.findViewById(R.id.dialog_file_size)).getText().toString());

        dialogAction(list, "Alpha", R.id.list_dialog_share);
        // The started activity is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // shared through the app's FileProvider: a file:// Uri would throw on the device
        assertEquals(FileProvider.getUriForFile(list, "com.elvania.audioeditor.provider", first),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editRefusesWhatTheModeCannotTake() {
        // An ogg song; origanal_data_main is cleared again after Gamma exists and before the list
        // opens, as setUp does before MainActivity, and the list is expected to show a Gamma row.
        TestDevice.audio("Gamma.ogg", 2);
        StaticVariableClass.origanal_data_main = null;
        ListActivity list = openList(R.id.trim);
        dialogAction(list, "Gamma", R.id.list_dialog_edit);
        // Trim refuses ogg: a toast with the format message, and no screen is started.
        assertEquals(app.getString(R.string.msg_when_audioformat_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        list = openList(R.id.metadata);
        dialogAction(list, "Beta", R.id.list_dialog_edit);
        // Metadata mode starts nothing for the wav song.
        assertNull(shadowOf(list).getNextStartedActivity());

        list = openList(R.id.mixing);
        dialogAction(list, "Alpha", R.id.list_dialog_edit);
        dialogAction(list, "Beta", R.id.list_dialog_edit);
        dialogAction(list, "Gamma", R.id.list_dialog_edit);
        // Mixing takes at most two songs: a third Edit is refused with its toast, and the second
        // pick stays Beta.
        assertEquals(app.getString(R.string.mix_alert_select_after_two_song), ShadowToast.getTextOfLatestToast());
        assertEquals(second.getPath(), ListActivity.mixsecond_obj.getSongPath());
        dialogAction(list, "Alpha", R.id.list_dialog_delete);
        // Deleting a song picked for mixing is refused with a toast, and the file stays on disk.
        assertEquals(app.getString(R.string.slect_mix_after_delete_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
    }

    @Test
    public void deleteRemovesTheFileFromDiskAndList() {
        ListActivity list = openList(R.id.trim);
        dialogAction(list, "Alpha", R.id.list_dialog_delete);
        // The delete action opens a confirm dialog; the file is removed only after cf_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
        assertFalse(first.exists());
        TestDevice.layout(list.getWindow());
        ListView view = list.findViewById(R.id.audio_listview);
        // After a fresh layout the adapter holds only Beta, and Track.getItems also counts one
        // song.
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("Beta", ((TextView) view.getChildAt(0).findViewById(R.id.videoname)).getText().toString());
        assertEquals(1, Track.getItems(app).size());
    }

    /** Single-ad mode: new ads replace the old ad row after a song above it is deleted, and fit a one-song list. */
    @Test
    public void singleAdModeReplacesItsAdRowAndFitsAShortList() {
        // Setting FaceboookInputGalleryMultiAddTrueFalse to false puts the adapter in single-ad
        // mode.
        AdSettings_local.setPreferencesCustom(app, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "false",
                "FaceboookInputGalleryMultiAddTrueFalse");
        // A NativeAd made through its no-argument constructor by reflection.
        List<NativeAd> ads = Collections.singletonList(ReflectionHelpers.callConstructor(NativeAd.class));
        ListActivity list = openList(R.id.trim);
        ArrayList<Track> songs = Track.getItems(app);
        // Doubling the two songs gives four tracks, so there is a song above the ad row to delete.
        songs.addAll(Track.getItems(app));
        AudioListAdapter adapter = new AudioListAdapter(list, songs);
        adapter.addNativeAd(ads);
        songs.remove(0);
        // Trace: four tracks plus one ad row make five; removing the first leaves four with the
        // ad; the second addNativeAd must replace that ad row, so the list stays at four with
        // exactly one flagged row.
        adapter.addNativeAd(ads);
        int adRows = 0;
        for (Track track : songs) {
            adRows += track.getFlag() ? 1 : 0;
        }
        assertEquals(1, adRows);
        assertEquals(4, songs.size());

        ArrayList<Track> one = new ArrayList<>(Track.getItems(app).subList(0, 1));
        // AD_INDEX is a static on the adapter; set to 2, past the end of a one-song list, so the
        // ad goes at the end and the list becomes two rows with the ad at index 1.
        AudioListAdapter.AD_INDEX = 2;
        new AudioListAdapter(list, one).addNativeAd(ads);
        assertEquals(2, one.size());
        assertTrue(one.get(1).getFlag());
    }
}
