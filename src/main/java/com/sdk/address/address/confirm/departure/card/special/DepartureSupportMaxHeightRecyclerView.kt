/*
 * RecyclerView whose height is capped at maxHeight pixels, read from the RecyclerViewMax_maxHeight
 * attribute. The default -1 means no cap. The cap is applied in onMeasure by shrinking the
 * incoming height spec.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R

/**
 * 支持设置最大高度的 接客点推荐列表
 *
 */
class DepartureSupportMaxHeightRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * RecyclerView 的最大高度 （单位是px）
     */
    var maxHeight = -1
        set(value) {
            // Stores the new cap and requests a redraw.
            field = value
            invalidate()
        }

    init {
        initAttrs(attrs)
    }

    /**
     * 获得自定义的样式属性
     */
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewMax)
            // When the attribute is absent, -1 is used and no cap applies.
            maxHeight = typedArray.getDimension(R.styleable.RecyclerViewMax_maxHeight, -1f).toInt()
            typedArray.recycle()
        }
    }

    /**
     * 重写RecyclerView 的 onMeasure 方法
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {

        val heightMode = MeasureSpec.getMode(heightSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)
        var height = heightSpec
        // The cap applies only when the parent offers more than maxHeight, and the mode is kept.
        // Example: AT_MOST 1200 with maxHeight 600 becomes AT_MOST 600, while a size of 0 passes
        // through unchanged.
        if (maxHeight != -1 && heightSize > maxHeight) {
            // 由于设置了最大高度，这时需要对heightMode进行判断处理
            height = MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
        }
        super.onMeasure(widthSpec, height)
    }

}
