/*
 * Runs as a foreground service that removes one time range from an audio file and writes the
 * remaining audio to a new file. onCreate posts the notification. onStartCommand reads the intent
 * extras into fields, turns the millisecond bounds into formatted timestamps and measures the
 * file's duration. cutAudioSegmente then starts progressService and a worker thread that chooses
 * one of three NativeKit command sequences: keep the tail, keep the head, or cut both outer parts
 * and pass them to mergeAudiosamecodec. The fields are written before the thread starts and read
 * by it. Outcomes go to SucessFlagGetService as flag 2 for success or 3 for failure.
 */
package com.elvania.audioeditor.OmitAudio;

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

import com.elvania.audioeditor.MergeActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.ffmpeg.AudioCutProcess;
import com.elvania.ffmpeg.NativeKit;
import com.elvania.ffmpeg.SucessFlagGetService;
import com.elvania.ffmpeg.mergeAudiosamecodec;
import com.elvania.ffmpeg.progressService;
import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;

import java.util.ArrayList;
import java.util.List;

public class OmitProcess extends Service {


    /**
     * Total duration as a formatted string; set in onStartCommand.
     */
    private String time = null;
    /**
     * Start of the range to remove, in milliseconds, parsed from the "mintime" extra.
     */
    private long start_time = 0;
    /**
     * End of the range to remove, in milliseconds, parsed from the "maxtime" extra.
     */
    private long end_time = 0;
    /**
     * Holds the file duration in milliseconds minus 500 once onStartCommand has run.
     */
    private long duration = 0;
    /**
     * Holds the raw "mintime" extra, then its formatted timestamp; the worker thread may overwrite
     * it with the formatted end_time.
     */
    private String startTime = "";
    /**
     * Holds the raw "maxtime" extra, then its formatted timestamp; the middle-removal case uses it
     * as the seek point of the second part.
     */
    private String endtime = "";
    private int processid;
    /**
     * Text after the last dot of the input path, used to name the temporary part files.
     */
    private String extension = "";
    private String input_path;
    private String outputpath = "";
    private String song_name;
    /**
     * Notification id used with startForeground.
     */
    private static final int ID_SERVICE = 222;


