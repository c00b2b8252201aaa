/*
 * Turns "#RRGGBB" or "#AARRGGBB" strings into color ints and applies them to GradientDrawable
 * fills and strokes and to TextView text colors. Each setter calls parseColor, which runs
 * matchColor before Color.parseColor and falls back to Integer.MIN_VALUE or a caller default. A
 * setter leaves its target unchanged when it gets that sentinel.
 */
@file:JvmName("KtPoiUtilsKt")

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
    // "#80000000" parses to exactly Integer.MIN_VALUE, so the setters treat that one color the
    // same as a failed parse and skip it.
    var result: Int = Integer.MIN_VALUE
    tryCatch {
        if (matchColor(color)) result = Color.parseColor(color)
    }
    return result
}

/**
 * 颜色解析，支持 #RRGGBB #AARRGGBB格式，解析失败返回 defaultColor
 */
fun parseColor(color: String?, defaultColor: Int): Int {
    var result: Int = defaultColor
    tryCatch {
        if (matchColor(color)) result = Color.parseColor(color)
    }
    return result
}

/**
 * Any Exception from block is discarded, so the caller keeps its preset result; Errors still
 * propagate.
 */
fun tryCatch(block: () -> Unit) {
    try {
        return block()
    } catch (e: Exception) {
    }
}

/**
 * 颜色匹配
 */
fun matchColor(color: String?): Boolean {
    // Only "#" followed by exactly 6 or 8 hex digits passes; null, "#FFF" and named colors such as
    // "red" return false.
    return color != null && (color.matches("^#([0-9a-fA-F]{6})$".toRegex())
            || color.matches("^#([0-9a-fA-F]{8})$".toRegex()))
}
