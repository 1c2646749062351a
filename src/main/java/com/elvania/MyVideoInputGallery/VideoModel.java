/*
 * Reads the device's videos from MediaStore into VideoModel values for the gallery adapters.
 * getVideos runs one query for title, path and duration and skips rows without a path. It builds
 * one value per remaining row, and the values have no setters, so they never change after that.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

/**
 * One video of the device's MediaStore: its title, file path and duration in milliseconds as a
 * String (null when MediaStore has none).
 */
public class VideoModel {
    private String title;
    private String path;
    private String duration;

    public VideoModel(String title, String path, String duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Every video MediaStore lists on external storage, newest first. A row without a title takes
     * its file name. Never null.
     */
    @NonNull
    public static ArrayList<VideoModel> getVideos(Context context) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indices read below: 0 title, 1 path, 2
            // duration.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Dropping these rows means every returned video has a non-null path.
                    if (path == null) {
                        continue;
                    }
                    String title = cursor.getString(0);
                    if (title == null) {
                        // E.g. path "/storage/emulated/0/DCIM/clip.mp4" gives the title
                        // "clip.mp4", extension included.
                        title = new File(path).getName();
                    }
                    videos.add(new VideoModel(title, path, cursor.getString(2)));
                }
            }
        } catch (Exception e) {
            // A failure while reading is only logged. The videos collected before it are still
            // returned, so a failed query gives an empty list rather than null.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }
}
