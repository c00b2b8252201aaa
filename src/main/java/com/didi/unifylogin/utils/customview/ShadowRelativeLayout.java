/*
 * Draws a rounded background with an optional blurred shadow behind a RelativeLayout's children.
 * The constructor reads the shadow attributes, builds the fill paint and turns the chosen shadow
 * sides into padding. onSizeChanged then works out the inner rounded rectangle using the same
 * insets. On each draw, dispatchDraw paints the background and shadow into that rectangle and
 * clips the children to it.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.didi.one.unifylogin.login.R;

public class ShadowRelativeLayout extends RelativeLayout {

    /**
     * Fills the content rectangle with the background color and casts the shadow behind it when a
     * shadow color is set.
     */
    private Paint mShadowPaint;
    private float mCornerRadius;
    private float mShadowBlur;
    private float mDx;
    private float mDy;
    private int mShadowColor;
    /**
     * Bit mask of shadow sides tested with isSideContain; 15 sets all four bits.
     */
    private int mShadowSide;
    private int mBgColor;
    /**
     * Set only in onSizeChanged, so drawing relies on a size pass having run first.
     */
    private RectF mContentRf;
    private Path mPath=new Path();

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        handlePadding();
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    // Side flags: 1 = top, 2 = bottom, 4 = left, 8 = right
    private void handlePadding() {
        // Each shadowed side gets a gap of blur plus the offset's magnitude, so the shadow fits
        // inside the view's bounds; for example, blur 10 and dx -4 give left and right padding of
        // 14. Unflagged sides get 0, and the int cast drops any fraction.
        int left;
        int top;
        int right;
        int bottom;
        if(isSideContain(4)){
            left = (int) (mShadowBlur + Math.abs(mDx));
        }else{
            left = 0;
        }

        if(isSideContain(1)){
            top = (int) (mShadowBlur + Math.abs(mDy));
        }else{
            top = 0;
        }

        if(isSideContain(8)){
            right = (int) (mShadowBlur + Math.abs(mDx));
        }else{
            right = 0 ;
        }

        if(isSideContain(2)){
            bottom = (int) (mShadowBlur + Math.abs(mDy));
        }else{
            bottom = 0;
        }
        setPadding(left,top,right,bottom);
    }

    private boolean isSideContain(int side) {
        // Every bit of side must be present; for example, mask 5 contains 1 and 4 but not 8.
        return (mShadowSide & side)==side;
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);
        mDx = ta.getDimension(R.styleable.ShadowLinearLayout_shadow_dx, 0);
        mDy = ta.getDimension(R.styleable.ShadowLinearLayout_shadow_dy, 0);
        mCornerRadius = ta.getDimension(R.styleable.ShadowLinearLayout_shadow_radius, 0);
        mShadowBlur = ta.getDimension(R.styleable.ShadowLinearLayout_shadow_blur, 0);
        mShadowColor = ta.getColor(R.styleable.ShadowLinearLayout_shadow_color, Color.WHITE);
        // default: all four sides
        mShadowSide = ta.getInt(R.styleable.ShadowLinearLayout_shadow_side, 15);
        mBgColor = ta.getColor(R.styleable.ShadowLinearLayout_bg_color, Color.WHITE);

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(mBgColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These match the insets from handlePadding but stay as floats; with width 200 and a gap
        // of 14 on both sides, the rectangle spans x 14 to 186.
        float left = isSideContain(4) ? mShadowBlur + Math.abs(mDx) : 0;
        float top = isSideContain(1) ? mShadowBlur + Math.abs(mDy) : 0;
        float right = isSideContain(8) ? getMeasuredWidth() - mShadowBlur - Math.abs(mDx) : getMeasuredWidth();
        float bottom = isSideContain(2) ? getMeasuredHeight() - mShadowBlur - Math.abs(mDy) : getMeasuredHeight();
        mContentRf = new RectF(left, top, right, bottom);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background and shadow are drawn first so the children paint over them.
        drawShadow(canvas);
        //保存状态用于恢复，画布切割后，area外的内容没法绘制
        canvas.save();

        mPath.reset();
        mPath.addRoundRect(mContentRf, mCornerRadius, mCornerRadius, Path.Direction.CCW);
        // Child content outside the rounded rectangle is cut off, which keeps it within the
        // background's corners.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * 绘制阴影
     *
     * @param canvas
     */
    private void drawShadow(Canvas canvas) {
        // With a shadow color of 0, no shadow layer is set and only the background fill is drawn.
        if (mShadowColor != 0) {
            //有阴影颜色值的情况下设置阴影
            mShadowPaint.setShadowLayer(mShadowBlur, mDx, mDy, mShadowColor);
        }
        canvas.drawRoundRect(mContentRf,mCornerRadius,mCornerRadius,mShadowPaint);
    }
}
