/*
 * Renders a MinibusAddressMarkerData as a map bubble. Construction inflates minibus_bubble_layout
 * and caches its child views. setMarkerViewData stores the data and calls show(), which sets or
 * hides the sign and address images and styles the content text, description and arrow according
 * to the ContentDisplayType. show() then measures the content container without constraints and
 * resizes the shadow container and shadow image to fit it.
 */
package com.didi.map.element.draw.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.map.element.draw.R
import com.didi.map.element.draw.model.MinibusAddressMarkerData

/**
 * The default arguments let the view be created from code with only a Context.
 */
class MinibusBubbleMarkerView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var bubbleShadowContainer: RelativeLayout? = null
    private var bubbleShadow: ImageView? = null
    private var bubbleContentContainer: RelativeLayout? = null
    private var signIcon: ImageView? = null
    private var addressDes: ImageView? = null
    private var content: TextView? = null
    private var desc: TextView? = null
    private var arrow: ImageView? = null
    private var stick: ImageView? = null
    /**
     * Holds the data last passed to setMarkerViewData, and show() reads only this field.
     */
    private var markerData: MinibusAddressMarkerData? = null

    /**
     * The lookups run right after inflation, so each field points at a child that is already
     * attached under this layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.minibus_bubble_layout, this)
        bubbleShadowContainer = findViewById(R.id.bubble_shadow_container)
        bubbleShadow = findViewById(R.id.im_shadow)
        bubbleContentContainer = findViewById(R.id.layout_content)
        signIcon = findViewById(R.id.im_left_icon)
        addressDes = findViewById(R.id.im_text)
        content = findViewById(R.id.tv_text)
        desc = findViewById(R.id.tv_desc)
        arrow = findViewById(R.id.im_right_arrow)
        stick = findViewById(R.id.im_stick)
    }

    /**
     * Replaces the data and redraws at once, so it must run on the Android main thread because it
     * touches views.
     */
    fun setMarkerViewData(data: MinibusAddressMarkerData) {
        markerData = data
        show()
    }

    private fun show() {
        // Does nothing when no data has been set. Inside this block, bare names such as content
        // and desc refer to the data's fields, so the view fields need the
        // this@MinibusBubbleMarkerView qualifier.
        markerData?.run {
            // -1 means no sign icon, and any other value is loaded as a drawable resource ID.
            if (-1 != sign) {
                signIcon?.let { it.setImageDrawable(it.resources.getDrawable(sign)) }
            } else {
                signIcon?.let { it.visibility = View.GONE }
            }
            if (-1 != addressDes) {
                this@MinibusBubbleMarkerView.addressDes?.let { it.setImageDrawable(it.resources.getDrawable(addressDes)) }
            } else {
                this@MinibusBubbleMarkerView.addressDes?.let { it.visibility = View.GONE }
            }
            // Each branch starts from a visible text view, and CONTENT_NONE hides it again.
            this@MinibusBubbleMarkerView.content?.let { it.visibility = View.VISIBLE }
            when (type) {
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_NONE -> {
                    this@MinibusBubbleMarkerView.content?.let { it.visibility = View.GONE }
                    arrow?.let { it.visibility = View.GONE }
                }
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_ADDRESS -> {
                    // Empty content leaves the text view's earlier text and colour in place.
                    if (!TextUtils.isEmpty(content)) {
                        var text = content
                        // Long addresses are cut to 11 characters
                        if (content.length > 11) {
                            // For example, a 14-character address keeps its first 11 characters
                            // and gains "...", so 14 characters are shown in total.
                            text = "${content.substring(0, 11)}..."
                        }
                        this@MinibusBubbleMarkerView.content?.let {
                            it.text = text
                        }
                        this@MinibusBubbleMarkerView.content?.let {
                            it.setTextColor(Color.parseColor("#FF65686E"))
                        }
                    }
                    arrow?.let { it.visibility = View.GONE }
                }
                // Applies the same truncation as the address case, then adds the description line
                // and the address arrow.
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_ADDRESS_ARROW -> {
                    if (!TextUtils.isEmpty(content)) {
                        var text = content
                        if (content.length > 11) {
                            text = "${content.substring(0, 11)}..."
                        }
                        this@MinibusBubbleMarkerView.content?.let {
                            it.text = text
                        }
                        this@MinibusBubbleMarkerView.content?.let {
                            it.setTextColor(Color.parseColor("#FF65686E"))
                        }
                    }
                    // Here this.desc is the data string, and an empty description falls back to
                    // the R.string.near text.
                    this@MinibusBubbleMarkerView.desc?.let { it.text = if (TextUtils.isEmpty(this.desc)) resources.getString(R.string.near) else this.desc }
                    this@MinibusBubbleMarkerView.desc?.let {
                        it.setTextColor(Color.parseColor("#FF65686E"))
                    }
                    this@MinibusBubbleMarkerView.desc?.let { it.visibility = View.VISIBLE }
                    arrow?.let { it.setImageResource(R.drawable.minibus_address_arrow) }
                    arrow?.let {  it.visibility = View.VISIBLE }
                }
                // URL text is shown untruncated in orange, with the URL arrow.
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_URL -> {
                    this@MinibusBubbleMarkerView.content?.let {
                        it.text = content
                    }
                    this@MinibusBubbleMarkerView.content?.let {
                        it.setTextColor(Color.parseColor("#FFFF6600"))
                    }
                    arrow?.let { it.setImageResource(R.drawable.minibus_url_arrow) }
                    arrow?.let { it.visibility = View.VISIBLE }
                }
                // Hint text is shown untruncated in black, with no arrow.
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_HINT -> {
                    this@MinibusBubbleMarkerView.content?.let {
                        it.text = content
                    }
                    this@MinibusBubbleMarkerView.content?.let {
                        it.setTextColor(Color.parseColor("#FF000000"))
                    }
                    arrow?.let {  it.visibility = View.GONE }
                }
            }
            // The shadow is sized to the measured bubble content plus a 16px margin
            bubbleContentContainer?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // UNSPECIFIED specs make the container report its natural size whatever the parent
            // allows. For example, content measuring 200 by 60 gives a shadow container of 216 by
            // 76.
            val measuredWidth = bubbleContentContainer?.measuredWidth
            val measuredHeight = bubbleContentContainer?.measuredHeight
            bubbleShadowContainer?.layoutParams?.let {
                it.width = measuredWidth!! + 16
            }
            bubbleShadowContainer?.layoutParams?.let {
                it.height = measuredHeight!! + 16
            }
            bubbleShadowContainer?.let {
                // Setting the layout params again asks for a new layout pass, so the changed size
                // takes effect.
                it.setLayoutParams(bubbleShadowContainer!!.layoutParams)
                bubbleShadow?.let {
                    bubbleShadow?.setImageResource(R.drawable.minibus_bubble_shadow_bg)
                    bubbleShadow?.layoutParams?.let {
                        it.width = measuredWidth!! + 16
                    }
                    bubbleShadow?.layoutParams?.let {
                        // The shadow image follows the container width but keeps its own height.
                        it.height = LayoutParams.WRAP_CONTENT
                    }
                    bubbleShadow?.let {
                        it.setLayoutParams((bubbleShadow!!.layoutParams))
                    }
                }
            }
        }
    }
}
