/*
 * Draws a blurred shadow and a white rounded card behind a LinearLayout's children, using the same
 * ShadowRelativeLayout XML attributes as the RelativeLayout version. onDraw rebuilds both paints
 * from the fields, then paints the shadow over the padded bounds and the white card inset by
 * shadowDx and shadowDy, so setter changes show on the next draw. It has no line layer, half-oval
 * or clip, and its default blur is 80 rather than 40.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sdk.address.R;

/**
 * 自定义阴影LinearLayout
 */
public class ShadowRelativeLayout2 extends LinearLayout {
    /**
     * Black at alpha 90 of 255 unless shadow_color overrides it.
     */
    private int shadowColor = Color.argb(90, 0, 0, 0);

    private float shadowBlur = 80;
    private float shadowRadius = 0;

    private float shadowDx = 0;
    private float shadowDy = 0;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowRelativeLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ShadowRelativeLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dealAttrs(context, attrs);

        // Needed because LinearLayout skips onDraw by default.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setPaint();
        RectF rectF = getRectF();
        // The shadow goes first and the white card is drawn on top, leaving only the blurred
        // border visible.
        canvas.drawRoundRect(rectF, shadowRadius, shadowRadius, mPaint);

        RectF rectF2 = getRectF2();
        canvas.drawRoundRect(rectF2, shadowRadius, shadowRadius, mPaint2);
    }

    /**
     * Full padded bounds; a new RectF is created on each draw.
     */
    private RectF getRectF() {
        return new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                getMeasuredWidth() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom());
    }

    /**
     * For example, paddingTop 8, shadowDy 6, height 100 and paddingBottom 8 give top 14 and bottom
     * 86.
     */
    private RectF getRectF2() {
        return new RectF(
                getPaddingLeft() + shadowDx,
                getPaddingTop() + shadowDy,
                getMeasuredWidth() - getPaddingRight() - shadowDx,
                getMeasuredHeight() - getPaddingBottom() - shadowDy);
    }

    private void dealAttrs(Context context, AttributeSet attrs) {
        // Reads the same styleable as ShadowRelativeLayout, so both layouts use the same XML
        // attribute names.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);

        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_shadow_color, shadowColor);
            shadowRadius = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_radius, shadowRadius);
            shadowBlur = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_blur, shadowBlur);
            shadowDx = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_dx, shadowDx);
            shadowDy = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_dy, shadowDy);
            typedArray.recycle();
        }
    }

    private void setPaint() {
        // A software layer is needed so the BlurMaskFilter on mPaint takes effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setColor(shadowColor);
        mPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));

        mPaint2.setStyle(Paint.Style.FILL); //设置画笔模式为填充
        mPaint2.setDither(true); //设置防抖动
        mPaint2.setColor(Color.WHITE);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }
}
