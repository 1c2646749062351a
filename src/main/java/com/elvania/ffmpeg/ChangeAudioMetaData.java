/*
 * Runs as an Android foreground service that writes new tags and a cover image into an audio file
 * by passing an ffmpeg-style argument list to NativeKit on a background thread. onCreate posts the
 * ongoing notification first. onStartCommand then reads the string extras and calls
 * ChangeMetadata, which measures the track's duration, starts progressService with it and launches
 * the native job. When the job ends, GiveFlagValueForCal reports the outcome to
 * SucessFlagGetService, and stopservice_self stops the instance held in the static running field,
 * so that field has to be set before the job finishes.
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

public class ChangeAudioMetaData extends Service {
    /**
     * Holds the instance that last received a start command; the worker thread has no service
     * reference of its own and stops the service through this field.
     */
    private static ChangeAudioMetaData running;


    private static final int ID_SERVICE = 222;


    @Override
    public void onCreate() {
        super.onCreate();

        Intent notification1stIntent = new Intent(this, progressShowActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so tapping
        // the notification opens progressShowActivity.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                notification1stIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android O the builder ignores the channel id, so the empty string is harmless
        // there; from O on, the notification must name a registered channel.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(mNotificationManager);
        }
        Notification note = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle("AudioEditor")
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setContentIntent(pendingNotificationIntent)
                .build();
        // The notification is shown before any processing starts, and the service stays in the
        // foreground until stopSelf.
        startForeground(ID_SERVICE, note);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager mNotificationManager) {
        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Registering a channel id that already exists reuses that channel rather than adding a
        // second one.
        mNotificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        // This is set before ChangeMetadata starts the worker thread, because that thread later
        // calls stopservice_self.
        running = this;

        String albumname = intent.getStringExtra("albumname");
        String title = intent.getStringExtra("title");
        String artistname = intent.getStringExtra("artistname");
        String audiopath = intent.getStringExtra("audiopath");
        String outputpath = intent.getStringExtra("outputpath");
        String imageurl = intent.getStringExtra("imageurl");
        String genere = intent.getStringExtra("genere");
        String year = intent.getStringExtra("year");
        String track = intent.getStringExtra("track");
        String disk = intent.getStringExtra("disk");
        String composer = intent.getStringExtra("composer");

        // A missing extra arrives here as null, and string concatenation later turns it into text
        // such as title=null.
        ChangeMetadata(audiopath,imageurl,title,artistname,albumname,composer,outputpath, genere, year, this, track, disk);

        // If the process is killed, the service is not restarted with a null intent, which matches
        // the NonNull parameter.
        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static void ChangeMetadata(final String audiourl, final String imageurl, final String title, final String artist,
                                      final String album, final String composer, final String outputpath,
                                      final String genere, final String year, @NonNull final Context c,
                                      final String track, final String disk) {

        // Holds the duration in milliseconds as a string; it stays null if both probes fail, and
        // progressService then receives null.
        String totalTime = null;
        MediaPlayer md = null;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(audiourl);

            String duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            totalTime = duration;
            //duration is in millisec
            if (totalTime == null) {
                md = new MediaPlayer();
                md.setDataSource(audiourl);
                md.prepare();
                md.setVolume((float) 0.0, (float) 0.0);
                md.start();

                totalTime = "" + md.getDuration();
                try {
                    md.stop();
                    md.release();
                }
                catch (Exception ignored)
                {

                }
            }
        }
        catch (Exception ignored)
        {
            // a player whose prepare or start threw is still released
            if (md != null) md.release();
        }




        Intent intet = new Intent(c, progressService.class);
        intet.putExtra("totaltime", totalTime);
        c.startService(intet);

        // The -progress option makes ffmpeg write periodic key=value progress lines to this
        // target.
        final String progress = servicestart.getAudioProgressfromTextFile();


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Input 0 is the audio and input 1 is the image. -c copy avoids re-encoding, the
                // two -map options keep each input's first stream, the tags are written as
                // ID3v2.3, the stream comment marks the image as the front cover, and -y
                // overwrites outputpath.
                boolean result = NativeKit.getInstance().process(new String[]{"-progress", progress, "-i", audiourl, "-i", imageurl, "-c", "copy", "-map", "0:0", "-map", "1:0", "-id3v2_version", "3", "-metadata", "title=" + title,  "-metadata", "artist=" + artist, "-metadata", "album=" + album, "-metadata", "genre=" + genere, "-metadata", "composer=" + composer, "-metadata", "date=" + year, "-metadata", "track=" + track, "-metadata", "disc=" + disk, "-metadata:s:v", "comment=Cover (Front)", "-y", outputpath});
                // Flag 2 reports success and flag 3 reports failure; the service is stopped in
                // both branches.
                if (result) {
                    GiveFlagValueForCal(c, 2);
                    stopservice_self();
                } else {
                    GiveFlagValueForCal(c, 3);
                    stopservice_self();
                }
            }
        }).start();


    }


    public static void stopservice_self() {
        running.stop();
    }

    public void stop(){
        stopSelf();
    }


    /**
     * Starts SucessFlagGetService with the outcome flag and the tag "audio", which identifies this
     * job type to that service.
     */
    public static void GiveFlagValueForCal(@NonNull final Context context, final int flag)
    {
        Intent intent = new Intent(context, SucessFlagGetService.class);
        intent.putExtra("flag", flag);
        intent.putExtra("intent", "audio");
        context.startService(intent);
    }

}
