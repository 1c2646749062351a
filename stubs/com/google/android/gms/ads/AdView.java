// Stand-in for the Google Mobile Ads banner view: an empty view (inflated from layouts) that
// shows nothing; banners never load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // With no banner loaded it takes no room, as the real view does (a plain View would fill a
    // wrap_content height and squeeze the screen's list).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /**
     * This requests nothing and calls no listener, while the real view fetches a banner here.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
