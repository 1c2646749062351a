// Stand-in for the Google Mobile Ads listener: callbacks do nothing unless overridden; only
// onAdFailedToLoad is ever called here (ads never load).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
