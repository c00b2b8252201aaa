/*
 * Turns "#RRGGBB" or "#AARRGGBB" strings into color ints and applies them to drawable fills,
 * drawable strokes and text colors. A target is left untouched when parseColor returns its
 * Integer.MIN_VALUE sentinel after a failed match or a swallowed parse error.
 */
package com.sdk.address.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

fun <T : GradientDrawable> T.setStrokeColor(width: Int, color: String?) {
    val strokeColor = parseColor(color)
    if (strokeColor != Integer.MIN_VALUE) {
        this.setStroke(width, strokeColor)
    }
}

fun <T : GradientDrawable> T.setColor(color: String?) {
    val strokeColor = parseColor(color)
    if (strokeColor != Integer.MIN_VALUE) {
        this.setColor(strokeColor)
    }
}

fun <T : TextView> T.setTColor(color: String?) {
    val strokeColor = parseColor(color)
    if (strokeColor != Integer.MIN_VALUE) {
        this.setTextColor(strokeColor)
    }
}

/**
 * 颜色解析，支持 #RRGGBB #AARRGGBB格式，解析失败返回 Integer.MIN_VALUE
 */
fun parseColor(color: String?): Int {
    var result: Int = Integer.MIN_VALUE
    tryCatch {
        // Color.parseColor runs only on strings that matchColor accepts, and tryCatch swallows any
        // exception it still throws.
        if (matchColor(color)) {
            result = Color.parseColor(color)
        }
    }
    return result
}

fun tryCatch(block: () -> Unit) {
    try {
        // The lambda returns Unit, so result changes only through the assignment inside block.
        return block()
    } catch (e: Exception) {
    }
}

/**
 * 颜色匹配
 */
fun matchColor(color: String?): Boolean = color?.matches("^#([0-9a-fA-F]{6})$".toRegex()) == true || color?.matches(
    "^#([0-9a-fA-F]{8})$".toRegex()
) == true
