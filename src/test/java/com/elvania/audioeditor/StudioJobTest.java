/*
 * Tests My Studio, the SwapMainActivity pager whose tabs each list one AudioEditor folder in a
 * trimfile_list. setUp makes a trimmed clip and opens the studio on tab 0. tab() swipes the pager
 * and lays the screen out so the fragment's view exists, and rowAction clicks the first row and
 * then an action in the row dialog it opens. The tests pair tab positions with folders: 0 Trimmed
 * (Trim), 2 Merged, 3 MetadataChanged, 4 Format Conversion, 7 Splitted, 8 Amplified, 9 Recordings
 * (Recording).
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.audioeditor.mediaplayersample.AudioActivity;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.swipetab.Recording;
import com.elvania.swipetab.SwapMainActivity;
import com.elvania.swipetab.Trim;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** My Studio: main menu tile -> SwapMainActivity, the Trimmed tab's rows and their actions, the player. */
@RunWith(RobolectricTestRunner.class)
public class StudioJobTest {
    private Application app;
    private File trimmed;
    private SwapMainActivity studio;
    private ListView rows;

    @Before
    public void setUp() {
        app = TestDevice.install();
        // What a trim leaves: a real file in AudioEditor/Trimmed.
        trimmed = TestDevice.audio("AudioEditor/Trimmed/clip.mp3", 3);
        // The clip is made before the studio is built, and tab 0 is expected to list it.
        studio = Robolectric.buildActivity(SwapMainActivity.class, Jobs.tile(R.id.my_gallery)).setup().get();
        rows = tab(0, Trim.class);
    }

