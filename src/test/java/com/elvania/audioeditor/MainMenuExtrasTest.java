/*
 * Exercises MainActivity's secondary tiles and two pieces of shared state. The share, rate and
 * more-apps tiles are tapped and the intent each starts is read back. Fake browser and store
 * activities are then registered to show that the chosen URI switches from the web scheme to
 * market once something handles market. The rating prompt is driven by running
 * progressShowActivity over a finished job, which moves a counter in the custom preferences, and
 * then checking whether a fresh main menu shows the rate dialog. The last test counts
 * cut-broadcast receivers before, during and after a main menu's life.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.elvania.ffmpeg.AudioCutBroadcastRecever;
import com.elvania.ffmpeg.MyResources;
import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The main menu's extras: share app, rate, more apps, the rating prompt and the cut receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuExtrasTest {
    /**
     * The web store page the rate tile must open when no activity takes market links.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.elvania.audioeditor";
    private Application app;

    @Before
    public void setUp() {
        // The Application that every test reads started intents, strings and preferences from.
        app = TestDevice.install();
    }

    @Test
    public void shareRateAndMoreAppsFireTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent chooser = tap(main, R.id.linear_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT, so the type and text are checked
        // on the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Edit your songs with Audio Editor: https://play.google.com/store/apps/details?id=com.elvania.audioeditor",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // No app takes market: links, a browser takes the web store.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves would throw, so the
        // browser must be registered with an http VIEW filter in the DEFAULT category before the
        // taps.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Web"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Web"), web);
        // With no market handler, both tiles fall back to http URIs.
        assertEquals(Uri.parse(STORE_PAGE), tap(main, R.id.rate).getData());
        assertEquals(Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio"), tap(main, R.id.more_app).getData());

        // With a store app, the market: links.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "store.Market"));
        // The browser stays registered, so this shows that the market scheme wins whenever a
        // handler for it resolves.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("store", "store.Market"), market);
        assertEquals(Uri.parse("market://details?id=com.elvania.audioeditor"), tap(main, R.id.rate).getData());
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), tap(main, R.id.more_app).getData());
    }

    @Test
    public void ratingPromptShowsAfterEnoughFinishedJobs() {
        // The one-second output file that finishJob hands to the progress screen each time.
        File output = TestDevice.audio("AudioEditor/Trimmed/song.mp3", 1);

        finishJob(output);
        // One finished job is not enough: a fresh main menu shows no rate dialog yet.
        assertNull(ratingPrompt());

        finishJob(output);
        Dialog prompt = ratingPrompt();
        assertNotNull(prompt);
        // After the second job the prompt shows and the counter reads "0", so showing it starts
        // the count over.
        assertEquals("0", AdSettings_local.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity"));

        // Rate us must close the dialog, open the market details page and set the never-show flag
        // read below.
        prompt.findViewById(R.id.rate_us).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(Uri.parse("market://details?id=com.elvania.audioeditor"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(app, AdFlags.RatingAleart_Flag_show_never, "ratedialognever")));
    }

    @Test
    public void cutBroadcastReachesAudioCutBroadcastRecever() {
        // The manifest's declaration is registered at start; the main menu registers its own.
        int declared = cutReceivers();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup of MainActivity adds exactly one receiver for the action on top of the manifest's.
        assertEquals(declared + 1, cutReceivers());

        AudioCutBroadcastRecever.count = 0; // as in a fresh process: it handles the first broadcast only
        File copy = TestDevice.audio("AudioEditor/.Temp/copy.mp3", 1);
        // A copy job reported as successful with its input path; handling it should store that
        // path in StaticVariableClass.copy_path.
        app.sendBroadcast(new Intent("com.elvania.audio_cut_broadcast")
                .putExtra("status", "success").putExtra("flag", "copy").putExtra("input_path", copy.getPath()));
        // Broadcasts are delivered on the main looper, so it is idled before the static is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(copy.getPath(), StaticVariableClass.copy_path);

        // Destroying the activity must unregister its receiver, leaving only the manifest's.
        main.destroy();
        assertEquals(declared, cutReceivers());
    }

    /**
     * Returns the next activity the tap started, or null if it started none; each call takes that
     * intent off the queue.
     */
    private Intent tap(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The progress screen over a job servicestart has finished with this output. */
    private void finishJob(File output) {
        // The counter value before the run; the loop below waits until the progress screen changes
        // it, taking that as the sign it finished.
        String counter = AdSettings_local.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity");
        // The progress screen reads the output path and the completion flag from these statics,
        // not from its intent.
        MyResources.strname = output.getPath();
        servicestart.flag_complete = true;
        Robolectric.buildActivity(progressShowActivity.class).setup();
        // A ten-second deadline makes a screen that never updates the counter fail the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (counter.equals(AdSettings_local.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity"))) {
            assertTrue("progress screen never finished", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The rating dialog a fresh main menu shows, or null. */
    private Dialog ratingPrompt() {
        // Clears remembered dialogs so getLatestDialog can only return one that the new menu
        // shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the rate_us button counts, so any other dialog the menu
        // opens yields null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate_us) != null ? dialog : null;
    }

    private int cutReceivers() {
        int count = 0;
        // Every receiver registered for the action must be an AudioCutBroadcastRecever; any other
        // type fails the assertion inside the loop.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("com.elvania.audio_cut_broadcast")) {
                assertTrue(wrapper.getBroadcastReceiver() instanceof AudioCutBroadcastRecever);
                count++;
            }
        }
        return count;
    }
}
