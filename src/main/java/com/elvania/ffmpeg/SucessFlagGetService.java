/*
 * Reads the flag as an int extra, and a missing flag counts as 3, failure. The service cannot be
 * bound, because onBind returns null.
 */
package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

/**
 * Stores the worker's result ("flag": 2 done, 3 failed) as the success flag that servicestart and
 * progressShowActivity poll, for "video" and "audio" jobs alike, and stops at once.
 */
public class SucessFlagGetService extends Service
{
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        Settings.getSettings(this).SetSuccessFlagVideo(intent.getIntExtra("flag", 3));
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
