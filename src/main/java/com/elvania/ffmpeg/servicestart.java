/*
 * Runs as a foreground service that takes one audio editing request per start command, picks an
 * output path and hands the work to a separate worker service chosen by the "flag" extra: omit,
 * amplifier, trim, merge, change metadata, format conversion, mixing, different-codec merge or
 * video to audio. Each launcher also opens progressShowActivity and starts a background thread
 * that polls a shared progress text file, which readFile parses for out_time_ms lines into the
 * static substring that progresscal turns into a percentage. The threads watch a success flag kept
 * in Settings: 2 ends the loop, and 3 kills the worker process, found by its process name, and
 * closes the progress screen. After the loop each thread asks the media scanner to index the
 * output, reloads the shared track list, empties the progress file, resets shared state and stops
 * the service. The static extension field must be set before the path helpers run, because they
 * append it to the returned file name.
 */
package com.elvania.ffmpeg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.MergeActivity;
import com.elvania.audioeditor.OmitAudio.OmitProcess;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.audioeditor.Track;
import com.elvania.audioeditor.VolumeBooster.AmplifierProcess;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Instance fields are written by onStartCommand and read by the monitor thread that the chosen
 * launcher starts, with no synchronization between them, so a second start command during a job
 * overwrites outputpath, counter and the stored pids.
 */
public class servicestart extends Service {
    @NonNull
    List<Track> tempp = new ArrayList<>();
    /**
     * Input paths for a mixing job, taken from the "path" string list extra and handed on to the
     * mixing worker.
     */
    List<String> list;
    String flag = "";
    String filepath = "";
    /**
     * counter counts passes of whichever monitor loop is running; the pid lookup runs only from
     * its second pass on, and the field is reset to 0 when a loop ends. id and id_temp hold the
     * pids found by that lookup and are later passed to killProcess.
     */
    int counter = 0, mStartMode, id, id_temp;
    Settings settings;
    /**
     * Static so that the static readFile can set it when the final progress line reads
     * progress=end; onStartCommand clears it, and only the amplifier loop checks it.
     */
    public static boolean flag_complete;

    /**
     * audiopath is set by the metadata and conversion branches and copied into
     * MyResources.strVidPath by several launchers; the two volume strings come from a mixing
     * request.
     */
    String audiopath, secondsongvolume, firstsongvolume;

    // notification id for the foreground service
    private static final int ID_SERVICE = 555;
    Notification myNotification;


