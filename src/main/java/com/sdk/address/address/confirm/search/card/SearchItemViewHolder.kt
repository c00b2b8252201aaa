/*
 * Binds one address row in a search result list. The exact language string "en-US" chooses an
 * EnglishTextView that draws the name and tag itself. Any other value, including null, uses
 * separate name, tag and description TextViews. Colors and backgrounds come from the
 * SearchCardStyle given at construction, and the POI's selected flag picks between its normal and
 * selected variants. In the normal layout, a posted step caps the name width after layout so the
 * tag still fits beside it.
 */
package com.sdk.address.address.confirm.search.card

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
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.setColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTColor
import com.sdk.address.widget.EnglishTextView

/**
 * Inflates with attachToRoot false because RecyclerView attaches the row itself; the views below
 * are looked up once per holder and reused on every rebind.
 */
class SearchItemViewHolder(parent: ViewGroup, private var searchCardStyle: SearchCardStyle) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.search_guidecard_address_item, parent, false)
    ) {

    internal val nameTv: TextView = itemView.findViewById(R.id.search_item_name)
    internal val labelTv: TextView = itemView.findViewById(R.id.search_item_label)
    private val enTv: EnglishTextView = itemView.findViewById(R.id.en_tv)
    private val descTv: TextView = itemView.findViewById(R.id.search_item_desc)
    private val normalLayout: LinearLayout = itemView.findViewById(R.id.search_item_normal_layout)
    internal val itemLayout: LinearLayout = itemView.findViewById(R.id.search_item_layout)
    
    /**
     * Returns before touching any view when poiAddress or its rpcPoi is null.
     */
    fun setItem(poiAddress: PoiAddress?, lang: String?) {
        poiAddress ?: return
        val rpcPoi = poiAddress.rpcPoi ?: return
        // Only the exact tag "en-US" takes this branch; "en" or null go to the normal layout.
        if (TextUtils.equals(lang, "en-US")) {
            enTv.visibility = View.VISIBLE
            normalLayout.visibility = View.GONE
            enTv.setContentTextSize(itemView.resources.getDimensionPixelOffset(R.dimen.poi_one_address_text_normal).toFloat())
            enTv.setContentTextColor(searchCardStyle.itemContentNormalColor)
            val displayName = rpcPoi.base_info.displayname
            if (displayName != null) {
                val str = SpannableString(displayName)
                enTv.setContent(str)
            }
            val tag = rpcPoi.extend_info?.recTag
            if (tag != null) {
                enTv.setShowTag(true)
                val tagName = tag.name
                enTv.setTagContent(tagName)
                enTv.setTagTextSize(itemView.resources.getDimensionPixelSize(R.dimen.poi_one_address_text_tag).toFloat())
                enTv.setTagTextColor(tag.contentColor)
                enTv.setTagStrokeColor(tag.borderColor)
                enTv.setTagStrokeWidth(tag.borderWidth.toInt())
                enTv.setTagBgColor(tag.backgroundColor)
            } else {
                enTv.setShowTag(false)
            }
            // Runs after the content color set above, so a selected row ends up with the selected
            // content color.
            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(searchCardStyle.itemBgSelectedRes)
                enTv.setContentTextColor(searchCardStyle.itemContentSelectedColor)
            } else {
                itemLayout.setBackgroundResource(searchCardStyle.itemBgNormalRes)
                enTv.setContentTextColor(searchCardStyle.itemContentNormalColor)
            }
            // Called after every content, tag and color setter in this branch.
            enTv.update()
        } else {
            enTv.visibility = View.GONE
            normalLayout.visibility = View.VISIBLE
            val displayName = rpcPoi.base_info.displayname
            if (displayName != null) {
                nameTv.text = displayName
            }
            val recTag = rpcPoi.extend_info?.recTag
            if (recTag != null) {
                labelTv.visibility = View.VISIBLE
                labelTv.text = recTag.name
                labelTv.setTColor(recTag.contentColor)
                // mutate() keeps the color changes on this label's own drawable instead of the
                // state shared with other views from the same resource. The cast needs the label
                // background to be a GradientDrawable.
                val gradientDrawable = labelTv.background.mutate() as GradientDrawable
                gradientDrawable.setColor(recTag.backgroundColor)
                gradientDrawable.setStrokeColor(recTag.borderWidth.toInt(), recTag.borderColor)
                labelTv.background = gradientDrawable

                // The description is shown only for non-empty bottom text, but its color is
                // applied either way.
                if (TextUtils.isEmpty(recTag.bottom_text)) {
                    descTv.visibility = View.GONE
                } else {
                    descTv.visibility = View.VISIBLE
                    descTv.text = recTag.bottom_text
                }
                descTv.setTColor(recTag.bottom_text_color)
            } else {
                // Without a tag, both the label and the description are hidden.
                labelTv.visibility = View.GONE
                descTv.visibility = View.GONE
            }
            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(searchCardStyle.itemBgSelectedRes)
                nameTv.setTextColor(searchCardStyle.itemContentSelectedColor)
            } else {
                itemLayout.setBackgroundResource(searchCardStyle.itemBgNormalRes)
                nameTv.setTextColor(searchCardStyle.itemContentNormalColor)
            }
            // Posted so it runs after layout, when itemLayout has a measured width.
            nameTv.post {
                val width = itemLayout.width
                val margin = PoiSelectUtils.dip2px(itemView.context, 34.0f)
                var realRecTag = rpcPoi.extend_info?.recTag
                // Uses the label's visibility when the runnable runs, so the cap applies only
                // while the tag is actually shown.
                if (labelTv.visibility != View.VISIBLE) {
                    realRecTag = null
                }
                // With no tag, maxWidth is left as it was.
                if (realRecTag != null) {
                    try {
                        // Example: a row 1000 px wide, a tag text measuring 120 px and 34 dp at
                        // density 3 (102 px) give a maximum name width of 778 px.
                        val nameTviewWidth =
                            labelTv.paint.measureText(realRecTag.name).toInt()
                        // limit the name width so the tag still fits beside it
                        val max = width - nameTviewWidth - margin
                        nameTv.maxWidth = max
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    fun setMarginBottom(marginBottom: Float) {
        // Edits the existing LinearLayout params in place, so the parent must be a LinearLayout.
        // The float is truncated, so 12.7f becomes 12 px.
        val layoutParams = itemLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = marginBottom.toInt()
    }

    /**
     * The listener goes on itemLayout, not on the whole itemView; passing null removes it.
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemLayout.setOnClickListener(listener)
    }
}
