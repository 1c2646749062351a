/*
 * Draws a horizontal range selector: two thumb bitmaps with a black bar between them, placed in
 * pixels by thumblX (the right edge of the left thumb) and thumbrX (the left edge of the right
 * thumb). A touch drags one thumb, or shifts the whole window when pressed between them, and the
 * public setters place thumbs by percentage. Every change is clamped to the view width and the
 * minimum gap minwindow, converted to 0–100 values and reported to the listener. setViewWidth must
 * come before initThumbs and the setters, since all bounds use the stored viewWidth rather than
 * the measured width.
 */
package com.elvania.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elvania.audioeditor.R;

public class WindowedSeekBar extends ImageView {

    /**
     * x1/y1 hold the last touch point used as the reference for window drags; dx/dy are the
     * movement since then.
     */
    float x1, x2, dx, dy, y1, y2;

    public interface SeekBarChangeListener {
        /**
         * Receives both thumbs' percentage values and pixel positions, the view width and
         * actionVal (0 down, 1 move, 2 up or cancel) after every change.
         */
        void SeekBarValueChanged(int thumb1Val,int thumb1Pos, int thumb2Val, int thumb2Pos, int width, int actionVal);

        /**
         * Called on touch up or cancel, before the final SeekBarValueChanged for that same event.
         */
        void SeekBarStop(int actionVal);
    }

    private SeekBarChangeListener scl;
    /**
     * 0 means none, 1 the left thumb, 2 the right; set on press, cleared on up or cancel.
     */
    private int selectedThumb;
    /**
     * Gap between the touch point and the grabbed thumb edge at press time, kept so the thumb does
     * not jump to the finger.
     */
    private int offset;
    private int thumb1Value,thumb2Value;
    /**
     * Used for every bound and percentage; stays 0 until setViewWidth is called.
     */
    public int viewWidth = 0;
    int seekDuration;

    private String TAG = getClass().getSimpleName();

    private Bitmap thumbl = BitmapFactory.decodeResource(getResources(), R.drawable.videorange_leftthumb);
    private Bitmap thumbr = BitmapFactory.decodeResource(getResources(), R.drawable.videorange_rightthumb);

    @NonNull
    private Paint paint = new Paint();
    private int thumblX;
    private int thumbrX;
    /**
     * Minimum pixel gap kept between thumblX and thumbrX, set by setMinRange.
     */
    private int minwindow = 0;

    /**
     * 3 until the first touch, then 0, 1 or 2 for the last touch phase.
     */
    int actionVal = 3;


