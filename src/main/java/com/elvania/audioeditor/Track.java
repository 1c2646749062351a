/*
 * Holds one song row or one ad row, and reads the device's audio library into such rows. getItems
 * runs one MediaStore query sorted by title. The folder helpers build on it: they count songs per
 * parent folder or pick out one folder, and the tag variants first keep only mp3 files. Each
 * helper queries the library afresh, so its result reflects the library at the time of the call.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row of a song list: a song of the device's media library, or an ad row whose getFlag() is
 * true and whose getObj() holds the ad View.
 */
public class Track {
    private Object obj;
    private boolean flag;
    private String songPath;
    private String songTitle;
    private String songAlbum;
    private String songArtist;
    /**
     * Milliseconds; 0 when the library gave no number.
     */
    private long songDuration;
    /**
     * Kept as text. The constructor converts the library's numeric id, and getAlbumart parses it
     * back.
     */
    private String albumId;
    /**
     * "R", "A" or "N" when MediaStore marks the file as a ringtone, alarm or notification sound,
     * "" otherwise.
     */
    private String songCheak = "";
    /**
     * Track number as text, as the library stores it. Only getItems sets it, so rows built by a
     * constructor alone keep null.
     */
    private String songTrackNo;

    /**
     * Ad-row constructor: every song field stays null except songDuration, which is 0, and
     * songCheak, which is "".
     */
    public Track(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    /**
     * duration is in milliseconds, as text; null or non-numeric text gives 0.
     */
    public Track(long albumId, String path, String title, String album, String artist, String duration) {
        this.albumId = String.valueOf(albumId);
        this.songPath = path;
        this.songTitle = title;
        this.songAlbum = album;
        this.songArtist = artist;
        // Long.parseLong throws NumberFormatException both for null and for text such as "3:35",
        // so the catch handles both. E.g. "215000" gives 215000.
        try {
            this.songDuration = Long.parseLong(duration);
        } catch (Exception e) {
            this.songDuration = 0;
        }
    }

    public Object getObj() {
        return obj;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getSongPath() {
        return songPath;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getSongCheak() {
        return songCheak;
    }

    public String getSongTrackNo() {
        return songTrackNo;
    }

    /**
     * Every audio file of the external media library, by title. No provider (a null cursor) gives
     * an empty list. The list is modifiable: ad rows are inserted into it.
     */
    @NonNull
    public static ArrayList<Track> getItems(@NonNull Context context) {
        ArrayList<Track> items = new ArrayList<>();
        // The indices read below follow this order: 0 path, 1 title, 2 album, 3 artist, 4
        // duration, 5 album id, 6 track. Indices 7 to 9 are the ringtone, alarm and notification
        // flags.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                // Arguments are reordered to fit the constructor: the album id from column 5 comes
                // first, then path, title, album, artist and duration.
                Track track = new Track(cursor.getLong(5), cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4));
                track.songTrackNo = cursor.getString(6);
                // The checks run in this order, so a file marked as both ringtone and alarm gets
                // "R".
                if (cursor.getInt(7) != 0) {
                    track.songCheak = "R";
                } else if (cursor.getInt(8) != 0) {
                    track.songCheak = "A";
                } else if (cursor.getInt(9) != 0) {
                    track.songCheak = "N";
                }
                items.add(track);
            }
        } finally {
            // In finally so that the cursor closes even when reading a row throws.
            cursor.close();
        }
        return items;
    }

    /**
     * Folder path to the number of library songs directly in it, sorted by path.
     */
    @NonNull
    public static Map<String, Integer> getParentFileList(@NonNull Context context) {
        return countByFolder(getItems(context));
    }

    /**
     * As getParentFileList, counting only mp3 files (the tag editor takes mp3 only).
     */
    @NonNull
    public static Map<String, Integer> getParentFileListForTag(@NonNull Context context) {
        return countByFolder(onlyMp3(getItems(context)));
    }

    /**
     * The library songs directly in folderPath, in a modifiable list.
     */
    @NonNull
    public static List<Track> getSongListFromPath(@NonNull Context context, String folderPath) {
        return inFolder(getItems(context), folderPath);
    }

    @NonNull
    public static List<Track> getSongListFromPathForTag(@NonNull Context context, String folderPath) {
        return inFolder(onlyMp3(getItems(context)), folderPath);
    }

    /**
     * The album art of albumId from the media library, through MainActivity.context; null when
     * there is none or it cannot be read.
     */
    @Nullable
    public static Bitmap getAlbumart(String albumId) {
        try {
            // A null or non-numeric albumId makes Long.valueOf throw, and so does openInputStream
            // when there is no art. Both end in the catch and return null.
            InputStream in = MainActivity.context.getContentResolver().openInputStream(
                    UtilFunctions.getAlbumartUri(MainActivity.context, Long.valueOf(albumId)));
            try {
                // decodeStream returns null for data it cannot decode, and the stream is closed in
                // either case.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    private static Map<String, Integer> countByFolder(@NonNull List<Track> tracks) {
        // The TreeMap keeps folders sorted by path. E.g. /music/a.mp3, /music/b.mp3 and /dl/c.mp3
        // give {/dl=1, /music=2}.
        Map<String, Integer> folders = new TreeMap<>();
        for (Track track : tracks) {
            // Only the direct parent counts: a song in /music/rock is counted under /music/rock,
            // not under /music.
            String folder = new File(track.getSongPath()).getParent();
            Integer count = folders.get(folder);
            folders.put(folder, count == null ? 1 : count + 1);
        }
        return folders;
    }

    @NonNull
    private static List<Track> inFolder(@NonNull List<Track> tracks, String folderPath) {
        List<Track> songs = new ArrayList<>();
        for (Track track : tracks) {
            // An exact string match against the parent path, e.g. "/music" matches /music/a.mp3
            // but not /music/rock/b.mp3.
            if (new File(track.getSongPath()).getParent().equals(folderPath)) {
                songs.add(track);
            }
        }
        return songs;
    }

    /**
     * Same test as the tag editor's (AudioListAdapter): the text after the last dot is "mp3".
     */
    @NonNull
    private static List<Track> onlyMp3(@NonNull List<Track> tracks) {
        List<Track> songs = new ArrayList<>();
        for (Track track : tracks) {
            String path = track.getSongPath().trim();
            // The test is case-sensitive, so "song.MP3" is left out.
            if (path.substring(path.lastIndexOf(".") + 1).equals("mp3")) {
                songs.add(track);
            }
        }
        return songs;
    }
}
