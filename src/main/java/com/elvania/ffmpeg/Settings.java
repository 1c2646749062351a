/*
 * Wraps the private SharedPreferences file "videosettings" with typed getters and setters for app
 * flags, counters and version strings. getSettings hands out one lazily created instance, and
 * every setter writes through the single editor made in the constructor and commits at once. A
 * getter returns a fixed default for any key that has never been written.
 */
package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Settings
{
    /**
     * Name of the preference file; the other string fields are key names.
     */
    @NonNull
    private String VIDEO_TEXT_SETTINGS= "videosettings";
    @NonNull
    private String purchaseFlag= "purchaseFlag";
    @NonNull
    private String neverFlag= "neverFlag";
    @NonNull
    private String ratingFlag= "ratingFlag";
    @NonNull
    private String videoCount= "videoCount";
    @NonNull
    private String SUCCESS_VIDEO_CONVERSION= "SUCCESS_VIDEO_CONVERSION";
    @NonNull
    private String userVersion= "userVersion";
    @NonNull
    private String COUNTER = "COUNTER";
    @NonNull
    private String isFirstUsed = "isFirstUsed";

    @NonNull
    private String segmentcounter = "segmentcounter";


    @NonNull
    private String isNoUse = "isNoUse";

    @NonNull
    private String Successflag = "Successflag";
    @NonNull
    private String FailedFlag = "FailedFlag";
    @NonNull
    private String WaitFlag = "WaitFlag";

    @NonNull
    private  String Repeataudio="repeatAudio";


    private String videoLimit="videoLimit";
    private String appVersionPrev="appVersionPrev";
    private String appVersionNew="appVersionNew";
    private String appVersionflagSetUnset="appVersionflagSetUnset";
    private String userType="userType";
    private String VidsSegments="VidsSegments";
    private String MultiVolume="MultiVolume";

    private String VidsSegAppCounter="VidsSegAppCounter";
    private String VidsSegParseCounter="VidsSegParseCounter";
    private String MultiAppCounter="VidsSegParseCounter";
    private String MultiParseCounter="VidsSegParseCounter";
    private String adsCounterMainScreen="adsCounterMainScreen";
    private String adsDownload="adsDownload";
    private String adsCounterFirstTime="adsCounterFirstTime";
    private String adsCounterListScreen="adsCounterListScreen";
    private String RatingCounter="RatingCounter";
    private String InappCounter="InappCounter";
    private String queryFlag="queryFlage";
    private String queryTime="queryTime";
    private String queryFireTime="queryFireTime";



    /**
     * Both are created once in the constructor, and the same editor is reused for every write.
     */
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    public Settings(@NonNull Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * The first caller's context builds the instance; contexts passed in later calls are ignored.
     */
    public static Settings getSettings(@NonNull Context context)
    {
        if(settings == null)
        {
            settings =  new Settings(context);
        }

        return settings;
    }
    /**
     * Holds the instance that getSettings creates; getSettings never sets MyResources.settings.
     */
    private static Settings settings;

    public void setCounter(int counter)
    {
        // commit writes synchronously on the calling thread, and its boolean result is ignored;
        // every setter below does the same.
        prefsEditor.putInt(COUNTER,counter).commit();
    }

    public int getCounter()
    {
        // Reads 0 when never set.
        return appSharedPrefs.getInt(COUNTER, 0);
    }

    public void setPurchaseFlag(boolean flag)
    {
        prefsEditor.putBoolean(purchaseFlag,flag).commit();
    }


    public boolean getPurchaseFlag()
    {
        return   appSharedPrefs.getBoolean(purchaseFlag, false);
    }


    public boolean getNeverFlag()
    {
        // The boolean flags above and below read false until set, except the first-use,
        // ads-first-time and version set/unset flags, which default to true.
        return appSharedPrefs.getBoolean(neverFlag, false);
    }

    public void setNeverFlag(boolean flag)
    {
        prefsEditor.putBoolean(neverFlag,flag).commit();
    }



    public boolean getRatingFlag()
    {
        return appSharedPrefs.getBoolean(ratingFlag, false);
    }

    public void setRatingFlag(boolean flag)
    {
        prefsEditor.putBoolean(ratingFlag,flag).commit();
    }



    public boolean getFirstUseFlag()
    {
        // A fresh install reads as first use until setFirstUseFlag(false) is called.
        return   appSharedPrefs.getBoolean(isFirstUsed, true);
    }

    public void setFirstUseFlag(boolean flag)
    {
        prefsEditor.putBoolean(isFirstUsed,flag).commit();
    }



    public void setVideoCount(int count)
    {
        prefsEditor.putInt(videoCount,count).commit();
    }

    public int getVideoCount()
    {
        return appSharedPrefs.getInt(videoCount, 0);
    }

    public void setUser(int flag)
    {
        prefsEditor.putInt(userVersion,flag).commit();
    }

    public int getUser()
    {
        // Reads 1 when unset, the same default that getUserType uses.
        return   appSharedPrefs.getInt(userVersion, 1);
    }


    /**
     * Writes the key "isNoUse"; getAppOpen reads that key with default 1.
     */
    public void setAppOpen(int flag)
    {
        prefsEditor.putInt(isNoUse,flag).commit();
    }

    public int getAppOpen()
    {
        return   appSharedPrefs.getInt(isNoUse, 1);
    }


    /**
     * Ad counters are stored as longs, unlike the int counters above, and start at 0.
     */
    public long getAdsCounterMainScreen()
    {
        return appSharedPrefs.getLong(adsCounterMainScreen, 0);
    }

    public void setAdsCounterMainScreen(long Counter)
    {
        prefsEditor.putLong(adsCounterMainScreen,Counter).commit();
    }


    public long getAdsCounterListScreen()
    {
        return appSharedPrefs.getLong(adsCounterListScreen, 0);
    }

    public void setAdsCounterListScreen(long Counter)
    {
        prefsEditor.putLong(adsCounterListScreen,Counter).commit();
    }




    public void setAdsAppDownload(boolean flag)
    {
        prefsEditor.putBoolean(adsDownload,flag).commit();
    }

    public boolean getAdsAppDownload()
    {
        return   appSharedPrefs.getBoolean(adsDownload, false);
    }


    public void setAdsFirstTime(boolean flag)
    {
        prefsEditor.putBoolean(adsCounterFirstTime,flag).commit();
    }

    public boolean getAdsFirstTime()
    {
        return   appSharedPrefs.getBoolean(adsCounterFirstTime, true);
    }




    public void setUserType(int flag)
    {
        prefsEditor.putInt(userType,flag).commit();
    }

    public int getUserType()
    {
        return   appSharedPrefs.getInt(userType, 1);
    }




    public void setVideoLimit(int videoLimits)
    {
        prefsEditor.putInt(videoLimit,videoLimits).commit();
    }

    public int getVideoLimit()
    {
        // Reads 10 when no limit has been stored.
        return   appSharedPrefs.getInt(videoLimit, 10);
    }




    public void  setNewVersionCode(String NewversionCode)
    {
        prefsEditor.putString(appVersionNew, NewversionCode).commit();
    }
    @Nullable
    public String getNewVersionCode()
    {
        // Version codes are stored as strings, and an unset value reads as "0"; getPrevVersionCode
        // works the same way.
        return   appSharedPrefs.getString(appVersionNew, "0");
    }




    public void  setPrevVersionCode(String PrevversionCode)
    {
        prefsEditor.putString(appVersionPrev, PrevversionCode).commit();
    }
    @Nullable
    public String getPrevVersionCode()
    {
        return   appSharedPrefs.getString(appVersionPrev, "0");
    }




    public void setVersionCodeSetUnset(boolean flagVersionCode)
    {
        prefsEditor.putBoolean(appVersionflagSetUnset, flagVersionCode).commit();
    }
    public boolean getVersionCodeSetUnset()
    {
        // Reads true when never written.
        return appSharedPrefs.getBoolean(appVersionflagSetUnset, true);
    }

    public void set_Video_success_convert(boolean videocounter)
    {
        prefsEditor.putBoolean(SUCCESS_VIDEO_CONVERSION, videocounter).commit();
    }

    public boolean get_Video_success_convert()
    {
        return appSharedPrefs.getBoolean(SUCCESS_VIDEO_CONVERSION, false);
    }


    public void set_segmentcounter(int videocounter)
    {
        // Stored as an int under "segmentcounter"; reads 0 when unset.
        prefsEditor.putInt(segmentcounter, videocounter).commit();
    }

    public int get_segmentcounter()
    {
        return appSharedPrefs.getInt(segmentcounter, 0);
    }



    public void SetSuccessFlagVideo(int SuccessFlageVideo)
    {
        prefsEditor.putInt(Successflag, SuccessFlageVideo).commit();
    }

    public int getSuccessFlagVideo()
    {
        // Stored under "Successflag"; reads 0 when unset.
        return appSharedPrefs.getInt(Successflag, 0);
    }






}