    public WindowedSeekBar(Context context) {
        super(context);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Puts the left thumb at its minimum, drawn from x = 0, and the right thumb at mid-width,
     * growing the layout height to fit the thumb bitmap if needed.
     */
    private void init() {

        if (thumbl.getHeight() > getHeight())
            getLayoutParams().height = thumbl.getHeight();
        getLayoutParams().width = getViewWidth();
        thumblX = thumbl.getWidth();
        thumbrX = getViewWidth() / 2;
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        int color = Color.parseColor("#000000");
        p.setAntiAlias(true);
        p.setColor(color);
        // The bar runs from the left thumb's left edge to the right thumb's right edge, so the
        // thumbs are drawn over its ends.
        canvas.drawRect(new Rect(thumblX - thumbl.getWidth(), 0, thumbrX + thumbr.getWidth(), thumbl.getHeight()), p);
        canvas.drawBitmap(thumbl, thumblX - thumbl.getWidth(), 0, paint);
        canvas.drawBitmap(thumbr, thumbrX, 0, paint);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int xPos = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left thumb covers [thumblX - width, thumblX], so offset here is zero or
                // negative.
                if (xPos >= (thumblX - thumbl.getWidth()) && xPos <= thumblX) {
                    selectedThumb = 1;
                    offset = xPos - thumblX;
                } else if (xPos >= thumbrX && xPos <= (thumbrX + thumbl.getWidth())) {
                    selectedThumb = 2;
                    // The move step adds offset back, so the grab point is kept; e.g. pressing at
                    // 260 with thumbrX 250 gives -10, and moving to 300 puts thumbrX at 290.
                    offset = thumbrX - xPos;
                }
                // Recorded on every press as the starting point for a window drag.
                x1 = event.getX();
                y1 = event.getY();
                actionVal = 0;
                break;

            case MotionEvent.ACTION_UP:
                selectedThumb = 0;
                actionVal = 2;
                if (scl != null)
                    scl.SeekBarStop(actionVal);
                break;

            case MotionEvent.ACTION_CANCEL:
                selectedThumb = 0;
                actionVal = 2;
                if (scl != null)
                    scl.SeekBarStop(actionVal);
                break;

            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    thumblX = xPos - offset;
                    if (thumblX < thumbl.getWidth()) {
                        thumblX = thumbl.getWidth();
                    }
                } else if (selectedThumb == 2) {
                    thumbrX = xPos + offset;
                } else if (xPos > thumblX && xPos < thumbrX) {
                    // Nothing is grabbed but the touch is inside the window, so movement since
                    // x1/y1 decides whether this is a horizontal drag.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    dx = x - x1;
                    dy = y - y1;
                    if (Math.abs(dx) > Math.abs(dy))  // horizontal drag moves the whole window
                    {
                        if (dx > 0) {
                            // Uses values computed at the previous event, so the window stops
                            // moving right once the right thumb reports 100.
                            if (thumb2Value < 100) {
                                thumblX = (int) (thumblX + dx);
                                thumbrX = (int) (thumbrX + dx);
                                // The reference point advances only when a shift is applied, so
                                // blocked moves keep accumulating in dx.
                                x1 = x;
                                y1 = y;
                                if (thumbrX > getViewWidth() - thumbr.getWidth())
                                    thumbrX = getViewWidth() - thumbr.getWidth();
                                if (thumbrX <= (1 + thumbl.getWidth() + minwindow))
                                    thumbrX = (1 + thumbl.getWidth() + minwindow);
                                // Pushes the left thumb back to keep the minimum gap after
                                // clamping the right one.
                                if (thumbrX <= (thumblX + minwindow))
                                    thumblX = thumbrX - 1 - minwindow;
                            }
                        } else {
                            // Moving left stops once the left thumb reports 0.
                            if (thumb1Value > 0) {
                                thumblX = (int) (thumblX + dx);
                                thumbrX = (int) (thumbrX + dx);
                                x1 = x;
                                y1 = y;
                                if (thumblX < thumbl.getWidth())
                                    thumblX = thumbl.getWidth();
                                if (thumblX >= getViewWidth() - (thumbr.getWidth()+minwindow))
                                    thumblX = getViewWidth() - (thumbr.getWidth()+minwindow);
                                if (thumblX > (thumbrX-minwindow))
                                    thumbrX = thumblX + 1+minwindow;
                            }
                        }
                    }
                }
                actionVal = 1;
                break;
        }

        // Clamps the dragged thumb: the right one stays within [1 + left width + minwindow,
        // viewWidth - right width] and pushes the left thumb to keep the gap; the left one stays
        // within [left width, viewWidth - right width - minwindow] and pushes the right thumb.
        if (selectedThumb == 2) {
            if (thumbrX > getViewWidth() - thumbr.getWidth())
                thumbrX = getViewWidth() - thumbr.getWidth();
            if (thumbrX <= (1 + thumbl.getWidth() + minwindow))
                thumbrX = (1 + thumbl.getWidth() + minwindow);
            if (thumbrX <= (thumblX + minwindow))
                thumblX = thumbrX - 1 - minwindow;
        } else if (selectedThumb == 1) {
            if (thumblX < thumbl.getWidth())
                thumblX = thumbl.getWidth();
            if (thumblX >= getViewWidth() - (thumbr.getWidth()+minwindow))
                thumblX = getViewWidth() - (thumbr.getWidth()+minwindow);
            if (thumblX > (thumbrX-minwindow))
                thumbrX = thumblX + 1+minwindow;
        }

