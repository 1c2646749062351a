/*
 * Plain mutable holder for an optional URL and two pairs of doubles; the seek-prefixed accessors
 * read and write seekleftThumb and seekrightThumb, while getLv/setLv/getRv/setRv use myleftVal and
 * myrightVal.
 */
package com.elvania.rangeseekbar;

import android.support.annotation.Nullable;

public class MediaSeek {
    public @Nullable
    String url=null;
    /**
     * All four doubles default to 0, and the constructor overwrites every one.
     */
    public double seekleftThumb = 0, seekrightThumb = 0;
    public double myleftVal = 0,myrightVal=0;

    public MediaSeek(String url, double seekleftThumb, double seekrightThumb, double myleftVal, double myrightVal) {
        this.url = url;
        this.seekleftThumb = seekleftThumb;
        this.seekrightThumb = seekrightThumb;
        this.myleftVal = myleftVal;
        this.myrightVal = myrightVal;
    }

    public double seekgetLv() {
        return seekleftThumb;
    }

    public void seeksetLv(double lv) {
        this.seekleftThumb = lv;
    }

    public double seekgetRv() {
        return seekrightThumb;
    }

    public void seeksetRv(double rv) {
        this.seekrightThumb = rv;
    }


    public double getLv() {
        return this.myleftVal;
    }

    public void setLv(double lv) {
        this.myleftVal = lv;
    }

    public double getRv() {
        return this.myrightVal;
    }

    public void setRv(double rv) {
        this.myrightVal = rv;
    }
}
