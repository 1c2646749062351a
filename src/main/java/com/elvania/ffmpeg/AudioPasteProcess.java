/*
 * Inserts one audio file into another at a millisecond position and saves the result to a new
 * file, running as a started foreground service. onStartCommand reads the main input, the clip and
 * the position from the intent, measures the input's length and stores it all in fields. It then
 * calls pasteAudioSegmente, which runs ffmpeg-style commands through NativeKit on a new thread. A
 * position at zero or at the end is a plain two-file concatenation; any other position splits the
 * input there and joins head, clip and tail. Outcomes go to SucessFlagGetService and to a
 * broadcast before the service stops.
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

public class AudioPasteProcess extends Service
{
    /**
     * Pid of the last running service whose process name contains "audio_paste_process", passed to
     * killProcess; it keeps its earlier value, 0 at first, when none matches.
     */
    private int process_id;

    @Nullable
    private String time=null;
    /**
     * The worker splits the input at end_time, in milliseconds.
     */
    private long start_time=0;
    private long end_time = 0;
    /**
     * Measured length in milliseconds minus 500; positions at or past it count as the end.
     */
    private long duration = 0;
    /**
     * Raw extras, then getTimeFormate strings; the worker tests endtime against "00:00:00.000" and
     * seeks the tail from it.
     */
    private String startTime = "";
    private String endtime = "";
    /**
     * Clip to insert, from the copy_audiopath extra; it goes into the concat list unchanged.
     */
    private String copy_audio_path = "";

    /**
     * Input's extension, so the output and both parts use the input's container.
     */
    @Nullable
    private String extension = "";
    private String outputpath = "";

    /**
     * Same foreground setup as AudioCutProcess, with the same channel id and notification id 222,
     * done before onStartCommand runs.
     */
    public void onCreate()
    {
        super.onCreate();
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelid=null;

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

    /**
     * Fills every field the worker reads, then starts it; the audiopath, start_time, end_time and
     * copy_audiopath extras are expected.
     */
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        String audio_path = intent.getStringExtra("audiopath");
        startTime = intent.getStringExtra("start_time");
        endtime = intent.getStringExtra("end_time");
        copy_audio_path = intent.getStringExtra("copy_audiopath");
        // Keeps what follows the last dot, e.g. "/music/song.m4a" gives "m4a"; "3gpp" is then
        // renamed "3gp".
        extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".")+1,audio_path.trim().length());
        if(extension.equals("3gpp"))
        {
            extension=null;
            extension="3gp";
        }

        outputpath = StaticVariableClass.getAudioPath("paste"+System.currentTimeMillis(),extension);

        ActivityManager manager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Keeps the last matching pid among up to 1000 running services; from Android 8.0 the list
        // holds only the app's own services.
        List< ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for(int i=0;i<services.size();i++)
        {
            if(services.get(i).process.contains("audio_paste_process"))
                process_id = services.get(i).pid;
        }

        // Whole or fractional milliseconds: "20000.9" fails Long.parseLong and is truncated to
        // 20000 through Double.
        if (startTime != null)
        {
            try {start_time = Long.parseLong(startTime);}
            catch (NumberFormatException e){start_time = (long) Double.parseDouble(startTime);}
            try {end_time = Long.parseLong(endtime);}
            catch (NumberFormatException e){end_time = (long) Double.parseDouble(endtime);}
            startTime="" + StaticVariableClass.getTimeFormate(start_time);
            endtime= "" + StaticVariableClass.getTimeFormate(end_time);
        }

        // A failure here is swallowed and duration keeps its earlier value, 0 on the first start,
        // which sends the worker to the append case.
        try
        {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(audio_path);
            time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metaRetriever.release();

            // Without a duration in the metadata, the file is prepared and played muted only to
            // read getDuration, then released.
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
                // A reported 60000 ms becomes 59500, so pasting at 59600 appends the clip instead
                // of splitting.
                duration=duration - 500;
            }catch (NumberFormatException e)
            {
                duration = (long) Double.parseDouble(time);
                time = ""+StaticVariableClass.getTimeFormate(duration);
                duration=duration - 500;
            }
        }catch (Exception ee){}

        pasteAudioSegmente(audio_path, this, outputpath);

        return START_NOT_STICKY;
    }

    /**
     * Does the paste on a new thread so onStartCommand returns at once; every path ends by
     * reporting and calling Stopservice1.
     */
    public void pasteAudioSegmente(String input_path, @NonNull Context context, String output_path)
    {
        new Thread(new Runnable()
        {
            public void run()
            {

                // Zero or end positions need no split: the two files are concatenated whole.
                if(endtime.equals("00:00:00.000") || end_time >= duration)
                {
                    // pasting at the start puts the copied audio first, pasting at the end puts it last
                    String inputFile1 = copy_audio_path;
                    String inputFile2 = input_path;
                    // When both tests hold, as with end_time 0 and a failed measurement leaving
                    // duration 0, this one wins and the clip is appended.
                    if(end_time >= duration)
                    {
                        inputFile1 = input_path;
                        inputFile2 = copy_audio_path;
                    }
                    String tempOutput = "file '"+inputFile1+"'"+"\n"
                                        +"file '"+inputFile2+"'"+"\n";

                    MergeActivity.write_file_audio(tempOutput);
                    String concatlist = MergeActivity.set_dir_audio();

                    // -safe 0 lets the concat demuxer accept absolute paths, and -codec copy joins
                    // without re-encoding, so the listed files need matching codec parameters.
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
                    // Mid-file paste: end 20000 and duration 59500 give part1 lasting
                    // getTimeFormate(20000) and part2 starting at endtime lasting
                    // getTimeFormate(39500), with the clip between them.
                    String partone_post = copy_audio_path;

                    String parttwo_post = StaticVariableClass.getTimeFormate(end_time);
                    String parttwo_last = StaticVariableClass.getTimeFormate(duration-end_time);

                    // Fixed names, so each run overwrites the same two temporary files through -y.
                    String part1 = StaticVariableClass.getAudioPath("part1",extension);
                    String part2 = StaticVariableClass.getAudioPath("part2",extension);

                    // Order is head, clip, tail; without a copy_audiopath extra the head is listed
                    // twice instead.
                    String tempOutput = "file '"+part1+"'"+"\n"+"file '"+(partone_post == null ? part1 : partone_post)+"'"+"\n"+"file '"+part2+"'"+"\n";

                    MergeActivity.write_file_audio(tempOutput);
                    String concatlist = MergeActivity.set_dir_audio();

                    // Each trim runs only after the previous command succeeded, and the merge runs
                    // last, since it reads both parts written with -vn -c:a copy.
                    if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-t",parttwo_post,"-vn","-c:a","copy","-y",part1}))
                    {
                        Log.e("Audio Cut Process", "  Trim first part");

                        if (NativeKit.getInstance().process(new String[]{"-i",input_path,"-ss",endtime,"-t",parttwo_last,"-vn","-c:a","copy","-y",part2}))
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
     * Starts SucessFlagGetService with flag 2 for success or 3 for failure as called here, and
     * intent set to "video".
     */
    public void GiveFlagValueForCal(@NonNull Context context, int flag)
    {
        Intent intent = new Intent(context,SucessFlagGetService.class);
        intent.putExtra("flag",flag);
        intent.putExtra("intent","video");
        context.startService(intent);
    }


    /**
     * Reports under the given action with flag "past", distinguishing it from AudioCutProcess,
     * which broadcasts the same action with flag "cut"; then kills the given pid and stops the
     * service.
     */
    public void sendBroadCast(int processId, String action, String status,@NonNull Context context)
    {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status",status);
        intent.putExtra("input_path",outputpath);
        intent.putExtra("flag","past");

        Log.e("temp input",""+outputpath);

        context.sendBroadcast(intent);

        android.os.Process.killProcess(processId);
        context.stopService(new Intent(context, AudioPasteProcess.class));
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