    /**
     * Goes to the foreground as soon as the service is created, with an ongoing high-priority
     * notification whose tap opens progressShowActivity, so the service keeps running while the
     * jobs it starts are in progress.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // The notification's tap target is the progress screen, the same activity every launcher
        // opens.
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same activity intent
        // before this one is created, so the tap always uses a fresh one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT); //Initialize PendingIntent

        NotificationManager notificationmanager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Stays empty below Android O, where NotificationCompat ignores the channel id.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {                        // channels are required on Android O and above
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationmanager);
        }

        // notification object
        Notification notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)  //assign channel id to notification
                .setOngoing(true).setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .build();

        // On Android O and above a service launched with startForegroundService must call
        // startForeground shortly after starting, so it is done here in onCreate rather than once
        // per command.
        startForeground(ID_SERVICE, notification);
    }

    // settings for creating channel
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        // Builds the channel with a fixed id and name and registers it; the returned id ties the
        // notification to this channel.
        String channelId = "my_service_channelid";            //initialize the CHANNEL_ID here
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Full output file path of the current job; each branch of onStartCommand sets it before
     * launching, the launchers pass it to the worker and the media scanner, and each monitor
     * thread sets it to null when it finishes.
     */
    @Nullable
    String outputpath;
    /**
     * Static because the static path helpers append it to the file name; onStartCommand sets it
     * per request, and the failure path of each monitor loop puts it back to mp3.
     */
    @Nullable
    static String extension = "mp3";
    /**
     * Start and end values handed to the omit, amplifier and trim workers: plain millisecond
     * numbers for omit and amplifier, a formatted HH:MM:SS.mmm start and duration for trim.
     */
    @Nullable
    String startt, endt;
    String song_url, songname;
    /**
     * Times in milliseconds parsed from the startTime and endTime extras.
     */
    long starttime, endtime;
    /**
     * Tag values taken from a changemetadata request and forwarded to the metadata worker.
     */
    String year, tracknumber, disknumber, imageurl, artistname, genere, title, albumname;

//====================================================================================================//


    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        // Clears the end marker left by a previous job so the amplifier loop does not stop on its
        // first pass.
        flag_complete = false;
        settings = Settings.getSettings(this);
        settings.SetSuccessFlagVideo(23);
        // Resets the last parsed progress value so the new progress screen does not start from the
        // previous job's position.
        substring = "00";
        // Makes sure the progress text file and the AudioEditor folder exist before any worker
        // writes to them; an IOException is only printed and the request still goes on.
        try {
            createfile();
            CreateAudioDirectory();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The flag extra chooses the branch; a value matching none of the strings launches
        // nothing, and the service stays in the foreground until something stops it.
        flag = intent.getStringExtra("flag");

        if (flag.equals("omit")) {

            // audioUrl is the input file and song_name the base name of the output file.
            song_url = intent.getStringExtra("audioUrl");
            songname = intent.getStringExtra("song_name");

            // Times may arrive as whole numbers or decimals; a NumberFormatException falls back to
            // Double parsing and truncates, so "1500.7" becomes 1500.
            try {
                starttime = Long.parseLong(intent.getStringExtra("startTime"));
            } catch (NumberFormatException e) {
                starttime = (long) Double.parseDouble(intent.getStringExtra("startTime"));
            }

            try {
                endtime = Long.parseLong(intent.getStringExtra("endTime"));
            } catch (NumberFormatException e) {
                endtime = (long) Double.parseDouble(intent.getStringExtra("endTime"));
            }

            // Omit keeps raw milliseconds as text, for example 1500 becomes "1500".
            startt = (starttime)+"";
            endt = (endtime)+"";

            // Takes the text after the last dot of the trimmed url as the extension, so
            // "/music/a.3gpp" gives "3gpp", which is then written as 3gp; with no dot lastIndexOf
            // returns -1 and the whole path is taken.
            extension = song_url.trim().substring(song_url.trim().lastIndexOf(".") + 1, song_url.trim().length());
            if (extension.equals("3gpp")){
                extension=null;
                extension = "3gp";
            }

            // Must follow the extension assignment, because getOmitAudioPath appends the static
            // extension to the file name.
            outputpath = getOmitAudioPath(songname);

            startOmiting(startt, endt, song_url, songname);

        } else if (flag.equals("amplifier")) {


            song_url = intent.getStringExtra("audioUrl");
            songname = intent.getStringExtra("song_name");
            // The volume is passed through unchanged to the amplifier worker.
            String volume = intent.getStringExtra("volume");

            try {
                starttime = Long.parseLong(intent.getStringExtra("startTime"));
            } catch (NumberFormatException e) {
                starttime = (long) Double.parseDouble(intent.getStringExtra("startTime"));
            }

            try {
                endtime = Long.parseLong(intent.getStringExtra("endTime"));
            } catch (NumberFormatException e) {
                endtime = (long) Double.parseDouble(intent.getStringExtra("endTime"));
            }


            startt = (starttime)+"";
            endt = (endtime)+"";


            // Amplified output is always mp3 whatever the input's extension, and it has to be set
            // before getVolumeAudioPath reads it.
            extension = "mp3";

            outputpath = getVolumeAudioPath(songname);

            startAmplifier(startt, endt, song_url, songname, volume);

        } else if (flag.equals("trim")) {


            song_url = intent.getStringExtra("audioUrl");
            songname = intent.getStringExtra("song_name");

            try {
                starttime = Long.parseLong(intent.getStringExtra("startTime"));
            } catch (NumberFormatException e) {
                starttime = (long) Double.parseDouble(intent.getStringExtra("startTime"));
            }

            try {
                endtime = Long.parseLong(intent.getStringExtra("endTime"));
            } catch (NumberFormatException e) {
                endtime = (long) Double.parseDouble(intent.getStringExtra("endTime"));
            }


            // Trim sends a start and a duration: start 60000 and end 90000 give a duration of
            // 30000, formatted as "00:01:00.000" and "00:00:30.000".
            endtime = endtime - starttime;
            startt = getTimeFormate(starttime);
            endt = getTimeFormate(endtime);


            // Trimmed files keep the input's extension, found the same way as in the omit branch.
            extension = song_url.trim().substring(song_url.trim().lastIndexOf(".") + 1, song_url.trim().length());
            if (extension.equals("3gpp")){
                extension=null;
                extension = "3gp";
            }

            outputpath = getAudioPath(songname);

            startTriming(startt, endt, song_url, songname);

        } else if (flag.equals("merge")) {

            songname = intent.getStringExtra("song_name");
            // filepath and the audiolist extra both go to the same-codec merge worker, which
            // receives the output path separately.
            filepath = intent.getStringExtra("filepath");
            // The merge extension comes from the mext extra instead of a file name; like the
            // others it must be set before getMergeAudioPath runs.
            extension = intent.getStringExtra("mext");
            if (extension.equals("3gpp")){
                extension=null;
                extension = "3gp";
            }

            outputpath = getMergeAudioPath(songname);

            mergeAudioFile(filepath, songname, intent.getStringArrayListExtra("audiolist"));

        } else if (flag.equals("changemetadata")) {

            try {
                albumname = intent.getStringExtra("albumname");
                title = intent.getStringExtra("title");
                artistname = intent.getStringExtra("artistname");
                audiopath = intent.getStringExtra("audiopath");
                // mp3 is only a default: the next line replaces it with the input's own extension,
                // and if audiopath is null that line throws, leaving mp3 in place and the
                // exception printed.
                extension = "mp3";
                extension = audiopath.trim().substring(audiopath.trim().lastIndexOf(".") + 1, audiopath.trim().length());

                // Names the output after the new title, in the MetadataChanged folder, with the
                // input's extension.
                outputpath = getConvertFormatePath(title);

                // Any of these tag extras may be null; they are forwarded as they are.
                imageurl = intent.getStringExtra("imageurl");
                genere = intent.getStringExtra("genere");
                year = intent.getStringExtra("year");
                tracknumber = intent.getStringExtra("track");
                disknumber = intent.getStringExtra("disk");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The metadata worker is launched only when an image url was supplied; otherwise
            // nothing is started for this command and the service stops.
            if (extension != null) {
                if (imageurl != null) {
                    changeMetadata(audiopath, imageurl, title, artistname, albumname, outputpath,
                            genere, intent.getStringExtra("composer"),
                            year, tracknumber, disknumber);
                } else stopSelf();
            }

        } else if (flag.equals("convertformate")) {

            // Format conversion takes its suffix from the formate extra through getConvertedPath,
            // so the static extension plays no part here.
            audiopath = intent.getStringExtra("audiopath");
            String formate = intent.getStringExtra("formate");
            title = intent.getStringExtra("title");

            outputpath = getConvertedPath(title,formate);

            convertFormate(audiopath, outputpath, title);

        } else if (flag.equals("mixing")) {
            // Mixed output is always mp3.
            extension = "mp3";
            list = intent.getStringArrayListExtra("path");
            firstsongvolume = intent.getStringExtra("firstsongvolume");
            secondsongvolume = intent.getStringExtra("secondsongvolume");
            // The outputpath extra is a title, not a path: it is passed on as the song title and
            // also used as the base name for getMixedPath.
            String title = intent.getStringExtra("outputpath");
            String mix_according_duration = intent.getStringExtra("mix_according_duration");
            // The start and end times of both inputs are forwarded as text without being parsed
            // here.
            String starttime1 = intent.getStringExtra("start_time1");
            String starttime2 = intent.getStringExtra("start_time2");
            String endtime1 = intent.getStringExtra("end_time1");
            String endtime2 = intent.getStringExtra("end_time2");
            outputpath = getMixedPath(intent.getStringExtra("outputpath"));

            MixAudio(list, firstsongvolume, secondsongvolume, outputpath,title, mix_according_duration, starttime1, starttime2, endtime1, endtime2);

        } else if (flag.equals("dmerge")) {

            ArrayList<String> files = intent.getStringArrayListExtra("audiolist");
            extension = "mp3";
            // The transition value is forwarded unchanged to the different-codec merge worker.
            String trns = intent.getStringExtra("transition");
            // Both the output path and the title come from the same outputpath extra, with mp3 as
            // the suffix.
            outputpath = getMergeAudioPath(intent.getStringExtra("outputpath"));
            startDefMerge(files, trns, intent.getStringExtra("outputpath"));
        }else if (flag.equals("videotomp3")){

            if(intent!=null) {
                // copy_flag re-reads the same flag extra, so in this branch it always holds
                // "videotomp3".
                String copy_flag = intent.getStringExtra("flag");
                String inputpath = intent.getStringExtra("inputpath");

                String title = intent.getStringExtra("title");
                String audiocodec = intent.getStringExtra("audiocodec");
                String quality = intent.getStringExtra("quality");
                String sTime = intent.getStringExtra("sTime");
                String eTime = intent.getStringExtra("eTime");

                String codec;
                String audio_codec_inside_video;

                // The codec found inside the video is read from a static on
                // VideoAudioCodecBroadcast; when none has been stored yet, mp3 is assumed.
                if(VideoAudioCodecBroadcast.audio_codec_inside_video!=null){
                    audio_codec_inside_video = VideoAudioCodecBroadcast.audio_codec_inside_video;
                }else {
                    audio_codec_inside_video = "mp3";
                }

                // Only a Copy request keeps the source codec; any other choice produces mp3.
                if(audiocodec.contains("Copy")){

                    if (audio_codec_inside_video.contains("mp3") ||
                            audio_codec_inside_video.contains("m4a") ||
                            audio_codec_inside_video.contains("aac") ||
                            audio_codec_inside_video.contains("wav") ||
                            audio_codec_inside_video.contains("3gp") ||
                            audio_codec_inside_video.contains("amr") ){

                        // Each check overrides the previous result, so the last matching name wins
                        // and aac maps to m4a: "aac" is left alone by the mp3 and m4a checks,
                        // becomes "m4a", and the later wav, 3gp and amr checks leave it as it is.
                        audio_codec_inside_video = audio_codec_inside_video.contains("mp3") ? "mp3" : audio_codec_inside_video;
                        audio_codec_inside_video = audio_codec_inside_video.contains("m4a") ? "m4a" : audio_codec_inside_video;
                        audio_codec_inside_video = audio_codec_inside_video.contains("aac") ? "m4a" : audio_codec_inside_video;
                        audio_codec_inside_video = audio_codec_inside_video.contains("wav") ? "wav" : audio_codec_inside_video;
                        audio_codec_inside_video = audio_codec_inside_video.contains("3gp") ? "3gp" : audio_codec_inside_video;
                        audio_codec_inside_video = audio_codec_inside_video.contains("amr") ? "amr" : audio_codec_inside_video;

                        codec = audio_codec_inside_video;

                    }else {
                        // An mp3 file cannot take a copied track of another codec (e.g. wma): it is encoded.
                        codec = "mp3";
                        // audiocodec is overwritten as well, so the worker receives mp3 instead of
                        // the Copy choice.
                        audiocodec = "mp3";
                    }

                }else {
                    codec = "mp3";
                }

                outputpath = null;
                // The codec, not the static extension, becomes the file suffix, for example title
                // "clip" and codec "m4a" give ".../VideoToMp3/clip.m4a".
                outputpath = getVideoToMp3Path(title, codec);

                startVideoToMp3(inputpath, sTime, eTime, copy_flag, audiocodec, quality, title);

            }

        }

        // Runs right after the chosen launcher has started its worker and monitor thread, not when
        // the job ends; the threads keep polling until the flag reads 2. START_NOT_STICKY keeps
        // the system from restarting the service with a null intent after killing it.
        settings.SetSuccessFlagVideo(1);
        return START_NOT_STICKY;
    } // onStartCommand


    //========================================================================================================================================//


    public void convertFormate(String audiopath,  String outputPath, String title) {

        // Starts the convertAudioFormat worker with the input, the title and the output path,
        // using startForegroundService on Android O and above and startService below.
        Intent intent = new Intent(this, convertAudioFormat.class); //Initialize Intent
        intent.putExtra("audiopath", audiopath); //Assign value or parameters
        intent.putExtra("song_title", title);
        intent.putExtra("outputpath", outputPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else{
            startService(intent);   //start servicethread
        }
        // Opens the progress screen from a service context, which requires FLAG_ACTIVITY_NEW_TASK.
        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        // Publishes the input and output paths through the static MyResources fields; outputpath
        // is the field that onStartCommand set and passed in here as outputPath.
        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;


        // Monitor thread: each pass parses the progress file, leaves when the success flag reads
        // 2, and otherwise looks up the worker's pid from the second pass on and sleeps 700 ms;
        // the end of the job is handled only here.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        // Errors from reading the file, such as a missing out_time_ms line, are
                        // ignored so that the loop keeps polling.
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        // The lookup is skipped on the first pass, giving the worker time to
                        // start; getRunningServices returns at most 1000 entries, and the last one
                        // whose process name contains service4 sets id.
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("service4")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(700);
                        // On 3 the worker is killed, the flag is set to 2 so the next pass leaves
                        // the loop, and the progress activity is closed; stopSelf only requests
                        // the stop, so this thread still runs the cleanup below.
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                // The worker is killed after a normal end as well; when the failure path ran
                // first, the same pid is killed twice.
                android.os.Process.killProcess(id);
                counter = 0;

                try {
                    // This local counter shadows the field that was just reset; the scan is
                    // requested four times, each time for the same file.
                    int counter = 0;
                    while(counter<4) {
                        scanMediaCard(servicestart.this.outputpath);
                        counter++;
                    }
                    // Reloads the shared track list at once; each scan's completion callback
                    // reloads it again later.
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                } catch (Exception e) {

                }

                // Emptying the file keeps the next job's monitor from reading this job's last
                // progress lines.
                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                // Setting the flag back to 1 and clearing outputpath leave the shared state the
                // way a new request expects it.
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                stopSelf();                          //stop services

            } // run

        }).start();
    }



    //====================================================mixing audio============================================================================//

    public void MixAudio(List<String> path, String firstsongvolume, String secondsongvolume, String outputPath, String title, String mix_according_duration,
                         String starttime1, String starttime2, String endtime1, String endtime2) {

        // Starts MixAudioWithVolume with both volumes, both pairs of start and end times, the
        // mix_according_duration choice and the input list; the cast holds because onStartCommand
        // got the list from getStringArrayListExtra.
        Intent intent = new Intent(this, MixAudioWithVolume.class); //Initialize Intent
        intent.putExtra("firstsongvolume", firstsongvolume); //Assign value or parameters
        intent.putExtra("secondsongvolume", secondsongvolume); //Assign value or parameters
        intent.putExtra("song_title", title);
        intent.putStringArrayListExtra("path", (ArrayList<String>) path);
        intent.putExtra("outputpath", outputPath);
        intent.putExtra("mix_according_duration", mix_according_duration);
        // Appending "" turns a null time into the text "null" rather than a null extra.
        intent.putExtra("start_time1", starttime1 + "");
        intent.putExtra("start_time2", starttime2 + "");
        intent.putExtra("end_time1", endtime1 + "");
        intent.putExtra("end_time2", endtime2 + "");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else{
            startService(intent);   //start servicethread
        }
        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        // The mixing branch does not set audiopath, so this publishes whatever value the field
        // holds at the time.
        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;


        // Same polling scheme as the conversion monitor, with the worker found under a process
        // name containing service5 and a 700 ms pause between passes.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("service5")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(700);
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                android.os.Process.killProcess(id);
                counter = 0;

                try {
                    int counter = 0;
                    // Two scan requests here instead of four; the track list is then reloaded
                    // once.
                    while(counter<2) {
                        scanMediaCard(servicestart.this.outputpath);
                        counter++;
                    }
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);

                } catch (Exception e) {

                }

                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                stopSelf();                          //stop services

            } // run

        }).start();
    }

    //    =================================== merge same audio codec audio file=============================================================//

    public void mergeAudioFile(String filepath, String mediaConvertedAt, @NonNull ArrayList<String> mergedata) {

        // Starts mergeAudiosamecodec; the output path travels in the audiopath extra, while
        // filepath and the audio list describe the inputs.
        Intent intent = new Intent(this, mergeAudiosamecodec.class); //Initialize Intent
        intent.putExtra("filepath", filepath); //Assign value or parameters
        intent.putExtra("audiopath", outputpath); //Assign value or parameters
        intent.putExtra("song_title", mediaConvertedAt);
        intent.putStringArrayListExtra("audiolist", mergedata);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else{
            startService(intent);   //start servicethread
        }

        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;


        // Polls every 100 ms and looks for a process name containing service2.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("service2")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(100);
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                android.os.Process.killProcess(id);
                counter = 0;

                // Each scan request has its own try, so the first failure stops further requests
                // but the cleanup below still runs.
                int counter = 0;
                while(counter<4) {
                    try {
                        scanMediaCard(servicestart.this.outputpath);
                    } catch (Exception e) {
                        break;
                    }
                    counter++;
                }

                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                // Merging also empties the file whose path MergeActivity.set_dir_audio() returns,
                // after the progress file has been emptied.
                freeAudioFile();

                try {

                    // The track list reload is wrapped on its own so that a failure here still
                    // lets stopSelf run.
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);

                }catch (Exception e){

                }

                stopSelf();                          //stop services

            } // run

        }).start();
    }
