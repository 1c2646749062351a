/*
 * Extracts the audio of a video file between two times into an output file by running ffmpeg
 * through NativeKit inside a foreground service. onCreate posts an ongoing notification and calls
 * startForeground. onStartCommand then reads the intent extras and turns the millisecond start and
 * end times into a clip start and a clip length. It sends that length to progressService and picks
 * one of three command builders from the codec and quality extras. Each builder runs ffmpeg on a
 * new thread, reports the result to SucessFlagGetService as flag 2 or 3, and then stops the
 * service.
 */
package com.elvania.ffmpeg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.elvania.audioeditor.R;

public class VideoToMp3Service extends Service
{


    /**
     * Strings in "HH:MM:SS.mmm" form that are passed to ffmpeg as -ss and -t. After
     * onStartCommand, the end string holds the clip length rather than the end point.
     */
    private String start_time_formate=null,end_time_formate=null;
    /**
     * Both values are in milliseconds. onStartCommand overwrites end_time with end minus start.
     */
    private long start_time=0,end_time=0;
    private String quality=null,input_path=null,output_path=null,song_title=null,audiocodec=null,copy_flag=null;


    /**
     * This is the notification id used by startForeground. The other conversion services in this
     * package use the same value, 222.
     */
    private static final int ID_SERVICE = 222;
    private Notification myNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        // Tapping the notification opens progressShowActivity. FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent that has the same request code, 0.
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels only exist from Android O. On earlier versions the builder gets
        // this empty id, and NotificationCompat does not use it there.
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
        // This promotes the service to the foreground before onStartCommand starts the ffmpeg
        // thread. The notification then stays up until stopSelf runs.
        startForeground(ID_SERVICE, myNotification);
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        // The merge and format services register this same channel id and name. Creating a channel
        // whose id already exists does not add a second channel.
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // All extras are read as strings. An audiocodec value that contains "Copy" selects stream
        // copy. Otherwise quality is expected to look like "value_CBR" or "value_VBR".
        quality = intent.getStringExtra("quality");
        input_path = intent.getStringExtra("inputpath");
        song_title = intent.getStringExtra("title");
        audiocodec = intent.getStringExtra("audiocodec");
        output_path = intent.getStringExtra("outputpath");
        copy_flag = intent.getStringExtra("copy_flag");
        try
        {
            // Times arrive as millisecond strings. A decimal such as "1500.7" fails
            // Long.parseLong, so it is parsed as a double and truncated to 1500. A null or
            // non-numeric string still throws from the fallback.
            start_time = Long.parseLong(intent.getStringExtra("sTime"));
        }
        catch (NumberFormatException e)
        {
            start_time = (long) Double.parseDouble(intent.getStringExtra("sTime"));
        }


        try
        {
            end_time = Long.parseLong(intent.getStringExtra("eTime"));
        }
        catch (NumberFormatException e)
        {
            end_time = (long) Double.parseDouble(intent.getStringExtra("eTime"));
        }

        // ffmpeg's -t takes a duration, not an end point. For example, sTime 5000 and eTime 12500
        // give a clip length of 7500 ms.
        end_time = end_time - start_time;

        // progressService receives the clip length in milliseconds, not the source file's length.
        String totalTime = end_time + "";

        start_time_formate = getTimeFormate(start_time);
        end_time_formate = getTimeFormate(end_time);

        Intent intent1 = new Intent(this, progressService.class);
        intent1.putExtra("totaltime", totalTime);
        startService(intent1);

        // ffmpeg writes its -progress key=value lines to this file path.
        String pro_path = servicestart.getAudioProgressfromTextFile();

        // The contains check is case-sensitive, so "copy" in lowercase falls through to the
        // encoding branch.
        if (audiocodec.contains("Copy"))
        {
            copyVideoToMp3(this,input_path,start_time_formate,end_time_formate,output_path,pro_path,song_title);
        }
        else
        {
            // For example, "192k_CBR" splits into ["192k", "CBR"], and "192k" becomes the -b:a
            // bitrate. Any second part other than "CBR" takes the VBR path, with parts[0] used as
            // the -q:a value. A quality string without "_" throws at parts[1].
            String[] parts = quality.split("_");
            String quality_flag = parts[1];
            if (quality_flag.equals("CBR"))
                convertVideoToMp3WithCBR(this,input_path,start_time_formate,end_time_formate,output_path,pro_path,parts[0],song_title);
            else
                convertVideoToMp3WithVBR(this,input_path,start_time_formate,end_time_formate,output_path,pro_path,parts[0],song_title);
        }

