/*
 * Replaces the parent's drawing with an orange bar between the two values and a half-size dot at
 * selectedMax. It reuses the parent's valueToX, paint and sizes, and inherits all value handling
 * and clamping.
 */
package com.elvania.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Display-only companion of RangeSeekBar on the same scale: the screens set min to the selection
 * start and max to the play position, and this bar draws the part played so far. It has no thumbs
 * and, disabled as the screens add it, takes no touches.
 */
public class RangePlaySeekBar<T extends Number> extends RangeSeekBar<T> {

    public RangePlaySeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // min and max make the bar draw the same way even when the play position is set below the
        // start, because the parent's setters do not keep the two values in order.
        float startX = valueToX(Math.min(selectedMin, selectedMax));
        float positionX = valueToX(selectedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawRect(startX, centerY - lineHalfHeight, valueToX(Math.max(selectedMin, selectedMax)), centerY + lineHalfHeight, paint);
        canvas.drawCircle(positionX, centerY, thumbRadius / 2, paint);
    }
}
