/*
 * Builds each My Studio row from two sources: the file's own tags and its MediaStore row. getItems
 * calls getAlbumId once per file, so listing a folder runs one query per file.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A row of a My Studio tab: either an output file of one AudioEditor sub-folder, or an ad row
 * (getFlag() true) that holds a prepared View in getObj() instead of a song.
 */
public class TrackFile extends Track {

    public TrackFile(long albumId, String path, String title, String album, String artist, String duration) {
        super(albumId, path, title, album, artist, duration);
    }

    public TrackFile(Object obj, boolean flag) {
        super(obj, flag);
    }

    /**
     * The audio files in external storage /AudioEditor/folder, newest first. Title, album and
     * duration are read from the file as StaticVariableClass.getTrackObjFromPath reads them, and
     * the album id from the file's MediaStore row (0 while it has none). A file that cannot be
     * read as media is left out. Never null, and the caller may add and remove rows.
     */
    @NonNull
    public static ArrayList<TrackFile> getItems(Context context, String folder) {
        ArrayList<TrackFile> items = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/AudioEditor/" + folder).listFiles();
        // listFiles gives null when the folder is missing or cannot be listed, and that yields an
        // empty list.
        if (files == null) {
            return items;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The sign of the difference is returned instead of casting it to int, which could
                // overflow. E.g. f1 modified at 2000 and f2 at 5000 give 3000, hence 1, which puts
                // f1 after f2 and keeps the newest file first.
                long diff = f2.lastModified() - f1.lastModified();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        for (File file : files) {
            // Sub-folders are skipped; only plain files become rows.
            if (!file.isFile()) {
                continue;
            }
            try {
                Track track = StaticVariableClass.getTrackObjFromPath(file.getAbsolutePath());
                // The duration goes back through text because the constructor parses it.
                items.add(new TrackFile(getAlbumId(context, file.getAbsolutePath()), file.getAbsolutePath(),
                        track.getSongTitle(), track.getSongAlbum(), track.getSongArtist(), String.valueOf(track.getSongDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private static long getAlbumId(Context context, String path) {
        long albumId = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}, null);
            // If several rows share the path, the first one is used. A failing query is only
            // logged and also leaves 0.
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumId;
    }
}
