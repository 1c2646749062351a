/*
 * Runs a foreground Android service that mixes two audio files into one MP3, with a volume and a
 * trim range for each track. onStartCommand turns the intent extras into whole-second trim bounds,
 * kept in static fields, and into 0–1 volume factors, then calls MixAudio. MixAudio adds up the
 * input durations, starts progressService with that total and runs the native command on a new
 * thread. When the command returns, it sends flag 2 (success) or 3 (failure) to
 * SucessFlagGetService and stops the service through the static running reference that
 * onStartCommand set.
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

public class MixAudioWithVolume extends Service
{

    /**
     * Input durations summed in milliseconds; MixAudio resets it on every call and sends it to
     * progressService as a string.
     */
    static long TotalTime=0;
    Notification myNotification;
    private static MediaMetadataRetriever mediaRetriever;
    /**
     * Instance stored by the last onStartCommand, so the static stopservice_self can stop it from
     * the worker thread.
     */
    private static MixAudioWithVolume running;
    private static final int ID_SERVICE = 111;
    float firstsongvolume,secondsongvolume;
    String outputpath;
    /**
     * Trim bounds in whole seconds, written by onStartCommand and read inside the MixAudio worker
     * thread, so MixAudio depends on onStartCommand having set them first.
     */
    private static int s_time1,s_time2,end_song1,end_song2;
    @Override
    public void onCreate()
    {
        super.onCreate();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "";
        // Notification channels exist only from Android O on; below it the id stays empty and the
        // compat builder does not use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(mNotificationManager);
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
        // IMPORTANCE_HIGH is passed to the constructor and set again; VISIBILITY_PRIVATE hides the
        // notification content on a secure lock screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(channel);
        return channelId;

    }

    @Override
    public int onStartCommand( @NonNull Intent intent,int flags, int startId) {
        running = this;

        ArrayList<String> currentArray = intent.getStringArrayListExtra("path");

        String firstsongvol=intent.getStringExtra("firstsongvolume");
        String secondsuogvol=intent.getStringExtra("secondsongvolume");

        String start_time1=intent.getStringExtra("start_time1");
        String start_time2=intent.getStringExtra("start_time2");
        String end_time1=intent.getStringExtra("end_time1");
        String end_time2=intent.getStringExtra("end_time2");

        /*in second*/
        // Time extras arrive in milliseconds; dividing by 1000 and casting truncates to whole
        // seconds, e.g. "12750" gives 12.
        end_song1 = (int) (Double.parseDouble(end_time1)/1000);


        end_song2 = (int) (Double.parseDouble(end_time2)/1000);


        // Start times are truncated from ms to seconds in the same way. A missing or non-numeric
        // time extra throws from parseDouble, because these four parses sit outside the try below.
        s_time1 = (int) (Double.parseDouble(start_time1)/1000);

        s_time2 = (int) (Double.parseDouble(start_time2)/1000);


        try
        {
            // Volumes arrive as percentages: "80" becomes 0.8, and "33.333" becomes 0.33333, which
            // roundFormate turns into 0.33.
            firstsongvolume=Float.parseFloat(firstsongvol);
            secondsongvolume=Float.parseFloat(secondsuogvol);
            firstsongvolume=roundFormate(firstsongvolume/100);
            secondsongvolume=roundFormate(secondsongvolume/100);
        }catch (Exception e)
        {
            // Any parse failure, such as a missing extra, sets both tracks to 0.5, even when the
            // first value parsed.
            firstsongvolume=(float)0.5;
            secondsongvolume=(float)0.5;
        }

        outputpath=intent.getStringExtra("outputpath");
        String song_title=intent.getStringExtra("song_title");

        String mix_according_duration=intent.getStringExtra("mix_according_duration");

        MixAudio(currentArray,firstsongvolume,secondsongvolume,MixAudioWithVolume.this,outputpath,song_title,mix_according_duration);
        // If the process is killed, the system does not recreate the service until a new start
        // request arrives.
        return Service.START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * songPaths needs at least two paths; only indexes 0 and 1 are used. Only "longest" runs the
     * mix until the longer input ends; any other value stops at the shorter one.
     */
    public static void MixAudio(@NonNull final List<String> songPaths, final float s_firstsongvolume, final float s_secondsongvolume, @NonNull final Context context, final String outputpath, final String song_title, @NonNull final String mix_according_duration)
    {
        TotalTime=0;
        final String song1 = songPaths.get(0);
        final String song2 = songPaths.get(1);

        try {
            // Creates the static retriever that the loop below reuses; any exception here is
            // swallowed.
            mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(songPaths.get(0));
            mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }catch (Exception e)
        {

        }
        for(int i=0;i<2;i++)
        {
            try {
                mediaRetriever.setDataSource(songPaths.get(i));
                String duratoin= mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // When the container reports no duration, a muted MediaPlayer is prepared and
                // started just long enough to read getDuration, then stopped and released.
                if(duratoin==null)
                {
                    final MediaPlayer mp= new MediaPlayer();
                    mp.setDataSource(songPaths.get(i));
                    mp.prepare();
                    mp.setVolume(0, 0);
                    mp.start();
                    duratoin=mp.getDuration()+"";
                    mp.stop();
                    mp.release();
                }
                // Example: 180000 ms and 120000 ms give 300000 when mixing to the longest.
                TotalTime+=Long.parseLong(duratoin);

            }catch (Exception e){
                // A file whose duration cannot be read counts as 0 ms, and the mix still goes
                // ahead.
                TotalTime+=Long.parseLong("0");
            }

            // only the first song's duration counts unless mixing to the longest
            if(mix_according_duration.equals("longest"))
            {

            }
            else
            {
                break;
            }

        }




        // progressService receives the expected total in milliseconds, as a string, before the
        // command starts.
        Intent intent=new Intent(context,progressService.class);
        intent.putExtra("totaltime",TotalTime+"")  ;
        context.startService(intent);

        // The returned value is passed to the command as its -progress target.
        final String progress= servicestart.getAudioProgressfromTextFile();

        // The command blocks, so it runs on its own thread and MixAudio returns as soon as the
        // thread starts.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                if(mix_according_duration.equals("longest"))
                {
                    // Each input is trimmed to its start:end seconds (start 5000 ms and end 65000
                    // ms give atrim=5:65). asetpts resets timestamps to zero so the two clips line
                    // up, each clip is scaled by its volume, and amix joins them into stereo MP3
                    // with title and album tags, overwriting outputpath.
                    boolean s=NativeKit.getInstance().process(new String[]{ "-progress", progress, "-i", song1,"-i", song2, "-filter_complex", "[0:a]atrim="+s_time1+":"+end_song1+",asetpts=PTS-STARTPTS[aud1];[1:a]atrim="+s_time2+":"+end_song2+",asetpts=PTS-STARTPTS[aud2];[aud1]volume="+s_firstsongvolume+"[a0];[aud2]volume="+s_secondsongvolume+"[a1];[a0][a1]amix=inputs=2:duration=longest[out]", "-map", "[out]", "-vn", "-acodec", "libmp3lame", "-ac", "2", "-metadata", "title="+song_title, "-metadata", "album=AudioMix", "-y", outputpath});
                    if(s)
                    {
                        GiveFlagValueForCal(context, 2);
                        stopservice_self();
                    }
                    else{
                        GiveFlagValueForCal(context,3);
                        stopservice_self();
                    }
                }
                else
                {
                    // Same command as the longest branch, except that amix ends when the shorter
                    // trimmed input ends.
                    boolean s=NativeKit.getInstance().process(new String[]{ "-progress", progress, "-i", song1,"-i", song2, "-filter_complex", "[0:a]atrim="+s_time1+":"+end_song1+",asetpts=PTS-STARTPTS[aud1];[1:a]atrim="+s_time2+":"+end_song2+",asetpts=PTS-STARTPTS[aud2];[aud1]volume="+s_firstsongvolume+"[a0];[aud2]volume="+s_secondsongvolume+"[a1];[a0][a1]amix=inputs=2:duration=shortest[out]", "-map", "[out]", "-vn", "-acodec", "libmp3lame", "-ac", "2", "-metadata", "title="+song_title, "-metadata", "album=AudioMix", "-y", outputpath});
                    if(s)
                    {
                        GiveFlagValueForCal(context, 2);
                        stopservice_self();
                    }
                    else{
                        GiveFlagValueForCal(context,3);
                        stopservice_self();
                    }
                }

            }
        }).start();
    }

    /**
     * Stops whichever instance onStartCommand last stored in running.
     */
    public static void stopservice_self()
    {
        running.stop();
    }
    public void stop() {
        stopSelf();
    }

    /**
     * Starts SucessFlagGetService with the result flag (2 or 3 from MixAudio) and the tag "audio".
     */
    public static void GiveFlagValueForCal(@NonNull Context context, int Flag)
    {
        Intent intent=new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",Flag);
        intent.putExtra("intent","audio");
        context.startService(intent);
    }

    static float roundFormate(float value)
    {
        // Rounds to two decimals through a US-locale string so the separator is always '.', which
        // parseFloat requires; for example 0.756 becomes "0.76" and then 0.76.
        return Float.parseFloat(String.format(java.util.Locale.US, "%.2f", value));
    }
}
