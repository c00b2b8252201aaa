/*
 * Draws a white rounded rectangle whose size is driven by one progress value, mCurScalePercent.
 * startInAnim and startOutAnim each run a ValueAnimator that writes this value and calls
 * invalidate on every frame. onDraw then rebuilds the rectangle and corner radii from it. Before
 * drawing, the caller must set the content width and height (used for measuring and geometry) and
 * call init (which creates the fill paint). Two listener slots receive start, update, end and
 * cancel events. Boolean flags record which animation is running so that each can hold back the
 * other's end callback.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;

/**
 * 气泡布局
 */
public class NewCommonAnimationBubble extends View {

    /**
     * In-animation start, update and cancel events go to both listeners. Out-animation update,
     * start and end events go only to this one.
     */
    private IBubbleAnimationListener mOutAnimationListener;
    private IBubbleAnimationListener mInAnimationListener;

    private Paint mPaint;

    /**
     * Set to 600 ms in the constructor and read when an animator is created, so a change affects
     * only animations started later.
     */
    private int mAnimationDuration;//入场动画时长

    private ValueAnimator inValueAnimator;
    private ValueAnimator outValueAnimator;
    private ValueAnimator tagAnimator;

    /**
     * startInAnim returns early while this is true, so a second call during the in animation is
     * ignored.
     */
    private volatile boolean isInAnimationRunning = false;
    private boolean isOutAnimationRunning = false;
    /**
     * Set when the in animation ends and never reset here. After that, onDraw stops forcing full
     * size and keeps the last progress value.
     */
    private boolean isInAnimationEnd = false;

    private int mBubbleContentHeight;//气泡高度
    private int mBubbleContentWidth;//气泡宽度
    private boolean mHasTopTag = false;//气泡顶部是否有标签

    /**
     * Progress where 1 is the full bubble and 0 is collapsed to a small square at the bottom
     * centre; the in animation runs 1 to 0 (collapses), the out animation 0 to 1 (expands).
     */
    private float mCurScalePercent = 0f;
    /**
     * Height in px of the strip below the body at full size. It is 0 until init sets it to 13.5dp.
     */
    private float hBottom = 0;

    private Paint shadowPaint;


    /**
     * onDraw draws with mPaint, which only init() creates, so init() must run before the view is
     * first drawn.
     */
    public NewCommonAnimationBubble(Context context) {
        super(context);
        mAnimationDuration = 600;

    }


    public void setInAnimationListener(IBubbleAnimationListener mInAnimationListener) {
        this.mInAnimationListener = mInAnimationListener;
    }

    public void setOutAnimationListener(IBubbleAnimationListener mOutAnimationListener) {
        this.mOutAnimationListener = mOutAnimationListener;
    }


