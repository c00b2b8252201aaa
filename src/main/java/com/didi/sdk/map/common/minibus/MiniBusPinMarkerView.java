/*
 * Draws a map pin as a filled circle with an outline and a centre dot, sitting on a vertical stick
 * with a small oval shadow at its foot, in one of several drawing states. Public methods set the
 * shared state field type, clear any running animation, then either invalidate or start one of
 * three nested Animation subclasses. Each animation sends its interpolated time back to the view
 * through a weak reference; the view stores that progress, may resize its layout params, and
 * invalidates. onDraw then picks a drawing routine by type. The jump and stick animations write
 * into getLayoutParams(), so the view should already be attached to a parent before they start.
 */
package com.didi.sdk.map.common.minibus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

public class MiniBusPinMarkerView extends View {

    /**
     * 默认状态
     */
    private final static int NORMAL = 1;

    /**
     * 旋转状态
     */
    private final static int LOADING = 2;

    /**
     * 跳动状态
     */
    private final static int LOADED = 3;

    /**
     * 文字状态
     */
    private final static int TEXT = 4;

    /**
     * 柱子高度拉伸
     */
    private final static int STICKCHANGED = 5;

    /**
     * Current drawing state, one of the constants above. STICKCHANGED has no case of its own in
     * onDraw, so it is drawn by the default normal branch, using the stick height that
     * setStickChanged writes.
     */
    int type = NORMAL;

    /**
     * The colour fields are copied into the paints only in the constructor. After that, changing a
     * field alone does nothing; setBigCircleColor and setStickColor update both the field and the
     * paint.
     */
    private int mSmallCircleColor = Color.parseColor("#33D8FF");

    private int mBigCircleColor = Color.parseColor("#FFFFFF");

    private int mBigCircleStrokeColor = Color.parseColor("#FFFFFF");

    private int mRectColor = Color.parseColor("#FFFFFF");

    private int mTextColor = Color.parseColor("#ffffff");

    private int mShadowColor = Color.parseColor("#FFFFFF");

    /***
     * 小圆画笔
     */
    private Paint mWhiteCirclePaint = null;

    /**
     * 大圆画笔
     */
    private Paint mGreenCirclePaint = null;

    /**
     * 圆边框画笔
     */
    private Paint mBigCircleStorkePaint = null;

    /**
     * 方框画笔
     */
    private Paint mRectPaint = null;

    /**
     * Centre alignment makes the x passed to drawText the horizontal centre of the glyph, so
     * getWidth()/2 centres the letter.
     */
    private Paint mTextPaint = null;

    private Paint mShadowPaint = null;

    /**
     * 小圆半径
     */
    private int mSmallCricleRadius = 0;

    /**
     * 大圆半径
     */
    private int mBigCircleRadius = 0;

    /**
     * 大圆边框宽度
     */
    private int mBigCircleStorkeWidth = 0;

    /**
     * 矩形框宽度
     */
    private int mRectWidth = 0;

    /**
     * 矩形框高度
     */
    private int mRectHeight = 0;

    /**
     * 中间部分的偏移量
     */
    private int mOffestY = 0;

    private int mTextSize = 0;

    /**
     * The shadow is as wide as the stick and 2dp tall; its vertical midpoint is where the stick
     * ends.
     */
    private int mShadowWidth = 0;

    private int mShadowHeight = 0;

    /**
     * 文字
     */
    private String mText = null;

    /**
     * loading动画
     */
    private StartLoadingAnimation mStartLoadingAnimation = null;


    /**
     * 站点跳动动画
     */
    private StopLoadingAnimation mStopLoadingAnimation = null;

    /**
     * 柱子变化动画
     */
    private StickAnimation mStickAnimation = null;

    /**
     * loading中小圆位置的下标,主要由animation控制
     */
    private float mLoading = 0;

    /**
     * loading完成后跳动的下标,主要由animation控制
     */
    private float mLoaded = 0;

    /**
     * 控件基础的高度
     */
    private int mHeight = 0;

    /**
     * 控件基础的宽度
     */
    private int mWidth = 0;

    /**
     * 柱子动画变化的补充值
     */
    private final int value = CommonPoiSelectUtil.dip2px(getContext(), 6f);

