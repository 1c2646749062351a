/*
 * Joins several audio files into one, without re-encoding, using ffmpeg's concat demuxer in a
 * foreground service. onStartCommand stores the instance and the "audiolist" paths in statics,
 * then calls MergeAudio. MergeAudio sums the duration of each listed file and sends the total to
 * progressService. It then runs ffmpeg on a new thread, using the "filepath" extra as the concat
 * list file and "audiopath" as the output. When ffmpeg finishes, the thread reports flag 2 or 3
 * and stops the service through running.
 */
package com.elvania.ffmpeg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.elvania.audioeditor.R;

import java.util.ArrayList;
import java.util.List;

public class mergeAudiosamecodec extends Service
{
    private static final int ID_SERVICE = 222;
    Notification myNotification;
    /**
     * The input file paths. onStartCommand replaces this list with the "audiolist" extra.
     */
    static List<String> audioList = new ArrayList<>();
    /**
     * The sum of the input durations in milliseconds. MergeAudio resets it at the start of every
     * call.
     */
    static long TotalTime = 0;
    private static mergeAudiosamecodec running;

    @Override
    public void onCreate() {
        super.onCreate();

        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId="";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channelId=createNotificationChannel(notificationManager);

        builder = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentTitle("AudioEditor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingIntent);

        myNotification = builder.build();
        startForeground(ID_SERVICE, myNotification);
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        // This is set before MergeAudio so the worker thread's stop_self reaches this instance.
        running = this;
        audioList.clear();
        String filepath = intent.getStringExtra("filepath");
        String audiopath = intent.getStringExtra("audiopath");
        String song_name = intent.getStringExtra("song_title");
        // This replaces the cleared list with the one from the intent. If the extra is missing,
        // audioList becomes null and the loop in MergeAudio throws.
        audioList = intent.getStringArrayListExtra("audiolist");

        MergeAudio(filepath,this,audiopath,song_name);

        return START_NOT_STICKY;
    }


    public static void MergeAudio(final String path, @NonNull final Context context, final String audiopath,final String song_name)
    {
        // One retriever is reused for every file. Each setDataSource call replaces the previous
        // source.
        MediaMetadataRetriever rtr = new MediaMetadataRetriever();
        MediaPlayer mpp = null;
        String time = "";
        TotalTime = 0;

        // For example, durations of 30000 and 45500 ms give a TotalTime of 75500, which is sent as
        // "75500".
        for (int i = 0;i < audioList.size();i++)
        {
            try
            {
                // time is reset for each file so that a file whose read fails does not reuse the
                // previous file's duration.
                time = "";
                rtr.setDataSource(audioList.get(i));
                time = rtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // fall back to MediaPlayer when the metadata has no duration
                if (time == null)
                {
                    mpp = new MediaPlayer();
                    mpp.setDataSource(audioList.get(i));
                    mpp.prepare();

                    // The player is muted so the duration probe makes no sound. It is stopped and
                    // released right after, and errors from that are ignored.
                    mpp.setVolume(0,0);
                    mpp.start();
                    time = mpp.getDuration()+"";
                    try
                    {
                        mpp.stop();
                        mpp.release();
                    }
                    catch (Exception e)
                    {

                    }
                }

            }
            catch (Exception e)
            {

            }

            // If a file's duration cannot be read, time stays "", which fails the parse and adds
            // nothing.
            try
            {
                TotalTime = TotalTime + Long.parseLong(time);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context,progressService.class);
        intent.putExtra("totaltime",TotalTime+"");
        context.startService(intent);

        // ffmpeg writes its -progress output to this file.
        final String pro_path = servicestart.getAudioProgressfromTextFile();

        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // -f concat reads path as a list of input files. -safe 0 allows absolute paths in
                // that list. -codec copy joins the streams without re-encoding, so the listed
                // files need matching codec parameters.
                String[] command = new String[]{"-progress", pro_path, "-f", "concat", "-safe", "0", "-i", path,"-codec","copy", "-metadata", "title="+ song_name, "-metadata", "album=AudioMerge", "-y", audiopath};

                boolean result = NativeKit.getInstance().process(command);
                if (result == true)
                {
                    GiveFlagValueForCal(context,2);
                    stop_self();

                }
                else
                {
                    GiveFlagValueForCal(context,3);
                    stop_self();

                }
            }
        });

        mythread.start();

    }
    /**
     * The worker thread calls this to stop the instance last stored in onStartCommand.
     */
    public static void stop_self()
    {
        running.stop();
    }
    public void stop()
    {
        stopSelf();
    }
    /**
     * This sends the result to SucessFlagGetService, with flag 2 for success and 3 for failure,
     * tagged "audio".
     */
    public static void GiveFlagValueForCal(@NonNull Context context, int flag)
    {
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","audio");
        context.startService(intent);
    }
}
