/*
 * Extends VideoView to record a width and height and to fix the drawing surface's buffer size
 * through its SurfaceHolder.
 */
package com.elvania.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MvideoView extends VideoView {

    private int mVideoHieght, mVideoWidth;

    public MvideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MvideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        mVideoHieght = height;
        mVideoWidth = width;
    }

    /**
     * setFixedSize keeps the surface buffer at this size whatever the view's own dimensions.
     */
    public void setFixedVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }
}
