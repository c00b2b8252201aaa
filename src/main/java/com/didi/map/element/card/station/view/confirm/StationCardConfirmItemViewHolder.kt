/*
 * Binds one StationItemData to a list row, using EnglishTextView only when the current language is
 * exactly "en-US" and the plain name and label TextViews otherwise. Both paths read the tag from
 * rpcPoi.extend_info.descLabel and switch the row background and name color on isSelected. The
 * English path passes every value to enTv through its setters and calls update() last, because
 * those setters only store values. The other path styles the label's drawable directly, then posts
 * a step that caps the name's width so the name does not cover the label. The adapter calls
 * setItem, setMarginBottom and setOnItemClickListener on each bind.
 */
package com.didi.map.element.card.station.view.confirm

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
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.language.LocaleCodeHolder
import com.sdk.address.util.setColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTColor

class StationCardConfirmItemViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.map_station_card_confirm_view_guidecard_address_item, parent, false)) {

    private val nameTv: TextView = itemView.findViewById(R.id.search_item_name)
    private val labelTv: TextView = itemView.findViewById(R.id.search_item_label)
    private val enTv: EnglishTextView = itemView.findViewById(R.id.en_tv)
    private val itemLayout: LinearLayout = itemView.findViewById(R.id.search_item_layout)
    fun setItem(poiAddress: StationItemData?) {
        // Returning early for a null item or null rpcPoi leaves the row showing whatever a
        // previous binding set.
        if (poiAddress == null) {
            return
        }
        val rpcPoi = poiAddress.rpcPoi ?: return
        val currentLang = LocaleCodeHolder.getInstance().currentLang
        // Only the exact "en-US" code takes this path; any other value, including other English
        // locales, uses the plain TextViews.
        val isEnglish = TextUtils.equals("en-US", currentLang)
        if (isEnglish) {
            enTv.setVisibility(View.VISIBLE)
            nameTv.setVisibility(View.GONE)
            labelTv.setVisibility(View.GONE)
            enTv.setContentTextSize(itemView.resources.getDimensionPixelOffset(R.dimen.map_station__address_text_normal).toFloat())
            enTv.setContentTextColor(Color.parseColor("#000000"))
            // When displayname is null, setContent is skipped and enTv keeps its previous content.
            rpcPoi.base_info.displayname?.let {
                enTv.setContent(SpannableString(it))
            }
            if (rpcPoi.extend_info?.descLabel != null) {
                enTv.setShowTag(true)
                enTv.setTagContent(rpcPoi.extend_info.descLabel.content)
                enTv.setTagTextSize(itemView.resources.getDimensionPixelSize(R.dimen.map_station_address_text_tag).toFloat())
                enTv.setTagTextColor(rpcPoi.extend_info!!.descLabel.contentColor)

                enTv.setTagStrokeColor(rpcPoi.extend_info!!.descLabel.borderColor)
                enTv.setTagStrokeWidth(rpcPoi.extend_info!!.descLabel.borderWidth.toInt())
                enTv.setTagBgColor(rpcPoi.extend_info!!.descLabel.backgroundColor)
            } else {
                // Only the show flag is reset here; the other tag fields keep their earlier
                // values, but setTagStyle ignores them while the tag is hidden.
                enTv.setShowTag(false)
            }

            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                // This decides the final name color and overrides the black set above.
                enTv.setContentTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                enTv.setContentTextColor(Color.parseColor("#000000"))
            }
            // update() must be the last call, since the setters before it only store values.
            enTv.update()
        } else {
            enTv.setVisibility(View.GONE)

            rpcPoi.base_info.displayname?.let {
                nameTv.text = it
            }
            if (rpcPoi.extend_info?.descLabel != null) {
                labelTv.visibility = View.VISIBLE
                labelTv.text = rpcPoi.extend_info!!.descLabel?.content
                labelTv.setTColor(rpcPoi.extend_info!!.descLabel?.contentColor)

                // mutate() keeps this background change from reaching other views that share the
                // label drawable.
                val shape: GradientDrawable = labelTv.background.mutate() as GradientDrawable
                shape.setColor(rpcPoi.extend_info!!.descLabel?.backgroundColor)
                rpcPoi.extend_info.descLabel?.let {
                    shape.setStrokeColor(it.borderWidth.toInt(), it.borderColor)
                }
                labelTv.background = shape
            } else {
                labelTv.visibility = View.GONE
            }
            if (poiAddress.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                nameTv.setTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                nameTv.setTextColor(Color.parseColor("#000000"))
            }

            //如果有标签，要动态计算名称的宽度，防止名称宽度过长遮挡标签
            nameTv.post(Runnable {
                // Run after layout so that itemLayout.width holds a measured value and not 0.
                val layoutWidth = itemLayout.width
                val margin = MapElementCommonUtil.dip2px(itemView.context,34f)
                rpcPoi.extend_info?.descLabel?.let { contentAndColor ->
                    val labelVisible: Boolean = labelTv.visibility == View.VISIBLE
                    if (labelVisible) {
                        // Any exception while measuring is ignored, which leaves the name's
                        // previous maxWidth in place.
                        try {
                            val paint = labelTv.paint
                            val width = paint.measureText(contentAndColor.content)
                            // The cap is the row width minus the label text width minus 34dp. For
                            // example, 900 - 150 - 102 (34dp at 3x density) gives 648px.
                            val maxWidth = layoutWidth - width.toInt() - margin

                            nameTv.maxWidth = maxWidth
                        }catch (e: Exception){

                        }
                    }
                }
            })
        }
    }

    fun setMarginBottom(marginBottom: Float) {
        // The cast requires itemLayout's parent to be a LinearLayout.
        val layoutParams = itemLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = marginBottom.toInt()
    }

    fun setOnItemClickListener(onClickListener: View.OnClickListener?) {
        itemLayout.setOnClickListener(onClickListener)
    }

}
