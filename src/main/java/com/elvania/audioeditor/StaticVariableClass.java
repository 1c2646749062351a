/*
 * Shared static state and helper methods for the audio editor. The helpers read a file's metadata
 * into a Track, format millisecond durations and file sizes, and choose a hidden temp directory on
 * external storage. They also delete files together with their MediaStore rows, and mark an audio
 * file as a default tone or as a contact's ringtone. Every member is static, so the fields act as
 * process-wide state that any screen can read or write. scanMediaCard and setRingToneForContact go
 * through MainActivity.context, so that context must be set before either runs.
 */
package com.elvania.audioeditor;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StaticVariableClass {
    /**
     * Written by setAudioType when write-settings permission is missing: the requested tone type
     * (0 to 3), kept with audioPathSet after the settings screen opens.
     */
    public static int idRingtone;
    /**
     * Path of the file whose tone type was requested when setAudioType had to stop and ask for
     * write-settings permission.
     */
    public static String audioPathSet;
    @NonNull
    public static ArrayList<Track> merge_song_data = new ArrayList<>();
    public static short no_of_song = 0;
    public static ArrayList<Track> origanal_data_main;
    public static short no_of_facebook_load = 1;
    public static List<NativeAd> facebook_ad_Obj = new ArrayList<>();
    public static ProgressDialog progressDialog = null;
    /**
     * Four display labels, in order: Music, Default Ringtone, Default Alarm, Default Notification.
     */
    public static String[] use_as_value = {"Music", "Default Ringtone", "Default Alarm", "Default Notification"};
    public static String copy_path = null;
    public static boolean home_press = false;
    public static int STUDIO_TAB_POSION = 0;
    /**
     * Set to true by setAudioType at the same moment it stores audioPathSet and idRingtone and
     * opens the permission screen.
     */
    public static boolean permissionRequestedSetting=false;

    @Nullable
    public static Track getTrackObjFromPath(@NonNull String pathName) {
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(pathName);
        // Only mDuration starts as null. If the outer catch fires, the three text fields get
        // placeholders, and the duration keeps whatever was set before the failure, possibly null.
        String mTitle, mAlbum, mArtist, mDuration = null;
        try {
            // Get the title of the song, falling back to the file name
            mTitle = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (mTitle == null) {
                // With no title tag, the last path segment is used. Names longer than five
                // characters lose their last four characters, so "/music/song.mp3" gives "song". A
                // name of five characters or fewer is kept whole.
                String[] name = pathName.split("/");
                mTitle = name[name.length - 1];
                if (mTitle.length() > 5)
                    mTitle = mTitle.substring(0, mTitle.length() - 4);
            }
            mAlbum = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (mAlbum == null) {
                mAlbum = "unknown albume";
            }

            mArtist = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (mArtist == null) {
                mArtist = "unknown artist";
            }

            mDuration = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (mDuration == null) {
                // No duration in the metadata: measure it with a muted player
                MediaPlayer m = new MediaPlayer();
                try {
                    m.setDataSource(pathName);
                    m.prepare();
                    m.setVolume(0, 0);
                    m.start();
                    mDuration = m.getDuration() + "";
                    m.stop();
                    m.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    m.release();
                }
            }
        } catch (Exception e) {
            mArtist = "unknow artiest";
            e.printStackTrace();
            mTitle = "unknown title";
            mAlbum = "unknown albume";
        } finally {
            // Releasing in finally frees the native retriever even when extraction throws. A
            // failure during release is only logged.
            try { mMediaMetadataRetriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return new Track(0, pathName, mTitle, mAlbum, mArtist, mDuration);

    }

    /**
     * Splits a millisecond count into hours, minutes, seconds and milliseconds by successive
     * division and remainder. It zero-pads each part, giving hours and minutes two digits, seconds
     * two and milliseconds three, all separated by colons. For example, 3723456 gives hr=1, leaves
     * 123456, then mn=2, leaves 3456, then sc=3, leaves 456, and the result is "01:02:03:456".
     * Hours above 99 are printed unpadded, for example "100:00:00:000".
     */
    public static String milliSecondToString(long duration) {
        String time = "";
        int hr = (int) (duration / (60 * 60 * 1000));
        duration = duration % (60 * 60 * 1000);

        int mn = (int) (duration / (60 * 1000));
        duration = duration % (60 * 1000);
        int sc = (int) (duration / (1000));
        duration = duration % (1000);

        if (hr < 10) {
            time = "0" + hr;
        } else {
            time = hr + "";
        }
        if (mn < 10) {
            time = time + ":" + "0" + mn;
        } else {
            time = time + ":" + mn;
        }
        if (sc < 10) {
            time = time + ":" + "0" + sc;
        } else {
            time = time + ":" + sc;
        }
        // Three-digit millisecond padding: 5 becomes "005", 45 becomes "045", and 456 stays as it
        // is.
        if (duration < 10) {
            time = time + ":" + "00" + duration;
        } else if (duration < 100) {
            time = time + ":" + "0" + duration;
        } else {
            time = time + ":" + duration;
        }

        return time;
    }

    /**
     * Returns the stored FaceboookInputGallery flag only when four things hold: the purchase flag
     * is false, the device is online, the app counter has reached the fire counter, and the init
     * app count has reached the init fire count. Every other path returns false. All values are
     * read through AdSettings_local from the preference stores named in the calls.
     */
    public static boolean checkFacebookAdLoad(@NonNull Context context) {
        boolean purchase_flag = AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp"));
        if (purchase_flag == false && AdSettings_local.isOnline(context) == true) {

            int FaceboookFireCounterCurrentCounter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookAppCounter, "FaceboookInputGallery"));
            int FaceboookFireCounterCustomCounter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookFireCounter, "FaceboookInputGallery"));

            if (FaceboookFireCounterCurrentCounter >= FaceboookFireCounterCustomCounter) {
                int FaceboookInitFireCounterCurrentCounter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInitAppCount, "FaceboookInputGallery"));
                int FaceboookInitFireCounterCustomCounter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "FaceboookInputGallery"));

                if (FaceboookInitFireCounterCurrentCounter >= FaceboookInitFireCounterCustomCounter) {
                    return AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookInputGallery, "FaceboookInputGallery"));
                }
            }
        }
        return false;
    }

    @NonNull
    public static String audioFileSizeInMb(@NonNull File file) {
        // Files under 1048576 bytes (1024 * 1024) are shown in kb, and larger files in mb, with
        // two decimals. For example, 524288 bytes gives "512.00kb" and 3145728 gives "3.00mb".
        // String.format uses the default locale, so the decimal separator can differ by device.
        if (file.length() < 1048576) {
            return String.format("%.02f", file.length() / 1024f) + "kb";
        } else {
            return String.format("%.02f", file.length() / 1048576f) + "mb";
        }
    }

    /**
     * Removes one file from disk, then deletes the MediaStore row whose DATA column equals the
     * same path, so the media index no longer lists it. The row delete runs whether or not the
     * file delete succeeded.
     */
    public static void testDeleteFile(@NonNull Context context, @NonNull String file_path) {
        File mediaFile = new File(file_path);
        mediaFile.delete();

        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{file_path});
    }

    /**
     * Empties the directory at file_path. For each child it deletes the file, removes the matching
     * MediaStore row and asks the scanner to rescan that path. A path that is not a directory is
     * left untouched. Exceptions on one child are swallowed, so the loop continues with the rest.
     */
    public static void tempDeleteFile(@NonNull Context context, @NonNull String file_path) {
        File dir = new File(file_path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File mediaFile = new File(dir, children[i]);
                    mediaFile.delete();
                    context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[]{mediaFile.toString()});
                    scanMediaCard(mediaFile.toString());
                } catch (Exception e) {
                }

            }
        }

    }

    @Nullable
    public static String getTimeFormate(long duration) {
        String time = "";
        int hr = (int) (duration / (60 * 60 * 1000));
        duration = duration % (60 * 60 * 1000);

        int mn = (int) (duration / (60 * 1000));
        duration = duration % (60 * 1000);
        int sc = (int) (duration / (1000));
        duration = duration % (1000);

        if (hr < 10) {
            time = "0" + hr;
        } else {
            time = hr + "";
        }
        if (mn < 10) {
            time = time + ":" + "0" + mn;
        } else {
            time = time + ":" + mn;
        }
        if (sc < 10) {
            time = time + ":" + "0" + sc;
        } else {
            time = time + ":" + sc;
        }
        if (duration < 10) {
            time = time + "." + "00" + duration;
        } else if (duration < 100) {
            time = time + "." + "0" + duration;
        } else {
            time = time + "." + duration;
        }

        return time;
    }

    @NonNull
    public static String getAudioPath(String name, String extension) {
        File tempDir;
        // Only below KitKat, and only when SECONDARY_STORAGE is set, is the secondary volume
        // tried. It is abandoned for primary external storage when it has less than 150000000
        // bytes free, or when its directory cannot be created. All other cases use primary
        // external storage directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                tempDir = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor" + "/" + ".Temp");

                File storage = new File(System.getenv("SECONDARY_STORAGE"));

                if (storage.getFreeSpace() < 150000000l) {
                    tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                } else {
                    if (!tempDir.exists()) {
                        if (!tempDir.mkdirs()) {
                            tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                            if (!tempDir.exists()) {
                                tempDir.mkdirs();
                            }
                        }
                    }
                }


            } else {
                tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
            }
        } else {
            tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        // The directory is chosen but mkdirs results on the primary path are not checked, so the
        // returned path may sit in a directory that does not exist.
        String path = tempDir.getAbsolutePath() + "/" + name + "." + extension;
        return path;
    }

    @NonNull
    public static String getAudioTempDir() {
        File tempDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                tempDir = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor" + "/" + ".Temp");

                File storage = new File(System.getenv("SECONDARY_STORAGE"));

                if (storage.getFreeSpace() < 150000000l) {
                    tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                } else {
                    if (!tempDir.exists()) {
                        if (!tempDir.mkdirs()) {
                            tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                            if (!tempDir.exists()) {
                                tempDir.mkdirs();
                            }
                        }
                    }
                }


            } else {
                tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
            }
        } else {
            tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor" + "/" + ".Temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }

        return tempDir.getAbsolutePath();
    }

    public static void scanMediaCard(@NonNull String file) {
        try {
            // Asks the system media scanner to index the trimmed path, using the static
            // MainActivity.context. The completion callback does nothing, and any exception, such
            // as an unset context, is swallowed.
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{file.trim()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every file in the parent directory of file_path, not only file_path itself. Each
     * child is removed from disk, from MediaStore and rescanned, as in tempDeleteFile.
     */
    public static void deleteAllDirFile(@NonNull Context context, @NonNull String file_path) {
        File fdelete = new File(file_path);
        File dir = new File(fdelete.getParent());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File mediaFile = new File(dir, children[i]);
                    mediaFile.delete();
                    context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[]{mediaFile.toString()});
                    scanMediaCard(mediaFile.toString());
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Marks the MediaStore row for filePath with one role: 0 for music, 1 for alarm, 2 for
     * notification and 3 for ringtone. For 1 to 3 it also makes the file the system default of
     * that kind. It returns false only when the M+ permission screen had to be opened. It returns
     * true even when no MediaStore row matched and nothing changed.
     */
    public static boolean setAudioType(String filePath, int value, Context context) {


        // Below Marshmallow, changing system defaults needs no runtime check, so the update runs
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ContentValues values = new ContentValues();
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            Cursor c = context.getContentResolver().query(uri, null,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{filePath}, null);
            // The first column of the row is read as the media id, which is later appended to the
            // collection URI.
            if (c.moveToFirst() && c.getCount() > 0) {
                String id = c.getString(0);
                // Each case sets all four role flags, so the file ends up with exactly one of them
                // true.
                switch (value) {

                    case 0:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        break;

                    case 1:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;

                    case 2:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;

                    case 3:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                }

                context.getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?",
                        new String[]{filePath});
                // RingtoneManager needs the URI of the single item, so the id is appended to the
                // collection URI used for the query and update.
                uri = ContentUris.withAppendedId(uri, Long.valueOf(id));

                // Value 0 only changes the flags and sets no system default.
                switch (value) {

                    case 1:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_ALARM, uri);
                        break;

                    case 2:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_NOTIFICATION, uri);
                        break;
                    case 3:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_RINGTONE, uri);
                        break;
                }
            }

            return true;

        } else {
            // Changing default tones needs the "modify system settings" permission
            if (!android.provider.Settings.System.canWrite(context)) {
                // Without write-settings permission, the method opens this app's settings page and
                // builds a message naming the requested tone type. It returns before touching
                // MediaStore.
                context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName())));
                String msg = context.getString(R.string.ringtone_text);
                switch (value) {
                    case 1:
                        msg = context.getString(R.string.alarm_tone_text);
                        break;
                    case 2:
                        msg = context.getString(R.string.notification_text);
                        break;
                    case 3:
                        msg = context.getString(R.string.ringtone_text);
                        break;
                }
               // These three static fields keep the request after this method has returned false.
               StaticVariableClass.audioPathSet=filePath;
               StaticVariableClass.idRingtone=value;
               permissionRequestedSetting=true;
                Toast.makeText(context,context.getString(R.string.modify_system_setting_text)+" "+msg,Toast.LENGTH_LONG).show();
                return false;

            } else {
                // With permission granted, this branch repeats the pre-Marshmallow update: set the
                // role flags, then set the matching system default.
                ContentValues values = new ContentValues();
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
                Cursor c = context.getContentResolver().query(uri, null,
                        MediaStore.Audio.Media.DATA + "=?", new String[]{filePath}, null);
                if (c.moveToFirst() && c.getCount() > 0) {
                    String id = c.getString(0);
                    switch (value) {


                        case 0:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                            break;


                        case 1:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;

                        case 2:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;

                        case 3:
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                            break;
                    }

                    context.getContentResolver().update(uri, values,
                            MediaStore.Audio.Media.DATA + "=?", new String[]{filePath});

                    uri = ContentUris.withAppendedId(uri, Long.valueOf(id));

                    switch (value) {
                        case 1:
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_ALARM, uri);
                            break;

                        case 2:
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_NOTIFICATION, uri);
                            break;

                        case 3:
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_RINGTONE, uri);
                            break;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Assigns filePath as the custom ringtone of the contact at contactPath. The contact's _ID is
     * read first, then the audio file's MediaStore row is found. That row is flagged as a ringtone
     * only, and its item URI is written into the contact's CUSTOM_RINGTONE column. If the contact
     * or the audio row is not found, nothing is updated.
     */
    public static void setRingToneForContact(String filePath, Context context, Uri contactPath) {
        Cursor cursor = context.getContentResolver().query(contactPath, null, null, null, null);
        if (cursor.moveToFirst()) {
            String pid = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            ContentValues values = new ContentValues();
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);

            // The cursor variable is reused for the media query, so the close at the end applies
            // to this second cursor whenever the contact was found.
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{filePath}, null);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                String id = cursor.getString(0);

                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                context.getContentResolver().update(uri, values, MediaStore.Audio.Media.DATA + "=?",
                        new String[]{filePath});
                uri = ContentUris.withAppendedId(uri, Long.valueOf(id));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    // The contact row URI is rebuilt from the contacts content URI and the contact
                    // id read above. The update goes through MainActivity.context rather than the
                    // context parameter.
                    Uri attachUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts/contacts"), pid);
                    ContentValues contact_values = new ContentValues();
                    contact_values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
                    MainActivity.context.getContentResolver().update(attachUri, contact_values, null, null);
                }

            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