        invalidate();
        // Reported after every event, including press and release, with positions already clamped.
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value,thumblX, thumb2Value,thumbrX, getViewWidth(), actionVal);
        }
        // Consuming every event, including the press, keeps later move and up events coming to
        // this view.
        return true;
    }

    /**
     * Maps pixel positions to 0–100 by integer division over the track left after both thumb
     * widths; e.g. viewWidth 500 and thumbs 20 wide give range 460, so thumblX 66 gives 10 and
     * thumbrX 480 gives 100. viewWidth must exceed both thumb widths, since range is the divisor.
     */
    private void calculateThumbValue() {
        int range = getViewWidth() - (thumbl.getWidth() + thumbr.getWidth());

        thumb1Value = (thumblX - thumbl.getWidth()) * 100 / range;
        thumb2Value = (thumbrX - thumbl.getWidth()) * 100 / range;
    }

    /**
     * val is a percentage of the track; on a 460 px track, val 10 gives minwindow 46. Both thumbs
     * are then reclamped, right first, so current positions respect the new gap.
     */
    public void setMinRange(double val) {

        seekDuration = getViewWidth() - (thumbl.getWidth() + thumbr.getWidth());
        minwindow = (int) (seekDuration * val / 100.0);

        if (thumbrX > getViewWidth() - thumbr.getWidth())
            thumbrX = getViewWidth() - thumbr.getWidth();
        if (thumbrX <= (1 + thumbl.getWidth() + minwindow))
            thumbrX = (1 + thumbl.getWidth() + minwindow);
        if (thumbrX <= (thumblX + minwindow))
            thumblX = thumbrX - 1 - minwindow;

        if (thumblX < thumbl.getWidth())
            thumblX = thumbl.getWidth();
        if (thumblX >= getViewWidth() - (thumbr.getWidth()+minwindow))
            thumblX = getViewWidth() - (thumbr.getWidth()+minwindow);
        if (thumblX > (thumbrX-minwindow))
            thumbrX = thumblX + 1 + minwindow;

        invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value,thumblX, thumb2Value,thumbrX, getViewWidth(), actionVal);
        }
    }

    /**
     * Values below 100 get 1 added; on a 460 px track with 20 px thumbs, val 50 gives 51 * 460 /
     * 100 = 234.6, truncated to 234, plus 20 = 254, then the right-thumb clamps apply and may push
     * the left thumb.
     */
    public void setRightThumb(double val) {
        if (val < 100)
            val = (val + 1);
        seekDuration = getViewWidth() - (thumbl.getWidth() + thumbr.getWidth());
        thumbrX = (int) (seekDuration * val / 100.0);
        thumbrX += thumbl.getWidth();
        if (thumbrX > getViewWidth() - thumbr.getWidth())
            thumbrX = getViewWidth() - thumbr.getWidth();
        if (thumbrX <= (1 + thumbl.getWidth() + minwindow))
            thumbrX = (1 + thumbl.getWidth() + minwindow);
        if (thumbrX <= (thumblX + minwindow))
            thumblX = thumbrX - 1 - minwindow;
        invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value,thumblX, thumb2Value,thumbrX, getViewWidth(), actionVal);
        }
    }

    /**
     * Same percentage step as setRightThumb but with no thumb width added, so the lower clamp
     * lifts small results; e.g. val 2 on a 460 px track gives 13, raised to the 20 px thumb width.
     */
    public void setLeftThumb(double val) {
        if (val < 100)
            val = (val + 1);
        seekDuration = getViewWidth() - (thumbl.getWidth() + thumbr.getWidth());
        thumblX = (int) (seekDuration * val / 100.0);
        if (thumblX < thumbl.getWidth())
            thumblX = thumbl.getWidth();
        if (thumblX >= getViewWidth() - (thumbr.getWidth()+minwindow))
            thumblX = getViewWidth() - (thumbr.getWidth()+minwindow);
        if (thumblX > (thumbrX-minwindow))
            thumbrX = thumblX + 1+minwindow;
        invalidate();
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumb1Value,thumblX, thumb2Value,thumbrX, getViewWidth(), actionVal);
        }
    }

    /**
     * Only stores the width; nothing here requests layout or a redraw.
     */
    public void setViewWidth(int w) {
        viewWidth = w;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Call after setViewWidth and once the view has layout params, since init writes both height
     * and width into them.
     */
    public void initThumbs() {
        init();
    }
}