        // The service is not recreated with a null intent after the process is killed. That
        // matters because this method reads extras without null checks.
        return START_NOT_STICKY;

    }


    /**
     * Runs ffmpeg on its own thread so onStartCommand returns at once. -vn drops the video and -y
     * overwrites the output. Flag 2 reports success and flag 3 failure; either way the service
     * stops.
     */
    public void copyVideoToMp3(final Context context, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String song_title)
    {
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Because -ss and -t come after -i, they apply to the output: ffmpeg reads input
                // up to start_time and discards it. Stream copy keeps the source audio codec, so
                // the output container has to accept that codec.
                String[] command = new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title="+ song_title, "-metadata", "album=VideoToMp3","-ss",start_time,"-t",end_time,"-vn", "-acodec", "copy", "-y", outputPath};
                boolean result = NativeKit.getInstance().process(command);
                if (result == true) {
                    GiveFlagValueForCal(context,2);
                    stop1();
                } else {
                    GiveFlagValueForCal(context,3);
                    stop1();
                }
            }
        });
        mythread.start();
    }

    /**
     * This builds the same command as the copy variant but re-encodes to mp3. The quality value is
     * the target bitrate for -b:a.
     */
    public void convertVideoToMp3WithCBR(final Context context, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String quality, final String song_title)
    {
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] command = new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title="+ song_title, "-metadata", "album=VideoToMp3","-ss",start_time,"-t",end_time,"-vn", "-acodec", "mp3", "-b:a", quality, "-y", outputPath};
                boolean result = NativeKit.getInstance().process(command);
                if (result == true) {
                    GiveFlagValueForCal(context,2);
                    stop1();
                } else {
                    GiveFlagValueForCal(context,3);
                    stop1();
                }
            }
        });
        mythread.start();
    }

    /**
     * This variant encodes to mp3 using -q:a, where quality is a variable-quality scale value
     * rather than a bitrate.
     */
    public void convertVideoToMp3WithVBR(final Context context, final String input_path, final String start_time, final String end_time, final String outputPath, final String pro_path, final String quality, final String song_title)
    {
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] command = new String[]{"-progress", pro_path, "-i", input_path, "-metadata", "title="+ song_title, "-metadata", "album=VideoToMp3","-ss",start_time,"-t",end_time,"-vn", "-acodec", "mp3", "-q:a", quality, "-y", outputPath};
                boolean result = NativeKit.getInstance().process(command);
                if (result == true) {
                    GiveFlagValueForCal(context,2);
                    stop1();
                } else {
                    GiveFlagValueForCal(context,3);
                    stop1();
                }
            }
        });
        mythread.start();
    }
    /**
     * For example, 3723004 ms gives 1 h, 2 min, 3 s and 4 ms, formatted as "01:02:03.004". Hours
     * of 100 or more print with three digits, and a negative input produces negative fields.
     */
    @Nullable
    private String getTimeFormate(long ms)
    {
        int hours;
        int minutes;
        int seconds;

        hours = (int) (ms / (1000 * 60 * 60));
        minutes = (int) ((ms % (1000 * 60 * 60)) / (1000 * 60));
        seconds = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        int mseconds = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) % 1000);

        String time = "";
        if (hours < 10)
        {
            time+="0"+hours;
        }
        else
        {
            time+=hours;
        }

        if (minutes < 10)
        {
            time+=":0"+minutes;
        }
        else
        {
            time+=":"+minutes;
        }
        if (seconds < 10)
        {
            time+=":0"+seconds;
        }
        else
        {
            time+=":"+seconds;
        }
        if (mseconds < 10)
        {
            time+=".00"+mseconds;
        }
        else if (mseconds < 100)
        {
            time+=".0"+mseconds;
        }
        else
        {
            time+="."+mseconds;
        }


        return time;
    }
    /**
     * This is static so the worker threads can call it with the captured context. The "video" tag
     * lets the receiver tell this service apart from the audio services, which send "audio".
     */
    public static void GiveFlagValueForCal(@NonNull Context context, int flag)
    {
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","video");
        context.startService(intent);

    }

    /**
     * The worker thread calls this after ffmpeg returns and after the result flag has been sent.
     */
    public void stop1()
    {
        stopSelf();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
