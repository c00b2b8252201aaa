/*
 * Binds one address row of the departure guide card from a PoiAddress. For the en-US locale, the
 * name and description label are drawn by an EnglishTextView. For any other locale, they use the
 * plain name and label TextViews, and the label's background drawable is recolored. In both paths
 * the selected state switches the row background and the name color. In the non-English path, a
 * posted runnable then caps the name width so the name, label and icon fit on one line.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.setColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTColor
import com.sdk.address.widget.EnglishTextView

class DepartureItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.departure_guide_card_address_item, parent, false)
) {

    val nameTv: TextView
    val labelTv: TextView
    private val enTv: EnglishTextView

     val itemLayout: LinearLayout

    /**
     * Casting to LinearLayout.LayoutParams requires the row layout's parent to be a LinearLayout,
     * and it throws otherwise. The float is truncated, so 12.7 becomes a 12px margin.
     */
    fun setMarginBottom(marginBottom: Float) {
        val params = itemLayout!!.layoutParams
        (params as LinearLayout.LayoutParams).bottomMargin = marginBottom.toInt()
    }

    /**
     * Nothing is bound when poiAddress or its rpcPoi is null. The branch is chosen by an exact
     * match of lang against "en-US", so any other value, including null, takes the non-English
     * path.
     */
    fun setItem(poiAddress: PoiAddress?, lang: String?) {
        poiAddress?.rpcPoi?.let { poi ->
            if (TextUtils.equals(lang, "en-US")) {
                //显示英文控件
                enTv.visibility = View.VISIBLE
                //隐藏中文控件
                nameTv.visibility = View.GONE
                labelTv.visibility = View.GONE
                // The content color set here is overwritten below by the selected/unselected
                // branch. update() is called only after all of the content and tag settings in
                // this branch.
                enTv.setContentTextSize(
                    itemView.resources.getDimensionPixelOffset(R.dimen.poi_one_address_text_normal).toFloat()
                    )
                enTv.setContentTextColor(Color.parseColor("#000000"))
                val name: String? = poi.base_info.displayname
                if (name != null) {
                    enTv.setContent(SpannableString(name))
                }
                // The tag shows only when descLabel exists. Its borderWidth is truncated to an int
                // before it is used as the stroke width.
                if (poi.extend_info?.descLabel != null) {
                    enTv.setShowTag(true)
                    enTv.setTagContent(poi.extend_info.descLabel.content)
                    enTv.setTagTextSize(itemView.resources.getDimensionPixelSize(R.dimen.poi_one_address_text_tag).toFloat())
                    enTv.setTagTextColor(poi.extend_info.descLabel.contentColor)
                    enTv.setTagStrokeColor(poi.extend_info.descLabel.borderColor)
                    enTv.setTagStrokeWidth(poi.extend_info.descLabel.borderWidth.toInt())
                    enTv.setTagBgColor(poi.extend_info.descLabel.backgroundColor)
                } else {
                    enTv.setShowTag(false)
                }
                if (poiAddress.isSelected) {
                    itemLayout!!.setBackgroundResource(R.drawable.departure_point_guidecard_subpoi_item_selected_bg)
                    enTv.setContentTextColor(Color.parseColor("#219E81"))
                } else {
                    itemLayout!!.setBackgroundResource(R.drawable.departure_guide_card_item_bg)
                    enTv.setContentTextColor(Color.parseColor("#000000"))
                }
                enTv.update()
            } else {
                //隐藏英文控件
                enTv.visibility = View.GONE
                val name: String? = poi.base_info.displayname
                name?.let {
                    nameTv.text = name
                }
                if (poi.extend_info?.descLabel != null) {
                    labelTv.visibility = View.VISIBLE
                    labelTv.text = poi.extend_info.descLabel.content
                    labelTv.setTColor(poi.extend_info.descLabel.contentColor)
                    // mutate() gives this view its own drawable state, so recoloring it does not
                    // change other views that share the same background resource. The cast throws
                    // if the layout's background is not a GradientDrawable.
                    val labelDrawable = labelTv.background.mutate() as GradientDrawable
                    labelDrawable.setColor(poi.extend_info.descLabel.backgroundColor)
                    labelDrawable.setStrokeColor(poi.extend_info.descLabel.borderWidth.toInt(), poi.extend_info.descLabel.borderColor)
                    labelTv.background = labelDrawable
                } else {
                    labelTv.visibility = View.GONE
                }
                if (poiAddress.isSelected) {
                    itemLayout!!.setBackgroundResource(R.drawable.departure_point_guidecard_subpoi_item_selected_bg)
                    nameTv.setTextColor(Color.parseColor("#219E81"))
                } else {
                    itemLayout!!.setBackgroundResource(R.drawable.departure_guide_card_item_bg)
                    nameTv.setTextColor(Color.parseColor("#000000"))
                }
                // The measurement is posted so that it runs after layout, when itemLayout.width is
                // known. The name's maximum width is the row width minus the measured label text
                // width minus a 34dp icon allowance. For example, a 900px row with a 150px label
                // at density 3 (34dp is 102px) gives a maxWidth of 648px.
                nameTv.post(Runnable {
                    val parentWidth = itemLayout.width
                    val iconWidth = PoiSelectUtils.dip2px(itemView.context, 34f)
                    poi.extend_info?.descLabel?.let { label ->
                        if (labelTv.visibility == View.VISIBLE) {
                            try {
                                val labelWidth = labelTv.paint.measureText(label.content).toInt()
                                nameTv.maxWidth = parentWidth - labelWidth - iconWidth
                            } catch (e: Exception) {
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Clicks are registered on the row layout, not on the root item view.
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemLayout!!.setOnClickListener(listener)
    }

    init {
        nameTv = itemView.findViewById(R.id.search_item_name)
        labelTv = itemView.findViewById(R.id.search_item_label)
        enTv = itemView.findViewById(R.id.en_tv)
        itemLayout = itemView.findViewById(R.id.search_item_layout)
    }
}
