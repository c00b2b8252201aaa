/*
 * Hosts a live gallery card, taken from MapFlowCardManger under the key
 * departure_live_gallery_type, inside a container the caller passes in. initView fetches the card
 * once and attaches it with a 15dp top margin. show makes the card visible with a slide-up
 * animation and notifies the manager. release hides and destroys the card and clears the manager
 * entry. The companion creates the shared instance lazily, and release resets it, so the next
 * get() builds a fresh one.
 */
package com.sdk.address.address.confirm.departure

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import com.didi.map.element.card.MapFlowCardManger
import com.didi.map.element.card.entity.MapFlowControllCallback
import com.didi.map.element.card.entity.MapFlowInputConfig
import com.didi.map.element.card.gallery.DepartureLiveGalleryView
import com.sdk.address.animation.AnimationInterPolatorManager
import com.sdk.address.util.PoiSelectUtils

/**
 * 直播卡片模块的视图Dialog
 *
 */

class DepartureLiveViewDialog {

    /**
     * Null until initView gets a card, and null again after release. isShow, show and the
     * animation treat null as nothing shown.
     */
    private var cardView: View? = null

    /**
     * 初始化并获取卡片view，添加到rootView中
     *
     * @param rootView
     */
    fun initView(rootView: ViewGroup?) {
        // A second call keeps the existing card; a new one can only be fetched after release.
        if (cardView != null) {
            return
        }
        // The manager drives the card through this callback: a close releases everything, a
        // missing address hides the card, and the card's visibility is reported back.
        val callback: MapFlowControllCallback = object : MapFlowControllCallback {
            override fun onCloseCardDialog() {
                release()
            }

            override fun onAddressNotExists() {
                cardView?.visibility = View.GONE
            }

            override fun isCardDialogShow(): Boolean {
                return if (cardView != null && cardView?.visibility == View.VISIBLE) {
                    true
                } else false
            }
        }
        val inputConfig = MapFlowInputConfig("departure_live_gallery_type", callback)
        inputConfig.setHideCloseButton(true)
        val outPutModel = MapFlowCardManger.getInstance().getMapFlowOutPutModel(inputConfig)
        if (outPutModel == null) {
            cardView?.visibility = View.GONE
            return
        }

        cardView = outPutModel.view

        updateCardViewTopMargin()
        addView(rootView)
    }

    private fun updateCardViewTopMargin() {
        if (cardView == null) {
            return
        }
        val params = cardView!!.layoutParams
        // A view with no layout params gets fresh MATCH_PARENT/WRAP_CONTENT margin params.
        // Existing params get the margin only if they are MarginLayoutParams, and they are
        // reassigned so the view lays out again.
        if (params == null) {
            val newParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            newParams.topMargin = PoiSelectUtils.dip2px(cardView!!.context, 15f)
            cardView!!.layoutParams = newParams
        } else {
            (params as? ViewGroup.MarginLayoutParams)?.topMargin = PoiSelectUtils.dip2px(
                cardView!!.context,
                15f
            )
            cardView!!.layoutParams = params
        }
    }

    private fun addView(rootView: ViewGroup?) {
        if (cardView == null || rootView == null) {
            return
        }
        // The container ends up holding only this card. Detaching the card from any earlier parent
        // avoids the exception addView throws for a view that already has a parent.
        rootView.removeAllViews()
        val parent = cardView!!.parent as ViewGroup?
        parent?.removeView(cardView)
        rootView.addView(cardView)
    }

    fun isShow(): Boolean {
        return cardView?.visibility == View.VISIBLE
    }

    fun show() {
        if (cardView == null) {
            return
        }
        // The notification and animation run only on a hidden-to-visible change, so repeated show
        // calls do not replay them.
        if (cardView?.visibility != View.VISIBLE) {
            MapFlowCardManger.getInstance().notifyCardDialogShowOrDissmiss("departure_live_gallery_type", true)
            executePopupAnim()
        }
        cardView?.visibility = View.VISIBLE
    }

    private var cardAnim: ObjectAnimator? = null

    private fun executePopupAnim() {
        if (cardView != null) {
            // Any running animation is cancelled, then a new one starts from the card's full
            // height. For example, a card 300px tall slides from translationY 300 to 0 over 200ms.
            if (cardAnim != null && cardAnim?.isRunning!!) {
                cardAnim?.cancel()
            }
            cardAnim = ObjectAnimator.ofFloat(
                cardView, "translationY", cardView!!.height.toFloat(), 0f
            )
            cardAnim?.duration = 200
            cardAnim?.interpolator =
                AnimationInterPolatorManager.getInstance()
                    .decelerateBezierInterpolator
            cardAnim?.start()
        }
    }

    fun release() {
        if (cardView != null) {
            cardView?.visibility = View.GONE
        }
        if (cardAnim != null) {
            cardAnim?.cancel()
        }
        instance = null
        // The gallery's destroy runs before the reference is dropped, and clearing the manager
        // entry lets a later initView fetch a new card.
        if (cardView is DepartureLiveGalleryView) {
            (cardView as DepartureLiveGalleryView).destroy()
        }
        cardView = null
        MapFlowCardManger.getInstance().clearCardView("departure_live_gallery_type")
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: DepartureLiveViewDialog? = null
            get() {
                if (field == null) {
                    field = DepartureLiveViewDialog()
                }
                return field
            }

        fun get(): DepartureLiveViewDialog {
            return instance!!
        }
    }
}