    @Override
    public void onCreate() {
        super.onCreate();

        // Tapping the notification opens progressShowActivity; FLAG_CANCEL_CURRENT cancels any
        // earlier PendingIntent for this target before the new one is made.
        Intent intent = new Intent(this, progressShowActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older versions get an empty channel id.
        String channelId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? createNotificationChannel(mNotificationManager) : "";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle("AudioEditor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Promotes the service to the foreground with notification id 222 before onStartCommand
        // begins the work.
        startForeground(ID_SERVICE, notification);

    }

    /**
     * Registers a high-importance channel with private lock-screen visibility and returns its id;
     * registering an existing id again updates that channel.
     */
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


    /**
     * Started-only service; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "audiopath" extra must be present, because the extension lookup below dereferences
        // it.
        input_path = intent.getStringExtra("audiopath");
        startTime = intent.getStringExtra("mintime");
        endtime = intent.getStringExtra("maxtime");
        outputpath = intent.getStringExtra("outputpath");
        song_name = intent.getStringExtra("song_name");

        // Example: "/music/song.mp3" gives "mp3"; a path with no dot gives lastIndexOf -1, so the
        // whole trimmed path is taken.
        extension = input_path
                .trim().substring(
                        input_path.trim().lastIndexOf(".") + 1,
                        input_path.trim().length());
        // The "3gpp" suffix becomes "3gp" for the temporary part file names.
        if (extension.equals("3gpp")) {
            extension = null;
            extension = "3gp";
        }
        // Both bounds are parsed only when "mintime" is given, so "maxtime" must then be present
        // too.
        if (startTime != null) {

            try {
                // A decimal string such as "1500.0" fails Long.parseLong and falls back to Double,
                // truncating to 1500.
                start_time = Long.parseLong(startTime);
            } catch (NumberFormatException e) {
                start_time = (long) Double.parseDouble(startTime);
            }
            try {
                end_time = Long.parseLong(endtime);
            } catch (NumberFormatException e) {
                end_time = (long) Double.parseDouble(endtime);
            }

            // The worker thread compares startTime with "00:00:00.000", so these formatted strings
            // drive its choice of case.
            startTime = "" + StaticVariableClass.getTimeFormate(start_time);
            endtime = "" + StaticVariableClass.getTimeFormate(end_time);
        }

        try {

            // The metadata duration is a millisecond string, or null when the container does not
            // carry it.
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(input_path);

            time = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metadataRetriever.release();


            // Fallback: prepares and starts a muted MediaPlayer only to read getDuration in
            // milliseconds, then stops and releases it.
            if (time == null) {
                MediaPlayer mpa = new MediaPlayer();
                mpa.setDataSource(input_path);
                mpa.prepare();
                mpa.setVolume(0, 0);
                mpa.start();
                time = mpa.getDuration() + "";
                mpa.stop();
                mpa.release();
            }


            try {
                duration = Long.parseLong(time);

                time = "" + StaticVariableClass.getTimeFormate(duration);

                // Keeps 500 ms less than the real duration (milliseconds). For 60000 the value is
                // 59500, so an end_time of 59800 counts as reaching the end. If reading fails, the
                // job is reported failed (flag 3) and the service stops.
                duration = duration - 500;
            } catch (NumberFormatException e) {
                duration = (long) Double.parseDouble(time);
                time = "" + StaticVariableClass.getTimeFormate(duration);
                duration = duration - 500;
            }
        } catch (Exception ignore) {
            GiveFlagValueForCal(this, 3);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Parsing is done, so the fields the worker thread reads are set before it starts.
        cutAudioSegmente(input_path, OmitProcess.this,outputpath);
        return START_NOT_STICKY;
    }

    /**
     * Measures the duration again into a local variable and hands that raw millisecond string to
     * progressService as "totaltime"; if measuring fails the error is only printed and null is
     * sent. The NativeKit calls return a boolean only when they finish, so they run on a new
     * thread rather than the main thread.
     */
    public void cutAudioSegmente(final String input_path, final Context context,final  String output_path) {

        String time = null;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(input_path);
            time = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metadataRetriever.release();

            if (time == null) {
                MediaPlayer mpa = new MediaPlayer();
                mpa.setDataSource(input_path);
                mpa.prepare();
                mpa.setVolume(0, 0);
                mpa.start();
                time = mpa.getDuration() + "";
                mpa.stop();
                mpa.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        final Intent intent = new Intent(context, progressService.class);
        intent.putExtra("totaltime", time);
        context.startService(intent);

        // Passed as the value after "-progress" in the two single-command cases; the two-part case
        // runs its commands without it.
        final String finalTime = servicestart.getAudioProgressfromTextFile();
        new Thread(new Runnable() {


            @Override
            public void run() {

                // Removal starts at zero: keep from end_time to the end, a length of the real
                // duration (duration + 500) - end_time.
                if (startTime.equals("00:00:00.000")) {
                    // Example: a real duration of 60000 (field 59500) and end_time 20000 give
                    // "-ss" at 20000 and "-t" 40000, keeping everything after the removed range.
                    startTime = StaticVariableClass.getTimeFormate(end_time);
                    endtime = StaticVariableClass.getTimeFormate(duration + 500 - (end_time));
                    // "-vn" drops non-audio streams, "-c:a copy" copies audio without re-encoding,
                    // and "-y" overwrites output_path; the title and album tags are set on the
                    // output.
                    boolean status = NativeKit.getInstance().process(new String[]{  "-progress",finalTime,  "-i", input_path,"-metadata", "title="+song_name,"-metadata", "album="+"AudioOmit",
                            "-ss", startTime, "-t", endtime, "-vn",
                            "-c:a","copy", "-y", output_path});

                    if (status) {

                        Stopservice1();
                        GiveFlagValueForCal(context, 2);
                        Log.e("Audio Cut Process", "success");
                    } else {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context, 3);
                        Stopservice1();
                    }
                } else if (end_time >= duration) {
                    boolean status = NativeKit.getInstance().process(new String[]{  "-progress",finalTime,  "-i", input_path,"-metadata", "title="+song_name,"-metadata", "album="+"AudioOmit",
                            "-t", startTime, "-vn","-c:a","copy", "-y",
                            output_path});
                    if (status) {

                        Log.e("Audio Cut Process", "success");
                        GiveFlagValueForCal(context, 2);
                        Stopservice1();
                    } else {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context, 3);
                        Stopservice1();
                    }

                } else {


                    final String log_part1 = StaticVariableClass.getTimeFormate(start_time);
                    String log_part2 = StaticVariableClass.getTimeFormate(duration + 500 - (end_time));

                    // Both parts use the input's extension, which matters because the audio is
                    // stream-copied.
                    String temp1 = StaticVariableClass.getAudioPath("part1", extension);
                    String temp2 = StaticVariableClass.getAudioPath("part2", extension);
                    // Builds one "file '...'" line per part, in the list format of the ffmpeg
                    // concat demuxer, with part1 first so the output keeps the original order.
                    final String audio_part_list = "file '" + temp1 + "'\nfile '" + temp2 + "'\n";

                    MergeActivity.write_file_audio(audio_part_list);
                    // The path from set_dir_audio goes to the merge service as "filepath".
                    final String filepath = MergeActivity.set_dir_audio();


                    boolean status = NativeKit.getInstance().process(new String[]{"-i", input_path,"-t", log_part1, "-vn",
                                    "-c:a","copy", "-y",
                                    temp1});
                    if (status) {
                        Log.e("Audio Cut Process", "  Trim first part");

                        // Seeks to the formatted end_time stored in endtime and keeps log_part2 of
                        // audio.
                        status = NativeKit.getInstance().process(new String[]{"-i", input_path,"-ss", endtime, "-t", log_part2, "-vn",
                                "-c:a", "copy", "-y",
                                temp2});


                        if (status) {

                            final List<String> megeinput = new ArrayList<>();
                            megeinput.add(temp1);
                            megeinput.add(temp2);

                            // Merging happens in mergeAudiosamecodec, which gets the list path,
                            // the final output path, the title and both part paths; this branch
                            // sends no success flag itself.
                            Intent mergeIntent = new Intent(OmitProcess.this, mergeAudiosamecodec.class);
                            mergeIntent.putExtra("filepath", filepath);
                            mergeIntent.putExtra("audiopath", outputpath);
                            mergeIntent.putExtra("song_title", song_name);

                            mergeIntent.putStringArrayListExtra("audiolist", (ArrayList<String>) megeinput);

                            // From API 26 a background start of another service must use
                            // startForegroundService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(mergeIntent);
                            } else {
                                startService(mergeIntent);
                            }


                            try {
                                Stopservice1();
                                stopSelf();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            Log.e("Audio Cut Process", "fail");
                            GiveFlagValueForCal(context, 3);
                            Stopservice1();
                        }
                    } else {
                        Log.e("Audio Cut Process", "fail");
                        GiveFlagValueForCal(context, 3);
                        Stopservice1();
                    }

                }


            }
        }).start();
    }

    /**
     * Both wrappers end in stopSelf(), which stops the service whatever start ids are pending.
     */
    public void Stopservice1(){

        stop1();

    }
    public void stop1() {
       stopSelf();
    }


    /**
     * Reports the outcome through SucessFlagGetService, where 2 means success and 3 means failure,
     * always tagged with "intent" = "video".
     */
    public void GiveFlagValueForCal(Context context, int flag) {
        Intent intent = new Intent(context, SucessFlagGetService.class);
        intent.putExtra("flag", flag);
        intent.putExtra("intent", "video");
        context.startService(intent);
    }

    /**
     * Broadcasts the given action with the status, the tag "cut" and outputpath, then kills the
     * process pid. If pid is this app's own process, the AudioCutProcess stop call after it does
     * not run.
     */
    public void sendBroadCast(int pid, String message, String status, @NonNull Context context) {
        Intent intent = new Intent();
        intent.setAction(message);
        intent.putExtra("status", status);
        intent.putExtra("flag", "cut");
        intent.putExtra("input_path", outputpath);
        Log.e("temp input", "" + outputpath);
        context.sendBroadcast(intent);
        android.os.Process.killProcess(pid);
        context.stopService(new Intent(context, AudioCutProcess.class));
    }


}
