/*
 * Fills a row with tag chips, one per RpcPoiBaseInfoTag, until the running width would exceed the
 * row. The work is posted so getWidth() returns the laid-out width. Each color is parsed
 * separately, and a bad value is logged and leaves that property at the chip layout's default.
 * fillTagData only appends, so refilling without clearView keeps the earlier chips.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.RpcPoiBaseInfoTag

import java.util.ArrayList

class TagLinearLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun fillTagData(tagList: ArrayList<RpcPoiBaseInfoTag>) {
        post {
            // Read inside post, after layout, so this is the real width rather than 0.
            val maxW: Int = getWidth()
            var currentW = 0
            val size: Int = tagList.size
            for (index in 0 until size) {
                // Inflated with no parent, so addView gives the chip this layout's default layout
                // params.
                val tagView =
                    LayoutInflater.from(context).inflate(R.layout.poi_one_address_tag, null, false) as LinearLayout
                val taxiName = tagView.findViewById(R.id.tag_text) as TextView
                taxiName.text = tagList[index].name
                try {
                    if (!TextUtils.isEmpty(tagList[index].contentColor)) {
                        taxiName.setTextColor(Color.parseColor(tagList[index].contentColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "contentColor is unValid... " + tagList[index].contentColor
                    )
                }
                // Mutated per chip so that one chip's colors do not spread to others sharing the
                // drawable.
                val gradientDrawable: GradientDrawable = taxiName.background.mutate() as GradientDrawable
                try {
                    if (!TextUtils.isEmpty(tagList[index].backgroundColor)) {
                        gradientDrawable.setColor(Color.parseColor(tagList[index].backgroundColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "backgroundColor is unValid... " + tagList[index].backgroundColor
                    )
                }
                try {
                    if (!TextUtils.isEmpty(tagList[index].borderColor)) {
                        // The border is 1px wide.
                        gradientDrawable.setStroke(1, Color.parseColor(tagList[index].borderColor))
                    }
                } catch (ex: Exception) {
                    PoiSelectUtils.log(
                        "TransitLinearLayout",
                        "borderColor is unValid... " + tagList[index].borderColor
                    )
                }
                // Tags with an empty name are neither measured nor added.
                if (!TextUtils.isEmpty(tagList[index].name)) {
                    // Estimates the chip width from text width, padding and a 4dp margin. Text of
                    // 60px, 8px padding on each side and 4dp as 8px adds 84.
                    currentW += (taxiName.paint.measureText(tagList[index].name) + taxiName.paddingLeft +
                            taxiName.paddingRight +
                            PoiSelectUtils.dip2px(context, 4.0f)).toInt()
                    // Stops at the first chip that overflows, so no later, shorter tags are tried.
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
