/*
 * Draws a static loading placeholder made of seven identical rows of light gray bars. Every
 * coordinate is given in design pixels and converted to screen pixels through getPxByDesignPx.
 * Nothing is animated, and the paint is set once in init.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil

class SearchLoadingSpaceView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.color = Color.parseColor("#F6F7F9")
        mPaint.style = Paint.Style.FILL_AND_STROKE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Each row is offset by it times getPxByDesignPx(135). Within a row, the bars start at
        // design y 35, 49 and 78, and a divider sits at y 135.
        repeat(7) {
            canvas?.drawRect(0f, getPxByDesignPx(35) + getPxByDesignPx(135) * it, getPxByDesignPx(138), getPxByDesignPx(35) + getPxByDesignPx(
                    135) * it + getPxByDesignPx(32), mPaint)
            canvas?.drawRect(0f, getPxByDesignPx(78) + getPxByDesignPx(135) * it, getPxByDesignPx(221), getPxByDesignPx(78) + getPxByDesignPx(
                    135) * it + getPxByDesignPx(19), mPaint)
            // This 1-design-px divider uses measuredWidth, so it spans the whole measured width
            // rather than a fixed design size.
            canvas?.drawRect(0f, getPxByDesignPx(135) + getPxByDesignPx(135) * it, measuredWidth.toFloat(), getPxByDesignPx(135) + getPxByDesignPx(
                    135) * it + getPxByDesignPx(1), mPaint)
            // This is a 50 by 35 design px block anchored to the right edge, with its left x
            // measured back from measuredWidth.
            canvas?.drawRect(measuredWidth - getPxByDesignPx(50), getPxByDesignPx(49) + getPxByDesignPx(135) * it, measuredWidth.toFloat(),
                    getPxByDesignPx(49) + getPxByDesignPx(135) * it + getPxByDesignPx(35), mPaint)
        }
    }

    /**
     * The design value is halved before it goes to dip2px, so a 135 design px row becomes
     * dip2px(67.5), and the Int result is converted to Float.
     */
    private fun getPxByDesignPx(designPx: Int): Float {
        val designScale = 0.5f
        return CommonPoiSelectUtil.dip2px(context, designPx * designScale).toFloat()
    }
}