    /**
     * Two-argument constructor, as used for XML inflation. All sizes are converted once from dp to
     * pixels, and the paints are built once and reused on every draw; the draw routines reset
     * alpha on the shared circle paints each time.
     */
    public MiniBusPinMarkerView(Context context, AttributeSet attr) {
        super(context, attr);

        mSmallCricleRadius = CommonPoiSelectUtil.dip2px(getContext(), 3f);
        mBigCircleRadius = CommonPoiSelectUtil.dip2px(getContext(), 11f);
        mBigCircleStorkeWidth = CommonPoiSelectUtil.dip2px(getContext(), 0.5f);
        mRectWidth = CommonPoiSelectUtil.dip2px(getContext(), 3f);
        mRectHeight = CommonPoiSelectUtil.dip2px(getContext(), 10f);
        mTextSize = CommonPoiSelectUtil.dip2px(getContext(), 10f);

        mOffestY = CommonPoiSelectUtil.dip2px(getContext(), -15f);
        mShadowWidth = mRectWidth;
        mShadowHeight = CommonPoiSelectUtil.dip2px(getContext(), 2f);

        mWhiteCirclePaint = new Paint();
        mWhiteCirclePaint.setAntiAlias(true);
        mWhiteCirclePaint.setColor(mSmallCircleColor);

        mGreenCirclePaint = new Paint();
        mGreenCirclePaint.setAntiAlias(true);
        mGreenCirclePaint.setColor(mBigCircleColor);

        mBigCircleStorkePaint = new Paint();
        mBigCircleStorkePaint.setAntiAlias(true);
        mBigCircleStorkePaint.setColor(mBigCircleStrokeColor);
        mBigCircleStorkePaint.setStrokeWidth(mBigCircleStorkeWidth);
        mBigCircleStorkePaint.setStyle(Paint.Style.STROKE);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(mRectColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(mShadowColor);
    }

    /**
     * During the jump and stick animations the size comes from the layout params those animations
     * rewrite. In every other state the view reports a fixed size built from the dimensions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (type == STICKCHANGED || type == LOADED) {
            // 动画的时候，尺寸由layoutparams控制
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mHeight == 0) {
                // With, say, a radius of 22, stick 20, shadow 4 and stroke 1 px, the height is 20
                // + 44 + 2 + 1 = 67 and the width is 44 + 1 = 45. The result is cached on the
                // first measure, so later changes to mRectHeight do not alter this base; setLoaded
                // also reads it as the rest height.
                mHeight = mRectHeight + mBigCircleRadius * 2 + mShadowHeight / 2 + mBigCircleStorkeWidth;
            }

            if (mWidth == 0) {
                mWidth = mBigCircleRadius * 2 + mBigCircleStorkeWidth;
            }
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * 恢复普通的状态
     */
    public void setNormal() {
        // Stops any running animation, so its applyTransformation no longer writes progress.
        // Layout params resized by an earlier jump or stick animation are not restored here.
        clearAnimation();
        type = NORMAL;
        invalidate();
    }

    /**
     * 显示文字的状态，只显示第一个字符
     * 
     * @param text
     */
    public void setText(String text) {
        // A null or empty string falls back to the normal state. Only the first UTF-16 char is
        // kept. This path does not clear a running animation.
        if (!TextUtils.isEmpty(text)) {
            type = TEXT;
            mText = text.substring(0, 1);
            invalidate();
        } else {
            setNormal();
        }
    }

    /**
     * loading状态
     */
    public void startLoading() {
        // Restarts from a clean state. The loading animation repeats with no end, sweeping
        // mLoading from 0 to 1 each second, until another state method or detaching stops it.
        clearAnimation();
        type = LOADING;
        mStartLoadingAnimation = new StartLoadingAnimation(this);
        mStartLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener());
        startAnimation(mStartLoadingAnimation);
    }

    /**
     * 保存的是大圆晃动的下标
     * 
     * @param key
     */
    private void setLoading(float key) {
        // Called on every animation frame. The value is clamped later, in drawLoading, not here.
        mLoading = key;
        invalidate();
    }

    /**
     * Kept until the next startJump replaces it; it is called when the jump animation ends.
     */
    private AnimationFinishListener mListener;

