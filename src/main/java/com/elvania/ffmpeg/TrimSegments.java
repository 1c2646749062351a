/*
 * Foreground service that cuts a section out of one audio file by stream copy. onStartCommand
 * reads the path, start time, end time, output name and title extras and calls CutVideoSegments.
 * That method looks up the source duration, hands it to progressService and runs the native
 * command on a new thread. When the command finishes, it reports flag 2 or 3 to
 * SucessFlagGetService under the tag "video" and stops the service through the static running
 * reference. getRotationResponse is a separate helper that sorts a video into portrait or
 * landscape from one frame.
 */
package com.elvania.ffmpeg;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.elvania.audioeditor.R;

public class TrimSegments extends Service
{
    Notification myNotification;
    /**
     * Notification id for startForeground; it differs from the mix service's 111, while both use
     * the channel id "my_service_channelid".
     */
    private int ID_SERVICE = 222;
    private static TrimSegments running;

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID =createNotificationChannel(mNotificationManager);

        }
        Notification notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle("AudioEditor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingIntent).build();
        startForeground(ID_SERVICE, notification);
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager mNotificationManager) {
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(channel);
        return channelId;

    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        // Has to be set before CutVideoSegments runs, because Stopservice1 calls stop1 on it from
        // the worker thread.
        running = this;

        String audiopath=intent.getStringExtra("audiopath");
        String mintime=intent.getStringExtra("mintime");
        String maxtime=intent.getStringExtra("maxtime");
        String audioname=intent.getStringExtra("audioname");
        String song_title=intent.getStringExtra("song_name");

        // The "audioname" extra becomes the output path argument.
        CutVideoSegments(audiopath,mintime,maxtime,TrimSegments.this,audioname,song_title);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void CutVideoSegments(final String path,@NonNull final String start_time, final String end_time,@NonNull final Context context, final String outputPath, final String title){

        // Stays null if both the metadata lookup and the MediaPlayer fallback fail, and is then
        // sent to progressService as null.
        String duratoin=null;
        try {
            MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(path);
            duratoin = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // When the container metadata has no duration, a muted MediaPlayer is started briefly
            // to report it.
            if(duratoin==null)
            {
                MediaPlayer mp= new MediaPlayer();
                mp.setDataSource(path);
                mp.prepare();
                mp.setVolume(0, 0);
                mp.start();
                duratoin=mp.getDuration()+"";
                // Errors while stopping or releasing are ignored, so the duration already read is
                // kept.
                try
                {
                    mp.stop();
                    mp.release();
                }catch (Exception e)
                {

                }


            }

        }catch (Exception e)
        {

        }
        Intent intent=new Intent(context,progressService.class);
        intent.putExtra("totaltime",duratoin)  ;
        context.startService(intent);

        // Passed to the command as its -progress target.
        final String progress= servicestart.getAudioProgressfromTextFile();

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "00:00:00.000" skips -ss; any other way of writing zero,
                // such as "0", takes the seeking branch.
                if(start_time.equals("00:00:00.000"))
                {
                    // -t limits the output length from the start, -vn drops video and -c:a copy
                    // keeps the original audio encoding; this branch tags album=AudioTrim.
                    boolean s= NativeKit.getInstance().process(new String[]{ "-progress", progress,"-i", path, "-metadata", "title="+title, "-metadata", "album=AudioTrim","-t", end_time, "-vn", "-c:a", "copy", "-y", outputPath});

                    if(s)
                    {
                        GiveFlagValueForCal(context, 2);
                        Stopservice1();
                    }
                    else{
                        GiveFlagValueForCal(context,3);
                        Stopservice1();
                    }
                }
                else {
                    // -ss skips to start_time before the -t length applies, so -ss 00:00:10 with
                    // -t 00:00:30 covers seconds 10 to 40 of the input; this branch tags artist
                    // rather than album.
                    boolean s= NativeKit.getInstance().process(new String[]{ "-progress", progress,"-i", path, "-metadata", "title="+title, "-metadata", "artist=AudioTrim", "-ss", start_time,"-t", end_time, "-vn", "-c:a", "copy", "-y", outputPath});

                    if(s)
                    {
                        GiveFlagValueForCal(context, 2);
                        Stopservice1();
                    }
                    else{
                        GiveFlagValueForCal(context,3);
                        Stopservice1();
                    }
                }

            }
        });


        thread.start();
    }
    /**
     * Stops the instance that the last onStartCommand stored in running.
     */
    public static void Stopservice1()
    {
        running.stop1();
    }
    public void stop1() {
        stopSelf();
    }




    /**
     * Returns 1 when the frame from getFrameAtTime() is taller than it is wide, and 0 for
     * landscape or square frames, judging by pixel size alone.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static int getRotationResponse(String videoPath)
    {
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap frame=retriever.getFrameAtTime();
        if ((frame.getWidth())<(frame.getHeight())){
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Works like the mix service's reporter, except that the "intent" extra is "video".
     */
    public static void GiveFlagValueForCal(@NonNull Context context,int Flag)
    {
        Intent intent=new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",Flag);
        intent.putExtra("intent","video");
        context.startService(intent);
    }
}
