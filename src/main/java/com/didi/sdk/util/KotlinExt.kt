/*
 * Paint and bit-flag helpers used by the shadowed text view.
 */
package com.didi.sdk.util

import android.graphics.Color
import android.graphics.Paint

fun Paint.utilReset(colorString: String? = null, color: Int? = null) {
    this.reset()
    this.color = color ?: Color.parseColor(colorString ?: "#FFFFFF")
    isAntiAlias = true
    style = Paint.Style.FILL
    strokeWidth = 0f
}

fun Int.containsFlag(flag: Int): Boolean {
    // True when every bit of flag is set: 5.containsFlag(4) is true, 5.containsFlag(6) is false.
    val mark = flag or this
    return mark == this
}