    public void init() {
        hBottom = CommonPoiSelectUtil.dip2px(getContext(), 13.5f);


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(30);


        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setAlpha(40);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#29405D79"));
        shadowPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean animationRunning = isInAnimationRunning || isOutAnimationRunning;
        // Before any animation has run, progress is forced to 1, so the body draws at full size
        // until an animation starts.
        if (!animationRunning && !isInAnimationEnd) {
            mCurScalePercent = 1f;
        }

        // The formula is 9dp plus scale times (half the height minus 9dp), capped at 9dp. For
        // example, at height 40dp and scale 1 it gives 9 + 11 = 20, capped to 9dp. At height 10dp
        // and scale 1 it gives 9 - 4 = 5dp. While the overshoot pushes scale to -0.1 at height
        // 40dp, it gives 9 - 1.1 = 7.9, truncated by the int cast to 7.
        radius = Math.min((int) (CommonPoiSelectUtil.dip2px(getContext(), 9) + mCurScalePercent * (mBubbleContentHeight * 0.5f - CommonPoiSelectUtil.dip2px(getContext(), 9))),
                CommonPoiSelectUtil.dip2px(getContext(), 9));//最大半径为 9dp


        // The path and rect are reused on every frame, so the reset is needed; without it, each
        // frame's rectangle would be added on top of earlier ones.
        path.reset();
        // Each side moves inward by (1 - scale) times the distance to a 6dp square at the bottom
        // centre; at scale 1 this is 0, giving the full width.
        rectF.left = (1 - mCurScalePercent) * (mBubbleContentWidth * 0.5f - CommonPoiSelectUtil.dip2px(getContext(), 3));
        // Vertical trace at 1 dp = 1 px, height 60 and hBottom 14. At scale 0, top = 60 - 14 - 3 =
        // 43 and bottom = 60 - 14 + 3 = 49. At scale 1, top = 0 and bottom = 49 + (14 - 3) = 60,
        // the full height.
        rectF.top = (1 - mCurScalePercent) * (mBubbleContentHeight - hBottom - CommonPoiSelectUtil.dip2px(getContext(), 3));
        rectF.right = mBubbleContentWidth - (1 - mCurScalePercent) * (mBubbleContentWidth * 0.5f - CommonPoiSelectUtil.dip2px(getContext(), 3));
        rectF.bottom = mBubbleContentHeight - hBottom + CommonPoiSelectUtil.dip2px(getContext(), 3) + (mCurScalePercent) * (hBottom - CommonPoiSelectUtil.dip2px(getContext(), 3));

        // Path.addRoundRect reads the array as x and y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. Only indices 0 and 1 change here, so a top tag sharpens
        // just the top-left corner, to at most 2dp.
        if (mHasTopTag) {
            radiuss[0] = Math.min(radius, CommonPoiSelectUtil.dip2px(getContext(), 2));
            radiuss[1] = Math.min(radius, CommonPoiSelectUtil.dip2px(getContext(), 2));
        } else {
            radiuss[0] = radius;
            radiuss[1] = radius;
        }
        radiuss[2] = radius;
        radiuss[3] = radius;
        radiuss[4] = radius;
        radiuss[5] = radius;
        radiuss[6] = radius;
        radiuss[7] = radius;
        path.addRoundRect(rectF, radiuss, Path.Direction.CW);

        canvas.drawPath(path, mPaint);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and the size is exactly the content width and
        // height set earlier. If neither is set, the view measures 0 by 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mBubbleContentWidth, mBubbleContentHeight);
    }


