/*
 * Declares a bag of public static fields that other classes read and write by name: nearly all are
 * Strings whose text is exactly the field's own identifier, and one is a long that starts at zero.
 * None are final, so any code may reassign them, and every reader sees the new value from then on,
 * for as long as the class stays loaded. Nothing here checks or synchronises such writes.
 */
package com.elvania.showad;

import android.support.annotation.NonNull;

public class AdFlags {

    @NonNull
    public static String userType = "userType";
    @NonNull
    public static String purchaseFlag = "purchaseFlag";
    public static String facebookout_video_gallery = "facebookout_video_gallery";
    @NonNull
    public static String facebook_PlayerListActivity = "facebook_PlayerListActivity";
    @NonNull
    public static String facebookRecordings = "facebookRecordings";
    @NonNull
    public static String facebookTransparentActivity = "facebookTransparentActivity";
    @NonNull
    public static String facebookTagEditor = "facebookTagEditor";
    @NonNull
    public static String facebookAudioConverted = "facebookAudioConverted";
    @NonNull
    public static String facebookTrimmed = "facebookTrimmed";
    @NonNull
    public static String facebookMainActivity = "facebookMainActivity";
    @NonNull
    public static String facebook_no_ads_load_count = "facebook_no_ads_load_count";
    @NonNull
    public static String facebook_reload_req_count = "facebook_reload_req_count";
    @NonNull
    public static String facebookMerged = "facebookMerged";
    @NonNull
    public static String facebookMixed = "facebookMixed";
    /**
     * This is the only numeric field. It starts at 0 and, as a static non-final long, holds
     * whatever the last writer stored. The string interstitial_time below is a separate field, and
     * no code here ties it to this value.
     */
    public static long interstitial_time_show_time_in_sec = 0;
    @NonNull
    public static String interstitial_time = "interstitial_time";
    @NonNull
    public static String show_interstitial_ads_time = "show_interstitial_ads_time";
    @NonNull
    public static String show_interstitial_ads_time_flag = "show_interstitial_ads_time_flag";
    @NonNull
    public static String Facebook_Progress_Activity = "Facebook_Progress_Activity";



    /**
     * The string text repeats the identifier exactly, including its casing. Renaming a field here
     * changes only the Java name, not the text other code gets when it reads the field.
     */
    @NonNull
    public static String appVersionPrev = "appVersionPrev";
    @NonNull
      public static String appVersionNew = "appVersionNew";
    @NonNull
    public static String appVersionflagSetUnset = "appVersionflagSetUnset";


    @NonNull
      public static String InappAleart_Flag_ON_OFF = "InappAleart_Flag_ON_OFF";
    @NonNull
      public static String InappAleart_Flag_show_never = "InappAleart_Flag_show_never";
    @NonNull
      public static String InappAleart_ParseCounter = "InappAleart_ParseCounter";


    @NonNull
      public static String Inapp_counter = "Inapp_counter";
    @NonNull
      public static String RatingAleart_Flag_ON_OFF = "RatingAleart_Flag_ON_OFF";
    @NonNull
      public static String RatingAleart_Flag_show_never = "RatingAleart_Flag_show_never";
    @NonNull
      public static String RatingAleart_ParseCounter = "RatingAleart_ParseCounter";
    @NonNull
      public static String Rating_InappCounter = "Rating_InappCounter";
    @NonNull
      public static String Banner_Init_App = "Banner_Init_App";
    @NonNull
      public static String Banner_Init_Parse = "Banner_Init_Parse";
    @NonNull
      public static String Banner_Flag_ON_OFF = "Banner_Flag_ON_OFF";
    @NonNull
      public static String FullScreen_Init_AppCounter = "FullScreen_Init_AppCounter";
    @NonNull
      public static String FullScreen_Init_ParseCounter = "FullScreen_Init_ParseCounter";
    @NonNull
      public static String FullScreen_AppCounter = "FullScreen_AppCounter";
    @NonNull
      public static String FullScreen_ParseCounter = "FullScreen_ParseCounter";
    @NonNull
      public static String FullScreen_Flag_ON_OFF = "FullScreen_Flag_ON_OFF";
    @NonNull
      public static String FullScreen_App_OnlyOnce = "FullScreen_App_OnlyOnce";


    /**
     * The repeated letters in these identifiers also appear in the string values. Correcting the
     * spelling of the value would change the text produced, so any code comparing against the old
     * text would stop matching.
     */
    @NonNull
      public static String FaceboookInitAppCount = "FaceboookInitAppCount";
    @NonNull
      public static String FaceboookInitFireCount = "FaceboookInitFireCount";
    @NonNull
      public static String FaceboookAppCounter = "FaceboookAppCounter";
    @NonNull
      public static String FaceboookFireCounter = "FaceboookFireCounter";


    @NonNull
      public static String FirebaseRepeate = "FirebaseRepeate";

    @NonNull
      public static String FaceboookInputGallery = "FaceboookInputGallery";
    @NonNull
      public static String FaceboookInputGalleryMultiAddCounter = "FaceboookInputGalleryMultiAddCounter";
    @NonNull
      public static String FaceboookInputGalleryMultiAddTrueFalse = "FaceboookInputGalleryMultiAddTrueFalse";

    @NonNull
    public static String Local = "Local";

    @NonNull
    public static String QueryFlag_ON_OFF = "QueryFlag_ON_OFF";
    @NonNull
    public static String QueryFlag_FireTme = "QueryFlag_FireTme";
    @NonNull
    public static String QueryFlag_Time = "QueryFlag_Time";

    @NonNull
    public static String Purchage_Feature_flag_ON_OFF = "Purchage_Feature_flag_ON_OFF";
    @NonNull
    public static String PurchageAppCounter = "PurchageAppCounter";
    @NonNull
    public static String PurchageParseCounter = "PurchageParseCounter";

}
