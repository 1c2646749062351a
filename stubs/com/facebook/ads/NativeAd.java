// Stand-in for the Facebook Audience Network native ad: ads never load, so no instance is handed
// out; the members only let the callers compile.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {

    /**
     * This constructor is private, so no NativeAd can exist; the real class is made from a Context
     * and a placement id.
     */
    private NativeAd() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
