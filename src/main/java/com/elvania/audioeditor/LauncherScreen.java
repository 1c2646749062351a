/*
 * Splash screen that asks for write access to external storage. Whether access is granted or
 * denied, it opens MainActivity two seconds later and finishes itself. A static reference to the
 * running instance is set in onCreate and cleared in onDestroy, and the back key is ignored while
 * waiting.
 */
package com.elvania.audioeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class LauncherScreen extends Activity
{
    static LauncherScreen LauncherContext;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_launcher);
        LauncherContext = this;

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        String rationale = getString(R.string.storage_permission_required);
        // These titles are used by the rationale and settings dialogs that the Permissions library
        // may show.
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle(getString(R.string.allow_permission))
                .setSettingsDialogTitle("Warning");

        Permissions.check(this, permissions, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted()
            {
                // A Handler made with no arguments posts to the looper of the thread that creates
                // it; the task runs after 2000 ms.
                Handler localHandler = new Handler();
                Runnable task = new Runnable()
                {
                    public void run()
                    {
                        startActivity(new Intent(LauncherScreen.this, MainActivity.class));
                        finish();
                    }
                };
                localHandler.postDelayed(task, 2000L);
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions)
            {
                // Denial takes the same path as a grant, so the app continues without storage
                // access.
                Handler localHandler = new Handler();
                Runnable task = new Runnable()
                {
                    public void run()
                    {
                        startActivity(new Intent(LauncherScreen.this, MainActivity.class));
                        finish();
                    }
                };

                localHandler.postDelayed(task, 2000L);
            }

        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LauncherContext = null;
    }

    /**
     * Left empty, so pressing back does nothing during the splash delay.
     */
    @Override
    public void onBackPressed()
    {
    }
}
