// Stand-in for the Facebook Audience Network native ad manager: ads never load; loadAds() ends in
// the listener's onAdError (no fill), posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    /**
     * All arguments are ignored, while the real manager requests that many ads for the placement.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("No fill"));
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * No ad is ever loaded, so there is never a next one.
     */
    public NativeAd nextNativeAd() {
        return null;
    }
}
