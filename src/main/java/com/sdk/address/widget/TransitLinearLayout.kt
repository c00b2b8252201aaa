/*
 * Fills a row with transit chips, one per ContentAndColor, until the running width would exceed
 * the row. The work runs in post so that getWidth() returns the laid-out width. Each chip's text
 * color, background and border come from transit_layout's background. An optional underline gets
 * its own color. Each color string is parsed in its own try block, so one bad value is logged and
 * the others still apply. fillTransitData only appends, so chips stay until clearView removes
 * them.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.ContentAndColor

import java.util.ArrayList

class TransitLinearLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun fillTransitData(transitList: ArrayList<ContentAndColor>) {
        post {
            // Read after layout, so it is the real row width rather than 0.
            val maxW: Int = getWidth()
            var currentW = 0
            val size: Int = transitList.size
            for (index in 0 until size) {
                // With no parent given, addView supplies this layout's default layout params for
                // the chip.
                val tagView = LayoutInflater.from(context).inflate(
                    R.layout.poi_one_address_transit,
                    null,
                    false
                ) as RelativeLayout
                val transitName = tagView.findViewById(R.id.transit_name) as TextView
                // The background and border go on this container's drawable, not on the text view.
                val relativeLayout = tagView.findViewById(R.id.transit_layout) as RelativeLayout
                val underLine = tagView.findViewById<View>(R.id.under_line)
                transitName.text = transitList[index].content
                try {
                    if (!TextUtils.isEmpty(transitList[index].contentColor)) {
                        transitName.setTextColor(Color.parseColor(transitList[index].contentColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "contentColor is unValid... " + transitList[index].contentColor
                    )
                }
                // Requires transit_layout's background to be a GradientDrawable, or the cast
                // throws. mutate() gives each chip its own copy.
                val gradientDrawable: GradientDrawable = relativeLayout.background.mutate() as GradientDrawable
                try {
                    if (!TextUtils.isEmpty(transitList[index].backgroundColor)) {
                        gradientDrawable.setColor(Color.parseColor(transitList[index].backgroundColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "backgroundColor is unValid... " + transitList[index].backgroundColor
                    )
                }
                try {
                    if (!TextUtils.isEmpty(transitList[index].borderColor)) {
                        // The border is 1px wide.
                        gradientDrawable.setStroke(1, Color.parseColor(transitList[index].borderColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "borderColor is unValid... " + transitList[index].borderColor
                    )
                }
                try {
                    if (!TextUtils.isEmpty(transitList[index].underLineColor)) {
                        // The underline drawable is mutated only when a color is given, and needs
                        // a GradientDrawable background.
                        val lineDrawable = underLine.background.mutate() as GradientDrawable
                        lineDrawable.setColor(Color.parseColor(transitList[index].underLineColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "underLineColor is unValid... " + transitList[index].underLineColor
                    )
                }
                // Entries with empty content are skipped entirely and add no width.
                if (!TextUtils.isEmpty(transitList[index].content)) {
                    // Width estimate is text, padding and a 4dp margin. A 90px name, 10px padding
                    // on each side and 4dp as 8px adds 118.
                    currentW += (transitName.paint.measureText(transitList[index].content) + transitName.paddingLeft +
                            transitName.paddingRight +
                            PoiSelectUtils.dip2px(context, 4.0f)).toInt()
                    // The chip that would overflow is not added, and the loop ends, so no later
                    // entries are tried.
                    if (currentW > maxW) {
                        break
                    }
                    addView(tagView)
                }
            }
        }
    }

    fun clearView() {
        removeAllViews()
    }

    companion object
}
