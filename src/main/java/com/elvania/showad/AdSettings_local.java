/*
 * Decides when this app shows interstitial and banner ads and rating prompts, using counters and
 * flags kept in the default SharedPreferences under keys built from a setting name plus a section
 * or activity name. Remote settings come from the Firebase Realtime Database node "results":
 * setQueryFire and setQueryFireTime decide whether to query, setAdsFlagsUsingParseFirebase fills
 * adList, and setAdsFlagsUsingParse turns each entry into preference values. Screens then call
 * ShowingAd or updateUI, which bump per-activity counters and show the shared interstitial once
 * the counters reach the remote thresholds or enough seconds have passed since the last ad closed.
 * showFirstscreenAdd must run first to create and load that interstitial, and setUnsetBannerAd
 * passes lifecycle events to the most recently shown banner. A purchase flag stored under the
 * "InApp" section suppresses ad loading and display wherever it is checked.
 */
package com.elvania.showad;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elvania.audioeditor.MainActivity;
import com.elvania.audioeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so flags, the interstitial and the banner view are shared by every
 * caller in the process.
 */
public class AdSettings_local {

    /**
     * Banner most recently found or handed in by show_bannerAdd; setUnsetBannerAd pauses, resumes,
     * hides or destroys only this one view.
     */
    static AdView adView;

    /**
     * Set from remote entry id 110, and refreshed from the stored "player_Activity" full-screen
     * flag whenever an interstitial opens.
     */
    public static boolean player_add_flag = false;
    /**
     * Separate from the cheak_counter parameters of adsDisplayFlag and ShowAd, which shadow it
     * inside those methods.
     */
    public static int cheak_counter = 1;
    /**
     * Refreshed from the stored "back_plActivity" full-screen flag whenever an interstitial opens.
     */
    public static boolean player_add_flag_back = false;
    public static boolean check_playing = false;
    /**
     * Starts true and is cleared by the first setQueryFire call, so the remote-settings check runs
     * once per loaded class.
     */
    public static boolean activity = true;
    public static boolean adflag = true;
    /**
     * Single interstitial shared by all screens. showFirstscreenAdd creates and loads it,
     * adsDisplayFlag shows it, and it reloads itself when closed; it stays null until
     * showFirstscreenAdd runs with no purchase recorded.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Counter value of remote entry id 110.
     */
    public static int flag_count;
    /**
     * Flag value of remote entry id 108.
     */
    public static boolean mix_add_flag;

    /**
     * Emptied and rebuilt from the database snapshot on each data change, then read by
     * setAdsFlagsUsingParse.
     */
    @NonNull
    public static List<AdValueFirebase> adList = new ArrayList<>();

