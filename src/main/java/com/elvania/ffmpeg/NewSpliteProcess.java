/*
 * Service that copies the first 20 seconds of the file named by the "audiopath" extra into a new
 * MP3 path built from "cuttest" plus the current time in ms. The native command copies the audio
 * stream without re-encoding on a worker thread, logs success or failure and then stops the
 * service.
 */
package com.elvania.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elvania.audioeditor.StaticVariableClass;

public class NewSpliteProcess extends Service {


    private String input_path,outputpath;


    public NewSpliteProcess() {
    }

    @Override
    public IBinder onBind(Intent intent)
    {

        // Binding is not supported; the service is reached only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        input_path=intent.getStringExtra("audiopath");
        outputpath= StaticVariableClass.getAudioPath("cuttest"+System.currentTimeMillis(),"mp3");
        spliteAudio(input_path,outputpath,"");

        return Service.START_NOT_STICKY;
    }



    private void spliteAudio(final String input_path, final String outputpath, String codec)
    {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean s= NativeKit.getInstance().process(new String[]{ "-i", input_path,"-t", "00:00:20", "-c:a", "copy", "-y", outputpath});
                if(s)
                {

                    Log.e("Splite","Sucess");

                }
                else{

                    Log.e("Splite","fail");

                }
                stopSelf();

            }
        }).start();

    }

}