//    ================================================change metadata ==========================================================================

    public void changeMetadata(String audiopath, String imageurl, String title, String artistname, String albumname,
                               String outputPath, String generes, String composer, String years, String tracknu, String disknu) {


        // Starts ChangeAudioMetaData with every tag value, the composer, the image url and the
        // output path.
        Intent intent = new Intent(this, ChangeAudioMetaData.class); //Initialize Intent
        intent.putExtra("albumname", albumname);
        intent.putExtra("title", title); //Assign value or parameters
        intent.putExtra("artistname", artistname);
        intent.putExtra("genere", generes);
        intent.putExtra("composer", composer);
        intent.putExtra("year", years);
        intent.putExtra("track", tracknu);
        intent.putExtra("disk", disknu);
        intent.putExtra("audiopath", audiopath); //Assign value or parameters
        intent.putExtra("imageurl", imageurl);
        intent.putExtra("outputpath", outputPath); //Assign value or parameters

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else{
            startService(intent);   //start servicethread
        }

        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        // this.audiopath is the field, which holds the same value as the audiopath parameter when
        // called from onStartCommand.
        MyResources.strVidPath = this.audiopath;
        MyResources.strname = outputpath;


        // Polls every 100 ms and looks for a process name containing service3.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("service3")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(100);
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                android.os.Process.killProcess(id);
                counter = 0;

                try {
                    int counter = 0;
                    // Here the track list is reloaded after each of the four scan requests and
                    // once more after them.
                    while(counter<4) {
                        scanMediaCard(servicestart.this.outputpath);
                        StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                        counter++;
                    }
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                } catch (Exception e) {
                }

                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                stopSelf();                          //stop services

            } // run

        }).start();
    }


    //============================================= Audio Omiting starts =====================================================//

    public void startOmiting(String starttime1, String endtime2, String song_url, String songname) {

            // The mintime and maxtime extras come from the startt and endt fields, which
            // onStartCommand set just before this call.
            Intent intent = new Intent(this, OmitProcess.class); //Initialize Intent
            intent.putExtra("mintime", startt); //Assign value or parameters
            intent.putExtra("maxtime", endt);
            intent.putExtra("audiopath", song_url + "");
            intent.putExtra("outputpath", outputpath);
            intent.putExtra("song_name", songname);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            }else{
                startService(intent);   //start servicethread
            }
            intent = new Intent(this, progressShowActivity.class);//Initialize Intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
            startActivity(intent);

            MyResources.strVidPath = audiopath;
            MyResources.strname = outputpath;


            // Besides the pid of the process named audio_omit_process, this loop records a process
            // containing service2 in id_temp, and both are killed on failure and at the end.
            new Thread(new Runnable() {
                public void run() {

                    while (true) {
                        try {
                            readFile(getAudioProgressfromTextFile());
                        } catch (Exception e) {

                        }

                        if (settings.getSuccessFlagVideo() == 2) {
                            break;
                        }

                        try {
                            // look up the pids of the worker processes
                            counter++;
                            if (counter > 1) {

                                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                                for (int i = 0; i < apps.size(); i++) {
                                    if (apps.get(i).process.contains("audio_omit_process")) {
                                        id = apps.get(i).pid;
                                    }
                                    if(apps.get(i).process.contains("service2")){
                                        id_temp = apps.get(i).pid;
                                    }

                                }

                            }
                            //pause thread
                            Thread.sleep(100);
                            if (settings.getSuccessFlagVideo() == 3) {
                                android.os.Process.killProcess(id);
                                android.os.Process.killProcess(id_temp);
                                counter = 0;
                                extension = "mp3";
                                settings.SetSuccessFlagVideo(2);
                                // close progress activity on failed
                                ((Activity) progressShowActivity.context).finish();
                                stopSelf();
                            }

                        } catch (Exception e) {
                        }
                    }

                    android.os.Process.killProcess(id);
                    android.os.Process.killProcess(id_temp);
                    counter = 0;

                    try {
                        // A single scan request follows the loop, and the track list is reloaded
                        // straight after it.
                        scanMediaCard(outputpath);
                        StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                    } catch (Exception e) {

                    }

                    freeFile();//make file empty

                    progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;

                    stopSelf();                          //stop services
                }
            }).start();
    }

