/*
 * Converts an audio file to the format named by the output path's extension, running ffmpeg
 * through NativeKit in a foreground service. onStartCommand stores the instance in running,
 * derives the target extension and calls convrtFormat. convrtFormat reads the source bitrate and
 * duration, sends the duration to progressService, and starts a thread that runs one of four
 * ffmpeg commands. That thread reports flag 2 or 3 to SucessFlagGetService and stops the service
 * through the static running reference, so running must be set before convrtFormat is called.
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

public class convertAudioFormat extends Service
{
    /**
     * This shares the value 222 and the channel setup with the other conversion services.
     */
    private static final int ID_SERVICE = 222;
    Notification myNotification;
    /**
     * These statics are shared by every call to convrtFormat. The worker thread reads copies of
     * ext and bitratelong taken after this method sets them.
     */
    static MediaMetadataRetriever rtr;
    /**
     * The source bitrate in bits per second, taken from metadata. It is reset to 0 whenever it
     * cannot be read or parsed.
     */
    static long bitratelong = 0;
    @NonNull
    private static String ext = "";
    /**
     * The instance that stopservice_self stops. Each start request overwrites it, so the latest
     * started instance is the one that gets stopped.
     */
    private static convertAudioFormat running;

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
        // This assignment has to come before convrtFormat, because that method's thread calls
        // stopservice_self, which reads running.
        running = this;

        String audiopath = intent.getStringExtra("audiopath");
        String outputpath = intent.getStringExtra("outputpath");
        // The extension is the text after the last dot of the trimmed path, so "/music/song.m4a"
        // gives "m4a". The branch compares are case-sensitive, so "M4A" goes to the mp3 command.
        String extension = outputpath.trim().substring(outputpath.trim().lastIndexOf(".") + 1, outputpath.trim().length());
        String song_name = intent.getStringExtra("song_title");

        convrtFormat(audiopath,outputpath,this,extension,song_name);

        return START_NOT_STICKY;
    }


    public static void convrtFormat(@NonNull final String audiopath, final String outputpath, @NonNull final Context context, @NonNull final String extension, final String song_name)
    {


        String time = null;MediaPlayer mpp = null;

        try
        {
            // ext and rtr are assigned before setDataSource, so they are set even if reading the
            // file fails.
            ext = audiopath.trim().substring(audiopath.trim().lastIndexOf(".") + 1, audiopath.trim().length());
            rtr = new MediaMetadataRetriever();
            rtr.setDataSource(audiopath);
            // When the bitrate key is absent, extractMetadata gives null. Long.parseLong then
            // throws, and the catch block sets the bitrate to 0.
            bitratelong = Long.parseLong(rtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

        }
        catch (Exception e)
        {
            bitratelong = 0;
        }

        try
        {
            // If this throws, for example because rtr has no usable data source, time stays null.
            // progressService then receives a null totaltime.
            time = rtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // fall back to MediaPlayer when the metadata has no duration
            if(time == null)
            {
                mpp = new MediaPlayer();
                mpp.setDataSource(audiopath);
                mpp.prepare();

                mpp.setVolume(0, 0);
                // The player is muted before it starts, so probing the duration makes no sound. It
                // is stopped and released right after getDuration, and errors from stop or release
                // are ignored.
                mpp.start();
                time = mpp.getDuration() + "";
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


        // The total duration in milliseconds, as a string, which progressService keeps as the
        // expected length.
        Intent intent = new Intent(context,progressService.class);
        intent.putExtra("totaltime",time);
        context.startService(intent);

        final String pro_path = servicestart.getAudioProgressfromTextFile();
        // this call's source values, which a later call overwrites in the statics
        final String srcExt = ext;
        final long srcBitrate = bitratelong;

        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Targets m4a and aac go to the aac encoder; any other target extension gets a
                // libmp3lame command. An mp3 source above 100000 bps (for example 128000) keeps
                // aac's default bitrate. Otherwise the output is forced to 32k.
                if ((extension.equals("m4a")) || (extension.equals("aac")))
                {
                    if ((srcExt.equals("mp3")) && (srcBitrate > 100000))
                    {

                        // This clears the shared statics. The thread itself only uses srcExt and
                        // srcBitrate, so clearing them here does not change this command.
                        bitratelong=0;
                        ext = "";

                        // -strict experimental lets ffmpeg use its built-in aac encoder on builds
                        // that still mark it experimental.
                        String[] command = new String[]{"-progress", pro_path, "-i", audiopath, "-vn", "-c:a", "aac", "-strict", "experimental", "-metadata", "title="+ song_name, "-metadata", "album=Audioconvert","-y", outputpath};
                        boolean result = NativeKit.getInstance().process(command);
                        if (result == true)
                        {
                            GiveFlagValueForCal(context,2);
                            stopservice_self();
                        }
                        else
                        {
                            GiveFlagValueForCal(context,3);
                            stopservice_self();
                        }
                    }
                    else if (extension.equals("m4a"))
                    {
                        // This is the m4a target for a source that is not a high-bitrate mp3. -vn
                        // drops any video or cover stream, and the audio is encoded at 32k.
                        String[] command = new String[]{"-progress", pro_path, "-i", audiopath, "-vn", "-c:a", "aac", "-strict", "experimental", "-b:a","32k", "-metadata", "title="+ song_name, "-metadata", "album=Audioconvert", "-y", outputpath};
                        boolean result = NativeKit.getInstance().process(command);
                        if (result == true)
                        {
                            GiveFlagValueForCal(context,2);
                            stopservice_self();
                        }
                        else
                        {
                            GiveFlagValueForCal(context,3);
                            stopservice_self();
                        }
                    }
                    else
                    {
                        // This is the aac target for a source that is not a high-bitrate mp3.
                        // Unlike the m4a branch, the command has no -vn.
                        String[] command = new String[]{"-progress", pro_path, "-i", audiopath, "-c:a", "aac", "-strict", "experimental", "-b:a","32k", "-metadata", "title="+ song_name, "-metadata", "album=Audioconvert", "-y", outputpath};
                        boolean result = NativeKit.getInstance().process(command);
                        if (result == true)
                        {
                            GiveFlagValueForCal(context,2);
                            stopservice_self();
                        }
                        else
                        {
                            GiveFlagValueForCal(context,3);
                            stopservice_self();
                        }
                    }
                }
                else
                {
                    // Every extension other than m4a and aac ends up here, so the output is
                    // encoded with libmp3lame whatever the extension says.
                    String[] command = new String[]{"-progress", pro_path, "-i", audiopath, "-vn", "-acodec", "libmp3lame", "-metadata", "title="+ song_name, "-metadata", "album=Audioconvert", "-y", outputpath};
                    boolean result = NativeKit.getInstance().process(command);
                    if (result == true)
                    {
                        GiveFlagValueForCal(context,2);
                        stopservice_self();
                    }
                    else
                    {
                        GiveFlagValueForCal(context,3);
                        stopservice_self();
                    }

                }


            }
        });
        mythread.start();

    }
    /**
     * This static helper lets the worker thread stop the instance that was last stored in running.
     */
    public static void stopservice_self()
    {
        running.stop();
    }
    public void stop()
    {
        stopSelf();
    }
    /**
     * The "audio" tag tells the receiver which kind of job finished. Flag 2 means success and flag
     * 3 means failure.
     */
    public static void GiveFlagValueForCal(@NonNull Context context, int flag)
    {
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","audio");
        context.startService(intent);
    }

}
