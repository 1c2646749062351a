/*
 * Splits one audio file into two files at a single point, given the input path, split point,
 * duration and song name in the start intent. onStartCommand parses the times into millisecond
 * fields and measures the file's length, then hands off to splitAudioSegmente, whose background
 * thread reads those fields and runs two NativeKit stream-copy commands. The thread stores both
 * output paths in fields that sendBroadCast later reads, so a failure before the paths are set
 * broadcasts nulls. sendBroadCast reports the outcome on "com.elvania.commonbroadcast", kills the
 * process found by onStartCommand and stops the service.
 */
package com.elvania.audioeditor.SplitAudio;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.Track;
import com.elvania.ffmpeg.NativeKit;

import java.io.File;
import java.util.List;

public class SplitProcess extends Service {

    /**
     * Pid of the running service whose process name contains "audio_split_process"; if several
     * match, the last one wins, and if none match it stays 0.
     */
    private int process_id;
    /**
     * startTime and endtime arrive as millisecond strings and are then overwritten with
     * getTimeFormate text.
     */
    private String time = null, startTime = "", endtime = "", extension = "", songname = "";
    /**
     * All in milliseconds; duration holds the measured file length minus 500.
     */
    private long start_time = 0, end_time = 0, duration = 0;

    /**
     * Set on the worker thread just before the first NativeKit call, and read by sendBroadCast for
     * the "output1" and "output2" extras.
     */
    private String temp_first_part_path = null, temp_second_part_path = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // SpliteAudioActivity sends "start_time" as the split point in ms and "end_time" as the
        // whole file's duration in ms.
        String input_path = intent.getStringExtra("audiopath");
        startTime = intent.getStringExtra("start_time");
        endtime = intent.getStringExtra("end_time");
        songname = intent.getStringExtra("songname");

        Log.e("Splite start time", "" + startTime);
        Log.e("Splite endtime time", "" + endtime);
        Log.e("Splite input_path time", "" + input_path);


        // Takes the text after the last dot, e.g. "/music/a.mp3" gives "mp3"; with no dot,
        // lastIndexOf is -1, so the whole trimmed path is used.
        extension = input_path.trim().substring(input_path.trim().lastIndexOf(".") + 1,
                input_path.trim().length());

        // Maps "3gpp" to "3gp" so both output files get that extension.
        if (extension.equals("3gpp")) {
            extension = null;
            extension = "3gp";
        }