//============================================= Audio Amplifier starts =====================================================//

    public void startAmplifier(String starttime1, String endtime2, String song_url, String songname, String volume) {

        // Logs each request value at error level under the tag "volume service".
        Log.e("volume service",""+startt);
        Log.e("volume service",""+endt);
        Log.e("volume service",""+song_url);
        Log.e("volume service",""+outputpath);
        Log.e("volume service",""+songname);
        Log.e("volume service",""+volume);

            Intent intent = new Intent(this, AmplifierProcess.class); //Initialize Intent
            intent.putExtra("mintime", startt); //Assign value or parameters
            intent.putExtra("maxtime", endt);
            intent.putExtra("audiopath", song_url + "");
            intent.putExtra("outputpath", outputpath);
            intent.putExtra("song_name", songname);
            intent.putExtra("volume", volume);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            }else{
                startService(intent);   //start servicethread
            }

            intent = new Intent(this, progressShowActivity.class);//Initialize Intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
            startActivity(intent);

            MyResources.strVidPath = audiopath;
            MyResources.strname = outputpath;


            // Same two-pid lookup as the omit monitor, with audio_amplifier_process; in addition
            // the loop leaves as soon as readFile has seen progress=end, without waiting for the
            // flag.
            new Thread(new Runnable() {
                public void run() {

                    Log.e("scanfile ", "calling1");
                    while (true) {

                        Log.e("scanfile ", "calling2");
                        try {
                            // Unlike the other monitors, read errors are printed on every pass.
                            readFile(getAudioProgressfromTextFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (settings.getSuccessFlagVideo() == 2) {
                            break;
                        }

                        try {
                            // look up the pids of the worker processes
                            counter++;
                            if (counter > 1) {

                                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                                for (int i = 0; i < apps.size(); i++) {
                                    if (apps.get(i).process.contains("audio_amplifier_process")) {
                                        id = apps.get(i).pid;
                                    }
                                    if (apps.get(i).process.contains("service2")) {
                                        id_temp = apps.get(i).pid;
                                    }
                                }

                                // This break leaves the while loop, so the kills and cleanup below
                                // run right after the end marker; it is checked only from the
                                // second pass, after the lookup.
                                if(flag_complete){
                                    break;
                                }

                            }
                            //pause thread
                            Thread.sleep(100);
                            if (settings.getSuccessFlagVideo() == 3) {
                                android.os.Process.killProcess(id);
                                android.os.Process.killProcess(id_temp);
                                counter = 0;
                                extension = "mp3";
                                settings.SetSuccessFlagVideo(2);
                                // close progress activity on failed
                                ((Activity) progressShowActivity.context).finish();
                                stopSelf();
                            }

                        } catch (Exception e) {
                        }
                    }

                    android.os.Process.killProcess(id);
                    android.os.Process.killProcess(id_temp);
                    counter = 0;

                    try {
                        int counter = 0;
                        while(counter<4) {
                            scanMediaCard(servicestart.this.outputpath);
                            counter++;
                        }
                        StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    freeFile();//make file empty

                    progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;

                    stopSelf();                          //stop services
                }
            }).start();
    }

    //    ======================================== triming music ============================================================================//


    public void startTriming(String starttime1, String endtime2, String song_url, String songname) {
            // The output path goes in the audioname extra for TrimSegments, not outputpath as for
            // the other workers.
            Intent intent = new Intent(this, TrimSegments.class); //Initialize Intent
            intent.putExtra("mintime", startt); //Assign value or parameters
            intent.putExtra("maxtime", endt);
            intent.putExtra("audiopath", song_url + "");
            intent.putExtra("audioname", outputpath);
            intent.putExtra("song_name", songname);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            }else{
                startService(intent);   //start servicethread
            }
            intent = new Intent(this, progressShowActivity.class);//Initialize Intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
            startActivity(intent);

            MyResources.strVidPath = audiopath;
            MyResources.strname = outputpath;


            // Polls every 100 ms and looks for a process name containing service1; a single scan
            // request follows the loop.
            new Thread(new Runnable() {
                public void run() {

                    while (true) {
                        try {
                            readFile(getAudioProgressfromTextFile());
                        } catch (Exception e) {

                        }

                        if (settings.getSuccessFlagVideo() == 2) {
                            break;
                        }

                        try {

                            // look up the pid of the worker process
                            counter++;
                            if (counter > 1) {

                                final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                                for (int i = 0; i < apps.size(); i++) {
                                    if (apps.get(i).process.contains("service1")) {
                                        id = apps.get(i).pid;
                                    }
                                }

                            }

                            //pause thread
                            Thread.sleep(100);
                            if (settings.getSuccessFlagVideo() == 3) {
                                android.os.Process.killProcess(id);
                                counter = 0;
                                extension = "mp3";
                                settings.SetSuccessFlagVideo(2);
                                // close progress activity on failed
                                ((Activity) progressShowActivity.context).finish();
                                stopSelf();
                            }

                        } catch (Exception e) {
                        }
                    }

                    android.os.Process.killProcess(id);
                    counter = 0;

                    try {
                        scanMediaCard(outputpath);
                        StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                    } catch (Exception e) {

                    }

                    freeFile();//make file empty

                    progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                    settings.SetSuccessFlagVideo(1);
                    outputpath = null;

                    stopSelf();                          //stop services
                }
            }).start();

    }


    //====================================================different merge with codec===================================================================//
    public void startDefMerge(List<String> path, String transition, String title) {

        // Starts MergeAudioWithDiffrentCodec with startService on every API level, where the other
        // launchers use startForegroundService on Android O and above.
        Intent intent = new Intent(this, MergeAudioWithDiffrentCodec.class); //Initialize Intent
        intent.putStringArrayListExtra("audiolist", (ArrayList<String>) path);
        intent.putExtra("transition", transition); //Assign value or parameters
        intent.putExtra("outputpath", outputpath);
        intent.putExtra("title", title);
        startService(intent);   //start servicethread

        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        MyResources.strVidPath = audiopath;
        MyResources.strname = outputpath;


        // Polls every 700 ms and looks for a process name containing service6.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("service6")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(700);
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                android.os.Process.killProcess(id);
                counter = 0;

                try {
                    scanMediaCard(outputpath);
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                } catch (Exception e) {

                }

                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                stopSelf();                          //stop services

            } // run

        }).start();
    }


    //    ==================================================== video to audio conversion =======================================

    public void startVideoToMp3(String inputpath, String sTime, String eTime, String copy_flag, String audiocodec, String quality, String title) {

        // Starts VideoToMp3Service; the time and copy values are sent as text, so nulls arrive as
        // "null".
        Intent intent = new Intent(this, VideoToMp3Service.class); //Initialize Intent
        intent.putExtra("inputpath", inputpath);
        intent.putExtra("title", title);
        intent.putExtra("audiocodec", audiocodec);
        intent.putExtra("quality", quality);
        intent.putExtra("sTime", sTime + "");
        intent.putExtra("eTime", eTime + "");
        intent.putExtra("copy_flag", copy_flag + "");
        intent.putExtra("outputpath", outputpath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else{
            startService(intent);   //start servicethread
        }
        intent = new Intent(this, progressShowActivity.class);//Initialize Intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //For adding flag
        startActivity(intent);

        // Here the published input is the video path from the request, not the audiopath field.
        MyResources.strVidPath = inputpath;
        MyResources.strname = outputpath;


        // Polls every 700 ms for a process name containing video_to_mp3_process and requests two
        // scans after the loop.
        new Thread(new Runnable() {
            public void run() {

                while (true) {
                    try {
                        readFile(getAudioProgressfromTextFile());
                    } catch (Exception e) {

                    }

                    if (settings.getSuccessFlagVideo() == 2) {
                        break;
                    }

                    try {

                        // look up the pid of the worker process
                        counter++;
                        if (counter > 1) {

                            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningServiceInfo> apps = am.getRunningServices(1000);
                            for (int i = 0; i < apps.size(); i++) {
                                if (apps.get(i).process.contains("video_to_mp3_process")) {
                                    id = apps.get(i).pid;
                                }
                            }

                        }

                        //pause thread
                        Thread.sleep(700);
                        if (settings.getSuccessFlagVideo() == 3) {
                            android.os.Process.killProcess(id);
                            counter = 0;
                            extension = "mp3";
                            settings.SetSuccessFlagVideo(2);
                            // close progress activity on failed
                            ((Activity) progressShowActivity.context).finish();
                            stopSelf();
                        }

                    } catch (Exception e) {
                    }
                }

                android.os.Process.killProcess(id);
                counter = 0;

                try {
                    int counter = 0;
                    while(counter<2) {
                        scanMediaCard(outputpath);
                        counter++;
                    }
                    StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                } catch (Exception e) {

                }

                freeFile();//make file empty

                progressShowActivity.mProgressStatus = 0; //Rest Progressbar if new process starts
                settings.SetSuccessFlagVideo(1);
                outputpath = null;

                stopSelf();                          //stop services

            } // run

        }).start();
    }


    /**
     * Splits milliseconds into hours, minutes, seconds and milliseconds with integer division,
     * padding each to two digits and the milliseconds to three: 3723004 gives 1 h, 2 min, 3 s and
     * 4 ms, written "01:02:03.004". Hours of 100 or more are printed as they are.
     */
    @Nullable
    private String getTimeFormate(long l) {
        String s = "";
        int millis, seconds, minutes, hours;
        hours = (int) (l / 3600000);
        l = l % 3600000;

        minutes = (int) (l / 60000);
        l = l % 60000;

        seconds = (int) (l / 1000);
        l = l % 1000;

        millis = (int) l;

        if (hours < 10) s = s + "0" + hours;
        else s = s + hours;


        if (minutes < 10) s = s + ":0" + minutes;
        else s = s + ":" + minutes;

        if (seconds < 10) s = s + ":0" + seconds;
        else s = s + ":" + seconds;

        // Milliseconds get three digits: 4 becomes ".004", 45 becomes ".045", 450 stays ".450".
        if (millis < 10) s = s + ".00" + millis;
        else if (millis < 100) s = s + ".0" + millis;
        else s = s + "." + millis;
        return s;
    }


    /**
     * Formats whole hours, remaining minutes and remaining seconds and drops the milliseconds:
     * 3723004 ms gives "01:02:03". Each subtraction removes the part already counted in the larger
     * unit.
     */
    public static String getTimeForTrackFormat(long timeInMilliseconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit
                                .MILLISECONDS.toMinutes(timeInMilliseconds)));
    }

