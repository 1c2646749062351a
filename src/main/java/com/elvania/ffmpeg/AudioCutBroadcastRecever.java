/*
 * Handles the result broadcast of an audio cut or copy, at most once per process. On success, a
 * copy dismisses the progress dialog, records the path and scans the file. Any other flag scans
 * the file and reopens a waveform editor on it, chosen by extension. On failure the dialog is
 * dismissed and an error toast is shown.
 */
package com.elvania.ffmpeg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.elvania.audioeditor.R;
import com.elvania.audioeditor.StaticVariableClass;
import com.elvania.wave2.RingdroidEditActivity;

public class AudioCutBroadcastRecever extends BroadcastReceiver {
    /**
     * Gate for onReceive: the first broadcast sets it to 1 and this class never resets it, so
     * later broadcasts are ignored while the process lives.
     */
    public static int count=0;
    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if (count==0){
            count++;
            String flag = intent.getStringExtra("flag");
            String output_status=intent.getStringExtra("status");
            String audio_path = intent.getStringExtra("input_path");
            // The extension after the last dot decides which editor opens.
            String extension = audio_path.trim().substring(audio_path.trim().lastIndexOf(".") + 1, audio_path.trim().length());


            if (output_status.equalsIgnoreCase("success"))
            {
                if (flag.equalsIgnoreCase("copy")){
                    try {
                        if (StaticVariableClass.progressDialog!=null){
                            StaticVariableClass.progressDialog.dismiss();
                        }
                        StaticVariableClass.copy_path=audio_path;
                        StaticVariableClass.scanMediaCard(audio_path);
                    }catch (Exception e){}
                }else {
                    try {
                        StaticVariableClass.scanMediaCard(audio_path);
                    }catch (Exception e){}
                    try {
                        // WAV files go to the wave2 editor and every other extension to the
                        // waveformseekbar one; the running editor is finished before a fresh one
                        // opens on the new file.
                        if (extension.equals("wav")){
                            RingdroidEditActivity.ring_context.finish();
                            Intent intent1 = new Intent(context, com.elvania.wave2.RingdroidEditActivity.class);
                            intent1.putExtra("song_path",audio_path);
                            // Needed because a receiver's context is not an Activity, so the
                            // editor has to start in a new task.
                            intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }else {
                            com.elvania.waveformseekbar.RingdroidEditActivity.ring_context.finish();
                            Intent intent1 = new Intent(context, com.elvania.waveformseekbar.RingdroidEditActivity.class);
                            intent1.putExtra("song_path",audio_path);
                            intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                        StaticVariableClass.progressDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                StaticVariableClass.progressDialog.dismiss();
                Toast.makeText(context,context.getString(R.string.ffmpeg_error_msg),Toast.LENGTH_LONG).show();
            }
        }

    }

}
