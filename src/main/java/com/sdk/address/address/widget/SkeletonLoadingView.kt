/*
 * Shows a skeleton placeholder with a shine bitmap sweeping left to right across the view's
 * background. Styled attributes set the sweep width, duration, repeat count, bitmap and which
 * corners are rounded. A ValueAnimator moves mLoadingOffset and invalidates the view. draw paints
 * the background and bitmap into an offscreen layer and then cuts out the chosen corners.
 * isLoading ties these together: startAnim sets it, while stopAnim, a non-visible setVisibility
 * call and detaching clear it, and draw composites only while it is true.
 */
package com.sdk.address.address.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.didi.sdk.util.DpUtil
import com.sdk.address.R

class SkeletonLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val mPaint: Paint = Paint()
    private var mValueAnimator: ValueAnimator? = null
    /**
     * This value is passed straight to repeatCount, so INFINITE keeps the sweep looping until
     * stopAnim.
     */
    private var mAnimRepeatCount = ValueAnimator.INFINITE
    /**
     * Holds the current left x of the shine bitmap, which runs from minus the bitmap width up to
     * mMaxWidth.
     */
    internal var mLoadingOffset = 0.0f
    /**
     * Created on the first loading draw at 1.6 times the measured height, then kept for later
     * draws.
     */
    private var mDestBitmap: Bitmap? = null
    private val mPath = Path()
    private val mRect = RectF()
    private val mXferMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    /**
     * Set to minus half of the extra height, so the bitmap overhangs the top and bottom equally.
     */
    private var mBitmapTop = 0f

    /**
     * Gives milliseconds of duration per pixel of mMaxWidth, used when no duration attribute is
     * set.
     */
    private val mInterpolatorValue = 1.54F
    /**
     * A value of 0 means measuredWidth is taken when the animator is built.
     */
    private var mMaxWidth = 0
    private var mDuration = 0
    private var mRoundWidth = 0f
    private var mRoundHeight = 0f
    private var mShowLeftUp = false
    private var mShowLeftDown = false
    private var mShowRightUp = false
    private var mShowRightDown = false
    /**
     * True only between a successful start and stopAnim. It blocks double starts and switches draw
     * between plain and layered painting.
     */
    private var isLoading = false
    private var mAutoShow = false

    private lateinit var mAnimBitmap: Bitmap

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkeletonLoadingView)
        mMaxWidth = a.getDimensionPixelSize(R.styleable.SkeletonLoadingView_loading_max_width, 0)
        mDuration = a.getInt(R.styleable.SkeletonLoadingView_loading_duration, 0)
        mRoundWidth = a.getDimension(R.styleable.SkeletonLoadingView_loading_round_width, DpUtil.dp2px(context, 12f).toFloat())
        mRoundHeight = a.getDimension(R.styleable.SkeletonLoadingView_loading_round_height, DpUtil.dp2px(context, 12f).toFloat())
        mShowLeftUp = a.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_top_round, false)
        mShowLeftDown = a.getBoolean(R.styleable.SkeletonLoadingView_loading_round_left_down_round, false)
        mShowRightUp = a.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_top_round, false)
        mShowRightDown = a.getBoolean(R.styleable.SkeletonLoadingView_loading_round_right_down_round, false)
        mAutoShow = a.getBoolean(R.styleable.SkeletonLoadingView_loading_auto_show, true)
        mAnimRepeatCount = a.getInt(R.styleable.SkeletonLoadingView_loading_repeat_count, ValueAnimator.INFINITE)
        val resId: Int = a.getResourceId(R.styleable.SkeletonLoadingView_loading_drawable, R.drawable.skeleton_loading_front)
        // If the resource id fails to decode, the default skeleton drawable is used instead.
        try {
            mAnimBitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
            mAnimBitmap = BitmapFactory.decodeResource(resources, R.drawable.skeleton_loading_front)
        }
        a.recycle()
        // A default color is applied only when no background was set, because the shine is drawn
        // on top of the background.
        if (background == null) {
            setBackgroundColor(Color.parseColor("#F4F6F8"))
        }
        mPaint.isAntiAlias = true
        // Without a max width attribute the view is not measured yet at this point, so
        // initValueAnimator defers the start with post.
        if (visibility == VISIBLE && mAutoShow) {
            startAnim()
        }
    }

    override fun draw(canvas: Canvas) {
        if (isLoading) {
            if (mDestBitmap == null) {
                // Example: a 100 px tall view gets a 160 px tall bitmap drawn from y = -30, so 30
                // px hang over each edge.
                val loadingHeight = (measuredHeight * 0.6).toInt()
                mDestBitmap = Bitmap.createScaledBitmap(mAnimBitmap, mAnimBitmap.width, measuredHeight + loadingHeight, false)
                mBitmapTop = -loadingHeight / 2f
            }
            // The offscreen layer confines DST_OUT to the background and bitmap drawn here, so the
            // corners are erased without touching anything drawn beneath this view.
            canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.drawBitmap(mDestBitmap!!, mLoadingOffset, mBitmapTop, mPaint)
            // Rounded corners are cut out of the layer with DST_OUT
            mPaint.xfermode = mXferMode
            if (mShowLeftUp) drawLeftUp(canvas)
            if (mShowLeftDown) drawLeftDown(canvas)
            if (mShowRightDown) drawRightDown(canvas)
            if (mShowRightUp) drawRightUp(canvas)
            // The mode is reset so the next frame's drawBitmap draws normally.
            mPaint.xfermode = null
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * Each corner path is the square corner cell minus a quarter of the ellipse that fits in a
     * rect twice the round size. DST_OUT therefore erases only the area outside the curve.
     */
    private fun drawLeftUp(canvas: Canvas) {
        mPath.reset()
        mPath.moveTo(0f, mRoundHeight)
        mPath.lineTo(0f, 0f)
        mPath.lineTo(mRoundWidth, 0f)
        mRect.set(0f, 0f, mRoundWidth * 2, mRoundHeight * 2)
        mPath.arcTo(mRect, -90f, -90f)
        mPath.close()
        canvas.drawPath(mPath, mPaint)
    }

    private fun drawLeftDown(canvas: Canvas) {
        mPath.reset()
        mPath.moveTo(0f, height - mRoundHeight)
        mPath.lineTo(0f, height.toFloat())
        mPath.lineTo(mRoundWidth, height.toFloat())
        mRect.set(0f, height - mRoundHeight * 2, mRoundWidth * 2, height.toFloat())
        mPath.arcTo(mRect, 90f, 90f)
        mPath.close()
        canvas.drawPath(mPath, mPaint)
    }

    private fun drawRightDown(canvas: Canvas) {

        mPath.reset()
        mPath.moveTo(width - mRoundWidth, height.toFloat())
        mPath.lineTo(width.toFloat(), height.toFloat())
        mPath.lineTo(width.toFloat(), height - mRoundHeight)
        mRect.set(width - mRoundWidth * 2, height - mRoundHeight * 2, width.toFloat(), height.toFloat())
        mPath.arcTo(mRect, 0f, 90f)
        mPath.close()
        canvas.drawPath(mPath, mPaint)
    }

    private fun drawRightUp(canvas: Canvas) {
        mPath.reset()
        mPath.moveTo(width.toFloat(), mRoundHeight)
        mPath.lineTo(width.toFloat(), 0f)
        mPath.lineTo(width - mRoundWidth, 0f)
        mRect.set(width - mRoundWidth * 2, 0f, width.toFloat(), mRoundHeight * 2)
        mPath.arcTo(mRect, -90f, 90f)
        mPath.close()
        canvas.drawPath(mPath, mPaint)
    }

    /**
     * Every visibility call starts or stops the sweep, whatever mAutoShow says.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startAnim()
        } else {
            stopAnim()
        }
    }

    /**
     * 开始动画
     */
    fun startAnim() {
        if (isLoading) {
            return
        }
        // If initValueAnimator defers, mValueAnimator stays null and isLoading stays false, so the
        // posted startAnim retries from the start.
        initValueAnimator()
        mValueAnimator?.let {
            isLoading = true
            it.start()
        }
    }

    /**
     * 停止动画
     */
    fun stopAnim() {
        // The animator is kept, so a later startAnim restarts it with the same range and duration.
        isLoading = false
        mValueAnimator?.cancel()
    }

    private fun initValueAnimator() {
        if (mValueAnimator != null) {
            return
        }
        val loadingWidth = mAnimBitmap.width
        if (mMaxWidth == 0) {
            mMaxWidth = measuredWidth
            if (mMaxWidth == 0) {
                // Retries on a later message loop turn, and keeps reposting until a width has been
                // measured.
                post {
                    startAnim()
                }
                return
            }
        }
        // The sweep starts fully off the left edge and ends at mMaxWidth.
        mValueAnimator = ValueAnimator.ofFloat(-loadingWidth.toFloat(), mMaxWidth.toFloat()).apply {
            addUpdateListener {
                mLoadingOffset = animatedValue as Float
                invalidate()
            }
            // Example: with no duration attribute, a 1000 px sweep lasts 1540 ms.
            duration = if (mDuration > 0) mDuration.toLong() else (mMaxWidth * mInterpolatorValue).toLong()
            repeatCount = mAnimRepeatCount
            repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Cancelling here stops the update listener from invalidating a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnim()
    }

}
