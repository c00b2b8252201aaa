/*
 * Turns an AppCompatEditText into a search field with a clear icon drawn at its right edge. Touch
 * handling and, when accessibility is on, hover handling compare the pointer's x against the
 * icon's zone; a touch lifted there empties the text. Focus changes and text changes both drive
 * setClearIconVisible, which keeps the drawable's visibility flag, the compound drawables and the
 * listener in step. The accessibility delegate is installed only if the system setting reads 1
 * when the view is built.
 */
package com.sdk.address.waypointV6.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat

import com.sdk.address.R
import com.sdk.address.widget.accessHelper.EditTextAccessHelper
import com.sdk.address.widget.accessHelper.EditTextAccessHelperListener
import com.sdk.poibase.PoiBaseLog

import kotlin.math.roundToInt

class WayPointEditTextErasableV6 : AppCompatEditText, View.OnFocusChangeListener,
    TextWatcher, TextView.OnEditorActionListener {

    /**
     * Assigned in init, which every constructor reaches, so the touch and hover checks can read
     * it. Its isVisible flag is what those checks use to tell whether the icon is showing.
     */
    private lateinit var mClearDrawable: Drawable
    var isVisible: Boolean = false
    private var mEditTextActionListener: EditTextActionListener? = null
    var isCanShowClearIcon: Boolean = true
    private var mEditTextAccessHelper: EditTextAccessHelper? = null

    companion object {
        /**
         * Converted with the system display density, so 15dp at density 3 becomes 45px and 14dp
         * becomes 42px.
         */
        private val DEFAULT_CLEAR_RIGHT_PADING = dpToPixel(15f)
        private val DEFAULT_CLEAR_RIGHT_PADING_1 = dpToPixel(14f)
        private val DEFAULT_INNER_RIGHT_PADING = dpToPixel(8f)

        private fun dpToPixel(dp: Float): Int {
            val density = Resources.getSystem().displayMetrics.density
            return (dp * density).roundToInt()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    fun setEditTextActionListener(listener: EditTextActionListener) {
        mEditTextActionListener = listener
    }

    /**
     * Adds 15dp or 14dp to whatever right padding is already set, so each call widens the padding
     * again.
     */
    fun setCanShowClear(isShowClearIcon: Boolean) {
        isCanShowClearIcon = isShowClearIcon
        if (isShowClearIcon) {
            setPadding(paddingLeft, paddingTop, paddingRight + DEFAULT_CLEAR_RIGHT_PADING, paddingBottom)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight + DEFAULT_CLEAR_RIGHT_PADING_1, paddingBottom)
        }
    }

    private fun init() {
        mClearDrawable = resources.getDrawable(R.drawable.poi_one_address_new_delete_icon_v6)
        val drawable = mClearDrawable
        // The left bound starts at 8dp rather than 0, which shifts the icon right inside the slot
        // TextView gives it.
        drawable.setBounds(
            DEFAULT_INNER_RIGHT_PADING,
            0,
            DEFAULT_INNER_RIGHT_PADING + drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Starts hidden; it only appears once the field has focus and holds text.
        setClearIconVisible(false)
        onFocusChangeListener = this

        addTextChangedListener(this)
        setOnEditorActionListener(this)
        // 无障碍处理
        try {
            // getInt without a default throws when the setting is absent, and the catch below then
            // leaves the helper null.
            val accessibilityEnabled = Settings.Secure.getInt(context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
            if (accessibilityEnabled == 1) {
                PoiBaseLog.i("WayPointEditTextErasableV6", "accessibilityEnabled is able...")

                mEditTextAccessHelper = EditTextAccessHelper(
                    this,
                    this,
                    mClearDrawable,
                    object : EditTextAccessHelperListener {
                        override fun onClearViewClickListener() {
                            onClearViewClick()
                        }
                    }
                )
                ViewCompat.setAccessibilityDelegate(this, mEditTextAccessHelper)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PoiBaseLog.i("WayPointEditTextErasableV6", "init accessibility exception...")
        }
    }

    override fun dispatchHoverEvent(motionEvent: MotionEvent): Boolean {
        try {
            PoiBaseLog.i("WayPointEditTextErasableV6", "dispatchHoverEvent motionEvent...")
            // The setting is read again on every hover event, so no helper is used if
            // accessibility is turned off after construction.
            val accessibilityEnabled = Settings.Secure.getInt(context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
            if (accessibilityEnabled == 1) {
                // Hover events over the clear icon go to the helper; all others, or any event when
                // no helper exists, fall through to the normal dispatch.
                if (!mClearDrawable.isVisible
                    || motionEvent.x <= width - paddingRight - mClearDrawable.intrinsicWidth
                ) {
                    // do nothing
                } else {
                    PoiBaseLog.i(
                        "WayPointEditTextErasableV6",
                        "dispatchHoverEvent motionEvent...  x: " + motionEvent.x
                            + "  value: " + (width - paddingRight - mClearDrawable.intrinsicWidth)
                    )
                    mEditTextAccessHelper?.let { return it.dispatchHoverEvent(motionEvent) }
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            PoiBaseLog.i("WayPointEditTextErasableV6", "dispatchHoverEvent accessibility exception...")
        }

        return super.dispatchHoverEvent(motionEvent)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var isActionDone = false
        // Clear zone example: width 1000, paddingRight 45, icon width 48 gives threshold 907, so x
        // = 950 hits the icon and x = 900 does not.
        val x = event.x.toInt()
        if (mClearDrawable.isVisible
            && x > width - paddingRight - mClearDrawable.intrinsicWidth
        ) {
            // Only the lift clears. Down and move events in the zone still reach super, so the
            // field can take focus first.
            if (event.action == MotionEvent.ACTION_UP) {
                mEditTextActionListener?.onClear()
                isActionDone = true
                // Emptying the text fires onTextChanged, which hides the icon when the field has
                // focus.
                setText("")
            }
        }

        if (!isActionDone) {
            try {
                // If the superclass throws one of these exceptions, the caret moves to the end of
                // the text and the event still counts as handled.
                return super.onTouchEvent(event)
            } catch (ignored: IllegalArgumentException) {
                text?.let { Selection.setSelection(it, it.length) }
            } catch (ignored: IndexOutOfBoundsException) {
                text?.let { Selection.setSelection(it, it.length) }
            }
        }
        return true  // 标识事件已经被处理
    }

    /**
     * Does the same as a lift in the clear zone, but for the accessibility helper's click
     * callback.
     */
    private fun onClearViewClick() {
        if (mClearDrawable.isVisible) {
            mEditTextActionListener?.onClear()
            setText("")
        }
    }

    /**
     * Focus alone does not show the icon; the field must also hold text. Losing focus always hides
     * it.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            text?.let {
                setClearIconVisible(it.isNotEmpty())
            }
        } else {
            setClearIconVisible(false)
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Consumes the search action after closing the keyboard. Other actions return false, so
        // the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Does nothing at all while isCanShowClearIcon is false, so neither the flags nor the listener
     * change.
     */
    fun setClearIconVisible(visible: Boolean) {
        if (isCanShowClearIcon) {
            isVisible = visible
            mEditTextActionListener?.onDrawableVisibleChanged(visible)

            val mClearDrawableDummy: Drawable? = if (visible) mClearDrawable else null
            // Updates the drawable's own flag before the swap, because onTouchEvent,
            // dispatchHoverEvent and onClearViewClick all test it.
            mClearDrawable.setVisible(visible, false)
            // Keeps the left, top and bottom drawables and puts the icon, or null, in the right
            // slot.
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], mClearDrawableDummy,
                compoundDrawables[3])
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Programmatic text set on an unfocused field leaves the icon's state as it is.
        if (hasFocus()) {
            setClearIconVisible(s.isNotEmpty())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
