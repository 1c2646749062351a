/*
 * Copies a time range of an audio file without re-encoding, as a foreground service in its own
 * process. onStartCommand derives the output path from the source extension and a timestamp, looks
 * up its own pid, and turns the start and end times into an FFmpeg offset and length.
 * copyAudioSegmente then runs the stream copy on a worker thread. The result goes to
 * SucessFlagGetService as a flag and out as a broadcast that carries the output path, and then the
 * process is killed. outputpath, startTime and endtime are written in onStartCommand and read by
 * that thread and by sendBroadCast.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;

import java.util.List;

public class AudioCopyProcess extends Service {
    public AudioCopyProcess() {
    }
    private long start_time=0,end_time=0;
    private String startTime="",endtime ="";
    @Nullable
    private String extension="";
    private String outputpath="";
    /**
     * Pid of the process named audio_copy_process, or 0 if none matched.
     */
    private int process_id;
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            channelId = createNotificationChannel(notificationManager);
        }
        Notification notification = null;
        notification = new NotificationCompat.Builder(this,channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        // Goes foreground at creation; this notification has no title, text or tap action.
        startForeground(222, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        // Same channel id as AmplifierProcess, so both services share one channel.
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        String audio_path=intent.getStringExtra("audiopath");
        startTime= intent.getStringExtra("start_time");
        endtime= intent.getStringExtra("end_time");
        // Takes the text after the last dot, e.g. "/music/a.song.mp3" gives "mp3"; a path with no
        // dot yields the whole trimmed path.
        extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".") + 1, audio_path.trim().length());

        // Sources ending in ".3gpp" are written with a ".3gp" output extension.
        if (extension.equals("3gpp")){
            extension=null;
            extension="3gp";
        }
        // The current epoch milliseconds in the name keep successive copies from colliding.
        outputpath = StaticVariableClass.getAudioPath("copy" + System.currentTimeMillis(), extension);
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);

        // remember the pid of the separate process this service runs in, so it can be killed when done
        for (int i = 0;i<runningServices.size(); i++){
            // A later match overwrites an earlier one.
            if (runningServices.get(i).process.contains("audio_copy_process")){
                this.process_id = runningServices.get(i).pid;
            }
        }
        // Whole or fractional numeric strings are accepted; fractions are truncated through
        // Double.
        if (this.startTime!=null){
            try {
                start_time=Long.parseLong(startTime);
            }catch (NumberFormatException e){
                start_time = (long)Double.parseDouble(startTime);
            }

            try {
                end_time=Long.parseLong(endtime);
            }catch (NumberFormatException e){
                end_time = (long) Double.parseDouble(endtime);
            }
            startTime=StaticVariableClass.getTimeFormate(start_time) + "";
            // endtime becomes the length of the range, not its end: a start of 5000 and an end of
            // 12000 give the formatted value of 7000, which is then used as -t.
            endtime=StaticVariableClass.getTimeFormate(end_time-start_time) + "";
        }
        copyAudioSegmente(audio_path,this,outputpath);
        return START_NOT_STICKY;
    }
    public void copyAudioSegmente(final String input_path, @NonNull final Context c, final String output_path)
    {
        // The copy blocks until it finishes, so it runs off the main thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // When the start formats to zero, the -ss seek is left out and only -t limits the
                // copy from the beginning.
                if(startTime.equals("00:00:00.000")){
                    // -c:a copy keeps the audio stream as it is without decoding, and -vn drops
                    // any video stream.
                    String complexCommand[] = {"-i",input_path,"-t",endtime,"-vn", "-c:a", "copy","-y",output_path};
                    boolean state = NativeKit.getInstance().process(complexCommand);
                    if(state)
                    {
                        // Here stopSelf is requested before the broadcast; sendBroadCast then also
                        // stops the service and kills the process.
                        Stopservice1();
                        GiveFlagValueForCal(c,2);
                        Log.e("Audio Cut Process", "success");
                        sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","success",c);
                    }
                    else
                    {
                        // The failure path does not call Stopservice1; sendBroadCast still stops
                        // the service and kills the process.
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(c,3);
                        sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",c);
                    }
                }else {
                    // -ss after -i seeks on the output side, reading and discarding input up to
                    // startTime before copying endtime worth of audio.
                    String complexCommand[] = {"-i",input_path,"-ss",startTime,"-t",endtime,"-vn", "-c:a", "copy","-y",output_path};
                    boolean state = NativeKit.getInstance().process(complexCommand);
                    if(state)
                    {
                        Log.e("Audio Cut Process", "success");
                        GiveFlagValueForCal(c,2);
                        sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","success",c);
                        Stopservice1();
                    }
                    else
                    {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(c,3);
                        sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",c);
                    }
                }

            }
        });
        th.start();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public void Stopservice1()
    {
        stop1();
    }
    public void stop1()
    {
        stopSelf();
    }
    /**
     * Passes a result flag (2 on success, 3 on failure) to SucessFlagGetService. That service
     * stops at once without calling startForeground, so it is started as a plain service from
     * this foreground one: a foreground start it never answers makes the system crash the app.
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag){
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","video");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(intent);
        }else {
            context.startService(intent);
        }
    }
    /**
     * package_name is used as the intent action, and the output path travels as input_path for the
     * receiver. The broadcast goes out before killProcess because that pid is meant to be this
     * process, after which nothing else runs.
     */
    public void sendBroadCast(int process_id, String package_name, String result, @NonNull Context context)
    {
        Intent new_intent = new Intent();
        new_intent.setAction(package_name);
        new_intent.putExtra("status",result);
        new_intent.putExtra("input_path",outputpath);
        new_intent.putExtra("flag","copy");
        Log.e("temp input",""+outputpath);
        context.sendBroadcast(new_intent);
        android.os.Process.killProcess(process_id);
        Intent intent = new Intent(context, AudioCopyProcess.class);
        context.stopService(intent);
    }
}
