/*
 * Caps a RelativeLayout's height by replacing the parent's height spec with an AT_MOST spec
 * whenever maxHeight is positive.
 */
package com.didi.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class MaxHeightRelativeLayout : RelativeLayout {
    var maxHeight = -1

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive maxHeight replaces even an EXACTLY parent spec; -1 or 0 keeps normal
        // measuring.
        super.onMeasure(widthMeasureSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec)
    }
}
