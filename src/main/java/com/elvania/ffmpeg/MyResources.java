/*
 * Holds app-wide static state: an output path, a video path and name, a progress value, an
 * activity flag, and a shared left-menu list that listItems empties before returning it.
 */
package com.elvania.ffmpeg;

import android.support.annotation.NonNull;

import com.elvania.audioeditor.LeftMenuList;

import java.util.ArrayList;
import java.util.List;

public class MyResources {

    public static boolean activity=true;

    public MyResources() {

    }

    @NonNull
    public static String Myoutputpath="";

    @NonNull
    public static List<LeftMenuList> listLeftmenu= new ArrayList<LeftMenuList>();
    public static @NonNull List<LeftMenuList> listItems()
    {
        listLeftmenu.clear();
        return listLeftmenu;
    }
    public static String strVidPath="",strname="";
    public static int progressVal=0;
    static Settings settings;
}
