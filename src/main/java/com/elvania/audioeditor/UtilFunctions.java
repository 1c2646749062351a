/*
 * Two stateless static helpers for the song screens. getAlbumartUri appends the album id to the
 * media library's album-art base Uri. getDuration passes straight to
 * servicestart.getTimeForTrackFormat, so durations are formatted the same way wherever it is used.
 */
package com.elvania.audioeditor;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.elvania.ffmpeg.servicestart;

public class UtilFunctions {

    /**
     * The media library's album-art Uri for albumId, e.g. content://media/external/audio/albumart/7.
     */
    @NonNull
    public static Uri getAlbumartUri(Context context, long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * A playback time in milliseconds as HH:MM:SS, the same format as the song list rows.
     */
    public static String getDuration(long milliseconds) {
        return servicestart.getTimeForTrackFormat(milliseconds);
    }
}
