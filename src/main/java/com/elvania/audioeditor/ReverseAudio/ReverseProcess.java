/*
 * Runs a foreground service that reverses an audio file with an ffmpeg-style command through
 * NativeKit on a background thread. onCreate posts an ongoing notification and enters the
 * foreground. onStartCommand then reads the input path, trim times, output path and song name from
 * the intent, derives the extension and durations, and calls cutAudioSegmente. That method starts
 * progressService with the file's total time, builds a command that uses the areverse filter and a
 * progress file from servicestart, and runs it. The outcome goes to SucessFlagGetService as flag 2
 * or 3, and the service stops itself.
 */
package com.elvania.audioeditor.ReverseAudio;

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
import android.util.Log;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.ffmpeg.AudioCutProcess;
import com.elvania.ffmpeg.NativeKit;
import com.elvania.ffmpeg.SucessFlagGetService;
import com.elvania.ffmpeg.progressService;
import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;

public class ReverseProcess extends Service {
    /**
     * Notification id handed to startForeground for this service's ongoing notification.
     */
    private static final int ID_SERVICE = 222;
    private String input_path;
    private String song_name;
    private String outputpath;
    private String time=null;
    private long start_time=0,end_time=0 ;
    private long duration=0;
    private String startTime="";
    private String endtime="";
    private String extension="";
    private int processid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public ReverseProcess()
    {
    }


    @Override
    public void onCreate()
    {

        super.onCreate();

        // Create notification default intent.
        Intent intent = new Intent(this,progressShowActivity.class);
        // Tapping the notification opens progressShowActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create notification builder.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays empty below Android O, where channels do not exist; from O on, the notification
        // needs the channel created below.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(mNotificationManager);
        }

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle("Audio Editor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingIntent).build();

        // The notification is ongoing until the service stops.
        startForeground(ID_SERVICE, notification);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        // High importance, and private lockscreen visibility, which hides the notification's
        // content on a secure lock screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

         // The "audiopath" extra must be present, because the extension step below calls trim() on
         // it.
         input_path = intent.getStringExtra("audiopath");
         startTime = intent.getStringExtra("mintime");
         endtime = intent.getStringExtra("maxtime");
         outputpath = intent.getStringExtra("outputpath");
         song_name = intent.getStringExtra("song_name");


        // Takes the text after the last dot, so "/x/song.3gpp" gives "3gpp", which is rewritten to
        // "3gp"; a path with no dot gives index -1 + 1 = 0, which yields the whole path.
        extension=input_path.trim().substring(input_path.trim().lastIndexOf(".")+1, input_path.trim().length());


        if (extension.equals("3gpp")){
            extension=null;
            extension="3gp";
        }



        // Times may arrive as whole or decimal strings: "1500" parses directly, while "1500.9"
        // throws and is truncated to 1500 by the double cast; "maxtime" is read whenever "mintime"
        // is present.
        if (startTime!=null)
        {
            try {
                start_time=Long.parseLong(startTime);
            } catch (NumberFormatException e) {
                start_time=(long)Double.parseDouble(startTime);
            }
            try {
                end_time=Long.parseLong(endtime);
            } catch (NumberFormatException e) {
                end_time=(long)Double.parseDouble(endtime);
            }
            startTime=""+StaticVariableClass.getTimeFormate(start_time);
            endtime=""+StaticVariableClass.getTimeFormate(end_time);
        }
        try {

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(input_path);
            time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();

            // The fallback when metadata has no duration: prepare a muted MediaPlayer, start it
            // just to read getDuration, then stop and release it.
            if (time==null)
            {
                MediaPlayer mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(input_path);
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(0f,0f);
                mMediaPlayer.start();
                time=""+mMediaPlayer.getDuration();
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }

            try {
                // The formatted time uses the full length, while duration keeps 500 less, so 60000
                // gives a 60-second display but a duration of 59500.
                duration=Long.parseLong(time);
                time=""+StaticVariableClass.getTimeFormate(duration);
                duration=duration-500;

            } catch (NumberFormatException e) {

                duration=(long)Double.parseDouble(time);
                time=""+StaticVariableClass.getTimeFormate(duration);
                duration=duration-500;

            }
        }
        catch (Exception e){

        }

        // Any failure above is swallowed, so processing starts even when the duration could not be
        // read.
        cutAudioSegmente(input_path,ReverseProcess.this,outputpath);

        // START_NOT_STICKY means the system will not recreate the service with a null intent if it
        // is killed.
        return START_NOT_STICKY;
    }

    public void cutAudioSegmente(final String input_path, final Context context, final String output_path) {

        // Stays null if both the metadata lookup and the MediaPlayer fallback fail, and is passed
        // on to progressService as it is.
        String totaltime=null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(input_path);
            totaltime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            if (totaltime==null)
            {
                MediaPlayer mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(input_path);
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(0f,0f);
                mMediaPlayer.start();
                totaltime=""+mMediaPlayer.getDuration();
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                catch (Exception e){

                }
            }
        }catch (Exception e){

        }

        Intent intentforservice =new Intent(context,progressService.class);
        intentforservice.putExtra("totaltime",totaltime);
        context.startService(intentforservice);
        // The path from servicestart is given to -progress, so the native run writes its progress
        // there while progressService tracks it against totaltime.
        final String progress=servicestart.getAudioProgressfromTextFile();


        // Runs the native job off the main thread, so onStartCommand returns at once while the
        // service stays in the foreground.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reverses the whole input with areverse, tags the title with song_name and the
                // album as "Reverse Audio", and uses -y so an existing output file is overwritten.
                boolean status = NativeKit.getInstance().process(new String[]{


                        "-progress",progress,
                        "-i",input_path,
                        "-metadata","title="+song_name,
                        "-metadata","album="+"Reverse Audio",
                        "-af","areverse",
                        "-y",

                        output_path
                });


                // On success the service stops before posting flag 2; on failure flag 3 is posted
                // first. Either way exactly one flag is sent and the service stops.
                if (status) {
                    Stopservice1();
                    GiveFlagValueForCal(context,2);
                    Log.e("Audio Cut Process","success");
                }

                else {
                    Log.e("Audio Cut Process","fail");
                    GiveFlagValueForCal(context,3);
                    Stopservice1();
                }


            }
        }).start();
    }

    public void Stopservice1()
    {
        stop1();
    }
    /**
     * stopSelf ends the service, which also removes the foreground notification posted in
     * onCreate.
     */
    public void stop1()
    {
        stopSelf();
    }

    public void GiveFlagValueForCal(Context context,int flag){

        // Reports the result to SucessFlagGetService with the flag and an "intent" extra of
        // "video".
        Intent service=new Intent(context, SucessFlagGetService.class);
        service.putExtra("flag",flag);
        service.putExtra("intent","video");
        context.startService(service);

    }

    /**
     * Sends a broadcast with status, a "cut" flag and the output path as "input_path", then kills
     * the given process and stops AudioCutProcess; if pid is this app's own process, the kill ends
     * it at once and the lines after it do not run.
     */
    public void sendBroadCast(int pid, String action, String status, @NonNull Context context){
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status", status);
        intent.putExtra("flag","cut");
        intent.putExtra("input_path",outputpath);
        Log.e("temp input",""+outputpath);
        context.sendBroadcast(intent);

        android.os.Process.killProcess(pid);

        Intent newintent = new Intent(context, AudioCutProcess.class);
        context.stopService(newintent);
    }


}
