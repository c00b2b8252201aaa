/*
 * Reports to a listener whether the given view is really on screen, judged by its visibility flag,
 * its window focus and how its visible rectangle sits against the window's visible display frame.
 * Attaching the view registers global-layout and window-focus observers; each event re-evaluates
 * visibility through selfVisibleCharged and checkRealVisible. Only a change from the last stored
 * state schedules a main-thread message 600 ms later, and any newer change cancels the pending
 * one, so quick flips collapse into one callback. Detaching cancels the pending message and
 * removes every listener the helper added.
 */
package com.sdk.address.report

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

@Suppress("DEPRECATION")
class EnterVisibleHelper(private val mTargetView: View) {

    interface IVisibleChargedListener {
        fun onVisibleCharged(visible: Boolean)
    }

    /**
     * Bound to the main looper, so the listener always runs on the UI thread. Message 1 reports
     * mVisible as it is at delivery, not as it was when scheduled; any other message returns
     * false.
     */
    private val mHandler: Handler =
            Handler(Looper.getMainLooper(), object : Handler.Callback {
                override fun handleMessage(msg: Message): Boolean {
                    if (msg.what == 1) {
                        if (DEBUG) {
                            Log.i(TAG, "handleMessage() 真正有效的可见性 mVisible== $mVisible")
                        }
                        mListener?.onVisibleCharged(mVisible)
                        return true
                    }
                    return false
                }
            })

    /**
     * Starts false, so a view that stays hidden from the start never produces a callback.
     */
    private var mVisible = false

    private var mListener: IVisibleChargedListener? = null

    private val mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (DEBUG) {
                        Log.i(TAG, "onGlobalLayout()")
                    }
                    selfVisibleCharged()
                }
            }

    private val mWindowFocusChangeListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (DEBUG) {
                Log.i(TAG, "onWindowFocusChanged() hasFocus== $hasFocus")
            }
            selfVisibleCharged()
        }
    }

    /**
     * Observers are added on attach rather than here because a view tree observer obtained before
     * attachment belongs to the view alone. The detach handler also removes this attach listener,
     * so after the first detach a later re-attach registers nothing.
     */
    init {
        mTargetView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (DEBUG) {
                    Log.i(TAG, "onViewAttachedToWindow() ")
                }
                mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener)
                mTargetView.getViewTreeObserver()
                        .addOnWindowFocusChangeListener(mWindowFocusChangeListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (DEBUG) {
                    Log.i(TAG, "onViewDetachedFromWindow() ")
                }
                mHandler.removeMessages(1)
                mTargetView.removeOnAttachStateChangeListener(this)
                mTargetView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(mGlobalLayoutListener)
                mTargetView.getViewTreeObserver()
                        .removeOnWindowFocusChangeListener(mWindowFocusChangeListener)
            }
        })
    }

    fun setOnVisibleChargedListener(listener: IVisibleChargedListener) {
        mListener = listener
    }

    /**
     * Debounces visibility changes. Example: true at t=0 schedules delivery at 600 ms; false at
     * t=300 removes it and schedules delivery at 900 ms, which reports false. Repeated evaluations
     * with an unchanged result do nothing, so frequent layout passes are cheap.
     */
    private fun selfVisibleCharged() {

        val visible = checkRealVisible()
        if (DEBUG) {
            Log.i(TAG, "selfVisibleCharged() visible== $visible  mVisible== $mVisible")
        }
        if (visible == mVisible) {
            return
        }
        mVisible = visible

        mHandler.removeMessages(1)
        mHandler.sendEmptyMessageDelayed(1, 600L)
    }

    /**
     * Checks are ordered cheapest first; getGlobalVisibleRect returns false when the view is
     * entirely clipped, which also counts as hidden.
     */
    private fun checkRealVisible(): Boolean {
        if (mTargetView.visibility != View.VISIBLE) {
            if (DEBUG) {
                Log.i(TAG, "checkRealVisible() 不可见")
            }
            return false
        }
        if (!mTargetView.hasWindowFocus()) {
            if (DEBUG) {
                Log.i(TAG, "checkRealVisible() 无焦点")
            }
            return false
        }

        val self = Rect()
        val display = Rect()
        if (!mTargetView.getGlobalVisibleRect(self)) {
            return false
        }
        mTargetView.getWindowVisibleDisplayFrame(display)

        if (DEBUG) {
            Log.i(TAG, "checkRealVisible() self==$self  display== $display")
        }

        // Visible while the view's top lies above the display frame's bottom. Example: bottom
        // 1920, top 1800 gives 120, so visible; a top of 1920 gives 0, so hidden, as when a
        // keyboard or screen edge covers it.
        return (display.bottom - self.top) > 0
    }

    companion object {
        private const val TAG = "EnterVisibleHelper"

        private var DEBUG = false

    }


}
