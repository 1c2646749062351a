/*
 * Builds under Robolectric the device services the app's tests need, backed by real media files
 * that the host's ffmpeg writes into Robolectric's external storage. install() wires pieces that
 * share the probes cache: a MediaStore ContentProvider over an in-memory SQLite database,
 * ShadowMediaPlayer durations, and ShadowMediaMetadataRetriever and ShadowMediaExtractor entries,
 * each filled from ffprobe. Every provider query and update, and every scan(), walks the storage
 * and syncs the tables, so files the app writes or deletes show up without an insert. audio() and
 * video() make files and scan at once. probe() runs ffprobe again only when a file's size or
 * modification time has changed.
 */
package com.elvania.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test side only: the part of a device that Robolectric lacks, over real files made with the
 * host's ffmpeg in Robolectric's external storage.
 * <ul>
 * <li>a MediaStore provider (authority "media") whose audio, video and images tables always
 * mirror the media files in external storage (query with projection, selection, sort order and
 * a trailing row id; update; delete; album art through openFile);</li>
 * <li>MediaPlayer durations, MediaMetadataRetriever values and the MediaExtractor audio track's
 * format read from the files with ffprobe, for a file path (the app opens its files by path);</li>
 * <li>MediaStore.Audio.Media.getContentUriForPath placing a file of external storage on the
 * primary external volume (AudioMediaShadow, registered in robolectric.properties).</li>
 * </ul>
 * Call install() first in every test (Robolectric clears the shadows' state between tests).
 * MediaPlayer finds any file by itself; MediaMetadataRetriever knows the files present at
 * install(), those made here, and those seen by a MediaStore query or a MediaPlayer: after the
 * app writes an output, a test that needs its retriever values calls scan(), as the device's media
 * scanner would (Robolectric never calls the app's scan-completed callbacks).
 */
public final class TestDevice {

    /**
     * Extensions the scan looks at; 3gp and 3gpp are in both sets and the probe decides: a file
     * with a video stream goes to the video table, otherwise to audio.
     */
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "amr", "3gp", "3gpp", "ogg", "flac", "wma", "opus"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "avi", "webm", "mov", "m4v", "flv", "wmv"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList("jpg", "jpeg", "png"));

    /**
     * Replaced by every install(); scan() and audioRow() use the one the latest install() made, so
     * calling them before install() fails on null.
     */
    private static MediaProvider provider;
    /** path -> probe of the file as it was (size and time) when probed. */
    private static final Map<String, Probe> probes = new HashMap<>();

    private TestDevice() {
    }

    /**
     * Registers the provider, the player/retriever info and free space on the storage; the user
     * has granted storage access. Returns the application.
     */
    public static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage access is granted up front so the app's permission checks pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // probes is static and outlives a test, while the retriever and extractor values it
        // registered are cleared between tests; emptying it makes every file be probed and
        // registered again.
        probes.clear();
        storage().mkdirs();
        // 1 GB free on the external storage, in 4 KB blocks.
        ShadowStatFs.registerStats(storage(), 262144, 262144, 262144);
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // DataSource keeps its source in a private field; only absolute paths are probed,
                // so content Uris and other sources get null and the player has no info for them.
                String source = ReflectionHelpers.getField(dataSource, "dataSource");
                Probe probe = source == null || !source.startsWith("/") ? null : probe(new File(source));
                return probe == null ? null : new ShadowMediaPlayer.MediaInfo((int) probe.durationMs, 0);
            }
        });
        // The first scan fills the tables and the retriever from the files already in storage.
        scan();
        return app;
    }

    /** The user has not granted the app "modify system settings". */
    public static void denyWriteSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** Lays the window out at 480x800, as a device's frame would. */
    public static void layout(Window window) {
        View view = window.getDecorView();
        // EXACTLY specs force the decor view to 480x800 whatever its content asks for; the layout
        // then places the child views, which is what gives a ListView its row children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Robolectric's external storage root (Environment.getExternalStorageDirectory()). */
    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * A stereo 440 Hz tone of the given length; the format follows the name's extension (mp3,
     * m4a, aac, wav, ogg, flac, 3gp; not amr: the host's ffmpeg has no AMR encoder). A plain
     * name goes to Music/, a name with a '/' is relative to the storage root. No tags, so the
     * MediaStore title is the name without its extension and the album the folder's name.
     */
    public static File audio(String name, double seconds) {
        File file = place("Music", name);
        String ext = extension(file);
        // For 3gp the audio codec is set to AAC explicitly; for other extensions ffmpeg picks the
        // codec from the extension, and -ac 2 makes the tone stereo.
        if (ext.equals("3gp") || ext.equals("3gpp")) {
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "2", "-c:a", "aac", file.getPath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "2", file.getPath());
        }
        // Scanned at once so the new file has its MediaStore row and retriever values before the
        // test uses it.
        scan();
        return file;
    }

    /**
     * A 320x240 test picture with a 440 Hz tone (AAC; WMA in a wmv), of the given length; the
     * container follows the extension (mp4, mkv, 3gp at 176x144, ...). A plain name goes to Movies/.
     */
    public static File video(String name, double seconds) {
        File file = place("Movies", name);
        String ext = extension(file);
        // 3gp and 3gpp get 176x144, every other container 320x240.
        String size = (ext.equals("3gp") || ext.equals("3gpp")) ? "176x144" : "320x240";
        // Two lavfi inputs, a test picture and a tone of the same length; -shortest ends the
        // output with the shorter stream, and wmv gets wmav2 audio instead of AAC.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-pix_fmt", "yuv420p", "-c:a", ext.equals("wmv") ? "wmav2" : "aac", "-shortest", file.getPath());
        scan();
        return file;
    }

    /**
     * What the media scanner does: every media file now in storage gets its MediaStore row and
     * its retriever values (new and changed files are probed again; rows of gone files go).
     */
    public static void scan() {
        provider.sync();
    }

    /** The file's MediaStore audio row, as the device's content Uri with the row id. */
    public static Uri audioRow(File file) {
        Uri volume = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        Cursor cursor = provider.query(volume, new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null);
        try {
            // null when the file has no audio row: it is outside storage, hidden, not readable by
            // ffprobe, or probed as video.
            return cursor.moveToFirst() ? Uri.withAppendedPath(volume, cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------------------------------

    private static File place(String folder, String name) {
        // Example: "Alpha.mp3" lands in Music/Alpha.mp3, while "AudioEditor/Trimmed/clip.mp3"
        // lands at that path under the storage root; parent folders are made so ffmpeg can write
        // the file.
        File file = name.contains("/") ? new File(storage(), name) : new File(new File(storage(), folder), name);
        file.getParentFile().mkdirs();
        return file;
    }

    private static void ffmpeg(String... args) {
        // The command is ffmpeg -v error -y followed by the arguments: only errors are printed,
        // and -y overwrites an existing file instead of prompting.
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(args, 0, command, 4, args.length);
        String out = run(command);
        // A non-zero exit fails the test at once, with the whole command in the message.
        if (out == null) {
            throw new IllegalStateException("ffmpeg failed: " + Arrays.toString(command));
        }
    }

    /** stdout of the command, or null when it exits non-zero. */
    private static String run(String... command) {
        try {
            // stderr goes straight to the test's own stderr, so only stdout is collected; stdout
            // is read to its end before waitFor, so a process with large output cannot block on a
            // full pipe.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Exit code 0 gives the output decoded as UTF-8, any other code null; a failure to
            // start the process, such as ffmpeg missing from the path, or an interrupt becomes an
            // IllegalStateException.
            return process.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        // The text after the last dot, lower-cased: Beta.WAV gives wav; a name without a dot gives
        // the whole name, which matches none of the media sets.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The file's media info from ffprobe (cached while size and time stay), or null. */
    private static synchronized Probe probe(File file) {
        // Folders and missing files have no probe.
        if (!file.isFile()) {
            return null;
        }
        Probe probe = probes.get(file.getPath());
        // A cached probe is reused only while the file's size and modification time match those it
        // was taken with, so an output the app rewrites is probed again.
        if (probe != null && probe.size == file.length() && probe.modified == file.lastModified()) {
            return probe;
        }
        probe = Probe.of(file);
        // A null result is stored too, but the check above treats it as a miss, so a file ffprobe
        // could not read is tried again on the next call.
        probes.put(file.getPath(), probe);
        if (probe != null) {
            // Only a fresh probe registers retriever and extractor values; a cache hit relies on a
            // registration made earlier in the same test, which is why install() empties the
            // cache.
            probe.register(file.getPath());
        }
        return probe;
    }

    /** What ffprobe says about one file. */
    private static final class Probe {
        /**
         * Size and modification time when probed; probe() compares them to decide whether the
         * cache entry is still current.
         */
        long size, modified;
        long durationMs;
        String bitrate;
        boolean hasAudio, hasVideo;
        /**
         * Counts audio, video and any other streams, leaving out attached pictures.
         */
        int tracks;
        MediaFormat audioTrack;
        final Map<String, String> tags = new HashMap<>();

        static Probe of(File file) {
            // ffprobe's JSON lists the container format and every stream; a non-zero exit means
            // ffprobe cannot read the file as media.
            String json = run("ffprobe", "-v", "error", "-print_format", "json", "-show_format", "-show_streams", file.getPath());
            if (json == null) {
                return null;
            }
            try {
                JSONObject root = new JSONObject(json);
                JSONObject format = root.getJSONObject("format");
                Probe probe = new Probe();
                probe.size = file.length();
                probe.modified = file.lastModified();
                // Seconds become rounded milliseconds: a duration of 3.0205 gives 3021; a missing
                // duration gives 0.
                probe.durationMs = Math.round(format.optDouble("duration", 0) * 1000);
                // bit_rate is kept as a string, as the retriever returns it; when absent it is
                // null and is not registered.
                probe.bitrate = format.optString("bit_rate", null);
                JSONObject tags = format.optJSONObject("tags");
                if (tags != null) {
                    for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Tag keys are lower-cased so TITLE and title both read back as title.
                        probe.tags.put(key.toLowerCase(), tags.getString(key));
                    }
                }
                JSONArray streams = root.optJSONArray("streams");
                for (int i = 0; streams != null && i < streams.length(); i++) {
                    JSONObject stream = streams.getJSONObject(i);
                    JSONObject disposition = stream.optJSONObject("disposition");
                    // A cover picture embedded in an audio file is a video stream with
                    // attached_pic set; skipping it keeps such a song counted as audio only.
                    if (disposition != null && disposition.optInt("attached_pic") == 1) {
                        continue;
                    }
                    probe.tracks++;
                    if ("audio".equals(stream.optString("codec_type"))) {
                        // Only the first audio stream sets the extractor format; its mime is
                        // audio/ followed by ffprobe's codec name, for example audio/aac for an
                        // AAC stream.
                        if (!probe.hasAudio) {
                            probe.audioTrack = MediaFormat.createAudioFormat("audio/" + stream.optString("codec_name"),
                                    stream.optInt("sample_rate"), stream.optInt("channels"));
                        }
                        probe.hasAudio = true;
                    } else if ("video".equals(stream.optString("codec_type"))) {
                        probe.hasVideo = true;
                    }
                }
                // A file with neither audio nor video, or whose JSON cannot be read, has no probe
                // and therefore no MediaStore row.
                return probe.hasAudio || probe.hasVideo ? probe : null;
            } catch (Exception e) {
                return null;
            }
        }

        String tag(String name) {
            return tags.get(name);
        }

        /**
         * Values are registered under the file path; put skips nulls, so the retriever has no
         * value for a key the file lacks.
         */
        void register(String source) {
            put(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            put(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
            put(source, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, String.valueOf(tracks));
            // HAS_AUDIO is set, to yes, only for files that have audio.
            put(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, hasAudio ? "yes" : null);
            // Mime type from the extension: video/mp4 for an mp4 with video, audio/mp3 for an mp3
            // without.
            put(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, (hasVideo ? "video/" : "audio/") + source.substring(source.lastIndexOf('.') + 1));
            put(source, MediaMetadataRetriever.METADATA_KEY_TITLE, tag("title"));
            put(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, tag("artist"));
            put(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, tag("album"));
            put(source, MediaMetadataRetriever.METADATA_KEY_GENRE, tag("genre"));
            put(source, MediaMetadataRetriever.METADATA_KEY_COMPOSER, tag("composer"));
            // The track tag goes in as ffprobe gives it, for example 3/12; only the MediaStore row
            // cuts it to the number before the slash.
            put(source, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, tag("track"));
            put(source, MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, tag("disc"));
            String date = tag("date");
            // The year is the first four characters of the date tag; a date shorter than that
            // gives no year.
            put(source, MediaMetadataRetriever.METADATA_KEY_YEAR, date != null && date.length() >= 4 ? date.substring(0, 4) : null);
            if (audioTrack != null) {
                // The extractor gets the first audio track's format with empty sample data, enough
                // for code that reads track formats.
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), audioTrack, new byte[0]);
            }
        }

        private static void put(String source, int key, String value) {
            if (value != null) {
                ShadowMediaMetadataRetriever.addMetadata(source, key, value);
            }
        }
    }

    /**
     * The device's answer: Robolectric's external storage is not under /storage, where the
     * framework looks for external volumes, so its own lookup would say "internal" for every file.
     */
    @Implements(MediaStore.Audio.Media.class)
    public static class AudioMediaShadow {
        @Implementation
        protected static Uri getContentUriForPath(String path) {
            // Any path under Robolectric's storage root maps to the external primary audio Uri and
            // any other path to the internal Uri, on which where() matches no rows.
            return path.startsWith(storage().getPath()) ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        }
    }

    /**
     * The MediaStore over external storage: one SQLite table per media type, brought in line
     * with the files before every call.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Columns shared by the three tables; _data is unique, so a file has at most one row per
         * table.
         */
        private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, title TEXT";
        private SQLiteDatabase db;
        /**
         * Album name to album_id, numbered 1, 2, ... in the order albums are first seen during
         * this provider's lifetime.
         */
        private final Map<String, Long> albumIds = new HashMap<>();

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lives as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (" + COMMON + ", duration INTEGER, artist TEXT, album TEXT,"
                    + " album_id INTEGER, track INTEGER, is_music INTEGER, is_ringtone INTEGER,"
                    + " is_alarm INTEGER, is_notification INTEGER)");
            db.execSQL("CREATE TABLE video (" + COMMON + ", duration INTEGER)");
            db.execSQL("CREATE TABLE images (" + COMMON + ")");
            return true;
        }

        /** Table of content://media/<volume>/<audio|video|images>/media[/id], else null. */
        private static String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() < 3 || !"media".equals(segments.get(2))) {
                return null;
            }
            String type = segments.get(1);
            return type.equals("audio") || type.equals("video") || type.equals("images") ? type : null;
        }

        /** The selection limited to the Uri's row id and volume ("internal" holds nothing here). */
        private static String where(Uri uri, String selection) {
            List<String> segments = uri.getPathSegments();
            // The internal volume becomes the always-false 0 and any other volume the always-true
            // 1, so every row belongs to the external side.
            String where = segments.get(0).equals("internal") ? "0" : "1";
            if (segments.size() > 3) {
                where += " AND _id=" + Long.parseLong(segments.get(3));
            }
            // The caller's selection is wrapped in parentheses so an OR inside it cannot bypass
            // the volume and id terms: external/audio/media/7 with is_music=1 gives 1 AND _id=7
            // AND (is_music=1).
            return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String table = table(uri);
            if (table == null) {
                // An unknown Uri gives a null cursor rather than an exception.
                return null;
            }
            // Syncing first makes every query see the files written or removed since the last
            // call.
            sync();
            return db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        }

        /** The app adds no rows itself: the scan does. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            String table = table(uri);
            if (table == null) {
                return 0;
            }
            sync();
            // Only the given columns change, and the later refreshes in row() leave them as they
            // are.
            return db.update(table, values, where(uri, selection), selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            String table = table(uri);
            // Deletes rows without syncing and without touching files; a row removed here whose
            // file still exists comes back on the next sync.
            return table == null ? 0 : db.delete(table, where(uri, selection), selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** content://media/external/audio/albumart/<album id>: the cover embedded in a song of that album. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            List<String> segments = uri.getPathSegments();
            // Path segments external, audio, albumart, <album id>.
            if (segments.size() == 4 && segments.get(2).equals("albumart")) {
                Cursor cursor = db.query("audio", new String[]{"_data"}, "album_id=?", new String[]{segments.get(3)}, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        // One cache file per album id, overwritten by each attempt.
                        File art = new File(getContext().getCacheDir(), "albumart-" + segments.get(3));
                        // Copies the first video stream, the embedded cover, out as an image; for
                        // a song without a cover ffmpeg fails or writes nothing, and the next song
                        // of the album is tried.
                        if (run("ffmpeg", "-v", "error", "-y", "-i", cursor.getString(0), "-an", "-map", "0:v:0",
                                "-c:v", "copy", "-f", "image2", art.getPath()) != null && art.length() > 0) {
                            return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            // Reached when no song of the album has a cover, or when the Uri is not an album-art
            // Uri.
            throw new FileNotFoundException("no album art: " + uri);
        }

        /** Adds rows for new files, refreshes changed ones, drops rows of files that are gone. */
        synchronized void sync() {
            Set<String> present = new HashSet<>();
            // The walk inserts or refreshes a row for every media file it finds and records
            // table:path for each one.
            walk(Environment.getExternalStorageDirectory(), present);
            for (String table : new String[]{"audio", "video", "images"}) {
                Cursor cursor = db.query(table, new String[]{"_id", "_data"}, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        // Rows whose file is gone, or whose file now belongs to the other table,
                        // are missing from present and are deleted; the table prefix is what
                        // catches a file that changed between audio and video.
                        if (!present.contains(table + ":" + cursor.getString(1))) {
                            db.delete(table, "_id=" + cursor.getLong(0), null);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        private void walk(File dir, Set<String> present) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Hidden folders and files (e.g. AudioEditor/.Temp) are not media, as on a device.
                if (file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isDirectory()) {
                    walk(file, present);
                    continue;
                }
                String ext = extension(file);
                String table;
                Probe probe = null;
                if (IMAGE.contains(ext)) {
                    // Images are not probed, so their rows have no duration.
                    table = "images";
                } else if (AUDIO.contains(ext) || VIDEO.contains(ext)) {
                    probe = probe(file);
                    if (probe == null) {
                        // A file with an audio or video extension that ffprobe cannot read is
                        // skipped, so it gets no row, and sync() drops any old row it had.
                        continue;
                    }
                    table = probe.hasVideo ? "video" : "audio";
                } else {
                    continue;
                }
                present.add(table + ":" + file.getPath());
                row(table, file, probe);
            }
        }

        /** Inserts or refreshes the file's row; flags set through update() are kept. */
        private void row(String table, File file, Probe probe) {
            long id = -1;
            Cursor cursor = db.query(table, new String[]{"_id", "_size", "date_modified"}, "_data=?",
                    new String[]{file.getPath()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    // date_modified is stored in seconds; an unchanged size and time mean the row
                    // is current and is left as it is.
                    if (cursor.getLong(1) == file.length() && cursor.getLong(2) == file.lastModified() / 1000) {
                        return;
                    }
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            String name = file.getName();
            // Without a title tag the title is the name up to its last dot, so Alpha.mp3 gives
            // Alpha.
            String title = probe != null && probe.tag("title") != null ? probe.tag("title")
                    : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_size", file.length());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("title", title);
            if (probe != null) {
                values.put("duration", probe.durationMs);
            }
            if (table.equals("audio")) {
                // probe is never null here, since the audio table is chosen only for probed files;
                // without an album tag the album is the folder's name, for example Music.
                String album = probe.tag("album") != null ? probe.tag("album") : file.getParentFile().getName();
                if (!albumIds.containsKey(album)) {
                    albumIds.put(album, (long) albumIds.size() + 1);
                }
                // A missing artist tag gives MediaStore.UNKNOWN_STRING.
                values.put("artist", probe.tag("artist") != null ? probe.tag("artist") : MediaStore.UNKNOWN_STRING);
                values.put("album", album);
                values.put("album_id", albumIds.get(album));
                String track = probe.tag("track");
                // A track tag of 3/12 is stored as 3; with no tag, null is stored.
                values.put("track", track != null ? track.split("/")[0].trim() : null);
            }
            if (id < 0) {
                // date_added is set only on insert, so a refresh keeps the first value.
                values.put("date_added", System.currentTimeMillis() / 1000);
                db.insert(table, null, values);
            } else {
                // Updating by _id overwrites only the columns in values, which is why flags
                // written through update() stay.
                db.update(table, values, "_id=" + id, null);
            }
        }
    }
}
