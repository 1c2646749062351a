// Stand-in for the permissions library's checker: checks the permissions with the Context and
// calls the handler at once, onGranted when all are granted, otherwise onDenied with the denied
// ones. It shows no rationale or settings dialog and asks for nothing.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;

public class Permissions {

    public static class Options {

        /**
         * Both setters drop their titles, while in the library the titles head its rationale and
         * settings dialogs.
         */
        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
