/*
 * Custom-draws a login keyboard on top of the base keyboard view: after the base draw, every key
 * is painted again with a background and then either an icon or its label. The key's first code
 * picks the background, text color and icon, and the shift key's icon follows isAllCaps and isCap.
 * All drawables, colors and sizes come from one Config built at construction. The same background
 * drawable instances are reused for every key, with bounds and state reset per key.
 */
package com.didi.unifylogin.utils.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.didi.one.unifylogin.login.R

/**
 * 登录用的自定义键盘View，自行绘制按键背景、图标和文字
 */
open class LoginKeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : KeyboardView(context, attrs, defStyleAttr) {

    companion object

    private lateinit var config: Config

    private val paint: Paint by lazy { Paint() }

    /**
     * Shift display flags are read only while drawing, so a change shows at the next redraw;
     * isAllCaps wins when both are true.
     */
    var isCap = false
    var isAllCaps = false

    init {
        config = Config(context)
        // Center alignment makes the x passed to drawText the horizontal middle of the key.
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing after super.onDraw paints over what the base view drew; a null keyboard adds
        // nothing.
        drawKeyboard(canvas, keyboard?.keys)
    }

    private fun drawKeyboard(canvas: Canvas, keys: List<Keyboard.Key>?) {
        keys?.forEach { key ->
            drawKey(canvas, key)
        }
    }

    private fun drawKey(canvas: Canvas, key: Keyboard.Key) {
        // -4：删除键，-1：Shift键，-5/-3/-2：功能键，其余按普通键绘制
        when (key.codes[0]) {
            -5, -3, -2 -> {
                drawKey(canvas, key, config.specialKeyBackground, config.keySpecialTextColor)
                return
            }
            -4 -> {
                drawDeleteKey(canvas, key)
                return
            }
            -1 -> {
                drawShiftKey(canvas, key)
                return
            }
            // Code 32 takes the same normal-key path as the else branch.
            32 -> {
                drawKey(canvas, key, config.keyBackground, config.keyTextColor)
                return
            }
            else -> drawKey(canvas, key, config.keyBackground, config.keyTextColor)
        }
    }

    private fun drawDeleteKey(canvas: Canvas, key: Keyboard.Key) {
        drawKey(canvas, key, config.specialKeyBackground, config.keySpecialTextColor, config.deleteDrawable)
    }

    private fun drawShiftKey(canvas: Canvas, key: Keyboard.Key) {
        when {
            isAllCaps -> {
                drawKey(
                    canvas,
                    key,
                    config.specialKeyBackground,
                    config.keySpecialTextColor,
                    config.capitalLockDrawable
                )
            }
            isCap -> {
                drawKey(canvas, key, config.specialKeyBackground, config.keySpecialTextColor, config.capitalDrawable)
            }
            else -> {
                drawKey(canvas, key, config.specialKeyBackground, config.keySpecialTextColor, config.lowerDrawable)
            }
        }
    }

    /**
     * The icon defaults to the key's own icon; a non-null icon is drawn instead of the label, and
     * the label is drawn only when there is no icon.
     */
    private fun drawKey(
        canvas: Canvas,
        key: Keyboard.Key,
        keyBackground: Drawable?,
        textColor: Int,
        iconDrawable: Drawable? = key.icon
    ) {
        keyBackground?.run {
            // The background is shared, so its state is copied from the key unless the first code
            // is 0, in which case the state last set by another key is kept.
            if (key.codes[0] != 0) {
                state = key.currentDrawableState
            }
            setBounds(
                key.x + paddingLeft, key.y + paddingTop,
                key.x + paddingLeft + key.width, key.y + paddingTop + key.height
            )
            draw(canvas)
        }
        iconDrawable?.run {
            // Stores the wrapped drawable back into the key, so the key's own icon is replaced and
            // later default-argument draws use it.
            key.icon = DrawableCompat.wrap(this)
            var intrinsicWidth = key.icon.intrinsicWidth.toFloat()
            var intrinsicHeight = key.icon.intrinsicHeight.toFloat()
            val wScaleRate = intrinsicWidth / key.width
            val hScaleRate = intrinsicHeight / key.height
            // Fits the icon by the tighter ratio, then halves it: a 48x48 icon on a 100x50 key
            // gives ratios 0.48 and 0.96, so the else branch divides by 0.96 to get 50x50, and
            // halving gives 25x25.
            if (wScaleRate > hScaleRate) {
                intrinsicWidth = intrinsicWidth / wScaleRate * 0.5f
                intrinsicHeight /= wScaleRate
            } else {
                intrinsicWidth = intrinsicWidth / hScaleRate * 0.5f
                intrinsicHeight /= hScaleRate
            }
            intrinsicHeight *= 0.5f

            // Centers the icon within the key, offset by view padding: a 25-wide icon on a
            // 100-wide key at x 0 gets its left edge at paddingLeft plus 37.5, truncated to an
            // int.
            val drawableX = (paddingLeft + key.x + (key.width - intrinsicWidth) / 2f).toInt()
            val drawableY = (paddingTop + key.y + (key.height - intrinsicHeight) / 2f).toInt()

            key.icon.setBounds(drawableX, drawableY, (drawableX + intrinsicWidth).toInt(), (drawableY + intrinsicHeight).toInt())
            key.icon.draw(canvas)
        } ?: key.label?.run {
            // Multi-character labels on keys with fewer than two codes use the label size; single
            // characters and multi-code keys use the key text size.
            if (this.length > 1 && key.codes.size < 2) {
                paint.textSize = config.labelTextSize.toFloat()
            } else {
                paint.textSize = config.keyTextSize.toFloat()
            }
            paint.color = textColor
            paint.typeface = Typeface.DEFAULT
            // The baseline sits below the vertical center by half of text size minus descent,
            // which roughly centers the glyphs in the key.
            canvas.drawText(
                this.toString(), paddingLeft + key.x + key.width / 2f,
                paddingTop + key.y + key.height / 2f + (paint.textSize - paint.descent()) / 2, paint
            )
        }
    }

    /**
     * Resources are resolved once per keyboard view; a null drawable makes the matching drawing
     * step skip through the safe calls.
     */
    open class Config(context: Context) {
        val deleteDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.login_unify_icon_keyboard_delete)
        val lowerDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.login_unify_icon_keyboard_lower)
        val capitalDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.login_unify_icon_keyboard_cap)
        val capitalLockDrawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.login_unify_icon_keyboard_all_cap)
        val labelTextSize = context.resources.getDimensionPixelSize(R.dimen.login_unify_keyboard_label_text_size)
        val keyTextSize = context.resources.getDimensionPixelSize(R.dimen.login_unify_keyboard_text_size)
        val keyTextColor = ContextCompat.getColor(context, R.color.login_unify_color_keyboard_key_text)
        val keySpecialTextColor = ContextCompat.getColor(context, R.color.login_unify_color_keyboard_key_special_text)
        val keyBackground: Drawable? = ContextCompat.getDrawable(context, R.drawable.login_unify_keyboard_key_bg)
        val specialKeyBackground: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.login_unify_keyboard_special_key_bg)
    }
}
