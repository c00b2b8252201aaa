/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radii default to 4dp and can be
 * changed with either setRadius overload. Each onDraw rebuilds the clip path from the current size
 * and radii, then lets the superclass draw inside it.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.dimina.container.util.DMUiUtil;

/**
 * 圆角图片控件
 *
 */
@SuppressLint("AppCompatCustomView")
public class DMMapRoundedCornerImageView extends ImageView {
    /**
     * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect reads
     * them: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadius = new float[]{
            DMUiUtil.dp2px(4), DMUiUtil.dp2px(4),
            DMUiUtil.dp2px(4), DMUiUtil.dp2px(4),
            DMUiUtil.dp2px(4), DMUiUtil.dp2px(4),
            DMUiUtil.dp2px(4), DMUiUtil.dp2px(4),
    };

    private final Path mClipPath;
    private final RectF mRect;

    private PaintFlagsDrawFilter mPaintFilter;

    public DMMapRoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClipPath = new Path();
        mRect = new RectF();
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    }

    public DMMapRoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置控件四个角的圆角半径，左上、右上、右下、左下（按顺时针顺序）
     *
     * @param radius 每个角 x、y 两个半径共 8 个值的数组（像素）
     */
    public void setRadius(float[] radius) {
        // The array is kept as is and must hold at least eight values, or addRoundRect fails on
        // the next draw; neither setter invalidates the view, so a change appears on the next
        // redraw.
        this.mRadius = radius;
    }

    /**
     * 设置控件四个角的圆角半径，四个角相同
     *
     * @param radius 圆角半径（dp）
     */
    public void setRadius(float radius) {
        float px = DMUiUtil.dp2px(radius);
        this.mRadius = new float[]{
                px, px,
                px, px,
                px, px,
                px, px,
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no radii, the image draws without clipping.
        if (mRadius != null && mRadius.length > 0 && mRect != null) {
            mClipPath.reset();
            // The rect follows the view's current size on every draw, so the corners stay in place
            // after a resize.
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.addRoundRect(mRect, mRadius, Path.Direction.CW);
            // The draw filter adds anti-aliasing to the paints used while the image is drawn.
            canvas.setDrawFilter(mPaintFilter);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