    /** Swipes to the tab, lays the screen out at 480x800 and returns the tab's list. */
    private ListView tab(int position, Class<? extends Fragment> type) {
        ViewPager pager = studio.findViewById(R.id.studio_pager);
        // false jumps without smooth scrolling; the layout and idle that follow let the pager
        // create and attach the tab's fragment.
        pager.setCurrentItem(position, false);
        TestDevice.layout(studio.getWindow());
        ShadowLooper.idleMainLooper();
        for (Fragment tab : studio.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView().findViewById(R.id.trimfile_list);
            }
        }
        // null when no attached fragment has that type; with Fragment.class the first fragment of
        // any tab matches, so callers that need a given position look it up by tag instead.
        return null;
    }

    /** Taps the list's first row and then the action in its dialog. */
    private static void rowAction(ListView rows, int action) {
        // The row view comes from the adapter rather than the laid-out list, so the click does not
        // depend on the row being on screen; position and id are both 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    @Test
    public void trimmedTabListsTheTrimAndPlayOpensThePlayerOnIt() {
        assertEquals(0, ((ViewPager) studio.findViewById(R.id.studio_pager)).getCurrentItem());
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("clip", ((TextView) row.findViewById(R.id.videoname)).getText().toString());

        rowAction(rows, R.id.trim_dialog_playall);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(trimmed.getPath(), play.getStringExtra("FilePath"));
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, play).setup().get();
        // A 3 s tone shows as 00:00:03 total.
        assertEquals("00:00:03", ((TextView) player.findViewById(R.id.audio_player_total_time)).getText().toString());
        // 1100 ms of main-looper time, just past one second, is expected to move the shown
        // position to 00:00:01.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.audio_player_current_time)).getText().toString());
    }

    @Test
    public void deleteRemovesTheFileFromDiskAndList() {
        rowAction(rows, R.id.trim_dialog_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();

        assertFalse(trimmed.exists());
        // The list empties in place, with no new layout or tab switch.
        assertEquals(0, rows.getCount());
    }

    @Test
    public void useAsRingtoneMakesItTheDefaultRingtone() {
        rowAction(rows, R.id.trim_dialog_useas);
        ShadowDialog.getLatestDialog().findViewById(R.id.useas_ringtone).performClick();

        // The default ringtone must be the clip's MediaStore row on the external primary volume,
        // as TestDevice.audioRow builds it.
        assertEquals(TestDevice.audioRow(trimmed), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.ringtone_set_text), ShadowToast.getTextOfLatestToast());
    }

    /** Without the "modify system settings" grant, use as ringtone (here in Recordings) asks for it and says nothing is set. */
    @Test
    public void useAsWithoutWriteSettingsAsksForItAndSaysNothingIsSet() {
        TestDevice.audio("AudioEditor/Recordings/memo.wav", 2);
        // denyWriteSettings sets the WRITE_SETTINGS app op to errored, so the app finds no grant.
        TestDevice.denyWriteSettings();
        rowAction(tab(9, Recording.class), R.id.trim_dialog_useas);
        ShadowDialog.getLatestDialog().findViewById(R.id.useas_ringtone).performClick();

        // The app sends the user to the system's write-settings screen, and its toast begins with
        // the modify-settings text.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.modify_system_setting_text)));
    }

    /** Single-ad mode, in every tab: a one-track list takes the ad at its end; after a delete above it, new ads replace the ad row; a placeholder fits a short list. */
    @Test
    public void singleAdFitsAShortListAndReplacesTheAdRowAfterADelete() throws Exception {
        String[] folders = {"Mixed", "Merged", "MetadataChanged", "Format Conversion", "VideoToMp3", "Omited", "Splitted", "Amplified", "Recordings"};
        for (String folder : folders) {
            // With the clip already in Trimmed, each of the ten tabs now has exactly one track.
            TestDevice.audio("AudioEditor/" + folder + "/one.mp3", 1);
        }
        AdSettings_local.setPreferencesCustom(app, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "false", "FaceboookInputGalleryMultiAddTrueFalse");
        Constructor<NativeAd> stub = NativeAd.class.getDeclaredConstructor();
        stub.setAccessible(true);
        List<NativeAd> ads = Collections.singletonList(stub.newInstance());
        // Rebuilt once the files exist and the single-ad preference is set.
        studio = Robolectric.buildActivity(SwapMainActivity.class, Jobs.tile(R.id.my_gallery)).setup().get();
        for (int i = 0; i < 10; i++) {
            tab(i, Fragment.class);
            // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each
            // page's fragment, so this picks the tab at position i exactly.
            Fragment tab = studio.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.studio_pager + ":" + i);
            ListView list = tab.getView().findViewById(R.id.trimfile_list);
            // addNativeAd is called by reflection because each tab class declares its own; one
            // track plus the ad at its end makes two rows.
            tab.getClass().getMethod("addNativeAd", List.class).invoke(tab, ads);
            assertEquals(tab.toString(), 2, list.getCount());
            rowAction(list, R.id.trim_dialog_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.cf_ok).performClick();
            // After the track above it is deleted, the new ads replace the old ad row, so the list
            // holds just the ad: one row, flagged.
            tab.getClass().getMethod("addNativeAd", List.class).invoke(tab, ads);
            assertEquals(tab.toString(), 1, list.getCount());
            assertTrue(((TrackFile) list.getAdapter().getItem(0)).getFlag());
            // The Recording tab is left out of the addNativeAdView check.
            if (!(tab instanceof Recording)) {
                // The placeholder row, too, goes at the end of a list shorter than the ad index.
                tab.getClass().getMethod("addNativeAdView").invoke(tab);
                assertEquals(tab.toString(), 2, list.getAdapter().getCount());
            }
        }
    }

    /** Share from the tabs that granted write: the receiving app is granted read access to the file, not write. */
    @Test
    public void shareGrantsTheReceiverReadNotWrite() {
        String[] folders = {"Merged", "MetadataChanged", "Format Conversion", "Splitted", "Amplified", "Recordings"};
        // Pager positions of those folders, in the same order.
        int[] tabs = {2, 3, 4, 7, 8, 9};
        for (String folder : folders) {
            TestDevice.audio("AudioEditor/" + folder + "/one.mp3", 1);
        }
        // FileProvider keeps the roots it read in a static cache; this test's storage is a new folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Each tab shares its one file; the chooser's inner ACTION_SEND intent must carry exactly
        // FLAG_GRANT_READ_URI_PERMISSION, so a write grant or any other flag fails the equality.
        for (int i : tabs) {
            tab(i, Fragment.class);
            Fragment tab = studio.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.studio_pager + ":" + i);
            rowAction(tab.getView().<ListView>findViewById(R.id.trimfile_list), R.id.trim_dialog_share);
            Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(tab.toString(), Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags());
        }
    }
}
