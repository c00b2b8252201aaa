/*
 * Small clickable tips bubble that inflates its own layout and keeps a reference to its close
 * icon. It positions itself at the parent's right edge, shifted up by 14dp and in from the right
 * by 58dp. The parent must be a RelativeLayout, because these layout params use RelativeLayout
 * rules.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils

class WayPointAddTipsViewV6(context: Context) : RelativeLayout(context) {
    lateinit var closeView: ImageView

    init {
        // The layout must be inflated before findViewById, or the close view lookup would find
        // nothing.
        initView()
        closeView = findViewById<View>(R.id.way_point_address_click_tips_close) as ImageView
        val len = PoiSelectUtils.dip2px(context, 14f)
        val horizontal_len = PoiSelectUtils.dip2px(context, 0f + 58)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(ALIGN_PARENT_RIGHT)
        // A negative top margin of 14dp pulls the bubble up so that it overlaps the view above it.
        lp.topMargin = -len
        lp.rightMargin = horizontal_len
        layoutParams = lp
    }

    //============================private
    private fun initView() {
        // Marking the view clickable makes it consume touches, so taps on the bubble do not fall
        // through to views beneath it.
        isClickable = true
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(context)
            .inflate(R.layout.way_point_tips_layout_view_v6, this)
    }

}
