/*
 * Binds the head row of the departure guide card from an RpcPoi's extend_info: the top and bottom
 * texts from startBottonCardInfo, each styled by per-range color and bold attributes, and an
 * optional walkthrough guide row that opens a web page when tapped. setItem is the only entry
 * point and is called once per bind. The walkthroughGuideUrls set lives for the life of the
 * holder, so guide exposure is tracked once per URL per holder instance rather than once per bind.
 * The head's bottom padding is recomputed on every bind from isOnlyHead.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.matchColor
import com.sdk.address.util.tryCatch
import com.sdk.poibase.model.RpcPoi

/**
 * The item layout is inflated with attachToRoot false because RecyclerView attaches the item view
 * itself.
 */
class DepartureHeadViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(
        parent.context
    ).inflate(R.layout.departure_guide_head_item_layout, parent, false)
) {
    private val headLayout: LinearLayout
    private val tvTopContent: TextView
    private val tvBottomContent: TextView
    private val tvWalkthroughGuide: TextView
    /**
     * Remembers every guideUrl already reported as exposed by this holder. When the same guide is
     * bound again after scrolling or a rebind, the exposure event is skipped.
     */
    private val walkthroughGuideUrls = HashSet<String>()
    /**
     * Each block below runs only when its data is present. A null mHeadData or extend_info leaves
     * the texts and guide row as they were, and only the bottom visibility and the padding are
     * still applied.
     */
    fun setItem(mHeadData: RpcPoi?, isRecommendPoi: Boolean, isOnlyHead: Boolean, lang: String?) {
        tvBottomContent.visibility = View.GONE
        mHeadData?.extend_info?.apply {
            //添加底卡相关数据填充
            this.startBottonCardInfo?.let {
                // Builds a SpannableString over the top content and applies each contentattribute
                // entry as a range style. An entry can add a foreground color, bold, both, or
                // neither.
                it.cardTop?.let { top ->
                    if (!top.content.isNullOrEmpty()) {
                        val content: String = top.content
                        val contentattribute = top.contentattribute
                        val ssb = SpannableString(content)
                        // setSpan throws IndexOutOfBoundsException when location + length runs
                        // past the content length, and Color.parseColor throws on a string it
                        // cannot parse. The loop runs inside tryCatch, so any spans set before
                        // such an entry stay on ssb, which is still assigned to the text view.
                        tryCatch {
                            for (curData in contentattribute) {
                                if (curData != null) {
                                    if (matchColor(curData.color)) {
                                        val span = ForegroundColorSpan(
                                            Color.parseColor(
                                                curData.color
                                            )
                                        )
                                        // Spans cover [location, location + length). For example,
                                        // location 2 and length 3 styles characters 2, 3 and 4.
                                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if
                                        // text is inserted at either edge.
                                        ssb.setSpan(
                                            span,
                                            curData.location,
                                            curData.location + curData.length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    // A font_type of 1 is the only value that adds bold. Any other
                                    // value leaves the weight from the layout.
                                    if (curData.font_type == 1) {
                                        val powerSpan = StyleSpan(Typeface.BOLD)
                                        ssb.setSpan(
                                            powerSpan,
                                            curData.location,
                                            curData.location + curData.length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                }
                            }
                        }
                        tvTopContent.text = ssb
                    }
                }
            }

            this.startBottonCardInfo?.let {
                it.cardBottom?.let { bottom ->
                    if (!bottom.content.isNullOrEmpty()) {
                        // The bottom text is made visible here; it is hidden at the start of each
                        // bind so an item without bottom content shows none.
                        tvBottomContent.visibility = View.VISIBLE
                        val content: String = bottom.content
                        val contentattribute = bottom.contentattribute
                        val ssb = SpannableString(content)
                        tryCatch {
                            for (curData in contentattribute) {
                                if (curData != null) {
                                    if (matchColor(curData.color)) {
                                        val span = ForegroundColorSpan(
                                            Color.parseColor(
                                                curData.color
                                            )
                                        )
                                        ssb.setSpan(
                                            span,
                                            curData.location,
                                            curData.location + curData.length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    if (curData.font_type == 1) {
                                        val powerSpan = StyleSpan(Typeface.BOLD)
                                        ssb.setSpan(
                                            powerSpan,
                                            curData.location,
                                            curData.location + curData.length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                }
                            }
                        }
                        tvBottomContent.text = ssb
                    }
                }
            }

            this.stationGuideinfo?.apply {
                // The whole parent row is hidden unless both guideContent and guideUrl are
                // non-empty, so the row is never shown with a link and no text, or with text and
                // no link.
                if (TextUtils.isEmpty(guideContent) || TextUtils.isEmpty(guideUrl)) {
                    (tvWalkthroughGuide.parent as View).visibility = View.GONE
                } else {
                    (tvWalkthroughGuide.parent as View).visibility = View.VISIBLE
                    tvWalkthroughGuide.text = guideContent
                    (tvWalkthroughGuide.parent as View).setOnClickListener {
                        MapElementCommonUtil.startWebActivity(it, guideUrl)
                        DepartureConfirmTrack.trackPickupConfirmGuideClick(mHeadData)
                    }
                    // The exposure is reported only the first time this holder sees a given
                    // guideUrl. Clicks are reported on every tap.
                    if (!walkthroughGuideUrls.contains(guideUrl)) {
                        DepartureConfirmTrack.trackPickupConfirmGuideExposure(mHeadData)
                        walkthroughGuideUrls.add(guideUrl)
                    }
                }
            }
        }

        // The 14dp bottom padding is added only when the head is the card's only content.
        // Otherwise it is zeroed, which also clears padding left over from an earlier bind of this
        // recycled holder.
        val bottomPadding =
            if (isOnlyHead) CommonPoiSelectUtil.dip2px(tvBottomContent.context, 14f) else 0
        headLayout.setPadding(0, 0, 0, bottomPadding)
    }

    /**
     * The views are looked up once per holder, and the vals are assigned here because their
     * declarations have no initializers.
     */
    init {
        headLayout = itemView.findViewById(R.id.ll_search_item_head_layout)
        tvTopContent = itemView.findViewById(R.id.tv_search_item_top_content)
        tvBottomContent = itemView.findViewById(R.id.tv_search_item_bottom_content)
        tvWalkthroughGuide = itemView.findViewById(R.id.tv_walkthroughGuide)
    }
}
