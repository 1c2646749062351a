/*
 * Receives the expected total duration, in milliseconds as a string, from the conversion services,
 * stores it in the static TotalTime, and stops at once.
 */
package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class progressService extends Service
{
    public static String TotalTime = null;
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {

        // This is null when the sender passed a null totaltime.
        TotalTime = intent.getStringExtra("totaltime");
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