    /**
     * Scratch objects shared by each onDraw call, so drawing allocates nothing per frame.
     */
    Path path = new Path();
    RectF rectF = new RectF();
    int radius = 0;
    float[] radiuss = new float[]{0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * A running out animation is cancelled first. That cancel reports onOutAnimationCancel to both
     * listeners and clears isOutAnimationRunning before this animation starts.
     */
    public void startInAnim(boolean hasDelayed) {

        if (isInAnimationRunning) {
            return;
        }
        if (outValueAnimator != null && outValueAnimator.isRunning()) {
            outValueAnimator.cancel();
        }


        isInAnimationRunning = true;
        inValueAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        inValueAnimator.setDuration(mAnimationDuration);
        inValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurScalePercent = (float) valueAnimator.getAnimatedValue();
                // In-animation progress is also sent to the out listener, so one listener can
                // follow both directions.
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onInAnimationUpdate(mCurScalePercent);
                }
                if (mInAnimationListener != null) {
                    mInAnimationListener.onInAnimationUpdate(mCurScalePercent);
                }

                isInAnimationRunning = true;
                invalidate();

            }
        });
        inValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onInAnimationStart();
                }
                if (mInAnimationListener != null) {
                    mInAnimationListener.onInAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInAnimationRunning = false;
                isInAnimationEnd = true;
                if (mInAnimationListener != null && !isOutAnimationRunning) {
                    mInAnimationListener.onInAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isInAnimationRunning = false;
                if (mInAnimationListener != null) {
                    mInAnimationListener.onInAnimationCancel();
                }
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onInAnimationCancel();
                }
            }
        });
        // With tension 2 the progress passes below 0 before settling at 0, and onDraw draws those
        // negative values as well.
        inValueAnimator.setInterpolator(new OvershootInterpolator(2));
        // The optional delay is 100 ms here, against 300 ms for the out animation.
        inValueAnimator.setStartDelay(hasDelayed ? 100 : 0);
        inValueAnimator.start();
    }

    /**
     * 气泡退场动画
     */
    public void startOutAnim(boolean hasDelayed) {
        // This cancel sends the in-cancel event to both listeners. Through the end callback that
        // follows, it also marks the in animation as ended.
        if (inValueAnimator != null && inValueAnimator.isRunning()) {
            inValueAnimator.cancel();
        }

        isOutAnimationRunning = true;
        outValueAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        outValueAnimator.setDuration(mAnimationDuration);
        outValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurScalePercent = (float) valueAnimator.getAnimatedValue();
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onOutAnimationUpdate(mCurScalePercent);
                }
                isOutAnimationRunning = true;
                invalidate();
            }
        });
        outValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onOutAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isOutAnimationRunning = false;
                // The out listener's end event is skipped while an in animation is flagged as
                // running.
                if (mOutAnimationListener != null && !isInAnimationRunning) {
                    mOutAnimationListener.onOutAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isOutAnimationRunning = false;
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onOutAnimationCancel();
                }
                if (mInAnimationListener != null) {
                    mInAnimationListener.onOutAnimationCancel();
                }
            }
        });
        outValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        outValueAnimator.setStartDelay(hasDelayed ? 300 : 0);
        outValueAnimator.start();
    }

    /**
     * 入场动画进行中
     */
    public boolean isInAnimationRunning() {
        return isInAnimationRunning;
    }


    /**
     * Update listeners are removed before cancelling, so no invalidate runs after detach. The
     * start/end listeners stay attached, and the listener fields are cleared only after the
     * cancels, so cancel callbacks still reach them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inValueAnimator != null) {
            inValueAnimator.removeAllUpdateListeners();
            if (inValueAnimator != null && inValueAnimator.isRunning()) {
                inValueAnimator.cancel();
            }
            inValueAnimator = null;
        }
        if (outValueAnimator != null) {
            outValueAnimator.removeAllUpdateListeners();
            if (outValueAnimator != null && outValueAnimator.isRunning()) {
                outValueAnimator.cancel();
            }
            outValueAnimator = null;
        }
        mInAnimationListener = null;
        mOutAnimationListener = null;
    }


    /**
     * Negative values are ignored; 0 is accepted and makes the next animations immediate.
     */
    public void setAnimationDuration(int duration) {
        if (duration < 0) return;
        mAnimationDuration = duration;
    }


    public void setBubbleContentWidth(int contentWidth) {
        mBubbleContentWidth = contentWidth;
    }


    public void setBubbleContentHeight(int contentHeight) {
        mBubbleContentHeight = contentHeight;
    }

    public void setHasTopTag(boolean hasTopTag) {
        mHasTopTag = hasTopTag;
    }


    /**
     * The out animator is cancelled before the in animator, and each cancel fires its callbacks in
     * that order.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (outValueAnimator != null) {
            outValueAnimator.cancel();
        }
        if (inValueAnimator != null) {
            inValueAnimator.cancel();
        }
    }


    /**
     * The callbacks a caller receives depend on which slot it was registered in; see the two
     * listener fields.
     */
    public interface IBubbleAnimationListener {
        void onInAnimationStart();//入场动画

        void onOutAnimationStart();//退场动画

        void onInAnimationUpdate(float updateValue);

        void onOutAnimationUpdate(float updateValue);

        void onInAnimationEnd();

        void onOutAnimationEnd();

        void onInAnimationCancel();

        void onOutAnimationCancel();
    }


    /**
     * No-op implementation, so a subclass overrides only the callbacks it needs.
     */
    public static class MBubbleAnimListenerAdapter implements IBubbleAnimationListener {

        @Override
        public void onInAnimationStart() {

        }

        @Override
        public void onOutAnimationStart() {

        }

        @Override
        public void onInAnimationUpdate(float updateValue) {

        }

        @Override
        public void onOutAnimationUpdate(float updateValue) {

        }

        @Override
        public void onInAnimationEnd() {

        }

        @Override
        public void onOutAnimationEnd() {

        }

        @Override
        public void onInAnimationCancel() {

        }

        @Override
        public void onOutAnimationCancel() {

        }
    }

    public ValueAnimator getTagAnimator() {
        return tagAnimator;
    }

    /**
     * Only stores the animator, which this class never starts or reads itself, and returns the
     * same argument for chaining.
     */
    public ValueAnimator setTagAnimator(ValueAnimator tagAnimator) {
        this.tagAnimator = tagAnimator;
        return tagAnimator;
    }
}
