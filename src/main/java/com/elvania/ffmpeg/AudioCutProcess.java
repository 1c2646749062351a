/*
 * Cuts the range between two millisecond positions out of an audio file and saves the rest to a
 * new file, running as a started foreground service. onStartCommand reads the input path and range
 * from the intent, turns the range into milliseconds and formatted time strings, measures the
 * input's length and keeps all of it in fields, then calls cutAudioSegmente. On a new thread, that
 * method runs ffmpeg-style commands through NativeKit. It either trims once or trims two pieces
 * and concatenates them, depending on where the range sits. It reports each outcome to
 * SucessFlagGetService and by broadcast before the service stops.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elvania.audioeditor.MergeActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;

import java.util.List;

public class AudioCutProcess extends Service
{

    /**
     * Pid of the last running service whose process name contains "audio_cut_process", passed to
     * killProcess in sendBroadCast; if none matches it keeps its earlier value, 0 on the first
     * start.
     */
    private int process_id;

    @Nullable
    private String time=null;
    private long start_time=0;
    private long end_time = 0;
    /**
     * Measured length in milliseconds minus 500, treated as the end of the file by the worker.
     */
    private long duration = 0;
    /**
     * Raw start_time and end_time extras, replaced by their getTimeFormate strings, which the
     * worker passes to -ss and -t.
     */
    private String startTime = "";
    private String endtime = "";

    /**
     * Taken from the input path so the output and the temporary parts use the input's container.
     */
    @Nullable
    private String extension = "";
    private String outputpath = "";

    public void onCreate()
    {
        super.onCreate();
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelid=null;

        // Android 8.0 and later need a channel for each notification; older versions ignore the
        // id, so an empty one is passed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            channelid=createNotificationChannel(notificationManager);
        else
            channelid="";



        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this,channelid)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE);

        Notification notification=notificationBuilder.build();
        startForeground(222,notification);

    }

    /**
     * Registers the high-importance channel and returns its id; an id that already exists is not
     * registered twice.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager)
    {
        String channelid,channelName;
        channelid="my_service_channelid";
        channelName="CutSongForPreview";

        // initializing NotificationChannel object
        NotificationChannel notificationChannel=new NotificationChannel(channelid,channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // adding notification channel to NotificationManager
        notificationManager.createNotificationChannel(notificationChannel);
        return channelid;
    }

    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        String audio_path = intent.getStringExtra("audiopath");
        startTime = intent.getStringExtra("start_time");
        endtime = intent.getStringExtra("end_time");
        // Keeps what follows the last dot: "/music/song.mp3" gives "mp3", while a path with no dot
        // yields the whole trimmed path since lastIndexOf returns -1.
        extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".")+1,audio_path.trim().length());
        if(extension.equals("3gpp"))
        {
            extension=null;
            extension="3gp";
        }

        outputpath = StaticVariableClass.getAudioPath("cuttest"+System.currentTimeMillis(),extension);

        ActivityManager manager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services and keeps the last pid whose process name matches;
        // from Android 8.0 the list holds only the app's own services.
        List< ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for(int i=0;i<services.size();i++)
        {
            if(services.get(i).process.contains("audio_cut_process"))
                process_id = services.get(i).pid;
        }

        // Bounds may be whole or fractional: "12500" parses directly, while "12500.7" fails
        // Long.parseLong and is truncated to 12500 through Double.
        if (startTime != null)
        {
            try {start_time = Long.parseLong(startTime);}
            catch (NumberFormatException e){start_time = (long) Double.parseDouble(startTime);}
            try {end_time = Long.parseLong(endtime);}
            catch (NumberFormatException e){end_time = (long) Double.parseDouble(endtime);}
            startTime="" + StaticVariableClass.getTimeFormate(start_time);
            endtime= "" + StaticVariableClass.getTimeFormate(end_time);
        }

        // Any failure while measuring is swallowed, leaving duration at its earlier value, 0 on
        // the first start, so the worker then sees end_time >= duration.
        try
        {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(audio_path);
            time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // When the container reports no duration, the file is prepared and played muted in a
            // MediaPlayer only to read getDuration, then released.
            if (time == null)
            {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audio_path);
                mp.prepare();
                mp.setVolume(0,0);

                mp.start();
                time = ""+mp.getDuration();
                mp.stop();
                mp.release();
            }

            try
            {
                duration = Long.parseLong(time);
                time = ""+StaticVariableClass.getTimeFormate(duration);
                // A reported 60000 ms becomes 59500, so an end_time of 59600 already counts as
                // reaching the end.
                duration=duration - 500;
            }catch (NumberFormatException e)
            {
                duration = (long) Double.parseDouble(time);
                time = ""+StaticVariableClass.getTimeFormate(duration);
                duration=duration - 500;
            }
        }catch (Exception ee){}

        cutAudioSegmente(audio_path, this, outputpath);

        return START_NOT_STICKY;
    }

    /**
     * Removes the range on a new thread so onStartCommand returns at once; each branch reports the
     * success or failure of its native commands through GiveFlagValueForCal and sendBroadCast.
     */
    public void cutAudioSegmente(String input_path, @NonNull Context context, String output_path)
    {
        new Thread(new Runnable()
        {
            public void run()
            {

                // Range starts at zero, so only the tail is kept and both strings are reused: with
                // end_time 20000 and duration 59500 the command seeks to getTimeFormate(20000) and
                // copies getTimeFormate(39500) of audio.
                if(startTime.equals("00:00:00.000"))
                {
                    startTime = StaticVariableClass.getTimeFormate(end_time);
                    endtime = StaticVariableClass.getTimeFormate(duration-end_time);

                    // -vn drops any video or cover-art stream, -c:a copy copies audio without
                    // re-encoding and -y overwrites an existing file; a true result counts as
                    // success.
                    if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-ss",startTime,"-t",endtime,"-vn","-c:a","copy","-y",output_path}))
                    {
                        Stopservice1();
                        GiveFlagValueForCal(context,2);//2. success
                        Log.e("Audio Cut Process", "success");
                        sendBroadCast(process_id, "com.elvania.audio_cut_broadcast","success",context);
                    }
                    else
                    {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context,3);//3. faild
                        sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",context);
                    }
                }
                else
                {
                    // Range reaches the end, so only the head is kept: -t with the formatted start
                    // copies audio from 0 up to start_time.
                    if(end_time>=duration)
                    {
                        if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-t",startTime,"-vn","-c:a","copy","-y",output_path}))
                        {
                            Log.e("Audio Cut Process", "success");
                            GiveFlagValueForCal(context,2);//2. success
                            sendBroadCast(process_id, "com.elvania.audio_cut_broadcast","success",context);
                            Stopservice1();
                        }
                        else
                        {
                            Log.e("Audio Cut Process", "fail");
                            GiveFlagValueForCal(context,3);//3. faild
                            sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",context);
                        }
                    }
                    else
                    {
                        // Range lies inside the file, so head and tail are joined: start 10000,
                        // end 20000 and duration 59500 give part1 lasting getTimeFormate(10000)
                        // and part2 starting at getTimeFormate(20000) lasting
                        // getTimeFormate(39500).
                        String partone_post = StaticVariableClass.getTimeFormate(start_time);

                        String parttwo_post = StaticVariableClass.getTimeFormate(duration-end_time);

                        String part1 = StaticVariableClass.getAudioPath("part1",extension);
                        String part2 = StaticVariableClass.getAudioPath("part2",extension);

                        // Concat list in ffmpeg's concat-demuxer format, one file line per part in
                        // playback order; it can be written before the parts exist because only
                        // the merge reads it.
                        String tempOutput = "file '"+part1+"'"+"\n"+"file '"+part2+"'"+"\n";

                        MergeActivity.write_file_audio(tempOutput);
                        String concatlist = MergeActivity.set_dir_audio();

                        // Each command runs only if the previous one succeeded, and the merge
                        // comes last because it reads both parts.
                        if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-t",partone_post,"-vn","-c:a","copy","-y",part1}))
                        {
                            Log.e("Audio Cut Process", "  Trim first part");

                            if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-ss",endtime,"-t",parttwo_post,"-vn","-c:a","copy","-y",part2}))
                            {
                                Log.e("Audio Cut Process", "  Trim second part");

                                // merging
                                if (NativeKit.getInstance().process(new String[]{"-f","concat","-safe","0","-i",concatlist,"-codec","copy","-y",output_path}))
                                {
                                    Log.e("Audio Cut Process", "success");
                                    GiveFlagValueForCal(context,2);//2. success
                                    sendBroadCast(process_id, "com.elvania.audio_cut_broadcast","success",context);
                                    Stopservice1();
                                    
                                }
                                else
                                {
                                    Log.e("Audio Cut Process", "fail");
                                    GiveFlagValueForCal(context,3);//3. faild
                                    sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",context);
                                    Stopservice1();
                                }
                            }
                            else
                            {
                                Log.e("Audio Cut Process", "fail");
                                GiveFlagValueForCal(context,3);//3. faild
                                sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",context);
                                Stopservice1();
                            }
                        }
                        else
                        {
                            Log.e("Audio Cut Process", "fail");
                            GiveFlagValueForCal(context,3);//3. faild
                            sendBroadCast(process_id,"com.elvania.audio_cut_broadcast","fail",context);
                            Stopservice1();
                        }
                    }
                }
            }
        }).start();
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
     * Starts SucessFlagGetService with the outcome in the flag extra, 2 for success and 3 for
     * failure as called here, and intent set to "video".
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag)
    {
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","video");
        context.startService(intent);
    }


    /**
     * Reports the outcome under the given action with flag "cut" and outputpath, then kills the
     * process with the given pid and stops this service; the broadcast goes out before the kill.
     */
    public void sendBroadCast(int processId, String action, String status,@NonNull Context context)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status",status);
        intent.putExtra("flag","cut");
        intent.putExtra("input_path",outputpath);

        Log.e("temp input",""+outputpath);

        context.sendBroadcast(intent);

        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context,AudioCutProcess.class));
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
