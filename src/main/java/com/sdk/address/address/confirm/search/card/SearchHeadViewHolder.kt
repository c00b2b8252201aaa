/*
 * Fills the head row of the search guide list from an RpcPoi, switching between two inflated
 * layouts: a drag layout and a select layout, with one hidden on each bind. Drag mode shows the
 * card top text, the display name and a bottom text coloured by per-range attributes. Select mode
 * shows the name, the same coloured bottom text, and a top line made of distance plus address,
 * which is hidden for "en-US". Each branch first resets the visibility of its layouts and hides
 * its bottom text, because holders are reused across binds.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.address.util.matchColor
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.tryCatch
import com.sdk.poibase.model.RpcPoi

class SearchHeadViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.search_guide_head_item_layout, parent, false))  {

    private val dragLayout: LinearLayout = itemView.findViewById(R.id.search_item_drag_mode_layout)
    private val dragTopTv: TextView = itemView.findViewById(R.id.search_drag_mode_top_tv)
    private val dragNameTv: TextView = itemView.findViewById(R.id.search_drag_mode_poi_name_tv)
    private val dragBottomTv: TextView = itemView.findViewById(R.id.search_drag_mode_bottom_tv)

    private val selectLayout: LinearLayout = itemView.findViewById(R.id.search_item_select_mode_layout)
    private val selectNameTv: TextView = itemView.findViewById(R.id.search_drag_select_poi_name_tv)
    private val selectTopTv: TextView = itemView.findViewById(R.id.search_select_mode_top_tv)
    private val selectBottomTv: TextView = itemView.findViewById(R.id.search_select_mode_bottom_tv)

    fun setItem (mHeadData: RpcPoi?, isDrag: Boolean, isOnlyHead: Boolean, lang: String?) {
        // Exact string match, so null or a tag such as "en" is treated as non-English.
        val isEn = TextUtils.equals(lang, "en-US")
        if (isDrag) {
            selectLayout.visibility = View.GONE
            dragLayout.visibility = View.VISIBLE
            // The bottom text is hidden first, so the later visibility check on dragBottomTv tells
            // whether this bind filled it.
            dragBottomTv.visibility = View.GONE
            /* 填充Top Attribute */
            if (mHeadData?.extend_info != null && mHeadData.extend_info.dropOffCardInfo != null) {
                val dropOffCardInfo = mHeadData.extend_info.dropOffCardInfo

                if (dropOffCardInfo.cardTop != null) {
                    dragTopTv.text = dropOffCardInfo.cardTop.content
                }
                /* 填充 Bottom */
                if (dropOffCardInfo.cardBottom != null && !TextUtils.isEmpty(dropOffCardInfo.cardBottom.content)) {
                    dragBottomTv.visibility = View.VISIBLE
                    val content = dropOffCardInfo.cardBottom.content
                    val contentattribute = dropOffCardInfo.cardBottom.contentattribute

                    // Each attribute whose colour passes matchColor colours characters from
                    // location up to location + length, end exclusive; for example location 2 and
                    // length 3 colour characters 2, 3 and 4.
                    val spannableString = SpannableString(content)
                    tryCatch {
                        for (attribute in contentattribute) {
                            if (attribute != null && matchColor(attribute.color)) {
                                val colorSpan = ForegroundColorSpan(Color.parseColor(attribute.color))
                                val start = attribute.location
                                val end = attribute.location + attribute.length
                                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }

                        }
                    }
                    dragBottomTv.text = spannableString
                }
            }
            if (mHeadData?.base_info != null) {
                dragNameTv.text = mHeadData.base_info.displayname

                // When there is no bottom text, the name gets a 14dp bottom margin instead, so the
                // card keeps space under it.
                if (dragBottomTv.visibility != View.VISIBLE) {
                    val layoutParams = dragNameTv.layoutParams as LinearLayout.LayoutParams

                    layoutParams.bottomMargin = PoiSelectUtils.dip2px(itemView.context.applicationContext, 14f)
                    dragNameTv.layoutParams = layoutParams
                }
            }
        } else {
            dragLayout.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            selectBottomTv.visibility = View.GONE
            // Built as distance, two spaces, then address; for example "1.2km" and "Main St" give
            // "1.2km  Main St". It is shown only on the non-English path.
            var topAttr: String = ""
            if (mHeadData?.extend_info != null ) {
                if (!TextUtils.isEmpty(mHeadData.extend_info.distance)) {
                    topAttr += mHeadData.extend_info.distance + "  "
                }
                val dropOffCardInfo = mHeadData.extend_info.dropOffCardInfo
                // Same colouring as the drag branch, but written into the select layout's bottom
                // view.
                if (dropOffCardInfo != null && dropOffCardInfo.cardBottom != null && !TextUtils.isEmpty(dropOffCardInfo.cardBottom.content) ) {
                    selectBottomTv.visibility = View.VISIBLE
                    val content = dropOffCardInfo.cardBottom.content
                    val contentattribute = dropOffCardInfo.cardBottom.contentattribute

                    val spannableString = SpannableString(content)
                    tryCatch {
                        for (attribute in contentattribute) {
                           if (attribute != null && matchColor(attribute.color)) {
                                val colorSpan = ForegroundColorSpan(Color.parseColor(attribute.color))
                                val start = attribute.location
                                val end = attribute.location + attribute.length
                                spannableString.setSpan(colorSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                           }

                        }
                    }
                    selectBottomTv.text = spannableString
                }
            }
            if (mHeadData?.base_info != null) {
                selectNameTv.text = mHeadData.base_info.displayname
                // The address is appended only when base_info exists, and a null address adds
                // nothing.
                topAttr += mHeadData?.base_info?.address?:""
            }
            // English hides the top line and places the bottom text 1dp below the name; other
            // languages show topAttr and use an 8dp gap.
            if (isEn) {
                val layoutParams = selectBottomTv.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = CommonPoiSelectUtil.dip2px(dragBottomTv.context, 1f)

                selectTopTv.visibility = View.GONE
            } else {
                selectTopTv.visibility = View.VISIBLE
                val layoutParams = selectBottomTv.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = CommonPoiSelectUtil.dip2px(dragBottomTv.context, 8f)

                selectTopTv.text = topAttr
            }
        }

        // Adds 13dp bottom padding to the drag bottom text only when the head is the only row, and
        // resets it to 0 otherwise, so a reused holder does not keep padding from an earlier bind.
        dragBottomTv.setPadding(0, 0, 0, if (isOnlyHead) CommonPoiSelectUtil.dip2px(dragBottomTv.context, 13f) else 0)
    }
}
