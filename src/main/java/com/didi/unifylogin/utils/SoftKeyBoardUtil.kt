/*
 * Process-wide detector that reports soft keyboard show and hide events to the registered
 * listeners. On every global layout of an activity's decor view, it compares the bottom of the
 * visible window frame with the view's height, adjusted for the navigation bar. Listeners are
 * called only when the result differs from the stored visibility flag, which is then updated. The
 * flag, the listener list and the single layout listener are shared by every activity that uses
 * this object. removeOnGlobalLayoutListener should therefore be called with the same activity that
 * was passed to addOnGlobalLayoutListener.
 */
package com.didi.unifylogin.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.ViewTreeObserver

object SoftKeyBoardUtil {
    private const val TAG = "SoftKeyBoardUtil"

    /**
     * Holds only the most recently created layout listener, so a second add replaces this
     * reference and removal reaches only the newest one.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last reported state; it starts false and is not reset when the layout listener is removed.
     */
    var visibility = false
    /**
     * A plain list, so a listener registered twice is notified twice per change.
     */
    val softKeyBoardChangeListeners: MutableList<OnSoftKeyBoardChangeListener> = ArrayList()

    fun addOnGlobalLayoutListener(activity: Activity) {
        val decorView = activity.window.decorView
        // Read once at attach time and captured by the layout listener.
        val navigatorBarHeight: Int =
                getNavigatorBarHeight(activity)
        LoginLog.write(TAG, "onGlobalLayoutListener, navigatorBarHeight: $navigatorBarHeight")
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //判断窗口可见区域大小
                var r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight: Int = decorView.height
                //根据窗口可见区域高度判断键盘是否弹出
                val curVisibility: Boolean =
                        calculateVisibility(screenHeight, r.bottom, navigatorBarHeight)
                // Listeners are notified only on transitions, not on every layout pass.
                if (curVisibility == visibility) {
                    LoginLog.write(TAG, "onGlobalLayoutListener, visibility not change")
                    return
                }
                LoginLog.write(TAG, "onGlobalLayoutListener, screenHeight: $screenHeight")
                LoginLog.write(TAG, "onGlobalLayoutListener, visibleHeight: " + r.bottom)
                if (curVisibility) {
                    //软键盘显示了
                    for (listener in softKeyBoardChangeListeners) {
                        LoginLog.write(
                                TAG,
                                "softKeyBoardChangeListeners keyBoardShow: " + listener.hashCode()
                        )
                        // Passes the bottom of the visible frame, in pixels, as the visible
                        // height.
                        listener.keyBoardShow(r.bottom)
                    }
                } else {
                    //软键盘隐藏了
                    for (listener in softKeyBoardChangeListeners) {
                        LoginLog.write(
                                TAG,
                                "softKeyBoardChangeListeners keyBoardHide: " + listener.hashCode()
                        )
                        listener.keyBoardHide()
                    }
                }
                // Updated after the notifications, so listeners still see the old value during the
                // callback.
                visibility = curVisibility
            }
        }
        //设置 ViewTreeObserver监听器，监听键盘弹出情况
        decorView.viewTreeObserver
                .addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Does nothing if add was never called; the field is not cleared afterwards.
     */
    fun removeOnGlobalLayoutListener(activity: Activity) {
        if (null != onGlobalLayoutListener) {
            val decorView = activity.window.decorView
            decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }


    fun registerKeyboardListener(listener: OnSoftKeyBoardChangeListener) {
        LoginLog.write(TAG, "registerKeyboardListener: " + listener.hashCode())
        softKeyBoardChangeListeners.add(listener)
    }

    fun unRegisterKeyboardListener(listener: OnSoftKeyBoardChangeListener) {
        LoginLog.write(TAG, "unRegisterKeyboardListener: " + listener.hashCode())
        // Removes only the first equal entry.
        softKeyBoardChangeListeners.remove(listener)
    }


    private fun getNavigatorBarHeight(activity: Activity): Int {
        val rs: Resources = activity.resources
        // If the system lacks this dimen, id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val id: Int = rs.getIdentifier("navigation_bar_height", "dimen", "android")
        return rs.getDimensionPixelSize(id)
    }

    /**
     * Example with a screen height of 2000 and a navigation bar of 100: a visible height of 2000
     * gives hidden, 1900 gives hidden because the gap is only the navigation bar, and 1200 gives
     * shown.
     */
    internal fun calculateVisibility(
            screenHeight: Int,
            visibleHeight: Int,
            navigatorBarHeight: Int
    ): Boolean {
        if (screenHeight == visibleHeight) {
            return false
        }
        //存在navigation bar是整屏+导航 - 导航是键盘这种情况
        return screenHeight - navigatorBarHeight != visibleHeight
    }


    /**
     * Implemented by screens that react to the keyboard. keyBoardShow receives the visible frame's
     * bottom.
     */
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(visibleHeight: Int)
        fun keyBoardHide()
    }
}
