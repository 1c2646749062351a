/*
 * Runs a volume change on one audio file as a foreground service. onCreate posts the ongoing
 * notification. onStartCommand reads the source path, times, title, gain and output path from the
 * intent, records the pid of its own process and works out the display times and source length.
 * splitAudioSegmente then starts progressService and runs the FFmpeg command on a worker thread.
 * When the command ends, the output is scanned on success, the result is broadcast and the
 * recorded process is killed. The fields carry the intent values from onStartCommand to that
 * thread, so they must be set before splitAudioSegmente runs.
 */
package com.elvania.audioeditor.VolumeBooster;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.Track;
import com.elvania.ffmpeg.NativeKit;
import com.elvania.ffmpeg.progressService;
import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;

import java.util.List;

public class AmplifierProcess extends Service {


    public AmplifierProcess() {
    }

    /**
     * Pid of the process named audio_amplifier_process, found in onStartCommand; it stays 0 if no
     * running service matches.
     */
    private int process_id;
    private String time=null;
    private long start_time=0,end_time=0,duration=0;
    /**
     * volume is passed verbatim to FFmpeg's volume filter, so "2.0" doubles and "0.5" halves the
     * amplitude; output_path and songname also go straight into the command.
     */
    private String startTime="",endtime ="" , extension="",volume="0.0",output_path="",songname="";
    private String temp_first_part_path=null,temp_second_part_path=null;
    private static final int ID_SERVICE =123;


    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        // Tapping the notification opens progressShowActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // empty channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }
        Notification notification = new NotificationCompat.Builder(this,channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle("Audio Editor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingIntent).build();
        // Called in onCreate so the service is in the foreground before any work starts.
        startForeground( ID_SERVICE, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        // Uses the same channel id as AudioCopyProcess; registering an id that already exists does
        // not add a second channel.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with startService; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String audio_path=intent.getStringExtra("audiopath");
        startTime= intent.getStringExtra("start_time");
        endtime= intent.getStringExtra("end_time");
        songname = intent.getStringExtra("song_name");
        volume = intent.getStringExtra("volume");
        output_path =  intent.getStringExtra("outputpath");

        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Lists up to 1000 running services so this service's own process can be found by name.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);

        // remember the pid of the separate process this service runs in, so it can be killed when done
        for (int i = 0;i<runningServices.size(); i++){
            // Every match overwrites process_id, so the last matching entry wins.
            if (runningServices.get(i).process.contains("audio_amplifier_process")){
                this.process_id = runningServices.get(i).pid;
            }
        }
        // Times may arrive as whole or fractional numeric strings: "1500" parses directly, while
        // "1500.7" fails Long.parseLong and is truncated to 1500 through Double.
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
            endtime=StaticVariableClass.getTimeFormate(end_time) + "";
        }

        // Failures while reading the length are swallowed, and the encode below still runs.
        try {
            // The length comes from the container metadata in milliseconds; when that key is
            // missing, a muted MediaPlayer is prepared and asked for its duration instead.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(audio_path);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if(time==null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audio_path);
                mp.prepare();
                mp.setVolume(0,0);
                mp.start();
                time=mp.getDuration()+"";
                mp.stop();
                mp.release();
            }
            try {
                duration = Long.parseLong(time);
                time = StaticVariableClass.getTimeFormate(duration) + "";
                // duration keeps the length minus 500, e.g. 180000 becomes 179500, while time
                // holds the formatted full length.
                duration=duration-500;
            }catch (NumberFormatException e){
                duration = (long)Double.parseDouble(time);
                time = StaticVariableClass.getTimeFormate(duration) + "";
                duration=duration-500;
            }

        } catch (Exception e) {
        }

        splitAudioSegmente(audio_path,this);
        // START_NOT_STICKY: the system does not recreate this service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Encodes the whole input once with the gain applied; c is the context used to start
     * progressService and send the result broadcast.
     */
    public void splitAudioSegmente(final String input_path, final Context c)
    {
        // Total length as a millisecond string, or null if neither the metadata nor MediaPlayer
        // gives one; progressService receives it as is.
        String total_time = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(input_path);
            total_time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if(total_time==null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(input_path);
                mp.prepare();
                mp.setVolume(0,0);
                total_time=mp.getDuration()+"";
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent service_progress_intent= new Intent(c,progressService.class);
        service_progress_intent.putExtra("totaltime",total_time);
        // progressService is started with the total length before the encode begins.
        c.startService(service_progress_intent);

        // The returned path is the -progress target, where FFmpeg writes its running progress.
        final String progress =servicestart.getAudioProgressfromTextFile();

        // The encode blocks until it finishes, so it runs on its own thread rather than the main
        // thread that calls onStartCommand.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String complexCommand[] = null;
                // -vn drops any video or cover-art stream, libmp3lame encodes MP3, the metadata
                // pairs set the title and album tags, and -y overwrites an existing output file.
                complexCommand = new String[]{"-progress",progress,"-i",input_path,"-metadata","title="+songname,"-metadata","album="+"Amplifier","-filter:a","volume="+volume,"-vn","-acodec","libmp3lame","-y",output_path};

                // process returns true when the command succeeds.
                boolean state = NativeKit.getInstance().process(complexCommand);

                if(state)
                {
                    // The scan is queued before the broadcast because sendBroadCast kills the
                    // process, and code after it may never run.
                    scanMediaCard(output_path);
                    sendBroadCast(process_id,"com.elvania.commonbroadcast","success",c);
                    Stopservice1();
                }else {
                    sendBroadCast(process_id,"com.elvania.commonbroadcast","fail",c);
                    Stopservice1();
                }

            }

        });
        thread.start();
    }

    public void Stopservice1() {
        stop1();
    }
    public void stop1()
    {
        stopSelf();
    }
    /**
     * Broadcasts the outcome with a status and the flag "amplifier", then kills the process found
     * in onStartCommand. The broadcast must come first: when that pid is this process, nothing
     * after killProcess runs.
     */
    public void sendBroadCast(int process_id, String action, String result, Context context)
    {
        Intent new_intent = new Intent();
        new_intent.setAction(action);
        new_intent.putExtra("status", result);
        new_intent.putExtra("flag", "amplifier");
        context.sendBroadcast(new_intent);

        android.os.Process.killProcess(process_id);
        Intent intent = new Intent(context, AmplifierProcess.class);
        context.stopService(intent);
    }
    /**
     * Asks the media scanner to index the new file. When the scan finishes, the shared track list
     * in StaticVariableClass is rebuilt so the output appears in it. Any exception is ignored.
     */
    private void scanMediaCard(String newPath) {
        try {
            // Uses the static MainActivity.context rather than this service, and trims the path
            // first.
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{newPath.trim()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                        }
                    });
        }catch (Exception e){}
    }


}
