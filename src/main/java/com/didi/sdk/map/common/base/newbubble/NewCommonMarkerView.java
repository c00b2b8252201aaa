/*
 * Draws a map pin as a custom view: a rounded stick whose top sits behind a large gradient-filled
 * circle with a small white dot at its centre, plus optional single-letter text or a connector
 * piece under the circle. The int field type selects the drawing mode, and each public method sets
 * it before invalidating or starting one of three nested Animation subclasses. Each animation
 * calls back into the view on every frame (setLoading, setLoaded or setStickChanged), which store
 * progress or rewrite layout params, stick length and radius, and onDraw reads those fields. Modes
 * 3 and 5 measure from the layout params those callbacks write, the others from a fixed size
 * cached on first measure.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;

import java.lang.ref.WeakReference;

public class NewCommonMarkerView extends View {

    /**
     * Drawing mode read by onDraw and onMeasure: 1 normal, 2 loading, 3 jump, 4 single-letter
     * text, 5 stick animation; 5 and any unknown value draw as normal.
     */
    int type = 1;
    private RectF mConnectRectF = new RectF();
    private int mSmallCircleColor = Color.parseColor("#ffffff");
    /**
     * Start and end colours of the big circle's gradient; it must hold exactly two entries because
     * every gradient built here pairs it with the two positions {0, 1}.
     */
    private int[] mBigCircleColors = new int[]{Color.parseColor("#42C95E"), Color.parseColor("#17B078")};
    private int mRectColor = Color.parseColor("#FF198C56");
    private int mTextColor = Color.parseColor("#ffffff");
    private Paint mWhiteCirclePaint = null;
    private Paint mGreenCirclePaint = null;
    /**
     * Built lazily on the first draw, once the width is known, and never rebuilt afterwards.
     */
    private LinearGradient linearGradient = null;
    private Paint mRectPaint = null;
    private Paint mTextPaint = null;
    private int mSmallCricleRadius = 0;
    /**
     * Radius actually drawn for the big circle in normal and text modes; the stick animation
     * scales it and resetBigCircle restores it to mFinalBigCircleRadius.
     */
    private int mBigCircleRadius = 0;
    private int mBigCircleStorkeWidth = 0;
    private int mRectWidth = 0;
    private int mRectHeight = 0;
    private int mOffestY = 0;
    private int mTextSize = 0;
    private String mText = null;

    private StartLoadingAnimation mStartLoadingAnimation = null;
    private StopLoadingAnimation mStopLoadingAnimation = null;
    private StickAnimation mStickAnimation = null;
    /**
     * Progress of the loading and jump animations, clamped to 0..1 by the draw methods before use.
     */
    private float mLoading = 0;
    private float mLoaded = 0;
    /**
     * Fixed measured size; zero means not yet computed, so onMeasure fills each once and reuses
     * it.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    private AnimationFinishListener mListener;
    /**
     * When true, drawNormal adds the connector shape under the circle.
     */
    private boolean isShowBubble = false;
    /**
     * Alpha of the big circle in drawNormal; the collapse stick animation fades it in from 0.
     */
    private int mBigCircleAlpha = 255;

    /**
     * Base stick length for the stick animation; field initialisers run after the View
     * constructor, so getContext() is already valid here.
     */
    private int value = CommonPoiSelectUtil.dip2px(getContext(), 10);
    /**
     * Extra stick length per unit of stick-animation progress; expansion adds it twice, collapse
     * once.
     */
    private int highDiff = CommonPoiSelectUtil.dip2px(getContext(), 3);

    public NewCommonMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // All sizes are converted from dp to pixels once here; the big circle radius is stored
        // twice, the final copy staying fixed while mBigCircleRadius is animated.
        mSmallCricleRadius = CommonPoiSelectUtil.dip2px(getContext(), 4.5f);
        mBigCircleRadius = CommonPoiSelectUtil.dip2px(getContext(), 13.5f);
        mFinalBigCircleRadius = CommonPoiSelectUtil.dip2px(getContext(), 13.5f);
        mBigCircleStorkeWidth = CommonPoiSelectUtil.dip2px(getContext(), 0.5f);
        mRectWidth = CommonPoiSelectUtil.dip2px(getContext(), 3);
        mRectHeight = CommonPoiSelectUtil.dip2px(getContext(), 16);
        mTextSize = CommonPoiSelectUtil.dip2px(getContext(), 10);
        mOffestY = CommonPoiSelectUtil.dip2px(getContext(), -15);

        mWhiteCirclePaint = new Paint();
        mWhiteCirclePaint.setAntiAlias(true);
        mWhiteCirclePaint.setColor(mSmallCircleColor);
        mGreenCirclePaint = new Paint();
        mGreenCirclePaint.setAntiAlias(true);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(mRectColor);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        // Paint and reusable path for the connector shape under the circle, sharing the stick
        // colour; drawNormal reuses them on every frame.
        mConnectPaint = new Paint();
        mConnectPaint.setAntiAlias(true);
        mConnectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mConnectPaint.setColor(mRectColor);
        mConnectPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Jump and stick modes take their size from the layout params that setLoaded and
        // setStickChanged rewrite each frame; the other modes use a fixed box.
        if (type == 3 || type == 5) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mHeight == 0) {
                // Height is the circle's diameter plus the stick length plus the stroke width;
                // e.g. a 40 px radius, 48 px stick and 2 px stroke give 130 px. Because it is
                // cached, later changes to mRectHeight do not alter it.
                mHeight = mFinalBigCircleRadius * 2 + mRectHeight + mBigCircleStorkeWidth;
            }
            if (mWidth == 0) {
                mWidth = mFinalBigCircleRadius * 2 + mBigCircleStorkeWidth;
            }
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * Stops any running animation and returns to plain pin drawing; radius, alpha and layout
     * params stay as the last animation left them.
     */
    public void setNormal() {
        clearAnimation();
        type = 1;
        invalidate();
    }

    /**
     * Undoes what the stick animation does to the big circle, restoring full radius and opacity.
     */
    public void resetBigCircle() {
        clearAnimation();
        mBigCircleRadius = mFinalBigCircleRadius;
        mBigCircleAlpha = 255;
        invalidate();
    }

    public void setText(String str) {
        // Null or empty text falls back to normal mode; otherwise only the first character is kept
        // and drawn inside the circle.
        if (TextUtils.isEmpty(str)) {
            setNormal();
        } else {
            type = 4;
            mText = str.substring(0, 1);
            invalidate();
        }
    }

    /**
     * The loading pulse repeats without end until another mode clears it or the view detaches.
     */
    public void startLoading() {
        clearAnimation();
        type = 2;
        mStartLoadingAnimation = new StartLoadingAnimation(this);
        mStartLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener());
        this.startAnimation(mStartLoadingAnimation);
    }

    /**
     * Called every frame by StartLoadingAnimation with progress 0..1; drawLoading reads the stored
     * value.
     */
    private void setLoading(float f) {
        mLoading = f;
        invalidate();
    }

    /**
     * Plays the 400 ms jump once and notifies the listener when it ends; the listener is kept in a
     * field so cancelAnim can drop it.
     */
    public void startJump(AnimationFinishListener listener) {
        clearAnimation();
        mBigCircleRadius = mFinalBigCircleRadius;
        mListener = listener;
        type = 3;
        mStopLoadingAnimation = new StopLoadingAnimation(this);
        mStopLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The listener may already have been cleared by cancelAnim when the animation
                // ends.
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
        this.startAnimation(mStopLoadingAnimation);
    }

    /**
     * Replaces the big circle's shader with a horizontal gradient over the current width. If this
     * runs before the first draw, linearGradient is still null, so onDraw then installs its own
     * diagonal gradient built from these new colours; after the first draw this horizontal shader
     * stays.
     */
    protected void setBigCircleColors(int[] colors) {
        this.mBigCircleColors = colors;
        if (mGreenCirclePaint != null) {
            Shader shader = new LinearGradient(0, mFinalBigCircleRadius, getWidth(), mFinalBigCircleRadius, mBigCircleColors, new float[]{0, 1.0f}, Shader.TileMode.CLAMP);
            mGreenCirclePaint.setShader(shader);
        }
        setNormal();
    }

    /**
     * Recolours both the stick and the connector shape, which share one colour.
     */
    protected void setStickColor(int color) {
        this.mRectColor = color;
        if (mRectPaint != null) {
            mRectPaint.setColor(color);
            mConnectPaint.setColor(mRectColor);
        }
        setNormal();
    }

    /**
     * Returns the fixed radius, not the animated one.
     */
    public int getBigCircleRadius() {
        return mFinalBigCircleRadius;
    }

    public int getBigCircleStorkeWidth() {
        return mBigCircleStorkeWidth;
    }

    public void setShowBubble(boolean isShowBubble) {
        this.isShowBubble = isShowBubble;
        invalidate();
    }

    /**
     * Changes the stick size used for drawing; the measured size cached by onMeasure is not
     * recomputed.
     */
    public void setStickWidthAndHeight(int width, int height) {
        mRectWidth = width;
        mRectHeight = height;
        setNormal();
    }

    /**
     * Called each frame by StopLoadingAnimation: the layout height grows by up to one stick length
     * during the first half and shrinks back during the second, e.g. f = 0.25 and f = 0.75 both
     * give mHeight + 0.5 × mRectHeight. Values outside 0..1 leave the layout params unchanged.
     */
    void setLoaded(float f) {
        mLoaded = f;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (f >= 0 && f < 0.5) {
            lp.width = mWidth;
            lp.height = (int) (mHeight + f / 0.5f * mRectHeight);
        } else if (f >= 0.5 && f <= 1) {
            lp.width = mWidth;
            lp.height = (int) (mHeight + (1 - f) / 0.5f * mRectHeight);
        }
        setLayoutParams(lp);
        invalidate();
    }

    /**
     * @param interpolatedTime animation progress
     * @param type             1：气泡展开，2：收起
     */
    void setStickChanged(float interpolatedTime, int type) {
        // Type 2 (collapse) ignores the first 20% of time and maps the rest to 0..1: in its first
        // half the big circle fades from alpha 0 to 255 at full radius, up to 0.8 it swells to
        // 106% of the radius, then shrinks back to 100%. E.g. interpolatedTime 0.76 maps to 0.7,
        // giving about 1.04 × the radius.
        float fraction = interpolatedTime;
        if (type == 2) {
            if (fraction < 0.2f) {
                return;
            }
            fraction = (fraction - 0.2f) / 0.8f;
            if (fraction < 0.5f) {
                mBigCircleRadius = mFinalBigCircleRadius;
                mBigCircleAlpha = (int) (255 * fraction / 0.5f);
            } else if (fraction < 0.8f) {
                mBigCircleRadius = (int) ((1 + 0.06f * ((fraction - 0.5f) / 0.3f)) * mFinalBigCircleRadius);
            } else {
                mBigCircleRadius = (int) (((1.06f - 0.06f * ((fraction - 0.8f) / 0.2f))) * mFinalBigCircleRadius);
            }
        }
        // Type 1 (expand) stretches the stick during the first 60% of time, remapped to 0..1; in
        // the last 40% the big circle shrinks linearly to zero and layout is left untouched, e.g.
        // 0.8 gives half the final radius.
        if (type == 1) {
            if (fraction < 0.6f) {
                //气泡展开
                fraction = fraction / 0.6f;
            } else {
                mBigCircleRadius = (int) ((1.0f - ((fraction - 0.6f) / 0.4f)) * mFinalBigCircleRadius);
                invalidate();
                return;
            }
        }


        ViewGroup.LayoutParams lp = getLayoutParams();

        // Stick growth in pixels for the remapped fraction; the int cast truncates, so growth
        // moves in whole-pixel steps.
        int tempHeight = (int) (highDiff * fraction);


        // Expansion adds twice the growth to the base length, collapse adds it once; e.g. with
        // value 30 px and highDiff 9 px the end state is a 48 px stick for expand and 39 px for
        // collapse. The layout height adds the circle's diameter and stroke, matching onMeasure's
        // formula.
        if (type == 1) { //气泡展开
            lp.width = mWidth;
            lp.height = value + tempHeight * 2 + mFinalBigCircleRadius * 2 + mBigCircleStorkeWidth;
            mRectHeight = value + tempHeight * 2;
        } else if (type == 2) { //收起
            lp.width = mWidth;
            lp.height = value + tempHeight + mFinalBigCircleRadius * 2 + mBigCircleStorkeWidth;
            mRectHeight = value + tempHeight;
        }
        setLayoutParams(lp);
        invalidate();
    }

    /**
     * Mode 5 draws as normal while the animation rewrites layout, stick length and big circle
     * radius; the type argument (1 expand, 2 collapse) goes to the animation, not to this.type.
     */
    public void startStickChange(int type) {
        clearAnimation();
        this.type = 5;
        mStickAnimation = new StickAnimation(this, type);
        this.startAnimation(mStickAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built here rather than in the constructor because the width is only known after layout;
        // the gradient runs diagonally across the big circle's bounding box.
        if (linearGradient == null) {
            linearGradient = new LinearGradient(getWidth() * 0.5f - mFinalBigCircleRadius, 0, getWidth() * 0.5f + mFinalBigCircleRadius, mFinalBigCircleRadius * 2,
                    mBigCircleColors, new float[]{0, 1.0f}, Shader.TileMode.CLAMP);
            mGreenCirclePaint.setShader(linearGradient);
        }
        if (type == 1) {
            drawNormal(canvas);
        } else if (type == 2) {
            drawLoading(canvas);
        } else if (type == 3) {
            drawLoaded(canvas);
        } else if (type == 4) {
            drawText(canvas, mText);
        } else {
            drawNormal(canvas);
        }
    }

    private void drawNormal(Canvas canvas) {
        // The stick runs from the circle's centre line down to the view's bottom, with a corner
        // radius of half its width for round ends, so the circle drawn next hides its top.
        canvas.drawRoundRect(getWidth() / 2f - mRectWidth / 2f, mFinalBigCircleRadius, getWidth() / 2f + mRectWidth / 2f, getHeight(), mRectWidth * 0.5f, mRectWidth * 0.5f, mRectPaint);
        // Alpha is set every time because drawLoading changes it on the same paint.
        mGreenCirclePaint.setAlpha(mBigCircleAlpha);
        canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
        mWhiteCirclePaint.setAlpha(255);
        canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);

        if (isShowBubble) {
            // The connector begins 0.5 dp below the circle's bottom edge and is built from two
            // quarter arcs of 3 dp radius, one on each side of the stick, joined by straight edges
            // and filled in the stick colour. The path and rectangle are reused across frames, so
            // the path is reset first.
            int rectY = mFinalBigCircleRadius * 2 + CommonPoiSelectUtil.dip2px(getContext(), 0.5f);
            mConnectPath.reset();
            mConnectRectF.left = getWidth() / 2f - mRectWidth / 2f - CommonPoiSelectUtil.dip2px(getContext(), 3) * 2;
            mConnectRectF.top = rectY;
            mConnectRectF.right = getWidth() / 2f - mRectWidth / 2f;
            mConnectRectF.bottom = rectY + CommonPoiSelectUtil.dip2px(getContext(), 3) * 2;
            mConnectPath.addArc(mConnectRectF, 270, 90);
            mConnectPath.lineTo(getWidth() / 2f + mRectWidth / 2f, rectY + CommonPoiSelectUtil.dip2px(getContext(), 3));

            mConnectRectF.left = getWidth() / 2f + mRectWidth / 2f;
            mConnectRectF.top = rectY;
            mConnectRectF.right = getWidth() / 2f + mRectWidth / 2f + CommonPoiSelectUtil.dip2px(getContext(), 3) * 2;
            mConnectRectF.bottom = rectY + CommonPoiSelectUtil.dip2px(getContext(), 3) * 2;
            mConnectPath.addArc(mConnectRectF, 180, 90);
            mConnectPath.lineTo(getWidth() / 2f - mRectWidth / 2f - CommonPoiSelectUtil.dip2px(getContext(), 3), rectY);
            mConnectPath.close();
            canvas.drawPath(mConnectPath, mConnectPaint);
        }

    }

    private void drawLoading(Canvas canvas) {
        // Progress is clamped to 0..1. The first half grows a white disc from the dot radius to
        // the full radius over the green circle while a green dot fades in at its centre; the
        // second half does the same with the colours swapped. At 1 the view shows a white dot on
        // green, as at 0, so the infinite restart loops without a visible jump.
        if (mLoading < 0) {
            mLoading = 0;
        }
        if (mLoading > 1) {
            mLoading = 1;
        }
        canvas.drawRoundRect(getWidth() / 2f - mRectWidth / 2f, mFinalBigCircleRadius, getWidth() / 2f + mRectWidth / 2f, getHeight(), mRectWidth * 0.5f, mRectWidth * 0.5f, mRectPaint);
        if (mLoading >= 0 && mLoading < 0.5f) {
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mFinalBigCircleRadius, mGreenCirclePaint);

            mWhiteCirclePaint.setAlpha(255);
            // E.g. at 0.25 the white radius is halfway between dot and full radius and the green
            // dot's alpha is about 127.
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, (mFinalBigCircleRadius - mSmallCricleRadius) * (mLoading / 0.5f) + mSmallCricleRadius, mWhiteCirclePaint);
            mGreenCirclePaint.setAlpha((int) (255 * mLoading * 2));
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mGreenCirclePaint);
        } else if (mLoading >= 0.5f && mLoading <= 1) {
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mFinalBigCircleRadius, mWhiteCirclePaint);

            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, (mFinalBigCircleRadius - mSmallCricleRadius) * ((mLoading - 0.5f) / 0.5f) + mSmallCricleRadius, mGreenCirclePaint);
            mWhiteCirclePaint.setAlpha((int) (255 * (mLoading - 0.5) * 2));
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        }
    }

    private void drawLoaded(Canvas canvas) {
        if (mLoaded < 0) {
            mLoaded = 0;
        }
        if (mLoaded > 1) {
            mLoaded = 1;
        }
        // In the first half the pin is drawn unchanged while setLoaded grows the view, so the
        // stick lengthens to the new bottom.
        if (mLoaded >= 0 && mLoaded < 0.5) {
            canvas.drawRoundRect(getWidth() / 2f - mRectWidth / 2f, mFinalBigCircleRadius, getWidth() / 2f + mRectWidth / 2f, getHeight(), mRectWidth * 0.5f, mRectWidth * 0.5f, mRectPaint);
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mFinalBigCircleRadius, mGreenCirclePaint);
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        } else if (mLoaded >= 0.5f && mLoaded <= 1) {
            // In the second half the stick's bottom is pulled up by baseY, which rises from 0 to
            // one stick length by 0.75 and falls back to 0 at 1; e.g. 0.875 gives half a stick
            // length.
            float baseY;
            if (mLoaded > 0.5 && mLoaded <= 0.75) {
                baseY = (mLoaded - 0.5f) / 0.25f * mRectHeight;
            } else {
                baseY = (1 - mLoaded) / 0.25f * mRectHeight;
            }
            canvas.drawRoundRect(getWidth() / 2f - mRectWidth / 2f, mFinalBigCircleRadius, getWidth() / 2f + mRectWidth / 2f, getHeight() - baseY, mRectWidth * 0.5f, mRectWidth * 0.5f, mRectPaint);
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mFinalBigCircleRadius, mGreenCirclePaint);
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        }
    }

    private void drawText(Canvas canvas, String text) {
        canvas.drawRoundRect(getWidth() / 2f - mRectWidth / 2f, mFinalBigCircleRadius, getWidth() / 2f + mRectWidth / 2f, getHeight(), mRectWidth * 0.5f, mRectWidth * 0.5f, mRectPaint);
        // The big circle is drawn with whatever alpha and radius the paint and field last held.
        canvas.drawCircle(getWidth() / 2f, mFinalBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

        // Shifts the baseline so the text's vertical middle lands on y = mFinalBigCircleRadius;
        // e.g. top -30 and bottom 8 give height 38 and offset 11, so the glyphs span from 19 above
        // to 19 below that line.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = mFinalBigCircleRadius + offY;

        canvas.drawText(text, getWidth() / 2f, newY, mTextPaint);
    }

    public void setAnimationStartListener(AnimationStartListener listener) {

    }

    public interface AnimationStartListener {

    }

    /**
     * No-op base listener; startJump overrides onAnimationEnd to notify its own listener.
     */
    static class DepartureMarkerAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Full radius of the big circle, fixed in the constructor; sizes, gradients and the loading
     * and jump drawings use it, while mBigCircleRadius is the animated copy.
     */
    private final int mFinalBigCircleRadius;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endlessly repeating loading animation when the view leaves the window.
        if (mStartLoadingAnimation != null) {
            mStartLoadingAnimation.cancel();
            mStartLoadingAnimation = null;
        }
        if (mStartLoadingAnimation != null) {
            mStartLoadingAnimation.cancel();
            mStartLoadingAnimation = null;
        }
    }

    /**
     * Loops progress 0..1 linearly every 1000 ms without end, feeding it to setLoading. The view
     * is held through a WeakReference, and a frame does nothing once it has been collected.
     */
    static class StartLoadingAnimation extends Animation {

        private static int sDuration = 1000;

        private WeakReference<NewCommonMarkerView> mDepartureMarkerView = null;

        private StartLoadingAnimation(NewCommonMarkerView DepartureMarkerView) {
            mDepartureMarkerView = new WeakReference<NewCommonMarkerView>(DepartureMarkerView);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(sDuration);
            setRepeatCount(Animation.INFINITE);
            setRepeatMode(Animation.RESTART);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            NewCommonMarkerView departureMarkerView = mDepartureMarkerView.get();
            if (departureMarkerView != null) {
                departureMarkerView.setLoading(interpolatedTime);
            }

        }
    }

    /**
     * Runs once for 400 ms with an accelerating curve, feeding progress to setLoaded, so progress
     * moves slowly at first and fastest near the end.
     */
    static class StopLoadingAnimation extends Animation {

        private static int sDuration = 400;
        private WeakReference<NewCommonMarkerView> mDepartureMarkerView = null;

        private StopLoadingAnimation(NewCommonMarkerView DepartureMarkerView) {
            mDepartureMarkerView = new WeakReference<NewCommonMarkerView>(DepartureMarkerView);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(sDuration);
            setRepeatCount(0);
            setInterpolator(new AccelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            NewCommonMarkerView departureMarkerView = mDepartureMarkerView.get();
            if (departureMarkerView != null) {
                departureMarkerView.setLoaded(interpolatedTime);
            }
        }

    }

    /**
     * Runs once for 500 ms linearly and passes progress plus its expand or collapse type to
     * setStickChanged.
     */
    static class StickAnimation extends Animation {
        private WeakReference<NewCommonMarkerView> mDepartureMarkerView;

        private StickAnimation(NewCommonMarkerView DepartureMarkerView, int type) {
            mDepartureMarkerView = new WeakReference<NewCommonMarkerView>(DepartureMarkerView);
            this.type = type;
            setDuration(500);
        }

        private int type;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setRepeatCount(0);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            NewCommonMarkerView departureMarkerView = mDepartureMarkerView.get();
            if (departureMarkerView != null) {
                departureMarkerView.setStickChanged(interpolatedTime, type);
            }
        }
    }

    private Paint mConnectPaint;
    private Path mConnectPath;

    /**
     * Stops the current animation and drops the jump animation together with its finish listener.
     */
    public void cancelAnim() {
        clearAnimation();
        if (mStopLoadingAnimation != null) {
            mStopLoadingAnimation.cancel();
            mListener = null;
            mStopLoadingAnimation = null;
        }
    }

    /**
     * Callback run when the jump animation started by startJump ends.
     */
    public interface AnimationFinishListener {
        void onFinish();
    }
}
