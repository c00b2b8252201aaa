/*
 * Shows an address name with an optional tag, either on one row with the tag beside the name, or
 * across two rows when the name wraps or the tag does not fit beside it. The setters only store
 * values, and nothing reaches the child views until update() is called, so update() must come
 * after every setter. update() applies the sizes and colors and puts the full text into tvOneLine.
 * It then posts a task that runs after layout, reads the line count and line width, and moves any
 * text after the first line into tvTwoLine, shifting the color ranges in attrs by the split
 * offset. setTagStyle styles whichever tag view the chosen arrangement uses, and init inflates and
 * looks up the four child views.
 */
package com.didi.map.element.card.station.view.confirm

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
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.address.util.setColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTColor
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.model.poi.AddressAttribute
import kotlin.math.max

/**
 * 英文环境下显示地址名称和标签，名称一行放不下时分两行显示
 */
class EnglishTextView constructor(
    context: Context,
    attrs: AttributeSet?,

    ) : FrameLayout(context, attrs) {

    /**
     * 富文本的所有值
     */
    private var attrs: List<AddressAttribute>? = null

    /**
     * 当前地址名称，拥有的所有属性，包含富文本信息
     */
    private var content: SpannableString? = null


    /**
     * 标签的内容，当前类的所有标签，都是同一个标签
     */
    private var tagContent = ""

    /**
     * 当前标签字符串的大小。单位 px
     */
    private var tagTextSize = resources.getDimension(R.dimen.map_station_address_text_tag)

    /**
     * 当前文章字符串的大小。单位 px
     */
    private var contentTextSize = resources.getDimension(R.dimen.map_station_address_text_middle)


    /**
     * 当前文章字符串的颜色
     */
    private var contentTextColor = resources.getColor(R.color.map_station_address_text_normal)

    /**
     * 标签的文字颜色
     */
    private var tagTextColor: String? = null

    /**
     * 标签的背景颜色
     */
    private var tagBgColor: String? = null

    /**
     * 标签外框的颜色
     */
    private var tagStrokeColor: String? = null

    /**
     * 标签外框线的宽度
     */
    private var tagStrokeWidth = 0

    /**
     * 布局文件，划分了不同的区域。
     * tvOneLine：一行放的下的 文字布局
     * tvTwoLine：两行的第二行 文字布局
     * tvOneTag：一行布局中的标签文字
     * tvTwoTag：两行布局中的第二行的标签文字
     */
    private lateinit var tvOneLine: TextView
    private lateinit var tvTwoLine: TextView
    private lateinit var tvOneTag: TextView
    private lateinit var tvTwoTag: TextView

    /**
     * 标签是否显示
     */
    private var isTagShow = false

    /**
     * 当前文字的 画笔
     */
    private val tPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 设置地址名称
     */
    fun setContent(content: SpannableString?) {
        this.content = content
    }

    /**
     * 设置地址名称的文字颜色
     */
    fun setContentTextColor(contentTextColor: Int) {
        this.contentTextColor = contentTextColor
    }

    /**
     * 设置标签的内容
     */
    fun setTagContent(tagContent: String) {
        this.tagContent = tagContent
    }

    /**
     * 设置标签的文字颜色
     */
    fun setTagTextColor(tagTextColor: String?) {
        this.tagTextColor = tagTextColor
    }

    /**
     * 设置标签的背景颜色
     */
    fun setTagBgColor(tagBgColor: String?) {
        this.tagBgColor = tagBgColor
    }

    /**
     * 设置标签外框的颜色
     */
    fun setTagStrokeColor(tagStrokeColor: String?) {
        this.tagStrokeColor = tagStrokeColor
    }

    /**
     * 设置标签外框线的宽度
     */
    fun setTagStrokeWidth(tagStrokeWidth: Int) {
        this.tagStrokeWidth = tagStrokeWidth
    }

    /**
     * 设置是否显示标签
     */
    fun setShowTag(isShowTag: Boolean) {
        this.isTagShow = isShowTag
    }

    /**
     * 设置地址名称的富文本属性
     */
    fun setTextAttribute(attrs: List<AddressAttribute>?) {
        this.attrs = attrs
    }

    /**
     * 设置标签的文字大小。单位 px
     */
    fun setTagTextSize(tagTextSize: Float) {
        this.tagTextSize = tagTextSize
    }

    /**
     * 设置地址名称的文字大小。单位 px
     */
    fun setContentTextSize(contentTextSize: Float) {
        this.contentTextSize = contentTextSize
    }

    /**
     * 刷新布局。
     * 根据文本内容和包裹，实时设置显示哪个布局
     */
    fun update() {
        // tPaint is only used to measure tagContent, so it takes the tag size rather than the
        // content size.
        tPaint.textSize = tagTextSize
        tvOneLine.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            contentTextSize
        )
        tvTwoLine.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            contentTextSize
        )
        tvOneTag.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tagTextSize
        )
        tvTwoTag.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            tagTextSize
        )

        tvOneLine.setTextColor(
            contentTextColor
        )
        tvTwoLine.setTextColor(
            contentTextColor
        )

        tvOneLine.text = content
        // Posted so the checks run after tvOneLine has laid out the new text; before that its
        // layout and lineCount may be missing or belong to the previous text.
        tvOneLine.post(
            Runnable {
                // If no layout exists yet, the task returns and leaves both rows and both tags as
                // they were.
                val layout = tvOneLine.layout ?: return@Runnable
                // 计算布局需要显示的行数，大于1，则要两行来显示地址名称；不大于1，一行显示。
                if (tvOneLine.lineCount > 1) {
                    //tvTwoLine最大宽度 = 当前布局宽度 - 标签宽度 - 8dp
                    tvTwoLine.maxWidth = measuredWidth - tPaint
                        .measureText(tagContent)
                        .toInt() - MapElementCommonUtil.dip2px(context, 8f)
                    // This is the character offset where tvOneLine's second line begins, and the
                    // text from here onward goes to tvTwoLine. For example, if "Terminal 2
                    // Departures" wraps after "Terminal 2 ", endIndex is 11 and tvTwoLine gets
                    // "Departures".
                    val endIndex = layout.getLineStart(1)
                    //针对getName中带富文本的多属性
                    if (attrs != null) {
                        // Built from a plain String, so any spans on content are lost, and the
                        // colors are applied again from attrs using offsets relative to endIndex.
                        val span = SpannableString(
                            content?.subSequence(endIndex, content!!.length)?.toString()
                        )
                        for (attribute in attrs!!) {
                            // An attribute is kept only if its range ends at or after endIndex.
                            // For example, location 8 and length 6 with endIndex 11 give a span
                            // from max(0, -3) = 0 to 3.
                            if (!TextUtils.isEmpty(attribute.color)
                                && endIndex <= attribute.location + attribute.length
                            ) {

                                // The catch covers both a color string that Color.parseColor
                                // cannot parse and a range that setSpan rejects; it logs the
                                // problem and skips only that attribute.
                                try {
                                    val textColor = Color.parseColor(attribute.color)
                                    span.setSpan(
                                        ForegroundColorSpan(textColor),
                                        max(0, attribute.location - endIndex),
                                        attribute.location - endIndex + attribute.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                } catch (e: Exception) {
                                    PoiBaseBamaiLog.i("PoiSelectAddressAdapter",
                                        "address.extend_info.displayName_attribute color Error, color: ${attribute.color}")
                                }

                            }
                        }
                        tvTwoLine.text = span
                    } else {
                        tvTwoLine.text = content?.subSequence(endIndex, content!!.length)?.toString()
                    }
                    // In the wrapped case the second row carries the rest of the name, so the tag
                    // moves from the first row to tvTwoTag beside it.
                    tvTwoLine.visibility = View.VISIBLE
                    tvOneTag.visibility = View.GONE
                    setTagStyle(tvTwoTag)
                    // The 4dp right padding keeps a gap between the second-row text and the tag
                    // that follows it.
                    tvTwoLine.setPadding(
                        0,
                        0,
                        MapElementCommonUtil.dip2px(context, 4f),
                        0
                    )
                } else {
                    /**
                     * 判断规则：
                     * 使用tvOneLine的宽度+tag宽度+8(展示给用户的自定义偏移值)与当前布局的宽度进行比较
                     * 如果大于，且显示标签，则执行以下逻辑：
                     * 1、tvOneTag隐藏，标签显示在第二行的tvTwoTag
                     * 2、tvTwoLine最大宽度设置为0，设为不可见，只占位
                     */
                    if (tvOneLine.layout.getLineWidth(0) + tPaint.measureText(tagContent)
                            .toInt() + MapElementCommonUtil.dip2px(
                            context,
                            8f
                        ) > measuredWidth && isTagShow
                    ) {
                        // This is reached when the name fits on one line but the name, the tag and
                        // 8dp do not. For example, with a 600px width, a 500px line, an 80px tag
                        // and 8dp as 24px, the total is 604, so the tag drops to the second row.
                        tvOneTag.visibility = View.GONE
                        setTagStyle(tvTwoTag)
                        // Width 0 with INVISIBLE means tvTwoLine shows no text but still takes
                        // part in layout.
                        tvTwoLine.maxWidth = 0
                        tvTwoLine.visibility = View.INVISIBLE
                        // Any 4dp padding left from an earlier wrapped binding is cleared.
                        tvTwoLine.setPadding(0, 0, 0, 0)
                    } else {
                        // 一行可以放下：隐藏第二行，标签显示在第一行
                        tvTwoLine.visibility = View.GONE
                        // setTagStyle hides tvOneTag itself when isTagShow is false, so this
                        // branch also covers the case with no tag.
                        setTagStyle(tvOneTag)
                        tvTwoTag.visibility = View.GONE
                        tvOneLine.setPadding(
                            0,
                            0,
                            MapElementCommonUtil.dip2px(context, 4f),
                            0
                        )
                    }
                }
            }
        )
    }

    /**
     * 给标签，设置指定的 文字颜色，大小，框体背景等
     */
    private fun setTagStyle(tagTV: TextView) {
        // When the tag is hidden, the view is only hidden, and its text and drawable keep their
        // earlier values.
        if (!isTagShow) {
            tagTV.visibility = View.GONE
            return
        }
        // mutate() lets this view's drawable change without affecting others that share the same
        // drawable state. The cast requires the tag background in the layout to be a
        // GradientDrawable.
        val shape = tagTV.background.mutate() as GradientDrawable
        tagBgColor?.let {
            shape.setColor(it)
        }

        // A stroke color takes priority. Without one, the background color is used as the stroke
        // color with width 0. With neither set, the stroke is left unchanged, as is the fill when
        // tagBgColor is null.
        if (tagStrokeColor != null) {
            shape.setStrokeColor(tagStrokeWidth, tagStrokeColor!!)
        } else if (tagBgColor != null) {
            shape.setStrokeColor(0, tagBgColor!!)
        }

        tagTextColor?.let {
            tagTV.setTColor(it)
        }

        tagTV.text = tagContent
        tagTV.background = shape
        tagTV.visibility = View.VISIBLE
    }

    /**
     * Inflating with this as the root attaches the layout's children to this FrameLayout, and the
     * lookups must succeed before update() runs.
     */
    init {
        val parent =
            View.inflate(context, R.layout.mapelement_view_english_text, this)
        tvOneLine = parent.findViewById(R.id.tv_one_line)
        tvTwoLine = parent.findViewById(R.id.tv_two_line)
        tvOneTag = parent.findViewById(R.id.tv_one_tag)
        tvTwoTag = parent.findViewById(R.id.tv_two_tag)
    }
}
