/*
 * Stores a day count, a week day and an enable flag in the private "videosettings"
 * SharedPreferences file. getSettings creates one shared instance from the first Context it
 * receives and reuses it on later calls. Each setter writes through the same editor and commits at
 * once, and each getter reads its key with a default.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Calendar;

/**
 * to Save settings like Day Count and State of app
 */

public class Settings {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    @NonNull
    private String VIDEO_TEXT_SETTINGS = "videosettings";


    @NonNull
    private String dayCount = "dayCount";

    @NonNull
    private String weekDay = "weekDay";

    @NonNull
    private String enable = "enable";


    private static Settings settings = null;

    public static Settings getSettings(@NonNull Context mContext) {
        if (settings == null) {
            settings = new Settings(mContext);
        }
        return settings;
    }

    public Settings(@NonNull Context mContext) {
        appSharedPrefs = mContext.getSharedPreferences(VIDEO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);

        prefsEditor = appSharedPrefs.edit();
    }


    public void setDayCount(int dayCount) {
        // commit writes synchronously; its boolean success result is ignored.
        prefsEditor.putInt(this.dayCount, dayCount).commit();
    }

    public int getDayCount() {

        return appSharedPrefs.getInt(dayCount, 0);
    }


    public void setWeekDay(int weekDay) {
        prefsEditor.putInt(this.weekDay, weekDay).commit();
    }

    public int getWeekDay() {

        // A missing week day defaults to today, from 0 for Sunday through 6 for Saturday, because
        // Calendar.DAY_OF_WEEK runs from 1 to 7.
        return appSharedPrefs.getInt(weekDay,
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    public boolean getEnable() {

        return appSharedPrefs.getBoolean(enable,false);
    }

    public void setEnable(boolean enable) {
        prefsEditor.putBoolean(this.enable, enable).commit();
    }


}
