/*
 * Renders one function-area row of the station card, choosing between two text views by the
 * current language. When the language is "en-US", the EnglishTextView shows the function-area text
 * and the plain name and label views are hidden. Otherwise, the plain name view shows the text and
 * the English view is hidden. In both branches isSelected picks the row background and text color,
 * and the adapter also sets the row's bottom margin and click handler through this holder.
 */
package com.didi.map.element.card.station.view.functionArea

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.map.element.card.station.view.confirm.EnglishTextView
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.didi.sdk.map.language.LocaleCodeHolder

/**
 * The row is inflated with attachToRoot false, because RecyclerView attaches it itself.
 */
class StationCardFunctionAreaItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.map_station_card_confirm_view_guidecard_address_item, parent, false)) {
    private val nameTv: TextView
    private val labelTv: TextView
    private val enTv: EnglishTextView
    private val itemLayout: LinearLayout

    init {
        nameTv = itemView.findViewById<TextView>(R.id.search_item_name)
        labelTv = itemView.findViewById<TextView>(R.id.search_item_label)
        enTv = itemView.findViewById(R.id.en_tv)
        itemLayout = itemView.findViewById(R.id.search_item_layout)
    }

    /**
     * Null input, or input without a function area, returns early and leaves whatever the recycled
     * row showed before.
     */
    fun setItem(poiAddress: StationItemData?) {
        if (poiAddress == null || poiAddress.functionArea == null) {
            return
        }

        val rpcPoiBaseInfo = poiAddress.functionArea
        val localeCode = LocaleCodeHolder.getInstance()
        // TextUtils.equals also copes with a null currentLang, which simply falls to the
        // non-English branch.
        if (TextUtils.equals("en-US", localeCode.currentLang)) {
            enTv.visibility = View.VISIBLE
            nameTv.visibility = View.GONE
            labelTv.visibility = View.GONE
            enTv.setContentTextSize(
                itemView.getResources().getDimensionPixelOffset(R.dimen.map_station__address_text_normal).toFloat()
            )

            // This default black is overwritten below by the selection branch, which sets the
            // final color.
            enTv.setContentTextColor(Color.parseColor("#000000"))
            if (rpcPoiBaseInfo.functionArea != null) {
                // The content is set only when the text exists; otherwise the view keeps its
                // earlier content.
                val hightSearchName = SpannableString(rpcPoiBaseInfo.functionArea)
                enTv.setContent(hightSearchName)
            }
            enTv.setShowTag(false)

            // Selected rows get the selected background and the teal text color; unselected rows
            // go back to the normal background and black text.
            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                enTv.setContentTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                enTv.setContentTextColor(Color.parseColor("#000000"))
            }
            // update is called last, after content, size, tag and color have all been set.
            enTv.update()
        } else {
            // Only the English view is hidden here; nameTv's visibility is not changed in this
            // branch.
            enTv.visibility = View.GONE

            if (rpcPoiBaseInfo.functionArea != null) {
                nameTv.setText(rpcPoiBaseInfo.functionArea)
            }
            labelTv.visibility = View.GONE
            // Uses the same two backgrounds and colors as the English branch, applied to nameTv.
            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                nameTv.setTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                nameTv.setTextColor(Color.parseColor("#000000"))
            }
        }
    }

    fun setMarginBottom(marginBottom: Float) {
        // The cast needs itemLayout's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val layoutParams = itemLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = marginBottom.toInt()
    }

    /**
     * The click handler goes on itemLayout, the same view that shows the selection background.
     */
    fun setOnItemClickListener(onItemClickListener: View.OnClickListener?) {
        itemLayout.setOnClickListener(onItemClickListener)
    }
}