    /**
     * 跳动状态
     */
    public void startJump(AnimationFinishListener lis) {
        // The listener is stored after clearAnimation, so the new jump's end callback reaches the
        // caller passed here.
        clearAnimation();
        mListener = lis;
        type = LOADED;
        mStopLoadingAnimation = new StopLoadingAnimation(this);
        mStopLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The finish listener is optional; a null one just skips the callback.
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

        });
        startAnimation(mStopLoadingAnimation);
    }

    /**
     * Both the field and the paint are updated because the paint copied the colour at
     * construction. setNormal then stops any animation and redraws in the default look.
     */
    protected void setBigCircleColor(int color) {
        mBigCircleColor = color;
        if (mGreenCirclePaint != null) {
            mGreenCirclePaint.setColor(color);
        }
        setNormal();
    }

    protected void setStickColor(int color) {
        mRectColor = color;
        if (mRectPaint != null) {
            mRectPaint.setColor(color);
        }
        setNormal();
    }

    public int getBigCircleRadius() {
        return mBigCircleRadius;
    }

    public int getBigCircleStorkeWidth() {
        return mBigCircleStorkeWidth;
    }

    /**
     * Grows the layout height by up to one stick length and then shrinks it back. With mHeight 67
     * and mRectHeight 20: key 0.25 gives 67 + 0.25/0.5*20 = 77, key 0.5 gives 87, key 0.75 gives
     * 77, and key 1 gives 67. A key outside 0 to 1 leaves the params unchanged, but they are still
     * re-applied. The height is truncated to int. mHeight must already be set by a measure pass.
     */
    void setLoaded(float key) {
        mLoaded = key;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (mLoaded >= 0 && mLoaded < 0.5) {
            lp.width = mWidth;
            lp.height = (int) (mHeight + mLoaded / 0.5f * mRectHeight);
        } else if (mLoaded >= 0.5 && mLoaded <= 1) {
            lp.width = mWidth;
            lp.height = (int) (mHeight + (1 - mLoaded) / 0.5f * mRectHeight);
        }
        setLayoutParams(lp);

        invalidate();
    }

    /**
     * 设置柱子状态变化
     * 
     * @param key 过程量
     */
    void setStickChanged(float key, int type) {
        // The parameter type shadows the state field; here it picks grow (1) or shrink (2), and
        // any other value leaves the params as they are. With value 12 px and key 0.5, offset is
        // 6. Grow then sets the stick to 18 and the height to 2r + 18 + stroke; shrink sets the
        // stick to 24 - 6 = 18 as well. mRectHeight is overwritten for good, which changes the
        // amplitude of later jumps but not the cached mHeight.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int offest = (int) (value * key);
        if (type == 1) {
            lp.width = mWidth;
            lp.height = mBigCircleRadius * 2 + value + mBigCircleStorkeWidth + offest;
            mRectHeight = value + offest;
        } else if (type == 2) {
            lp.width = mWidth;
            lp.height =  value * 2 - offest + mBigCircleRadius * 2 + mBigCircleStorkeWidth;
            mRectHeight = value * 2 - offest;
        }

        setLayoutParams(lp);
        invalidate();
    }

    public interface AnimationStartListener{

    }

    /**
     * Callback fired from the jump animation's end.
     */
    public interface AnimationFinishListener {
        void onFinish();
    }

    public void setAnimationStartListener(AnimationStartListener listener) {

    }

    /**
     * 开启柱子变化
     * 
     * @param type
     */
    public void startStickChange(int type) {
        // The type argument goes only to the animation; the view's own state becomes STICKCHANGED.
        // Both listener callbacks are left as no-ops. Growing lasts 300 ms and shrinking 400 ms.
        clearAnimation();
        this.type = STICKCHANGED;
        mStickAnimation = new StickAnimation(this, type);
        mStickAnimation.setAnimationListener(new DepartureMarkerAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        startAnimation(mStickAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dispatches on the state; STICKCHANGED and any unknown value use the normal drawing.
        switch (type) {
            case NORMAL:
                drawNormal(canvas);
                break;
            case LOADING:
                drawLoading(canvas);
                break;
            case LOADED:
                drawLoaded(canvas);
                break;
            case TEXT:
                drawText(canvas, mText);
                break;
            default:
                drawNormal(canvas);
                break;
        }
    }

    /**
     * 普通状态
     * 
     * @param canvas
     */
    private void drawNormal(Canvas canvas) {

        // Later draws cover earlier ones: shadow, then stick, then filled circle, outline and dot.
        // The stick starts at mBigCircleRadius, so its top is hidden under the circle. Alpha is
        // reset to 255 because drawLoading leaves partial alpha on the shared circle paints.
        canvas.drawOval(new RectF(getWidth() / 2.0f - mShadowWidth / 2.0f, getHeight() - mShadowHeight, getWidth() / 2.0f + mShadowWidth / 2.0f,
                getHeight()), mShadowPaint);

        // 画中间的柱子
        canvas.drawRect(getWidth() / 2.0f - mRectWidth / 2.0f, mBigCircleRadius , getWidth() / 2.0f + mRectWidth / 2.0f,
                getHeight() - mShadowHeight / 2.0f, mRectPaint);

        // 画大圆
        mGreenCirclePaint.setAlpha(255);
        // The centre is pushed down by the stroke width so the outline, which straddles the
        // circle's edge, is not clipped at the top of the view.
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
        // 绘制大圆边框
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mBigCircleStorkePaint);
        // 画小圆
        mWhiteCirclePaint.setAlpha(255);
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
    }

    /**
     * loading状态
     * 
     * @param canvas
     */
    private void drawLoading(Canvas canvas) {
        // Clamps the progress to 0 through 1 before it picks a half below.
        if (mLoading < 0) {
            mLoading = 0;
        }
        if (mLoading > 1) {
            mLoading = 1;
        }
        canvas.drawOval(new RectF(getWidth() / 2.0f - mShadowWidth / 2.0f, getHeight() - mShadowHeight, getWidth() / 2.0f + mShadowWidth / 2.0f,
                getHeight()), mShadowPaint);

        // 中间的柱子
        canvas.drawRect(getWidth() / 2.0f - mRectWidth / 2.0f, mBigCircleRadius,  getWidth() / 2.0f + mRectWidth / 2.0f,
                getHeight() - mShadowHeight / 2.0f, mRectPaint);

        // First half: a small-circle-paint disk grows from the dot radius to the full radius over
        // a big-circle-paint circle, while a dot in the big-circle paint fades in. With r = 22,
        // dot 6 and mLoading 0.25, the disk radius is 6 + 0.5*16 = 14 and the fading dot's alpha
        // is 127. At 0 this matches the normal look.
        if (mLoading >= 0 && mLoading < 0.5) {
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
            mWhiteCirclePaint.setAlpha(255);
            // 白色小圆的半径
            float whiteRadius = mLoading / 0.5f * (mBigCircleRadius - mSmallCricleRadius);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius + whiteRadius, mWhiteCirclePaint);
            // 中心小圆渐显
            mGreenCirclePaint.setAlpha((int) (255 * mLoading * 2));
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mGreenCirclePaint);
        } else if (mLoading >= 0.5 && mLoading <= 1) {
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mWhiteCirclePaint);
            // 间接渐变
            mGreenCirclePaint.setAlpha(255);
            float whiteRadius = (mLoading - 0.5f) / 0.5f * (mBigCircleRadius - mSmallCricleRadius);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius + whiteRadius, mGreenCirclePaint);
            // 白色小圆
            mWhiteCirclePaint.setAlpha((int) (255 * (mLoading - 0.5) * 2));
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        }

        // The outline is drawn last so it stays on top in both halves.
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mBigCircleStorkePaint);
    }

    /**
     * 跳动状态
     * 
     * @param canvas
     */
    private void drawLoaded(Canvas canvas) {
        if (mLoaded < 0) {
            mLoaded = 0;
        }
        if (mLoaded > 1) {
            mLoaded = 1;
        }
        // First half: the pin is drawn in its normal look while setLoaded stretches the layout
        // height.
        if (mLoaded >= 0 && mLoaded < 0.5) {
            // 阴影
            canvas.drawOval(new RectF(getWidth() / 2.0f - mShadowWidth / 2.0f, getHeight() - mShadowHeight, getWidth() / 2.0f + mShadowWidth / 2.0f,
                    getHeight()), mShadowPaint);

            // 画中间的柱子
            canvas.drawRect(getWidth() / 2.0f - mRectWidth / 2.0f, mBigCircleRadius,  getWidth() / 2.0f + mRectWidth / 2.0f,
                    getHeight() - mShadowHeight / 2.0f, mRectPaint);

            // 画大圆(向上跳动)
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
            // 绘制大圆边框
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mBigCircleStorkePaint);
            // 画小圆
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        } else if (mLoaded >= 0.5 && mLoaded <= 1) {
            // In the second half the shadow and the stick's lower end are lifted by offestY. With
            // mRectHeight 20: 0.625 gives 10, 0.75 gives 20, 0.875 gives 10, and 1 gives 0.
            float offestY;
            if (mLoaded > 0.5 && mLoaded <= 0.75) {
                offestY = ((mLoaded - 0.5f) / 0.25f) * (mRectHeight);
            } else {
                offestY = ((1 - mLoaded) / 0.25f) * (mRectHeight);
            }
            // 阴影
            canvas.drawOval(new RectF(getWidth() / 2.0f - mShadowWidth / 2.0f, getHeight() - mShadowHeight - offestY, getWidth() / 2.0f + mShadowWidth / 2.0f,
                    getHeight() - offestY), mShadowPaint);
            // 中间的柱子
            canvas.drawRect((getWidth() / 2.0f - mRectWidth / 2.0f), mBigCircleRadius , getWidth() / 2.0f + mRectWidth / 2.0f,
                    getHeight() - mShadowHeight / 2.0f - offestY, mRectPaint);

            // 画大圆(向下跳)
            mGreenCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
            // 绘制大圆边框
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mBigCircleStorkePaint);
            // 画小圆
            mWhiteCirclePaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mSmallCricleRadius, mWhiteCirclePaint);
        }
    }

    /**
     * 文字状态
     * 
     * @param canvas
     * @param text
     */
    private void drawText(Canvas canvas, String text) {
        // 阴影
        canvas.drawOval(new RectF(getWidth() / 2.0f - mShadowWidth / 2.0f, getHeight() - mShadowHeight, getWidth() / 2.0f + mShadowWidth / 2.0f,
                getHeight()), mShadowPaint);

        // 中间的柱子
        canvas.drawRect(getWidth() / 2.0f - mRectWidth / 2.0f, mBigCircleRadius,  getWidth() / 2.0f + mRectWidth / 2.0f,
                getHeight() - mShadowHeight / 2.0f, mRectPaint);

        // 画大圆
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mGreenCirclePaint);
        // 绘制大圆边框
        canvas.drawCircle(getWidth() / 2.0f, mBigCircleRadius + mBigCircleStorkeWidth, mBigCircleRadius, mBigCircleStorkePaint);

        // 画文字
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // 计算偏移量
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // FontMetrics top is negative and bottom positive, so this puts the middle of the glyph
        // box on y = mBigCircleRadius. For example, top -12 and bottom 3 give a total of 15 and
        // offY = 7.5 - 3 = 4.5, so the baseline is at r + 4.5.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = mBigCircleRadius + offY;

        canvas.drawText(text, getWidth() / 2.0f, newY, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the repeating loading animation and drops the reference when the view leaves the
        // window.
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
     * Loading动画
     */
    static class StartLoadingAnimation extends Animation {

        /**
         * Length of one loading sweep, in ms, shared by all instances.
         */
        private static int sDuration = 1000;

        /**
         * Held weakly so a running animation does not keep the view alive; frames after the view
         * is collected do nothing.
         */
        private WeakReference<MiniBusPinMarkerView> mDepartureMarkerView = null;

        private StartLoadingAnimation(MiniBusPinMarkerView view) {
            mDepartureMarkerView = new WeakReference<MiniBusPinMarkerView>(view);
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
            MiniBusPinMarkerView view = mDepartureMarkerView.get();
            if (view != null) {
                view.setLoading(interpolatedTime);
            }
        }

    }

    /**
     * 跳动动画
     */
    static class StopLoadingAnimation extends Animation {

        /**
         * A single 400 ms run. AccelerateInterpolator makes the progress passed to setLoaded speed
         * up toward the end.
         */
        private static int sDuration = 400;

        private WeakReference<MiniBusPinMarkerView> mDepartureMarkerView;

        private StopLoadingAnimation(MiniBusPinMarkerView view) {
            mDepartureMarkerView = new WeakReference<MiniBusPinMarkerView>(view);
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
            MiniBusPinMarkerView view = mDepartureMarkerView.get();
            if (view != null) {
                view.setLoaded(interpolatedTime);
            }
        }

    }

    /**
     * 动画监听基类
     */
    static class DepartureMarkerAnimationListener implements Animation.AnimationListener {

        /**
         * No-op base, so subclasses override only the callbacks they need.
         */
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
     * 柱子的动画,type=1的时候柱子变长，type=2的时候柱子变短
     */
    static class StickAnimation extends Animation {

        private WeakReference<MiniBusPinMarkerView> mDepartureMarkerView;
        /**
         * 1 grows the stick and any other value shrinks it; the value is passed on to
         * setStickChanged, which acts only on 1 or 2.
         */
        private int type;

        private StickAnimation(MiniBusPinMarkerView view, int type) {
            mDepartureMarkerView = new WeakReference<MiniBusPinMarkerView>(view);
            this.type = type;
            // Unlike the other two animations, the duration is set in the constructor; initialize
            // only sets the repeat count and the interpolator.
            if (type == 1) {
                setDuration(300);
            } else {
                setDuration(400);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setRepeatCount(0);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Forwards linear progress from 0 to 1 together with the direction; frames do nothing
            // once the view has been collected.
            MiniBusPinMarkerView view = mDepartureMarkerView.get();
            if (view != null) {
                view.setStickChanged(interpolatedTime, type);
            }
        }

    }

}
