/*
 * Clips an image view's drawing to a rounded rectangle built from an eight-value radius array, by
 * default rounding only the top two corners by 10 dp.
 */
package com.didi.dimina.container.ui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.dimina.container.util.PixUtil;

public class DMCornerImageView extends AppCompatImageView {

    private float[] mRadius = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final PaintFlagsDrawFilter mPaintFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    
    public DMCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DMCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float radius = PixUtil.dip2px(context, 10);
        // By default only the top-left and top-right corners are rounded
        mRadius[0] = radius;
        // Indices 0-3 are the x and y radii of the top-left and top-right corners; the bottom
        // corners stay at zero.
        mRadius[1] = radius;
        mRadius[2] = radius;
        mRadius[3] = radius;
    }
    
    /**
     * Stored as given; a null or empty array skips clipping, and the array must hold eight values.
     */
    public void setRadius(float[] radius) {
        this.mRadius = radius;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if(mRadius != null && mRadius.length > 0 && mRect != null){
            mClipPath.reset();
            // Rebuilt on each draw from the current size, and clipped before super.onDraw so the
            // image is drawn inside the rounded shape.
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.addRoundRect(mRect, mRadius, Path.Direction.CW);
            canvas.setDrawFilter(mPaintFilter);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }

}
