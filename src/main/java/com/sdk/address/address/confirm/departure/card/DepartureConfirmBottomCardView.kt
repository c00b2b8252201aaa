/*
 * Shows a departure address in one of two inflated bottom cards, normal or special, and forwards
 * their events to one outside listener. The init block inflates the layout, looks up both cards
 * and wires their confirm buttons and item clicks to the listener field. Only the normal card's
 * drag-state and scroll callbacks are wired. Each forward reads the field when the event fires, so
 * the listener may be set after construction. setBottomCardAddress chooses the visible card and
 * records the mode, and the height getters use that mode to pick which card to measure.
 */
package com.sdk.address.address.confirm.departure.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.departure.card.noamal.DepartureGuideRecyclerAdapter
import com.sdk.address.address.confirm.departure.card.noamal.DepartureNormalCardLayout
import com.sdk.address.address.confirm.departure.card.special.DepartureSpecialCardLayout
import com.sdk.address.address.confirm.departure.card.special.DepartureSpecialRecyclerAdapter
import com.sdk.poibase.model.RpcPoi

class DepartureConfirmBottomCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    private val mNormalCard: DepartureNormalCardLayout
    private val mSpecialCard: DepartureSpecialCardLayout
    private var mOnDepartureBottomLayoutListener: OnDepartureBottomLayoutListener? = null

    /**
     * Set only by setBottomCardAddress. It starts as NORMAL, so the height getters read the normal
     * card before any address has been shown.
     */
    var mCardMode: CardMode = CardMode.NORMAL
        private set
    /**
     * Read only when setBottomCardAddress runs, so it must be set before that call. Changing it
     * afterwards does not update the card already shown.
     */
    var buttonHint: String = ""


    init {
        LayoutInflater.from(context).inflate(R.layout.departure_confrim_bottom_card_layout_v2, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // The cards only exist once the layout has been inflated
        mNormalCard = findViewById(R.id.departure_bottom_normal_layout)
        mSpecialCard = findViewById(R.id.departure_bottom_special_layout)

        // Only the normal card reports state changes and scroll offsets. The special card has no
        // such hook here, so these events stop while it is shown.
        mNormalCard.setBottomCardStateChangeListener(object : DepartureNormalCardLayout.BottomCardStateChangeListener {
            override fun onStateChanged(oldState: Int, newState: Int, cardHeight: Int) {
                mOnDepartureBottomLayoutListener?.onStateChanged(oldState, newState, cardHeight)
            }

            override fun onScrollOffset(offset: Float) {
                mOnDepartureBottomLayoutListener?.onScrollOffset(offset)
            }
        })

        // The confirm button is looked up inside the normal card's own view tree and sends that
        // card's current confirm address.
        mNormalCard.findViewById<View>(R.id.confirm_guide_destination).setOnClickListener {
            mOnDepartureBottomLayoutListener?.onGuideConfirmClick(mNormalCard.getConfirmAddress())
        }

        mNormalCard.setItemClickListener(object : DepartureGuideRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(address: RpcPoi?) {
                mOnDepartureBottomLayoutListener?.onGuideItemClick(address)
            }
        })

        // The special card's confirm button uses a different id from the normal card's, but it
        // goes to the same onGuideConfirmClick.
        mSpecialCard.findViewById<View>(R.id.confirm_guide_departure).setOnClickListener {
            mOnDepartureBottomLayoutListener?.onGuideConfirmClick(mSpecialCard.getConfirmAddress())
        }


        // Item clicks from both cards reach the same onGuideItemClick, so the listener cannot tell
        // which card the click came from.
        mSpecialCard.setItemClickListener(object : DepartureSpecialRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(address: RpcPoi?) {
                mOnDepartureBottomLayoutListener?.onGuideItemClick(address)
            }
        })

    }

    /**
     * Makes this view visible, then hides the other card before showing the chosen one, so only
     * one card is visible at a time.
     */
    fun setBottomCardAddress(departureAddress: DepartureAddress, cardMode: CardMode) {
        visibility = View.VISIBLE
        mCardMode = cardMode
        when (cardMode) {
            CardMode.NORMAL -> {
                mSpecialCard.visibility = View.GONE
                mNormalCard.visibility = View.VISIBLE
                mNormalCard.setBottomCardAddress(departureAddress, buttonHint)
            }
            CardMode.SPECIAL -> {
                mNormalCard.visibility = View.GONE
                mSpecialCard.visibility = View.VISIBLE
                mSpecialCard.setBottomCardAddress(departureAddress, buttonHint)
            }
        }
    }


    /**
     * Passing null clears the listener, and every forwarded event is then dropped.
     */
    fun setOnDepartureBottomLayoutListener(mOnDestinationBottomLayoutListener: OnDepartureBottomLayoutListener?) {
        this.mOnDepartureBottomLayoutListener = mOnDestinationBottomLayoutListener
    }

    /**
     * Uses the chosen card's position from the last layout pass. Before the first layout, top and
     * bottom are both 0, so it returns 0.
     */
    fun getCardHeight(): Int {
        return if (mCardMode == CardMode.NORMAL) {
            mNormalCard.bottom - mNormalCard.top
        } else {
            mSpecialCard.bottom - mSpecialCard.top
        }
    }

    /**
     * Each card computes this height itself; this method only picks the card by the current mode.
     */
    fun getBestViewCardHeight(): Int {
        return if (mCardMode == CardMode.NORMAL) {
            mNormalCard.getGuideBestViewCardHeight()
        } else {
            mSpecialCard.getGuideBestViewCardHeight()
        }
    }

    /**
     * Applied to both cards, so the hidden card has the same setting when setBottomCardAddress
     * switches to it.
     */
    fun setTouchEnable(touchEnable: Boolean) {
        mNormalCard.setTouchEnable(touchEnable)
        mSpecialCard.setTouchEnable(touchEnable)
    }

    /**
     * These callbacks are called from the init block's forwards and only while a listener is set.
     */
    interface OnDepartureBottomLayoutListener {

        fun onStateChanged(oldState: Int, newState: Int, cardHeight: Int)

        fun onGuideConfirmClick(address: RpcPoi?)

        fun onGuideItemClick(address: RpcPoi?)

        fun onScrollOffset(offset: Float)
    }

    enum class CardMode {
        NORMAL,
        SPECIAL
    }
}
