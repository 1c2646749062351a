/*
 * Receives a status broadcast and first clears the static audio_codec_inside_video. Only when the
 * status equals "sucess", ignoring case, does it store the broadcast's audio_codec extra there. In
 * both cases it dismisses StaticVariableClass.progressDialog when that is not null.
 */
package com.elvania.ffmpeg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvania.audioeditor.StaticVariableClass;

public class VideoAudioCodecBroadcast extends BroadcastReceiver
{
    public static String audio_codec_inside_video=null;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String getIntentStatus=intent.getStringExtra("status");
        audio_codec_inside_video=null;

        if (getIntentStatus.equalsIgnoreCase("sucess"))
        {
            audio_codec_inside_video=intent.getStringExtra("audio_codec");

            if(StaticVariableClass.progressDialog!=null)
            {
                StaticVariableClass.progressDialog.dismiss();
            }
        }
        else
        {
            if(StaticVariableClass.progressDialog!=null)
            {
                StaticVariableClass.progressDialog.dismiss();
            }
        }
    }
}
