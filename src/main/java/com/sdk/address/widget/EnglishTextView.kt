/*
 * Shows an address string with an optional tag chip, splitting the text across two TextViews when
 * it wraps. The setters only store values. update() applies the sizes and colors, then waits for
 * layout to decide where the tag goes. If the content wraps, the text from the second visual line
 * onward is copied into tv_two_line, recolored from the attribute ranges, and the tag sits beside
 * it. If the content fits on one line, the tag sits beside tv_one_line, or moves to the second row
 * when it does not fit. setTagStyle applies the shared tag fields to whichever tag view was
 * chosen.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.address.util.setColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTColor
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.model.poi.AddressAttribute

import kotlinx.android.synthetic.main.view_english_text.view.*

class EnglishTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    // Measures only the tag text, at the size update() gives it, so the tag width is known without
    // laying out a tag view.
    private val tPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    // When this is null, tv_one_line is empty and the second-line text is null.
    private var content: SpannableString? = null
    private var contentTextColor = context.resources.getColor(R.color.poi_one_address_text_normal)
    private var contentTextSize: Float = context.resources.getDimension(R.dimen.poi_one_address_text_middle)

    private var tagContent: String = ""
    // The three color strings go unchanged to the setColor, setStrokeColor and setTColor helpers
    // in setTagStyle, and only when they are non-null.
    private var tagTextColor: String? = null
    private var tagBgColor: String? = null
    private var tagStrokeColor: String? = null
    // Used only when tagStrokeColor is non-null.
    private var tagStrokeWidth: Int = 0
    private var tagTextSize: Float = context.resources.getDimension(R.dimen.poi_one_address_text_tag)
    // When false, setTagStyle hides whichever tag view it is given, and the overflow branch in
    // update() is never taken.
    private var isTagShow = false

    // Ranges are in content coordinates. They are used only to recolor the second-line copy, not
    // tv_one_line.
    private var attrs: List<AddressAttribute>? = null

    init {
        // Inflates with this view as the parent, so the synthetic tv_* properties resolve to its
        // children.
        View.inflate(context, R.layout.view_english_text, this)
    }

    fun setContent(content: SpannableString?) {
        this.content = content
    }

    fun setContentTextColor(contentTextColor: Int) {
        this.contentTextColor = contentTextColor
    }

    fun setTagContent(tagContent: String) {
        this.tagContent = tagContent
    }

    fun setTagTextColor(tagTextColor: String?) {
        this.tagTextColor = tagTextColor
    }

    fun setTagBgColor(tagBgColor: String?) {
        this.tagBgColor = tagBgColor
    }

    fun setTagStrokeColor(tagStrokeColor: String?) {
        this.tagStrokeColor = tagStrokeColor
    }

    fun setTagStrokeWidth(tagStrokeWidth: Int) {
        this.tagStrokeWidth = tagStrokeWidth
    }

    fun setShowTag(isShowTag: Boolean) {
        this.isTagShow = isShowTag
    }

    fun setTextAttribute(attrs: List<AddressAttribute>?) {
        this.attrs = attrs
    }

    fun setTagTextSize(tagTextSize: Float) {
        this.tagTextSize = tagTextSize
    }

    fun setContentTextSize(contentTextSize: Float) {
        this.contentTextSize = contentTextSize
    }

    fun update() {
        // The paint size has to be set before the posted block measures tagContent.
        tPaint.textSize = tagTextSize
        tv_one_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        tv_two_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        tv_one_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        tv_two_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        tv_one_line.setTextColor(contentTextColor)
        tv_two_line.setTextColor(contentTextColor)
        // The whole content goes into the first line view, so its layout decides where the wrap
        // falls.
        tv_one_line.text = content

        // Wait for layout so the line count and line widths are known
        tv_one_line.post {
            // If the view has not been laid out yet, nothing is moved or restyled.
            if (tv_one_line.layout == null) {
                return@post
            }
            if (tv_one_line.lineCount > 1) {
                // Leaves room for the tag plus an 8dp gap: a width of 600px, a 100px tag and 8dp
                // as 16px give 484px.
                tv_two_line.maxWidth = measuredWidth - tPaint.measureText(tagContent).toInt() - CommonPoiSelectUtil.dip2px(context, 8f)
                // This is the offset of the first character on the second visual line. If 30
                // characters wrap after 18, start is 18.
                val start = tv_one_line.layout.getLineStart(1)
                if (attrs != null) {
                    // toString drops any spans on content, so the colors are rebuilt from attrs.
                    val twoLine = content?.let { it.subSequence(start, it.length).toString() }
                    val spannableString = SpannableString(twoLine)
                    for (attr in attrs!!) {
                        // Skips ranges that end before start. With start 18, location 5 and length
                        // 10 (end 15) is skipped, but location 15 and length 6 maps to 0..3 after
                        // clamping.
                        if (!TextUtils.isEmpty(attr.color) && start <= attr.location + attr.length) {
                            try {
                                spannableString.setSpan(ForegroundColorSpan(Color.parseColor(attr.color)), (attr.location - start).coerceAtLeast(0), attr.location - start + attr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } catch (e: Exception) {
                                // If Color.parseColor rejects a color string or setSpan rejects a
                                // range, the exception is logged and the other attributes are
                                // still applied.
                                PoiBaseBamaiLog.i("PoiSelectAddressAdapter",
                                    "address.extend_info.displayName_attribute color Error, color: " + attr.color)
                            }
                        }
                    }
                    tv_two_line.text = spannableString
                } else {
                    tv_two_line.text = content?.let { it.subSequence(start, it.length).toString() }
                }
                tv_two_line.visibility = VISIBLE
                // In the wrapped case the tag always moves to the second row, next to tv_two_line.
                tv_one_tag.visibility = GONE
                setTagStyle(tv_two_tag)
                // The 4dp right padding separates the text from the tag.
                tv_two_line.setPadding(0, 0, CommonPoiSelectUtil.dip2px(context, 4f), 0)
            } else {
                // The tag does not fit after a single line. With a width of 600, a line of 520, a
                // tag of 100 and a 16px gap, the total is 636 > 600.
                if (tv_one_line.layout.getLineWidth(0) + tPaint.measureText(tagContent).toInt() + CommonPoiSelectUtil.dip2px(context, 8f) > measuredWidth && isTagShow) {
                    tv_one_tag.visibility = GONE
                    setTagStyle(tv_two_tag)
                    // INVISIBLE keeps tv_two_line in the layout while a max width of 0 stops it
                    // taking horizontal space, so the second row holds just the tag.
                    tv_two_line.maxWidth = 0
                    tv_two_line.visibility = INVISIBLE
                    tv_two_line.setPadding(0, 0, 0, 0)
                } else {
                    // The tag fits next to the single line, or is hidden.
                    tv_two_line.visibility = GONE
                    setTagStyle(tv_one_tag)
                    tv_two_tag.visibility = GONE
                    tv_one_line.setPadding(0, 0, CommonPoiSelectUtil.dip2px(context, 4f), 0)
                }
            }
        }
    }

    private fun setTagStyle(tagTV: TextView) {
        if (!isTagShow) {
            tagTV.visibility = GONE
            return
        }
        // Requires a GradientDrawable background, or the cast throws. mutate() keeps the color
        // changes from reaching other views that share this drawable.
        val mDrawable = tagTV.background.mutate() as GradientDrawable
        if (tagBgColor != null) {
            mDrawable.setColor(tagBgColor!!)
        }
        if (tagStrokeColor != null) { //设置边框颜色
            mDrawable.setStrokeColor(tagStrokeWidth, tagStrokeColor!!)
        } else if (tagBgColor != null) { //跟填充色一致
            // Stroke width 0 with the fill color.
            mDrawable.setStrokeColor(0, tagBgColor!!)
        }
        if (tagTextColor != null) {
            tagTV.setTColor(tagTextColor!!)
        }
        tagTV.text = tagContent
        tagTV.background = mDrawable
        tagTV.visibility = View.VISIBLE
    }
}
