// Stand-in for the Google Mobile Ads app-install ad view: an empty view that shows nothing (the
// code only declares a field of this type).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a plain View here, so it holds no child views, while the real one is a FrameLayout that
 * wraps the ad's views.
 */
public class NativeAppInstallAdView extends View {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
