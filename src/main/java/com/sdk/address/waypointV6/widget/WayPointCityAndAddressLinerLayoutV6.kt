/*
 * Lays out a way-point row and draws a one-pixel divider along its bottom edge, inset 12 dp from
 * each side, in the divider color from resources.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils

class WayPointCityAndAddressLinerLayoutV6(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private lateinit var mPaint: Paint
    private val lineMarginDistance = PoiSelectUtils.dip2px(context, 12f)
    var isDrawLine = true

    var addressType = 0

    init {
        initView()
    }

    private fun initView() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 1f
        mPaint.color = resources.getColor(R.color.way_point_address_item_divide_color)
        // LinearLayout skips onDraw by default, so without this call the divider would never be
        // drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isDrawLine) {
            // No divider is drawn when isDrawLine is false or the row's addressType is 2.
            if (addressType != 2) {
                // The line sits at height - 1 so it stays inside the view bounds. With a 300 px
                // width and a 36 px inset, it runs from x 36 to x 264.
                canvas.drawLine(lineMarginDistance.toFloat(), height.toFloat() - 1, width.toFloat() - lineMarginDistance, height.toFloat() - 1, mPaint)
            }
        }
    }
}
