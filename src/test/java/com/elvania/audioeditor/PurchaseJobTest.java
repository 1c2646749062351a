/*
 * Checks the remove-ads tile end to end. A main menu is opened and its inapp tile starts
 * InAppActivity; billing answers on the looper, and an alert with the result message is dismissed
 * with its neutral button. IabHelper.succeedPurchasesForTest chooses the outcome, and tearDown
 * sets it back to failing so later tests see the default. Whether ads stay on is judged by
 * AdSettings_local.interstitialAd: a new object after a fresh menu means one was set up, while the
 * same object means none was.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvania.audioeditor.util.IabHelper;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "Remove ads" tile: InAppActivity against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.install();
    }

    @After
    public void tearDown() {
        // Reset after every test because the flag is static and would otherwise make later
        // purchases succeed.
        IabHelper.succeedPurchasesForTest(false);
    }

    @Test
    public void unpaidPurchaseAttemptLeavesAdsOn() {
        InterstitialAd menuAd = mainMenu();
        assertNotNull(menuAd);

        InAppActivity inApp = buyFromMainMenu(R.string.error_purchage_text);
        assertTrue(inApp.isFinishing());
        // A failed purchase leaves the purchase flag unset in the InApp preferences.
        assertFalse(purchased());
        // The next main menu still sets up its interstitial.
        assertNotSame(menuAd, mainMenu());
    }

    @Test
    public void paidPurchaseStoresTheFlagAndThanks() {
        IabHelper.succeedPurchasesForTest(true);
        mainMenu();

        InAppActivity inApp = buyFromMainMenu(R.string.successfully_purchage_text);
        assertTrue(inApp.isFinishing());
        assertTrue(purchased());
        // No interstitial is set up any more.
        InterstitialAd last = AdSettings_local.interstitialAd;
        // The same object before and after a fresh menu shows that the menu set up no new
        // interstitial.
        assertSame(last, mainMenu());
    }

    /** Opens a main menu; returns the interstitial it leaves in place. */
    private InterstitialAd mainMenu() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the work the menu posts during setup run before the interstitial is read.
        ShadowLooper.idleMainLooper();
        return AdSettings_local.interstitialAd;
    }

    /** Taps the tile on the open main menu, lets billing answer, checks the message and presses OK. */
    private InAppActivity buyFromMainMenu(int message) {
        ((MainActivity) MainActivity.context).findViewById(R.id.linear_inapp).performClick();
        // The tile was tapped on MainActivity.context, so mainMenu must have opened a menu before
        // this helper is called.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), started.getComponent().getClassName());
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, started).setup().get();
        // Billing answers through the looper, so the result dialog exists only after idling.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        // The neutral button closes the dialog; idling afterwards lets the activity reach its
        // finishing state.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        return inApp;
    }

    private boolean purchased() {
        // The flag is stored as a string in the InApp preferences and is read back through
        // toBoolean.
        return AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(app, AdFlags.purchaseFlag, "InApp"));
    }
}
