/*
 * Draws a rounded background behind a text view's text, which can have a shadow and a gradient
 * fill, with an optional border on top. dealPadding grows the padding on each side flagged in
 * mShadowSides by the blur plus the offset. onMeasure then derives the content rectangle inside
 * that shadow margin, and onDraw paints the shadow and fill into it, then the text, then the
 * border. Both drawing steps share one Paint and reset it afterwards. The padding present at
 * construction is kept as the base that dealPadding adds to.
 */
package com.didi.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.didi.sdk.util.containsFlag
import com.didi.sdk.util.utilReset
import kotlin.math.abs

class ShadowTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Fill used while the view is disabled, in place of the content color and gradient, and with
     * no shadow.
     */
    private var mUnEnableColor: Int = 0
    private var mShadowColor: Int = 0
    private var mContentColor: Int = 0
    /**
     * Gradient ends; the gradient is used only while both are non-zero, and setting a content
     * color zeroes both.
     */
    private var mStartColor: Int = 0
    private var mEndColor: Int = 0
    // Shadow side flags: 1 top, 2 right, 4 bottom, 8 left
    private var mShadowSides: Int = 0

    /**
     * Read as flags, checked in the order 1, 2, 4, 8, so the lowest matching bit wins. 1 runs left
     * to right, 4 runs from top-left to bottom-right, 8 runs from top-right to bottom-left, and
     * any other value uses the fallback branch.
     */
    private var mGradientAngle: Int = 0

    /**
     * Shadow offsets; their absolute values widen both the padding and the content inset on the
     * shadowed sides.
     */
    private var mDx: Float = 0.toFloat()
    private var mDy: Float = 0.toFloat()

    private var mShadowBlur: Float = 0.toFloat()
    /**
     * When positive, and the parent spec is not EXACTLY, content size plus padding becomes an
     * exact measured size.
     */
    private var mContentWidth: Float = 0.toFloat()
    private var mContentHeight: Float = 0.toFloat()
    private var mCornerRadius: Float = 0.toFloat()
    private var mBorderColor: Int = 0
    private var mBorderWidth: Float = 0.toFloat()
    /**
     * The border is drawn only when this is true and a positive mBorderWidth has produced
     * mBorderRf in onMeasure.
     */
    private var mBorderEnable: Boolean = false

    /**
     * Padding captured at construction. dealPadding always adds shadow space to these values, not
     * to the current padding, so repeated calls do not accumulate.
     */
    private var defaultPaddingLeft: Int = 0
    private var defaultPaddingRight: Int = 0
    private var defaultPaddingTop: Int = 0
    private var defaultPaddingBottom: Int = 0

    /**
     * Property initializers and init blocks run in source order, so the padding fields above
     * already hold their zero defaults and keep the captured values.
     */
    init {
        getInitPadding()
    }

    var cornerRadius: Float
        get() = mCornerRadius
        set(corner) {
            mCornerRadius = corner
        }

    /**
     * Built in onMeasure; drawShadow checks isInitialized, so a draw before the first measure
     * skips the background.
     */
    private lateinit var mContentRf: RectF
    /**
     * Stays null until a measure runs with a positive mBorderWidth; drawBorder returns early while
     * it is null.
     */
    private var mBorderRf: RectF? = null
    private var mPaint: Paint = Paint()
    private var mLinearGradient: LinearGradient? = null

    private fun getInitPadding() {
        defaultPaddingLeft = paddingLeft
        defaultPaddingRight = paddingRight
        defaultPaddingTop = paddingTop
        defaultPaddingBottom = paddingBottom
    }

    private fun dealPadding() {
        // Example: blur 6, dx -2 and a base left padding of 10 with flag 8 set give a left padding
        // of 18; toInt truncates any fraction.
        val left = if (mShadowSides.containsFlag(8)) (mShadowBlur + abs(mDx) + defaultPaddingLeft).toInt() else defaultPaddingLeft
        val right = if (mShadowSides.containsFlag(2)) (mShadowBlur + abs(mDx) + defaultPaddingRight).toInt() else defaultPaddingRight
        val top = if (mShadowSides.containsFlag(1)) (mShadowBlur + abs(mDy) + defaultPaddingTop).toInt() else defaultPaddingTop
        val bottom = if (mShadowSides.containsFlag(4)) (mShadowBlur + abs(mDy) + defaultPaddingBottom).toInt() else defaultPaddingBottom
        setPadding(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        var mHeight = MeasureSpec.getSize(heightMeasureSpec)
        var mWidthModel = MeasureSpec.getMode(widthMeasureSpec)
        var mHeightModel = MeasureSpec.getMode(heightMeasureSpec)

        // Only an EXACTLY parent spec overrides mContentWidth; AT_MOST and UNSPECIFIED become
        // EXACTLY at content plus padding, which already includes the shadow margin from
        // dealPadding.
        if (this.mContentWidth > 0 && mWidthModel != MeasureSpec.EXACTLY) {
            mWidthSize = (paddingLeft + paddingRight + mContentWidth).toInt()
            mWidthModel = MeasureSpec.EXACTLY
        }
        if (mContentHeight > 0 && mHeightModel != MeasureSpec.EXACTLY) {
            mHeight = (paddingTop + paddingBottom + mContentHeight).toInt()
            mHeightModel = MeasureSpec.EXACTLY
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidthSize, mWidthModel), MeasureSpec.makeMeasureSpec(mHeight, mHeightModel))

        // These insets mirror dealPadding. Example: width 120, blur 6, dx 2 and flags 8 and 2 give
        // a left of 8 and a right of 112.
        val contentLeft = if (mShadowSides.containsFlag(8)) mShadowBlur + abs(mDx) else 0f
        val contentTop = if (mShadowSides.containsFlag(1)) mShadowBlur + abs(mDy) else 0f
        val contentRight = if (mShadowSides.containsFlag(2)) measuredWidth - mShadowBlur - abs(mDx) else measuredWidth.toFloat()
        val contentBottom = if (mShadowSides.containsFlag(4)) measuredHeight - mShadowBlur - abs(mDy) else measuredHeight.toFloat() - defaultPaddingBottom

        mContentRf = RectF(contentLeft, contentTop, contentRight, contentBottom)

        if (mBorderWidth > 0) {
            // The border rectangle extends a third of the stroke width past the content on each
            // side, so a width of 3 expands it by 1.
            val borderBlur = mBorderWidth / 3
            mBorderRf = RectF(mContentRf.left - borderBlur, mContentRf.top - borderBlur, mContentRf.right + borderBlur, mContentRf.bottom + borderBlur)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // Order matters: the background goes under the text that super.onDraw paints, and the
        // border goes over it.
        drawShadow(canvas = canvas)
        super.onDraw(canvas)
        drawBorder(canvas = canvas)
    }

    fun setBorderEnable(borderEnable: Boolean) {
        mBorderEnable = borderEnable
    }

    private fun drawBorder(canvas: Canvas) {
        if (!mBorderEnable) {
            return
        }
        val rf = mBorderRf ?: return
        mPaint.strokeWidth = mBorderWidth
        mPaint.style = Paint.Style.STROKE
        mPaint.color = mBorderColor
        canvas.drawRoundRect(rf, mCornerRadius, mCornerRadius, mPaint)
        // Restores the shared paint to a white fill with zero stroke width, so the next drawShadow
        // does not inherit the STROKE style.
        mPaint.utilReset()
    }

    fun setContentColor(contentColorInt: Int) {
        // Choosing a solid color turns the gradient off by zeroing its ends.
        mContentColor = contentColorInt
        mStartColor = 0
        mEndColor = 0
    }

    fun setContentColorRes(contentColorRes: Int) {
        mContentColor = resources.getColor(contentColorRes)
        mStartColor = 0
        mEndColor = 0
    }

    fun setDx(dx: Float) {
        mDx = dx
        // Padding is recomputed here, while mContentRf is rebuilt only in onMeasure.
        dealPadding()
    }

    fun setDy(dy: Float) {
        mDy = dy
        dealPadding()
    }

    private fun drawShadow(canvas: Canvas) {
        if (!this::mContentRf.isInitialized) {
            return
        }
        if (this.isEnabled) {
            // A zero shadow color leaves the paint without a shadow layer.
            if (mShadowColor != 0) {
                mPaint.setShadowLayer(mShadowBlur, mDx, mDy, mShadowColor)
            }
            mPaint.color = mContentColor
            if (mStartColor != 0 && mEndColor != 0) {
                // The gradient coordinates span the whole measured view, not only mContentRf.
                mLinearGradient = when {
                    mGradientAngle.containsFlag(1) -> {
                        LinearGradient(0f, 0f, measuredWidth.toFloat(), 0f, mStartColor, mEndColor, Shader.TileMode.CLAMP)
                    }
                    mGradientAngle.containsFlag(2) -> {
                        LinearGradient(measuredHeight.toFloat(), 0f, 0f, 0f, mStartColor, mEndColor, Shader.TileMode.CLAMP)
                    }
                    mGradientAngle.containsFlag(4) -> {
                        LinearGradient(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), mStartColor, mEndColor, Shader.TileMode.CLAMP)
                    }
                    mGradientAngle.containsFlag(8) -> {
                        LinearGradient(measuredWidth.toFloat(), 0f, 0f, measuredHeight.toFloat(), mStartColor, mEndColor, Shader.TileMode.CLAMP)
                    }
                    else -> {
                        // The fallback runs horizontally across the width minus the horizontal
                        // padding.
                        LinearGradient(0f, 0f, (width - paddingLeft - paddingRight).toFloat(), 0f, mStartColor, mEndColor, Shader.TileMode.CLAMP)
                    }
                }
                mPaint.shader = mLinearGradient
            }
        } else {
            mPaint.color = mUnEnableColor
        }
        canvas.drawRoundRect(mContentRf, mCornerRadius, mCornerRadius, mPaint)
        // The reset clears the shadow layer and the shader, so the border stroke and later draws
        // do not inherit them.
        mPaint.utilReset()
    }

    companion object

}
