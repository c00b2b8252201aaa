package com.didi.map.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.hawaii.utils.DisplayUtils;

/**
 * Clips drawing to a rounded rectangle; the default radius is 4 dp converted to pixels.
 */
public class RoundImageView extends AppCompatImageView {

    private float radius = DisplayUtils.dip2px(getContext(), 4.0F);
    private Path clipPath = null;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is built lazily from the measured size, and it is rebuilt after the size
        // changes.
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.addRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius, radius, Path.Direction.CW);
        }
        // The clip must come before super.onDraw, or the image would draw with square corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = null;
    }

    public void setRadius(float radius) {
        applyRadius(radius, true);
    }

    /**
     * Passing false lets a caller set the radius now and redraw later.
     */
    public void applyRadius(float radius, boolean needInvalidate) {
        this.radius = radius;
        // rebuild the clip path with the new radius on next draw
        clipPath = null;
        if (needInvalidate) {
            invalidate();
        }
    }
}