    /**
     * Tests three rules in order and acts on the first whose condition holds, showing the
     * interstitial only if it exists and has loaded. Rule one needs the app counter at exactly
     * 1000 and the init count at its threshold, and then also oncetime. Rule two needs the time
     * flag on and at least time_show seconds since the last close recorded by onAdClosed. Rule
     * three needs both counters at their remote thresholds. Counters are reset only after an
     * actual show, so while no ad is loaded they keep climbing.
     */
    public static void adsDisplayFlag(boolean flag, int appCounter, int firebaseCounter, int initAppCounter, int initFirebaseCounter, boolean oncetime, Context context, int cheak_counter, String activityname) {

        // Both time settings live under the "interstitial_time" section and are written by remote
        // id 4001; their defaults are true and 60 seconds.
        boolean time_flag = toBoolean(getPreferencesCustom(context, AdFlags.show_interstitial_ads_time_flag, "interstitial_time"));
        int time_show = stringToint(getPreferencesCustom(context, AdFlags.show_interstitial_ads_time, "interstitial_time"));


        // oncetime is tested only inside this branch, so at counter 1000 with oncetime false
        // nothing is shown, and rules two and three are skipped for that call.
        if (flag && appCounter == 1000 && initAppCounter >= initFirebaseCounter  ) {

            if (oncetime && interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Passes cheak_counter unchanged while the other rules pass cheak_counter - 1,
                    // so the stored OnlyOnce value depends on the rule. For cheak_counter 1, this
                    // rule stores "true" and the others store "false".
                    setCounter(cheak_counter, context, activityname);
                }
            }

        } else if (flag && time_flag && (System.currentTimeMillis() / 1000) >= (AdFlags.interstitial_time_show_time_in_sec + time_show)) {

            // Applies when the wall clock in seconds is at least the last close time plus
            // time_show. For example, a close at 1,000,000 s with time_show 60 qualifies from
            // 1,000,060 s onward.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    setCounter(cheak_counter - 1, context, activityname);
                }
            }

        } else if (flag && appCounter >= firebaseCounter && initAppCounter >= initFirebaseCounter ) {

            // Counting rule example: with FullScreen_ParseCounter 3, the app counter goes -1, 0,
            // 1, 2, 3 across calls. After a reset, the ad is therefore due on the fourth updateUI
            // call, provided the init count has also reached its threshold.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    setCounter(cheak_counter - 1, context, activityname);
                }
            }

        }

    }

    /**
     * Always resets the app counter to -1 so the next checkAddFlag brings it to 0. OnlyOnce is
     * stored as "false" for an even counter and "true" for an odd one; Java's % keeps the sign, so
     * -1 counts as odd.
     */
    public static void setCounter(int counter, Context context, String activityname) {
        if (counter % 2 == 0) {
            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, "-1", activityname);
            setPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce, "false", activityname);
        } else {
            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, "-1", activityname);
            setPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce, "true", activityname);
        }
    }

    /**
     * Decides whether to fetch remote settings now. When the remote query flag is on and the
     * installed version code is at least 13, it fetches only if the time since the last recorded
     * fetch is at least the stored interval; otherwise it fetches on every call. Example: an
     * interval of 6 hours is 21,600,000 ms, so a fetch recorded 5 hours ago causes a skip.
     */
    public static void setQueryFireTime(@NonNull Context context, String[] activity_name) {

        boolean active;
        long time_diff;

        // Defaults to "0" when never written, so the first run measures from the epoch and always
        // meets any interval.
        long last = Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_FireTme, "Query"));
        long current = System.currentTimeMillis();
        // query interval is stored in hours
        long time = Long.parseLong(getPreferencesCustom(context, AdFlags.QueryFlag_Time, "Query")) * 3600000L;

        // Uses the absolute difference, so a stored time in the future also counts as elapsed
        // time.
        time_diff = last - current;
        if (time_diff < 0) {
            time_diff = time_diff * -1;
        }
        // Stays 13 if the package lookup throws, which keeps the version test passing.
        int versionCD = 13;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCD = pInfo.versionCode;
        } catch (Exception e) {
        }

        active = toBoolean(getPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, "Query")) && versionCD >= 13;

        if (active) {

            if (time_diff >= time) {
                setAdsFlagsUsingParseFirebase(context);
            }

        } else {

            // With the query flag off, which is the default, every call fetches.
            setAdsFlagsUsingParseFirebase(context);

        }
    }

    /**
     * Does nothing when a purchase is stored. Otherwise it reads the activity's flag, app and init
     * counters, their remote thresholds and the OnlyOnce value, with defaults of false or -1 when
     * unset, and passes them to adsDisplayFlag. A value stored as empty reads back as null and
     * makes stringToint throw; updateUI catches that.
     */
    public static void ShowAd(Context context, int cheak_counter, String activityname) {

        if (!toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp"))) {
            adsDisplayFlag(toBoolean(getPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, activityname)), stringToint(getPreferencesCustom(context, AdFlags.FullScreen_AppCounter, activityname)), stringToint(getPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, activityname)), stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, activityname)), stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, activityname)), toBoolean(getPreferencesCustom(context, AdFlags.FullScreen_App_OnlyOnce, activityname)), context, cheak_counter, activityname);
        }
    }

    public static Runnable updateRunnable;
    /**
     * Created when the class loads, using the no-argument constructor, which binds it to the
     * loading thread's Looper. The class must therefore first be touched on a thread that has one,
     * such as the main thread.
     */
    @NonNull
    public static Handler myHandler = new Handler();

    /**
     * Turns each remote entry into preference writes, grouped by id. Even ids up to 200 or from
     * 300, except 3002, are full-screen settings; odd ids up to 200 are banner settings.
     * Everything else, including even ids 202 to 298 and 3002, goes to the per-id chain below.
     * Full-screen and banner values are stored only under the first name in activity_list that
     * occurs inside the entry's name, because the break ends the inner loop there.
     */
    public static void setAdsFlagsUsingParse(Context context, @NonNull String[] activity_list) {

        int act_id, init, count;
        String act_name;
        boolean act_flage;

        if (adList != null) {

            for (int i = 0; i < adList.size(); i++) {

                //parse data into variable

                act_id = Integer.parseInt(adList.get(i).getAct_Id());
                act_name = adList.get(i).getAct_Name();
                act_flage = Boolean.parseBoolean(adList.get(i).getAct_Flag());
                // Integer.parseInt throws on non-numeric counter or init text, which ends the loop
                // and leaves the remaining entries unapplied.
                count = Integer.parseInt(adList.get(i).getAct_Counter());
                init = Integer.parseInt(adList.get(i).getAct_Init());

                // Ids 108 and 110 set static fields whether or not any activity name matches.
                if (act_id == 108) {
                    mix_add_flag = act_flage;
                }
                if (act_id == 110) {
                    player_add_flag = act_flage;
                    flag_count = count;
                }

                // With an empty activity_list this loop never runs, so only the static fields and
                // the fetch time change.
                for (int j = 0; j < activity_list.length; j++) {

                    // && binds tighter than ||, so this reads: even, not 3002, and either at most
                    // 200 or at least 300. For example, 110 and 3000 qualify, while 202 and 3002
                    // do not.
                    if (act_id % 2 == 0 && act_id != 3002 && act_id <= 200 || act_id % 2 == 0 && act_id != 3002 && act_id >= 300) {

                        // Substring test on the remote name, so a short local name can match
                        // inside a longer remote one.
                        if (act_name.contains(activity_list[j])) {

                            //fullscreen ids
                            if (act_id == 110) {
                                // Id 110 also records its counter under FirebaseRepeate for the
                                // same activity.
                                setPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, "" + act_flage, activity_list[j]);
                                setPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, "" + count, activity_list[j]);
                                setPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, "" + init, activity_list[j]);
                                setPreferencesCustom(context, AdFlags.FirebaseRepeate, "" + count, activity_list[j]);
                                break;
                            } else {
                                setPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, "" + act_flage, activity_list[j]);
                                setPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, "" + count, activity_list[j]);
                                setPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, "" + init, activity_list[j]);
                                break;
                            }


                        }

                    } else if (act_id < 1000 && act_id <= 200) {

                        // Reached by odd ids up to 200. These set the banner on/off flag and the
                        // threshold that Banner_Init_App must reach in show_bannerAdd.
                        if (act_name.contains(activity_list[j])) {

                            //banner ids
                            setPreferencesCustom(context, AdFlags.Banner_Flag_ON_OFF, "" + act_flage, activity_list[j]);
                            setPreferencesCustom(context, AdFlags.Banner_Init_Parse, "" + init, activity_list[j]);
                            break;
                        }

                    } else {

                        //facebook and general settings ids
                        if (act_id == 201) {

                            // Each settings id writes under its own section name, so the shared
                            // FaceboookInitFireCount and FaceboookFireCounter setting names get a
                            // separate copy per section.
                            setPreferencesCustom(context, AdFlags.FaceboookInputGallery, "" + act_flage, "FaceboookInputGallery");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "FaceboookInputGallery");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "FaceboookInputGallery");
                            break;

                        } else if (act_id == 202) {

                            // Id 202 stores its flag and its counter under two different section
                            // names.
                            setPreferencesCustom(context, AdFlags.FaceboookInputGalleryMultiAddTrueFalse, "" + act_flage, "FaceboookInputGalleryMultiAddTrueFalse");
                            setPreferencesCustom(context, AdFlags.FaceboookInputGalleryMultiAddCounter, "" + count, "FaceboookInputGalleryMultiAddCounter");
                            break;

                        } else if (act_id == 203) {

                            setPreferencesCustom(context, AdFlags.Facebook_Progress_Activity, "" + act_flage, "Facebook_Progress_Activity");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "Facebook_Progress_Activity");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "Facebook_Progress_Activity");
                            break;

                        } else if (act_id == 204) {

                            setPreferencesCustom(context, AdFlags.facebookTrimmed, "" + act_flage, "facebookTrimmed");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookTrimmed");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookTrimmed");
                            break;

                        } else if (act_id == 205) {

                            setPreferencesCustom(context, AdFlags.facebookMerged, "" + act_flage, "facebookMerged");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookMerged");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookMerged");
                            break;

                        } else if (act_id == 206) {

                            setPreferencesCustom(context, AdFlags.facebookMixed, "" + act_flage, "facebookMixed");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookMixed");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookMixed");
                            break;

                        } else if (act_id == 207) {

                            setPreferencesCustom(context, AdFlags.facebookAudioConverted, "" + act_flage, "facebookAudioConverted");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookAudioConverted");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookAudioConverted");
                            break;

                        } else if (act_id == 208) {

                            // Ids 208, 211 and 213 have no break, so their writes repeat once per
                            // activity name with identical values; the stored result is the same
                            // as a single write.
                            setPreferencesCustom(context, AdFlags.facebookTagEditor, "" + act_flage, "facebookTagEditor");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookTagEditor");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookTagEditor");

                        } else if (act_id == 209) {

                            setPreferencesCustom(context, AdFlags.facebookRecordings, "" + act_flage, "facebookRecordings");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookRecordings");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookRecordings");
                            break;

                        } else if (act_id == 210) {

                            setPreferencesCustom(context, AdFlags.facebookTransparentActivity, "" + act_flage, "facebookTransparentActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebookTransparentActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebookTransparentActivity");
                            break;

                        } else if (act_id == 211) {

                            setPreferencesCustom(context, AdFlags.facebook_no_ads_load_count, "" + act_flage, "facebook_no_ads_load_count");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebook_no_ads_load_count");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebook_no_ads_load_count");

                        } else if (act_id == 212) {

                            setPreferencesCustom(context, AdFlags.facebook_reload_req_count, "" + act_flage, "facebook_reload_req_count");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, "facebook_reload_req_count");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, "facebook_reload_req_count");
                            break;

                        } else if (act_id == 213) {
                            setPreferencesCustom(context, AdFlags.facebookMainActivity, "" + act_flage,
                                    "facebookMainActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init,
                                    "facebookMainActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count,
                                    "facebookMainActivity");
                        } else if (act_id == 214) {
                            setPreferencesCustom(context, AdFlags.facebook_PlayerListActivity, "" + act_flage,
                                    "facebook_PlayerListActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init,
                                    "facebook_PlayerListActivity");
                            setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count,
                                    "facebook_PlayerListActivity");
                            break;

                        } else if (act_id == 4001) {
                            // Id 4001 supplies rule two of adsDisplayFlag: its counter is the
                            // required gap in seconds after the last close.
                            setPreferencesCustom(context, AdFlags.show_interstitial_ads_time_flag, "" + act_flage,
                                    "interstitial_time");
                            setPreferencesCustom(context, AdFlags.show_interstitial_ads_time, "" + count,
                                    "interstitial_time");
                            break;

                        } else if (act_id == 1001) {


                            // Id 1001 controls setQueryFireTime: the flag enables the interval
                            // check and the counter is the interval in hours.
                            setPreferencesCustom(context, AdFlags.QueryFlag_ON_OFF, "" + act_flage, "Query");
                            setPreferencesCustom(context, AdFlags.QueryFlag_Time, "" + count, "Query");
                            break;

                        } else if (act_id == 3001) {

                            // Ids 3001 and 3002 supply the in-app and rating prompt settings read
                            // by setRateInappPlan and checkInappRateFlag.
                            setPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, "" + act_flage, "Inapp_activity_dialog");
                            setPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, "" + count, "Inapp_activity_dialog");
                            break;

                        } else if (act_id == 3002) {

                            setPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, "" + act_flage, "Rating_dialog_show");
                            setPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, "" + count, "Rating_dialog_show");
                            break;

                        }
                    }

                }
                // Written after every entry inside the outer loop, so the fetch time, in epoch
                // milliseconds, is refreshed only when adList holds at least one entry.
                setPreferencesCustom(context, AdFlags.QueryFlag_FireTme, "" + System.currentTimeMillis(), "Query");
            }

        }

    }

    /**
     * Bumps the three per-activity counters that adsDisplayFlag and show_bannerAdd compare against
     * remote thresholds. Each starts at the default -1, so the first call stores 0. Growth stops
     * once a value passes its cap: the app counter ends at 100001 and the two init counters at
     * 1001.
     */
    public static void checkAddFlag(Context context, String activityname) {

        if (stringToint(getPreferencesCustom(context, AdFlags.FullScreen_AppCounter, activityname)) <= 100000) {

            setPreferencesCustom(context, AdFlags.FullScreen_AppCounter, "" + (stringToint(getPreferencesCustom(context, AdFlags.FullScreen_AppCounter, activityname)) + 1), activityname);

        }

        if (stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, activityname)) <= 1000) {

            setPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, "" + (stringToint(getPreferencesCustom(context, AdFlags.FullScreen_Init_AppCounter, activityname)) + 1), activityname);

        }

        if (stringToint(getPreferencesCustom(context, AdFlags.Banner_Init_App, activityname)) <= 1000) {

            setPreferencesCustom(context, AdFlags.Banner_Init_App, "" + (stringToint(getPreferencesCustom(context, AdFlags.Banner_Init_App, activityname)) + 1), activityname);

        }

    }

    //Facebook Ads
    public static void setAppCounter(Context context, String activityname) {
        // Adds one to the per-activity counter, starting from the read default of 0, with no cap.
        setPreferencesCustom(context, AdFlags.FaceboookAppCounter, "" + (stringToint(getPreferencesCustom(context, AdFlags.FaceboookAppCounter, activityname)) + 1), activityname);
    }

    public static void setInitAppCounter(Context context, String activityname) {
        setPreferencesCustom(context, AdFlags.FaceboookInitAppCount, "" + (stringToint(getPreferencesCustom(context, AdFlags.FaceboookInitAppCount, activityname)) + 1), activityname);
    }

    public static void resetInitAppCounter(Context context, String activityname) {
        setPreferencesCustom(context, AdFlags.FaceboookInitAppCount, "0", activityname);
    }

    public static void resetAppCounter(Context context, String activityname) {
        setPreferencesCustom(context, AdFlags.FaceboookAppCounter, "0", activityname);
    }

    /**
     * Stores the on/off value under the activity string used as both setting name and section, so
     * the key is that string twice. The two counters use the shared Facebook count names with that
     * section.
     */
    public static void setAllFacebookFlag(Context context, String activity, String flag, String init, String count) {
        setPreferencesCustom(context, activity, "" + flag, activity);
        setPreferencesCustom(context, AdFlags.FaceboookInitFireCount, "" + init, activity);
        setPreferencesCustom(context, AdFlags.FaceboookFireCounter, "" + count, activity);
    }

    //set custom values
    public static void setPreferencesCustom(@NonNull Context context, String prefs, String data, String activityname) {
        // Keys are the setting name followed by the section name. getPreferencesCustom builds the
        // same concatenation, and that is what links writers to readers.
        setPreferences(context, prefs + activityname, data);
    }

    /**
     * Stores a string in the default SharedPreferences. apply updates memory at once and writes to
     * disk in the background, so an immediate read sees the new value.
     */
    public static void setPreferences(@NonNull Context context, String key,
                                      String value) {
        SharedPreferences uniqueId = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = uniqueId.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Expects key to already end with activityname, and finds its default by matching it, ignoring
     * case, against each known setting name plus activityname. Keys matching no listed name never
     * reach the store: value stays empty and null is returned even if something was saved under
     * that key.
     */
    public static String getPreferences(@NonNull Context context, String key, String activityname) {

        SharedPreferences uniqueId = PreferenceManager
                .getDefaultSharedPreferences(context);


        String value = "";

        if (key.equalsIgnoreCase(AdFlags.Banner_Flag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.Banner_Init_App + activityname)) {
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.Banner_Init_Parse + activityname)) {
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Flag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_App_OnlyOnce + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_AppCounter + activityname)) {
            // Counters default to -1, so checkAddFlag's first increment gives 0, and an unset
            // threshold of -1 is met at once.
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_ParseCounter + activityname)) {
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Init_AppCounter + activityname)) {
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.FullScreen_Init_ParseCounter + activityname)) {
            value = uniqueId.getString(key, "-1");
        } else if (key.equalsIgnoreCase(AdFlags.QueryFlag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.QueryFlag_FireTme + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.QueryFlag_Time + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.purchaseFlag + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time_flag + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.show_interstitial_ads_time + activityname)) {
            // Default gap of 60 seconds for rule two of adsDisplayFlag.
            value = uniqueId.getString(key, "60");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInputGallery + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.Facebook_Progress_Activity + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookTrimmed + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookMerged + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookMixed + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookRecordings + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookAudioConverted + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookTagEditor + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookTransparentActivity + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebookout_video_gallery + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.facebook_reload_req_count + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.facebook_no_ads_load_count + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInitAppCount + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInitFireCount + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookAppCounter + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookFireCounter + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddTrueFalse + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.FaceboookInputGalleryMultiAddCounter + activityname)) {
            value = uniqueId.getString(key, "20");
        } else if (key.equalsIgnoreCase(AdFlags.Rating_InappCounter + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.Inapp_counter + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_Flag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_ParseCounter + activityname)) {
            value = uniqueId.getString(key, "5");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_ParseCounter + activityname)) {
            value = uniqueId.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.RatingAleart_Flag_show_never + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.InappAleart_Flag_show_never + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionflagSetUnset + activityname)) {
            value = uniqueId.getString(key, "true");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionNew + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.appVersionPrev + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.userType + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.Purchage_Feature_flag_ON_OFF + activityname)) {
            value = uniqueId.getString(key, "false");
        } else if (key.equalsIgnoreCase(AdFlags.PurchageAppCounter + activityname)) {
            value = uniqueId.getString(key, "0");
        } else if (key.equalsIgnoreCase(AdFlags.PurchageParseCounter + activityname)) {
            value = uniqueId.getString(key, "2");
        } else if (key.equalsIgnoreCase(AdFlags.FirebaseRepeate + activityname)) {
            value = uniqueId.getString(key, "5");
        } else if (key.equalsIgnoreCase(AdFlags.Local + activityname)) {
            value = uniqueId.getString(key, "5");
        }

        // TextUtils.isEmpty is true for both null and "", so a stored empty string is also
        // returned as null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    @Nullable
    public static String getPreferencesCustom(Context context, String key, String activityname) {
        // Callers pass the bare setting name. The section is appended here and appended again
        // inside getPreferences' comparisons, so the two sides line up.
        return getPreferences(context, key + activityname, activityname);
    }

    //convert string to int
    public static int stringToint(@NonNull String str) {
        // Parses by subtracting 48, the code of '0', from each character, treating every character
        // after an optional minus sign as a digit. For example, "-12" gives 1, then 12, negated to
        // -12. A null argument throws NullPointerException, an empty one throws
        // StringIndexOutOfBoundsException, and very large values wrap as int arithmetic.
        int length = str.length();
        int start = 0;
        int result = 0;
        boolean negative = false;
        if (str.charAt(0) == '-') {
            negative = true;
            start = 1;
        }
        for (int i = start; i < length; i++) {
            result = result * 10 + (str.charAt(i) - 48);
        }
        return negative ? -result : result;
    }

    /**
     * True only for "true" in any letter case; null and every other string give false.
     */
    public static boolean toBoolean(String str) {
        try {
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Considers the rating dialog only when the in-app prompt is not due, because the outer test
     * negates that condition (alert on, in-app counter at threshold, no purchase). The rating must
     * then be enabled with its counter at threshold; for example, the default threshold 2 with a
     * counter of 2 qualifies.
     */
    public static void setRateInappPlan(@NonNull Context context) {

        if (!(toBoolean(getPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog")) &&
                stringToint(getPreferencesCustom(context, AdFlags.Inapp_counter, "firstactivity")) >=
                        stringToint(getPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog")) &&
                !toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")))) {

            if (toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, "Rating_dialog_show"))
                    && stringToint(getPreferencesCustom(context, AdFlags.Rating_InappCounter, "firstactivity")) >=
                    stringToint(getPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, "Rating_dialog_show"))) {

                try {

                    // Reset happens before the never flag is checked, so the counter restarts even
                    // for users who will not see the dialog again.
                    setPreferencesCustom(context, AdFlags.Rating_InappCounter, "0", "firstactivity");

                    if (!toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_show_never, "ratedialognever"))) {
                        openDialog(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Shows a non-cancelable rating dialog from the rate layout, so back presses and outside taps
     * do not close it and each of the three buttons dismisses it. Only the rate button sets the
     * never flag; remind-later and no-thanks leave the prompt eligible to return.
     */
    public static void openDialog(@NonNull Context c) {

        final Context ctx = c;
        Dialog dialog;
        dialog = new Dialog(c);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.rate);

        dialog.setCancelable(false);

        // Views are looked up after show. The layout must provide remind_me_later, rate_us and
        // no_thanks, because findViewById returns null for a missing id and the listener call
        // would then throw.
        dialog.show();
        Button remindMeLaterButton = dialog.findViewById(R.id.remind_me_later);
        remindMeLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button rateUsButton = dialog.findViewById(R.id.rate_us);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The never flag is recorded before launching the store, so setRateInappPlan will
                // not reopen the dialog even if the launch fails.
                setPreferencesCustom(ctx, AdFlags.RatingAleart_Flag_show_never, "true", "ratedialognever");
                // Tries the store app's market scheme first and falls back to the web store page
                // when no activity handles it.
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elvania.audioeditor")));
                } catch (ActivityNotFoundException anfe) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elvania.audioeditor")));
                }

            }
        });
        Button noThanksButton = (Button) dialog.findViewById(R.id.no_thanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * True only when an active network exists and reports itself connected; prints a line to
     * standard output on every call.
     */
    public static boolean isOnline(@NonNull Context c) {

        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        System.out.println("Internet access");
        return netInfo != null && netInfo.isConnected();

    }

    /**
     * Runs setQueryFireTime on the first call only; later calls do nothing until the class is
     * loaded again.
     */
    public static void setQueryFire(@NonNull Context context, String[] activity_name) {
        if (activity) {
            setQueryFireTime(context, activity_name);
            activity = false;
        }
    }

    //set banner ad

    public static void show_bannerAdd(@NonNull Context c, String ActivityName) {

        // Requires the banner flag (default true) and Banner_Init_App at least Banner_Init_Parse.
        // Both counters default to -1, so the banner can show before any remote value arrives.
        if (toBoolean(getPreferencesCustom(c, AdFlags.Banner_Flag_ON_OFF, ActivityName))) {

            if (stringToint(getPreferencesCustom(c, AdFlags.Banner_Init_App, ActivityName)) >= stringToint(getPreferencesCustom(c, AdFlags.Banner_Init_Parse, ActivityName))) {

                // The context must be an Activity whose layout contains MainadView; the view is
                // kept in the static field for setUnsetBannerAd.
                adView = ((Activity) c).findViewById(R.id.MainadView);

                // When offline or purchased, the view is hidden instead of loaded.
                if (isOnline(c) && !toBoolean(getPreferencesCustom(c, AdFlags.purchaseFlag, "InApp"))) {

                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                } else {
                    adView.setVisibility(View.GONE);
                }


            }
        }

    }

    /**
     * Overload that receives the view directly and skips the init-count comparison. It still needs
     * the banner flag, and its requests include a test device id.
     */
    public static void show_bannerAdd(@NonNull Context ctx, String ActivityName, AdView adView) {

        if (toBoolean(getPreferencesCustom(ctx, AdFlags.Banner_Flag_ON_OFF, ActivityName))) {

            AdSettings_local.adView = adView;

            if (isOnline(ctx) && !toBoolean(getPreferencesCustom(ctx, AdFlags.purchaseFlag, "InApp"))) {

                AdSettings_local.adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()

                        .addTestDevice("0E576E755F9139877770DEAA52A76368")
                        .build();
                AdSettings_local.adView.loadAd(adRequest);

            } else {
                AdSettings_local.adView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the banner first when asked, then runs the counter update and the interstitial check.
     */
    public static void ShowingAd(@NonNull Context context, int cheak, boolean banner, String activityname) {

        if (banner) {
            show_bannerAdd(context, activityname);
        }

        updateUI(context, cheak, banner, activityname);
    }

    /**
     * Increments counters before evaluating them, which is why a reset to -1 becomes 0 on the next
     * call. Exceptions, such as stringToint failing on a null value, are printed and dropped so
     * the calling screen carries on.
     */
    public static void updateUI(@NonNull Context context, int cheak, boolean banner, String activityname) {

        try {
            checkAddFlag(context, activityname);
            ShowAd(context, cheak, activityname);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unless a purchase is recorded, replaces the shared interstitial with a new one for
     * add_unit_id and starts loading it. Exceptions from building or loading this first request
     * are ignored. The listener records the close time and reloads, keeping an ad ready for
     * adsDisplayFlag.
     */
    public static void showFirstscreenAdd(Context c, int showtime, String ActivityName, String add_unit_id) {

        if (!toBoolean(getPreferencesCustom(c, AdFlags.purchaseFlag, "InApp"))) {

            interstitialAd = new InterstitialAd(c);

            interstitialAd.setAdUnitId(add_unit_id);

            AdRequest adRequest;

            try {
                 adRequest = new AdRequest.Builder()

                        .addTestDevice("0E576E755F9139877770DEAA52A76368")
                        .build();
                interstitialAd.loadAd(adRequest);
            }catch (Exception e){

            }

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.

                    try {
                        // Copies the stored full-screen flags of two named sections into the
                        // static fields when an ad opens.
                        player_add_flag = toBoolean(getPreferencesCustom(c, AdFlags.FullScreen_Flag_ON_OFF, "player_Activity"));
                        player_add_flag_back = toBoolean(AdSettings_local.getPreferencesCustom(c, AdFlags.FullScreen_Flag_ON_OFF, "back_plActivity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.

                }

                @Override
                public void onAdClosed() {
                    // Seconds since the epoch; rule two of adsDisplayFlag measures its gap from
                    // this value.
                    AdFlags.interstitial_time_show_time_in_sec = (System.currentTimeMillis() / 1000);

                    AdRequest adRequest = new AdRequest.Builder()

                            .addTestDevice("0E576E755F9139877770DEAA52A76368")
                            .build();
                    // Loads the next ad on the same instance so a later show finds it loaded.
                    interstitialAd.loadAd(adRequest);

                    // Code to be executed when when the interstitial ad is closed.
                }

            });

        }
    }

    /**
     * While appVersionflagSetUnset is still true (its default), records the current version name
     * as the previous one; every call records it as the new one. When flag is set and userType is
     * still 0, userType becomes 1 if the two names differ and 2 if they match. Example: a first
     * call with flag true stores the same name twice, so userType becomes 2 and is not changed
     * again here.
     */
    public static void setVersionCode(@NonNull Context context, boolean flag) {

        boolean check;

        check = toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.appVersionflagSetUnset, "version"));

        if (check) {

            PackageManager packageManager = context.getPackageManager();

            String version;

            try {

                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                version = packageInfo.versionName;

                setPreferencesCustom(context, AdFlags.appVersionPrev, version, "version");

                // Clearing the flag stops later calls from overwriting the previous version.
                setPreferencesCustom(context, AdFlags.appVersionflagSetUnset, "false", "version");

            } catch (PackageManager.NameNotFoundException e) {

            }

        }

        PackageManager packageManager = context.getPackageManager();

        String version;

        try {

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            version = packageInfo.versionName;

            setPreferencesCustom(context, AdFlags.appVersionNew, version, "version");

        } catch (PackageManager.NameNotFoundException e) {

        }

        boolean userTypeUnset, sameVersion;

        if (flag) {

            // Both names default to "0" when never written, so if both lookups failed they compare
            // equal.
            sameVersion = getPreferencesCustom(context, AdFlags.appVersionPrev, "version").equals(getPreferencesCustom(context, AdFlags.appVersionNew, "version"));

            if (!sameVersion) {

                userTypeUnset = stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.userType, "version")) == 0;

                if (userTypeUnset) {

                    setPreferencesCustom(context, AdFlags.userType, "1", "version");

                }

            } else {

                userTypeUnset = stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.userType, "version")) == 0;

                if (userTypeUnset) {

                    setPreferencesCustom(context, AdFlags.userType, "2", "version");

                }


            }

        }

    }

    /**
     * Passes lifecycle events, named "onpause", "onresume" or "ondestroy" in any case, to the
     * banner held in the static field; other strings do nothing. On resume the banner is also
     * hidden if a purchase is recorded. Errors during destroy are ignored.
     */
    public static void setUnsetBannerAd(@NonNull String type, Context context) {

        if (type.equalsIgnoreCase("onpause")) {

            if (adView != null) {
                adView.pause();
            }

        }

        if (type.equalsIgnoreCase("onresume")) {

            if (adView != null) {
                adView.resume();
            }

            if (adView != null && toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp"))) {
                adView.setVisibility(View.GONE);
            }

        }

        if (type.equalsIgnoreCase("ondestroy")) {

            try {
                if (adView != null) {
                    adView.destroy();
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Attaches a value listener to the "results" node. The listener fires with the current data
     * and again on every change, and each call adds another listener, so repeated calls multiply
     * the callbacks. Each callback empties adList, rebuilds it from the children's five fields,
     * and applies it to the names in MainActivity.Activity_name.
     */
    public static void setAdsFlagsUsingParseFirebase(Context context) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference myRef = database.getReference().child("results");

        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                adList.clear();

                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    // Each child needs all five fields; getValue returns null for a missing one
                    // and toString then throws.
                    String counter = datas.child("act_Counter").getValue().toString();
                    String flag = datas.child("act_Flag").getValue().toString();
                    String id = datas.child("act_Id").getValue().toString();
                    String init = datas.child("act_Init").getValue().toString();
                    String name = datas.child("act_Name").getValue().toString();
                    adList.add(new AdValueFirebase(counter, flag, id, init, name));
                }
                setAdsFlagsUsingParse(context, MainActivity.Activity_name);
            }

            // Cancellation is ignored, leaving the current preferences in place.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

    }

    /**
     * Writes the same three full-screen keys that remote ids other than 110 write, so a later
     * remote match for this activity overwrites them.
     */
    public static void setDefoultValueOfActivity(Context context, String activityname, String flag, String counter, String init_counter) {
        setPreferencesCustom(context, AdFlags.FullScreen_Flag_ON_OFF, "" + flag, activityname);
        setPreferencesCustom(context, AdFlags.FullScreen_ParseCounter, "" + counter, activityname);
        setPreferencesCustom(context, AdFlags.FullScreen_Init_ParseCounter, "" + init_counter, activityname);
    }

    /**
     * && binds tighter than ||, so this reads: in-app prompt due, or (rating due and never flag
     * unset). Example: the alert on, an in-app counter of 5 against a threshold of 5 and no
     * purchase returns true whatever the rating values are.
     */
    public static boolean checkInappRateFlag(Context context) {

        return (toBoolean(getPreferencesCustom(context, AdFlags.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog")) &&
                stringToint(getPreferencesCustom(context, AdFlags.Inapp_counter, "firstactivity")) >=
                        stringToint(getPreferencesCustom(context, AdFlags.InappAleart_ParseCounter, "Inapp_activity_dialog")) &&
                !toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp"))) ||
                (toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_ON_OFF, "Rating_dialog_show"))
                        && stringToint(getPreferencesCustom(context, AdFlags.Rating_InappCounter, "firstactivity")) >=
                        stringToint(getPreferencesCustom(context, AdFlags.RatingAleart_ParseCounter, "Rating_dialog_show"))) &&
                        !toBoolean(getPreferencesCustom(context, AdFlags.RatingAleart_Flag_show_never, "ratedialognever"));
    }


}
