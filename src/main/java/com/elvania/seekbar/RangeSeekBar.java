/*
 * Keeps the range and selection as doubles and converts back to T only when read, through toValue.
 * valueToX and xToValue map between values and pixels on a track inset by thumbRadius at each end,
 * and onDraw paints the track, the selection and the thumbs from those positions. On ACTION_DOWN
 * thumbAt picks a thumb; each later move goes through trackTouch, which rounds like the getters,
 * keeps min no greater than max, and calls the listener only on a real change. UP or CANCEL lets
 * the thumb go. All sizes scale with screen density.
 */
package com.elvania.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar built in code over [absoluteMinValue, absoluteMaxValue] (the screens pass
 * milliseconds). The selection starts as the whole range. Dragging a thumb reports the new
 * selection to the listener; the setters only move the thumbs and never call the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, boolean fromUser);
    }

    /**
     * pressedThumb holds one of these from ACTION_DOWN to UP or CANCEL, and onDraw darkens the
     * pressed thumb.
     */
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    /**
     * Kept only for its runtime type, which toValue checks.
     */
    private final T absoluteMinValue;
    private final double absoluteMin, absoluteMax;
    /**
     * Protected so RangePlaySeekBar can draw from them. The public setters may leave selectedMin
     * above selectedMax; only dragging keeps them in order.
     */
    protected double selectedMin, selectedMax;
    /**
     * At density 2, for example, the thumbs have a 24 px radius and the track is 8 px thick.
     */
    protected final float thumbRadius, lineHalfHeight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHalfHeight = 2 * density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(selectedMax);
    }

    /**
     * Clamps only to the absolute range, not to the other thumb: the screens set a new range
     * min-first or max-first, and the range may lie wholly beyond the old one.
     */
    public void setSelectedMinValue(T value) {
        selectedMin = clamp(value.doubleValue());
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue());
        invalidate();
    }

    private double clamp(double value) {
        return Math.min(absoluteMax, Math.max(absoluteMin, value));
    }

    /** Converts back to the type the bar was built with (the screens build Integer bars). */
    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        // Integer bars round to the nearest whole value; for example, 1234.6 gives 1235.
        return (T) (absoluteMinValue instanceof Integer ? (Number) (int) Math.round(value) : (Number) value);
    }

    /** The track runs from thumbRadius to width - thumbRadius so the end thumbs stay whole. */
    protected float valueToX(double value) {
        double range = absoluteMax - absoluteMin;
        // An empty range (min equal to max) puts every value at the left end instead of dividing
        // by zero.
        if (range <= 0)
            return thumbRadius;
        // Example: width 500 px, thumbRadius 24, range 0..10000; value 2500 maps to 24 + 0.25 *
        // 452 = 137 px.
        return (float) (thumbRadius + (value - absoluteMin) / range * (getWidth() - 2 * thumbRadius));
    }

    private double xToValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        if (width <= 0)
            return absoluteMin;
        // Touches left of the track or past its right end are clamped, so dragging past an edge
        // gives exactly absoluteMin or absoluteMax.
        double fraction = Math.min(1, Math.max(0, (x - thumbRadius) / width));
        return absoluteMin + fraction * (absoluteMax - absoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the bar asks for 200 dp; otherwise it takes the whole offered
        // width, AT_MOST included.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
            width = MeasureSpec.getSize(widthMeasureSpec);
        // The bar asks for four thumb radii of height, cut down to what the parent allows.
        int height = resolveSize((int) Math.ceil(4 * thumbRadius), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(thumbRadius, centerY - lineHalfHeight, getWidth() - thumbRadius, centerY + lineHalfHeight, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(minX, centerY - lineHalfHeight, maxX, centerY + lineHalfHeight, paint);
        paint.setColor(pressedThumb == MIN_THUMB ? Color.rgb(13, 71, 161) : Color.rgb(33, 150, 243));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        paint.setColor(pressedThumb == MAX_THUMB ? Color.rgb(13, 71, 161) : Color.rgb(33, 150, 243));
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes to the views beneath it.
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                // Returning false on a miss means this bar receives no more events from the
                // gesture.
                if (pressedThumb == NO_THUMB)
                    return false;
                setPressed(true);
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // The thumb jumps to the finger on the down event itself, not only on later moves.
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB)
                    trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    /** The nearer thumb within two radii of the touch; on a tie the touch side decides. */
    private int thumbAt(float x) {
        float minX = valueToX(selectedMin);
        float minDistance = Math.abs(x - minX);
        float maxDistance = Math.abs(x - valueToX(selectedMax));
        if (Math.min(minDistance, maxDistance) > 2 * thumbRadius)
            return NO_THUMB;
        // When both thumbs sit at the same x, a touch left of it takes the min thumb and a touch
        // on it or to its right takes the max thumb, so the pair can always be pulled apart.
        if (minDistance < maxDistance || (minDistance == maxDistance && x < minX))
            return MIN_THUMB;
        return MAX_THUMB;
    }

    /**
     * Moves the pressed thumb under the finger, never past the other thumb, and tells the listener
     * when the value changed.
     */
    private void trackTouch(float x) {
        T before = pressedThumb == MIN_THUMB ? getSelectedMinValue() : getSelectedMaxValue();
        // Going through toValue first rounds the finger's value the way the getters do, so before
        // and after compare like for like.
        double value = toValue(xToValue(x)).doubleValue();
        if (pressedThumb == MIN_THUMB)
            selectedMin = Math.min(value, selectedMax);
        else
            selectedMax = Math.max(value, selectedMin);
        invalidate();
        T after = pressedThumb == MIN_THUMB ? getSelectedMinValue() : getSelectedMaxValue();
        // Comparing the T values skips the callback for moves that stay on the same rounded value.
        // The listener always gets both current values, with fromUser true.
        if (listener != null && !after.equals(before))
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), true);
    }
}