//===========================================================================================================================================//


    // Ask the media scanner to index the output file and reload the track list
    private void scanMediaCard(@NonNull final String outputVideoFile) {
        // Uses MainActivity.context for the scan; the request is asynchronous, and the callback
        // reloads the track list once the file has been indexed. A null path throws on trim and is
        // only printed.
        Log.e("scanfile ", "calling");
        try {
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{outputVideoFile.trim()}
                    , null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("trim", "scanc"+outputVideoFile);
                            // Runs in the scanner's callback after indexing, so this reload comes
                            // later than the one the monitor threads do straight after requesting
                            // the scan.
                            StaticVariableClass.origanal_data_main = Track.getItems(MainActivity.context);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static helper for callers with their own Context; the callback does nothing and any
     * exception is dropped.
     */
    public static void scanMediaCardClient(Context context, @NonNull File returnFile) {

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        try {
            MediaScannerConnection.scanFile(context, new String[]{returnFile.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (final Exception e) {
        }
    }

//===========================================================================================================================================//

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    public static String getOmitAudioPath(String songtitle) {
        // Below KitKat with SECONDARY_STORAGE set, the Omited folder goes on that storage unless
        // its free space is below siz or the folder can't be created there, in which case primary
        // external storage is used; from KitKat on primary storage is always used. The folder is
        // created if missing, and the name ends with the static extension, e.g.
        // ".../AudioEditor/Omited/song.mp3".
        File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Omited");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                // Example: 100000000 bytes free is below siz (150000000), so the primary folder is
                // used.
                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Omited");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    // mkdirs runs only when the folder is missing; if it fails, the primary folder
                    // is taken instead.
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Omited");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Omited");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Omited");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + songtitle + "." + extension;


    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    public static String getVolumeAudioPath(String songtitle) {
        // Same storage choice as getOmitAudioPath with the Amplified folder; onStartCommand sets
        // extension to mp3 first, giving e.g. ".../AudioEditor/Amplified/song.mp3".
        File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Amplified");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Amplified");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Amplified");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Amplified");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Amplified");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + songtitle + "." + extension;


    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    public static String getAudioPath(String songtitle) {
        // Same storage choice with the Trimmed folder; the suffix is the input's extension, which
        // the trim branch sets first.
        File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Trimmed");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Trimmed");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Trimmed");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Trimmed");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Trimmed");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + songtitle + "." + extension;


    }

    @Nullable
    public static String getMixedPath(String songtitle) {
        // Same storage choice with the Mixed folder; the mixing branch sets extension to mp3
        // before calling it.
        File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Mixed");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Mixed");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Mixed");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Mixed");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Mixed");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + songtitle + "." + extension;


    }



    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @NonNull
    public static String getConvertedPath(String audioTitle, String format_name) {

        // Same storage choice with the "Format Conversion" folder, whose name holds a space; the
        // suffix comes from format_name, so title "a" and "wav" give ".../Format
        // Conversion/a.wav".
        File YourDic;

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Format Conversion");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Format Conversion");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Format Conversion");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Format Conversion");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Format Conversion");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + audioTitle + "." +  format_name ;
    }



    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Nullable
    public static String getConvertFormatePath(String songTitle) {

        // Same storage choice with the MetadataChanged folder; used by the metadata branch, which
        // sets extension from the input path first.
        File YourDic;



            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {


                if (System.getenv("SECONDARY_STORAGE") != null) {

                    YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/MetadataChanged");

                    File dir = new File(System.getenv("SECONDARY_STORAGE"));

                    if (dir.getFreeSpace() < siz) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/MetadataChanged");

                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }

                    } else {
                        if (!YourDic.exists() && !YourDic.mkdirs()) {

                            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/MetadataChanged");
                            if (!YourDic.exists()) {
                                YourDic.mkdirs();
                            }
                        }
                    }

                }
                 else {
                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/MetadataChanged");
                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }
                }
            } else {

                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/MetadataChanged");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
            return YourDic.getAbsolutePath() + "/" + songTitle + "." + extension;





    }

    @Nullable
    public static String getVideoToMp3Path(String title, String codec) {

        // Same storage choice with the VideoToMp3 folder; the suffix is the codec argument rather
        // than the static extension.
        File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/VideoToMp3");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/VideoToMp3");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/VideoToMp3");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/VideoToMp3");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/VideoToMp3");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + title + "." + codec;

    }

    @Nullable
    public static String getMergeAudioPath(String title) {
         // Same storage choice with the Merged folder; used by both merge branches, with mext or
         // mp3 as the suffix.
         File YourDic;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Merged");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Merged");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Merged");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Merged");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Merged");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }
        return YourDic.getAbsolutePath() + "/" + title + "." + extension;

    }


    // minimum free space on secondary storage before falling back to primary storage
    static long siz = 150000000;

    /**
     * Creates only the AudioEditor root, with the same storage choice as the path helpers; the
     * subfolders are made by the helpers when a path is built.
     */
    public static void CreateAudioDirectory() {

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                File YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                File YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            File YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }

    }

    /**
     * Divides the last parsed out_time_ms value by progressService.TotalTime, multiplies by 100
     * and divides by 1000: position 5000000 with a total of 10000 gives 5000000 / 10000 * 100 /
     * 1000 = 50. Any parse failure returns 0, and a total of 0 does not throw because the division
     * is done in double, yielding Infinity or NaN.
     */
    public static double progresscal() {

        double percent = 0;

        try {
            String temp = Progressing("return");
            // TotalTime is parsed as a long, so a decimal or null value throws and percent stays
            // 0.
            long totalTime = Long.parseLong(progressService.TotalTime);
            double position = Double.parseDouble(temp);
            percent = (position / (double) totalTime) * 100 / 1000;


        } catch (Exception e) {

        }
        return percent;
    }


    //      ========================== reading progress of process from text file ========================================================//


    static String substring = "00";

    /**
     * Scans the whole progress file, keeps the last line that contains out_time_ms, and stores the
     * text after its first = in the static substring, so "out_time_ms=2500000" stores "2500000".
     * When no such line exists, lines stays {""}, lines[1] throws, and the catch leaves both
     * substring and the file as they were.
     */
    public static void readFile(@NonNull String filename) {
        try {
            String text = "";
            String[] lines = {""};
            System.gc();
            File file = new File(filename);

            Scanner scanner = new Scanner(file);

            while (scanner.hasNextLine()) {
                text = scanner.nextLine();
                // Later matches replace earlier ones, so only the newest progress value is kept.
                if (text.contains("out_time_ms")) {
                    lines = text.split("=");
                }
            }
            scanner.close();

            // Only index 1 is taken, so a value containing a further = would be cut at it.
            substring =lines[1];

            Progressing(substring);
            // The file is emptied only after a value was found.
            freeFile();

            // text holds the last line read, so progress=end is recognised only when it is the
            // final line of the file.
            if(text.contains("progress=end")){
                flag_complete = true;
            }

        } catch (Exception e) {

        }
    }

    //============================================ Creating textfile ====================================================================//


    public void createfile() throws IOException {
        // createNewFile leaves an existing file and its contents untouched and returns false; the
        // result is ignored here.
        File file = new File(getAudioProgressfromTextFile());
        file.createNewFile();
    }

    /**
     * Returns the last parsed progress value, whatever argument is passed.
     */
    public static String Progressing(String check) {
        return substring;
    }
    @NonNull
    public static String getAudioProgressfromTextFile() {
        // Picks the AudioEditor folder with the same storage rule as the output helpers and
        // returns the hidden .AudEditor.txt inside it; the path, including the free-space check,
        // is worked out again on every call.
        File YourDic;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                YourDic = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor");

                File dir = new File(System.getenv("SECONDARY_STORAGE"));

                if (dir.getFreeSpace() < siz) {

                    YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");

                    if (!YourDic.exists()) {
                        YourDic.mkdirs();
                    }

                } else {
                    if (!YourDic.exists() && !YourDic.mkdirs()) {

                        YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
                        if (!YourDic.exists()) {
                            YourDic.mkdirs();
                        }
                    }
                }

            } else {
                YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
                if (!YourDic.exists()) {
                    YourDic.mkdirs();
                }
            }
        } else {

            YourDic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor");
            if (!YourDic.exists()) {
                YourDic.mkdirs();
            }
        }

        return YourDic.getAbsolutePath() + "/.AudEditor.txt";
    }

    public static void freeFile() {
        try {
            // Opening a PrintWriter on the file truncates it to zero length; printing the empty
            // string adds nothing.
            PrintWriter writer = new PrintWriter(new File(getAudioProgressfromTextFile()));
            writer.print("");
            writer.close();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void freeAudioFile() {

        // The same truncation, applied to the file whose path MergeActivity.set_dir_audio()
        // returns.
        try {
            PrintWriter writer = new PrintWriter(new File(MergeActivity.set_dir_audio()));
            writer.print("");
            writer.close();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

    }


    // ================================= Binding coding starts here ======================================================//

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only through start commands.
        return null;
    }

}
