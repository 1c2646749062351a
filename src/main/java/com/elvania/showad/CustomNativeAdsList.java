/*
 * Pairs one NativeAd with an untyped Object, exposing both through getters and setters whose names
 * differ from the field names; callers must cast the Object themselves.
 */
package com.elvania.showad;

import com.facebook.ads.NativeAd;

public class CustomNativeAdsList  {
    private NativeAd ad;
    private Object obj;

    public CustomNativeAdsList(NativeAd ad, Object obj) {
        this.ad = ad;
        this.obj = obj;
    }

    public NativeAd getNativeAds() {
        return ad;
    }

    public void setNativeAds(NativeAd ad) {
        this.ad = ad;
    }

    public Object getViewObj() {
        return obj;
    }

    public void setViewObj(Object obj) {
        this.obj = obj;
    }
}
