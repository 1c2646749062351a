/*
 * Drives the app's launcher entry point under Robolectric. It grants the two storage permissions
 * and resolves the launcher activity through the package manager, as a home screen would, before
 * building it. After letting the main looper run for two seconds, it expects the launcher to have
 * started MainActivity and to be finishing. It then builds MainActivity from that same intent,
 * checks that every tile in TILES is shown and clickable, and prints each tile's first child text
 * as the menu.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher runs the permission flow and opens the main menu, whose tiles it prints. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {
    /**
     * Tile ids checked in order; each must be a LinearLayout whose first child is a TextView, or
     * the cast in the print step fails.
     */
    static final int[] TILES = {R.id.trim, R.id.mearge, R.id.convert_formate, R.id.mixing, R.id.metadata,
            R.id.omit_liner, R.id.split_liner, R.id.amplifier_liner, R.id.videotomp3, R.id.my_gallery,
            R.id.linear_share, R.id.rate, R.id.more_app, R.id.linear_inapp};

    @Test
    public void launcherOpensMainMenuWithItsTiles() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the launcher is built, so its permission flow finds
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when the package declares no launcher activity, and then
        // this line throws instead of the test failing on an assertion.
        launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
        ActivityController<LauncherScreen> launcher = Robolectric.buildActivity(LauncherScreen.class, launch).setup();

        // Runs tasks posted to the main looper that fall due within two seconds; the launcher's
        // hand-off to MainActivity must happen inside that window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main menu:");
        for (int id : TILES) {
            LinearLayout tile = main.findViewById(id);
            assertTrue(tile.isShown() && tile.hasOnClickListeners());
            System.out.println("  [" + ((TextView) tile.getChildAt(0)).getText() + "]");
        }
    }
}
