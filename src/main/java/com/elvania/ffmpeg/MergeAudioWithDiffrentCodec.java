/*
 * Reads the file list, transition flag, output path and title from the start intent, builds one
 * ffmpeg command that decodes every input and encodes a single mp3 through a filter graph, and
 * runs it on a new thread. Before starting, it sums the inputs' durations in milliseconds, minus
 * the overlap of each cross-fade, and passes that total to progressService as the "totaltime"
 * extra, while ffmpeg writes its progress to the file servicestart names. When ffmpeg ends, the
 * thread reports 2 (success) or 3 (failure) through mergeAudiosamecodec.GiveFlagValueForCal and
 * then stops the service.
 */
package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service that joins audio files of different codecs or sample rates into one mp3 by re-encoding
 * them in order; with transition "1" each join cross-fades into the next song.
 */
public class MergeAudioWithDiffrentCodec extends Service
{
    static final int FADE_SECONDS = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId)
    {
        List<String> audiolist = intent.getStringArrayListExtra("audiolist");
        String transition = intent.getStringExtra("transition");
        String outputpath = intent.getStringExtra("outputpath");
        String title = intent.getStringExtra("title");

        // Only the exact string "1" turns on cross-fading; a missing or different transition extra
        // gives a plain concat.
        MergeAudio(this, audiolist, "1".equals(transition), outputpath, title);

        return START_NOT_STICKY;
    }

    public void MergeAudio(@NonNull final Context context, @NonNull List<String> audiolist, boolean fade, final String outputpath, final String title)
    {
        MediaMetadataRetriever rtr = new MediaMetadataRetriever();
        long TotalTime = 0;
        final List<String> command = new ArrayList<>();
        command.add("-progress");
        command.add(servicestart.getAudioProgressfromTextFile());
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < audiolist.size(); i++)
        {
            try
            {
                rtr.setDataSource(audiolist.get(i));
                // Durations are in milliseconds. A file whose metadata cannot be read adds nothing
                // to the total but is still passed to ffmpeg as an input.
                TotalTime = TotalTime + Long.parseLong(rtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            command.add("-i");
            command.add(audiolist.get(i));
            if (!fade)
            {
                // Without fade the input labels are collected as [0:a][1:a]..., and the concat
                // filter after the loop closes them.
                filter.append("[").append(i).append(":a]");
            }
            else if (i > 0)
            {
                // cross-fade the songs joined so far into the next one
                filter.append(i == 1 ? "[0:a]" : "[a" + (i - 1) + "]").append("[").append(i).append(":a]acrossfade=d=").append(FADE_SECONDS);
                // For three files this gives
                // "[0:a][1:a]acrossfade=d=2[a1];[a1][2:a]acrossfade=d=2". Only the last fade gets
                // no output label, so its result is the graph's output. With one file and fade on,
                // nothing is appended and the filter stays empty.
                filter.append(i < audiolist.size() - 1 ? "[a" + i + "];" : "");
                // Each fade overlaps two songs by FADE_SECONDS, so the expected length drops by
                // 2000 ms per join.
                TotalTime = TotalTime - FADE_SECONDS * 1000;
            }
        }
        if (!fade)
        {
            filter.append("concat=n=").append(audiolist.size()).append(":v=0:a=1");
        }
        // -y lets ffmpeg overwrite an existing file at outputpath.
        command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-acodec", "libmp3lame", "-metadata", "title=" + title, "-metadata", "album=AudioMerge", "-y", outputpath));

        Intent intent = new Intent(context, progressService.class);
        intent.putExtra("totaltime", TotalTime + "");
        context.startService(intent);

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // This runs on its own thread because process blocks until ffmpeg exits.
                boolean result = NativeKit.getInstance().process(command.toArray(new String[0]));
                mergeAudiosamecodec.GiveFlagValueForCal(context, result ? 2 : 3);
                stopSelf();
            }
        }).start();
    }
}