        // find the pid of the separate split process so it can be killed when done
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 1000 running services.
        List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).process.contains("audio_split_process")) {
                process_id = runningService.get(i).pid;
            }
        }

        //start time and end time get

        if (startTime != null) {
            // Tries an integer parse first and falls back to a truncated double, e.g. "60000.0"
            // gives 60000.
            try {
                start_time = Long.parseLong(startTime);
            } catch (NumberFormatException e) {
                start_time = (long) Double.parseDouble(startTime);
            }
            try {
                end_time = Long.parseLong(endtime);
            } catch (NumberFormatException e) {
                end_time = (long) Double.parseDouble(endtime);
            }

            startTime = "" + StaticVariableClass.getTimeFormate(start_time);
            endtime = "" + StaticVariableClass.getTimeFormate(end_time);

        }

        try {
            // The duration comes from the file metadata first; only when that key is missing is
            // the file prepared in a muted MediaPlayer to read its length.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(input_path);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if (time == null) {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(input_path);
                mp.prepare();
                mp.setVolume(0, 0);
                mp.start();
                time = mp.getDuration() + "";
                mp.stop();
                mp.release();
            }
            // Parses the duration the same way as the times, then subtracts 500 ms;
            // splitAudioSegmente adds the 500 back when it sizes the second part.
            try {
                duration = Long.parseLong(time);
                time = StaticVariableClass.getTimeFormate(duration) + "";
                duration = duration - 500;
            } catch (NumberFormatException e) {
                duration = (long) Double.parseDouble(time);
                time = StaticVariableClass.getTimeFormate(duration) + "";
                duration = duration - 500;
            }

        } catch (Exception ex) {
            // Any failure while reading the file broadcasts "fail" with null output paths and
            // skips the split entirely.
            sendBroadCast(process_id, "com.elvania.commonbroadcast", "fail", this);
            return START_NOT_STICKY;
        }
        // Returns at once; the split itself runs on the thread started inside this call.
        splitAudioSegmente(input_path, SplitProcess.this);

        // If this process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Writes two files on a background thread: [0, split point) and [split point, end of file).
     * It then broadcasts "success" or "fail" with both output paths.
     */
    public void splitAudioSegmente(final String input_path, final Context c) {

        Log.e("Splite", "calling");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Log.e("Splite", "calling run method");
                // The formatted split point serves as the first part's length from 00:00:00 and as
                // the second part's start offset.
                String start = StaticVariableClass.getTimeFormate(start_time);
                // This is the length of the second part, not an end time. For example, a 179500 ms
                // duration (a 180000 ms file) split at 60000 gives 120000.
                String end = StaticVariableClass.getTimeFormate(duration + 500 - start_time);
                // Names combine the song name, "(1)" or "(2)" and the current millis, placed in
                // the folder chosen by getAudioPath.
                temp_first_part_path = getAudioPath(songname + "(1)" + System.currentTimeMillis(), extension);
                temp_second_part_path = getAudioPath(songname + "(2)" + System.currentTimeMillis(), extension);

                // "-vn" drops any video stream and "-c:a copy" copies audio without re-encoding;
                // the second command runs only if this one returns true.
                boolean correct = NativeKit.getInstance().process(new String[]{"-i", input_path, "-metadata",
                        "title=" + songname + "split(1)", "-metadata", "album=AudioSplit", "-ss", "00:00:00",
                        "-t", start, "-vn", "-c:a", "copy", "-y",
                        temp_first_part_path
                });
                if (correct) {

                    // Each finished file is handed to the media scanner, whose callback reloads
                    // the shared track list.
                    scanMediaCard(temp_first_part_path);

                    correct = NativeKit.getInstance().process(new String[]{"-i", input_path, "-metadata",
                            "title=" + songname + "split(2)", "-metadata", "album=AudioSplit", "-ss", start,
                            "-t", end, "-vn", "-c:a", "copy", "-y",
                            temp_second_part_path
                    });

                    if (correct) {
                        scanMediaCard(temp_second_part_path);

                        sendBroadCast(process_id, "com.elvania.commonbroadcast", "success", c);
                        Stopservice1();
                    } else {
                        sendBroadCast(process_id, "com.elvania.commonbroadcast", "fail", c);
                        Stopservice1();
                    }

                } else {
                    sendBroadCast(process_id, "com.elvania.commonbroadcast", "fail", c);
                    Stopservice1();
                }
            }
        };
        Thread m_thread = new Thread(runnable);
        m_thread.start();
    }

    public void Stopservice1() {
        stop1();
    }

    public void stop1() {
        this.stopSelf();
    }

    /**
     * The process_id parameter shadows the field. The "splite" flag is what the activity's
     * receiver checks before treating "success" as a finished split.
     */
    public void sendBroadCast(int process_id, String action, String status, Context c) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status", status);
        intent.putExtra("flag", "splite");
        intent.putExtra("output1", temp_first_part_path);
        intent.putExtra("output2", temp_second_part_path);

        c.sendBroadcast(intent);
        android.os.Process.killProcess(process_id);
        c.stopService(new Intent(c, SplitProcess.class));
    }

    /**
     * Uses SECONDARY_STORAGE/AudioEditor/Splitted only before KitKat when that variable is set, it
     * has at least 150000000 bytes free and the folder exists or can be made; otherwise it uses
     * the primary external storage folder. E.g. name "a(1)5" with "mp3" gives
     * ".../AudioEditor/Splitted/a(1)5.mp3".
     */
    public static String getAudioPath(String audioName, String ext) {
        File myDir = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String dirrr = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Splitted";

                myDir = new File(dirrr);
                File path_two_check = new File(System.getenv("SECONDARY_STORAGE"));
                long freespace = path_two_check.getFreeSpace();

                // fall back to primary storage when the secondary card is low on space
                if (freespace < 150000000) {
                    dirrr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Splitted";

                    myDir = new File(dirrr);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                } else {
                    if (!myDir.exists()) {
                        if (!myDir.mkdirs()) {
                            dirrr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Splitted";
                            myDir = new File(dirrr);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                        }
                    }
                }

            } else {
                String dirrr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Splitted";
                myDir = new File(dirrr);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
            }
        } else {
            String dirrr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Splitted";
            myDir = new File(dirrr);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
        }
        return myDir.getAbsolutePath() + "/" + audioName + "." + ext;
    }

    private void scanMediaCard(String path) {

        try {
            // Scans with the static MainActivity.context, and any exception is swallowed so a scan
            // problem does not change the broadcast result.
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{path.trim()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Reloads the track list into the shared static once the scan completes.
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                }
            });
        } catch (Exception e) {
        }
    }
}
