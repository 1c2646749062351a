/*
 * Stores the app's remembered folder paths and a set of string flags in a private
 * SharedPreferences file, through one process-wide instance obtained with getFile_ShareObject.
 * Each save method puts a string under its fixed key and commits at once through one shared
 * editor. Each get method reads that key back, falling back to "/" for paths and "true" for flags,
 * so a key never written reads as that default. Flags are stored as strings, not booleans, so
 * callers compare text.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class File_Share {

    /**
     * Single shared instance, created lazily on the first getFile_ShareObject call and kept for
     * the life of the process.
     */
    private static File_Share file_share;

    @NonNull
    private String trimPath = "trimPath";

    @NonNull
    private String mergePath = "mergePath";

    @NonNull
    private String conPath = "conPath";

    @NonNull
    private String tagPath = "tagPath";

    @NonNull
    private String mixPath = "mixPath";

    private SharedPreferences appSharedPrefs;

    /**
     * One editor is made in the constructor and reused by every save method; each put is followed
     * by commit(), so no edit is left pending between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    private File_Share(@NonNull Context context) {
        // prefName is declared below the constructor, but all field initializers run before this
        // body, so the file name is already set here.
        this.appSharedPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Only the first call's context is used, to open the preferences; later calls ignore c and
     * return the same object. The context itself is not kept.
     */
    public static File_Share getFile_ShareObject(@NonNull Context c) {

        if (file_share == null) {

            file_share = new File_Share(c);
        }
        return file_share;
    }


    @NonNull
    private String prefName = "filedir";

    @NonNull
    private String file_path = "file_path";
    @NonNull
    private String playerActivity = "playerActivity";

    @NonNull
    private String galleryActivity = "galleryActivity";

    @NonNull
    private String back_progress_Activity = "back_progress_Activity";

    @NonNull
    private String back_mixActivity = "back_mixActivity";

    @NonNull
    private String defoult_flag = "defoult_flag3";

    @NonNull
    private String Facebook_Progress_Activity = "Facebook_Progress_Activity";

    @NonNull
    private String FaceboookInputGallery = "FaceboookInputGallery";

    public void saveFileDir(String textToDispaly) {
        // commit() writes synchronously before returning, and its boolean result is not used.
        prefsEditor.putString(file_path, textToDispaly).commit();
    }


    @Nullable
    public String getFileDir() {
        // Falls back to "/" when no directory has been saved; the trim, merge, con, tag and mix
        // getters use the same default.
        return appSharedPrefs.getString(file_path, "/");
    }


    public void saveTrimFileDir(String textToDispaly) {
        prefsEditor.putString(trimPath, textToDispaly).commit();
    }

    @Nullable
    public String getTrimFileDir() {
        return appSharedPrefs.getString(trimPath, "/");
    }

    public void saveMergeFileDir(String textToDispaly) {
        prefsEditor.putString(mergePath, textToDispaly).commit();
    }

    @Nullable
    public String getMergeFileDir() {
        return appSharedPrefs.getString(mergePath, "/");
    }

    public void saveConFileDir(String textToDispaly) {
        prefsEditor.putString(conPath, textToDispaly).commit();
    }

    @Nullable
    public String getConFileDir() {
        return appSharedPrefs.getString(conPath, "/");
    }

    public void saveTagFileDir(String textToDispaly) {
        prefsEditor.putString(tagPath, textToDispaly).commit();
    }

    @Nullable
    public String getTagFileDir() {
        return appSharedPrefs.getString(tagPath, "/");
    }

    public void saveMixFileDir(String textToDispaly) {
        prefsEditor.putString(mixPath, textToDispaly).commit();
    }

    @Nullable
    public String getMixFileDir() {
        return appSharedPrefs.getString(mixPath, "/");
    }


    public void savePlayerActivityFlag(String textToDispaly) {
        prefsEditor.putString(playerActivity, textToDispaly).commit();
    }

    @Nullable
    public String getPlayerActivityFlag() {
        // Flag getters default to the string "true", so a flag reads as set until some other
        // string is saved under its key.
        return appSharedPrefs.getString(playerActivity, "true");
    }

    public void saveGalleryFlag(String textToDispaly) {
        prefsEditor.putString(galleryActivity, textToDispaly).commit();
    }

    @Nullable
    public String getGalleryFlag() {
        return appSharedPrefs.getString(galleryActivity, "true");
    }

    public void saveProgressBackFlag(String textToDispaly) {
        prefsEditor.putString(back_progress_Activity, textToDispaly).commit();
    }

    @Nullable
    public String getProgressBackFlag() {
        return appSharedPrefs.getString(back_progress_Activity, "true");
    }

    public void saveMixBackFlag(String textToDispaly) {
        prefsEditor.putString(back_mixActivity, textToDispaly).commit();
    }

    @Nullable
    public String getMixBackFlag() {
        return appSharedPrefs.getString(back_mixActivity, "true");
    }

    public void saveGalleryFacebookFlag(String textToDispaly) {
        prefsEditor.putString(FaceboookInputGallery, textToDispaly).commit();
    }

    @Nullable
    public String getGalleryFacebookFlag() {
        return appSharedPrefs.getString(FaceboookInputGallery, "true");
    }

    public void saveProgressActivityFacebookFlag(String textToDispaly) {
        prefsEditor.putString(Facebook_Progress_Activity, textToDispaly).commit();
    }

    @Nullable
    public String getProgressActivityFacebookFlag() {
        return appSharedPrefs.getString(Facebook_Progress_Activity, "true");
    }

    public void setDefoultFlag3(String value) {
        // The setter and getter share the key held in defoult_flag, so they always refer to the
        // same entry.
        prefsEditor.putString(defoult_flag, value).commit();
    }

    @Nullable
    public String getDefoultFlag3() {
        return appSharedPrefs.getString(defoult_flag, "true");
    }

}
