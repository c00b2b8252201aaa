/*
 * Shows a tip banner from a TipsBarInfo: a tip text with coloured and bold ranges, an optional
 * right-hand button, and a background with rounded top corners. setData is the only public entry.
 * It sets the tip's line limit from the language, fills the text and the button, then sets the
 * container height from three inputs: whether the tip is clickable, whether the language is
 * English, and how many lines the text takes. Colour strings pass through safeParseColor before
 * Color.parseColor. The tracking callback runs only if the banner is still visible at the end.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.poibase.model.recsug.TipsBarInfo

class SearchAddressTopTipView constructor(context: Context,attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private val strokeWidth = 0.5f

    /**
     * Corner radius in dp for the right button's border. The tip background uses its own 10dp top
     * radii instead.
     */
    private val cornerRadius = 8f

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.search_address_top_tips_view, this)
    }

    /**
     * With no content the whole banner is hidden and nothing else is set. Otherwise the colour,
     * spans, background and clickable flag are applied to this view and its children.
     */
    private fun initTipsView(tipsBarInfo: TipsBarInfo) {
        if (tipsBarInfo.content != null) {
            tipsBarInfo.contentColor?.let { findViewById<TextView>(R.id.tv_tips).setTextColor(
                Color.parseColor(safeParseColor(it))
            ) }
            findViewById<TextView>(R.id.tv_tips).apply {
                val contentText = tipsBarInfo.content
                val spannableString = SpannableString(contentText)
                // Attributes whose range falls outside the text are skipped, not clipped. For
                // example, with content of length 10, location 8 and length 3 end at 11, which is
                // more than 10, so that attribute is dropped.
                tipsBarInfo.tips_attribute?.forEach { attribute ->
                    if (attribute.location < 0 || attribute.length < 0 ||
                        attribute.location + attribute.length > spannableString.length
                    ) return@forEach
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor(safeParseColor(attribute.color))),
                        attribute.location,
                        attribute.location+attribute.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // font_type 0 keeps the range normal. Any other value makes it bold.
                    spannableString.setSpan(
                        StyleSpan(if (attribute.font_type==0) Typeface.NORMAL else Typeface.BOLD),
                        attribute.location,
                        attribute.location+attribute.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = spannableString
            }
            tipsBarInfo.background_color?.let {
                findViewById<ConstraintLayout>(R.id.tips_container).setBackgroundDrawable(GradientDrawable().apply {
                    setColor(Color.parseColor(safeParseColor(it)))
                    shape = GradientDrawable.RECTANGLE
                    // The values come in x/y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left. Only the two top corners get a 10dp radius; the bottom corners
                    // stay square.
                    cornerRadii = floatArrayOf(
                        CommonPoiSelectUtil.dip2px(context, 10f).toFloat(), CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        CommonPoiSelectUtil.dip2px(context, 10f).toFloat(), CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        0f, 0f, 0f, 0f
                    )

                })
            }
            // Only the exact string "1" makes the banner clickable. setData later reads this flag
            // to choose the layout height and to report to tracking.
            isClickable = TextUtils.equals("1",tipsBarInfo.clickable)
        }else {
            visibility = View.GONE
        }
    }

    /**
     * Hides the button when there is no button or it has no content. Otherwise it styles the
     * button and makes it visible.
     */
    private fun initClickView(bean: TipsBarInfo.RightButton?) {
        if (bean?.content != null) {
            findViewById<TextView>(R.id.tv_click).apply {
                // Fake bold is applied through the paint rather than a typeface, so the whole
                // label goes bold whenever font_type is not 0.
                paint.isFakeBoldText = bean.font_type!=0
                bean.borderColor?.let {
                    findViewById<TextView>(R.id.tv_click).apply {
                        background = GradientDrawable().apply {
                            setStroke(
                                CommonPoiSelectUtil.dip2px(context, strokeWidth),
                                Color.parseColor(safeParseColor(it))
                            )
                            // Inside the GradientDrawable block, a bare cornerRadius would mean
                            // the drawable's own property, so the outer field is named explicitly.
                            cornerRadius = CommonPoiSelectUtil.dip2px(context, this@SearchAddressTopTipView.cornerRadius).toFloat()
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_click).apply {
                    setPadding(CommonPoiSelectUtil.dip2px(context, 8f),0, CommonPoiSelectUtil.dip2px(context, 8f),0)
                }
                bean.content?.let { findViewById<TextView>(R.id.tv_click).text = it }
                bean.contentColor?.let { findViewById<TextView>(R.id.tv_click).setTextColor(
                    Color.parseColor(safeParseColor(it))
                ) }
                // Inside this apply block, visibility belongs to the button, not to the banner.
                visibility = View.VISIBLE
            }
        }else {
            findViewById<TextView>(R.id.tv_click).visibility = View.GONE
        }
    }

    /**
     * 校验 16 进制颜色值，不合法时返回 #ffffff
     */
    private fun safeParseColor(color: String): String {
        // For example, "#ff0000" (length 7) and "#80ff0000" (length 9) pass through unchanged,
        // while "ff0000" or "#fff" become "#ffffff".
        return if (color.startsWith("#")) {
            if (color.length == 7 || color.length == 9) color else "#ffffff"
        } else {
            "#ffffff"
        }
    }

    /**
     * lang "en-US" allows two tip lines and makes the height depend on the measured line count;
     * any other value allows one line and uses a fixed height. The click listener is attached to
     * the button only when the banner is clickable.
     */
    fun setData(tipsBarInfo: TipsBarInfo?,lang: String?,trackListener:(Boolean)-> Unit,onClickListener: OnClickListener?) {
        val isEnLang = TextUtils.equals(lang,"en-US")
        findViewById<TextView>(R.id.tv_tips).maxLines = if (isEnLang) 2 else 1
        tipsBarInfo?.apply {
            initTipsView(tipsBarInfo)
            initClickView(tipsBarInfo.right_button)
        }?:run {
            visibility = View.GONE
        }

        // If tipsBarInfo was null, initTipsView did not run, so this reads whatever clickable
        // state the view already had.
        if (isClickable) {
            findViewById<TextView>(R.id.tv_click).setOnClickListener(onClickListener)
            //处理 tips 可点击时的布局
            if (isEnLang) {
                // lineCount is only known after the text has been laid out, so the height is
                // decided in a posted task. Two or more lines give 57dp; a single line gives 50dp
                // here, or 40dp in the non-clickable branch.
                findViewById<TextView>(R.id.tv_tips).post {
                    if (findViewById<TextView>(R.id.tv_tips).lineCount > 1) {
                        findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,57F)
                        findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
                    }else {
                        findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,50F)
                        findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
                    }
                }
            }else {
                findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,50F)
                findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
            }
        }else {
            //处理 tips 不可点击时的布局
            if (isEnLang) {
                findViewById<TextView>(R.id.tv_tips).post {
                    if (findViewById<TextView>(R.id.tv_tips).lineCount > 1) {
                        findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,57F)
                        findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
                    }else {
                        findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,40F)
                        findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
                    }
                }
            }else {
                findViewById<ConstraintLayout>(R.id.tips_container).layoutParams.height = CommonPoiSelectUtil.dip2px(context,40F)
                findViewById<ConstraintLayout>(R.id.tips_container).requestLayout()
            }
        }

        // Reports to tracking only when the banner ended up visible, passing whether it is
        // clickable.
        if (visibility == View.VISIBLE)
            trackListener.invoke(isClickable)
    }
}
