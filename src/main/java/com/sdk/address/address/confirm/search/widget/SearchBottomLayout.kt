/*
 * Wraps a SearchConfirmBottomGuideLayout card and passes its events to one
 * OnDestinationBottomLayoutListener: state changes, scroll offsets, taps on the confirm button and
 * taps on guide list items. The card is inflated and wired once in init, and each callback reads
 * the listener field when it fires. A listener set at any time is used from then on, and events
 * are dropped while it is null. The public setters and getters forward address, style and height
 * calls to the card.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.SearchCardStyle
import com.sdk.address.address.confirm.search.card.SearchConfirmBottomGuideLayout
import com.sdk.address.address.confirm.search.card.SearchGuideRecyclerAdapter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

class SearchBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mPoiSelectParam: PoiSelectParam<*, *>? = null

    private val mBottomGuideConfirmCard: SearchConfirmBottomGuideLayout

    private var mOnDestinationBottomLayoutListener: OnDestinationBottomLayoutListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.search_bottom_layout, this)
        // The cast assumes the inflated layout holds a SearchConfirmBottomGuideLayout with this
        // id.
        mBottomGuideConfirmCard = findViewById<View>(R.id.search_guide_confirm_layout) as SearchConfirmBottomGuideLayout

        mBottomGuideConfirmCard.setBottomCardStateChangeListener(object :
            SearchConfirmBottomGuideLayout.BottomCardStateChangeListener {
            override fun onStateChanged(oldState: Int, newState: Int, cardHeight: Int) {
                mOnDestinationBottomLayoutListener?.onStateChanged(oldState, newState, cardHeight)
            }

            override fun onScrollOffset(offset: Float) {
                mOnDestinationBottomLayoutListener?.onScrollOffset(offset)
            }

        })


        // The confirm button is found inside the card. On a tap, the card's current confirm
        // address is read at that moment and passed on.
        mBottomGuideConfirmCard.findViewById<View>(R.id.confirm_guide_destination)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    mOnDestinationBottomLayoutListener?.onGuideConfirmClick(mBottomGuideConfirmCard.getConfirmAddress())

                }

            })

        mBottomGuideConfirmCard.setItemClickListener(object : SearchGuideRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(address: RpcPoi?) {
                mOnDestinationBottomLayoutListener?.onGuideItemClick(address)
            }

        })

    }


    fun setSearchCardStyle(searchCardStyle: SearchCardStyle) {
        mBottomGuideConfirmCard.setSearchCardStyle(searchCardStyle)
    }

    fun setPoiSelectParam(mPoiSelectParam: PoiSelectParam<*, *>?) {
        this.mPoiSelectParam = mPoiSelectParam
    }

    /**
     * Shows both this layout and the card, hands the address over, and re-enables the confirm
     * button each time an address is set.
     */
    fun setBottomCardAddress(isDrag: Boolean, commonAddressResult: CommonAddressResult?) {
        visibility = View.VISIBLE;
        mBottomGuideConfirmCard.visibility = View.VISIBLE;
        mBottomGuideConfirmCard.setBottomCardAddress(commonAddressResult, isDrag);
        setConfirmButtonClickableAndEnable(true);
    }

    fun setConfirmButtonClickableAndEnable(clickableAndEnable: Boolean) {
        mBottomGuideConfirmCard.setConfirmButtonClickableAndEnable(clickableAndEnable);
    }

    /**
     * Hides only the card; this layout keeps its own visibility.
     */
    fun clearCardView() {
        mBottomGuideConfirmCard.visibility = View.GONE;
    }


    fun setOnDestinationBottomLayoutListener(onDestinationBottomLayoutListener: OnDestinationBottomLayoutListener?) {
        this.mOnDestinationBottomLayoutListener = onDestinationBottomLayoutListener;
    }

    /**
     * Returns the card's laid-out height, which is 0 until it has been through layout.
     */
    fun getConfirmCardHeight(): Int {
        return mBottomGuideConfirmCard.bottom - mBottomGuideConfirmCard.top;
    }

    fun getGuideBestViewCardHeight(): Int {
        return mBottomGuideConfirmCard.getGuideBestViewCardHeight();
    }

    /**
     * onStateChanged receives the card's old state, new state and height as the card reports them.
     */
    interface OnDestinationBottomLayoutListener {
         fun onGuideConfirmClick(rpcPoi: RpcPoi?);
         fun onGuideItemClick(rpcPoi: RpcPoi?)

        fun onScrollOffset(slideOffset: Float)
        fun onStateChanged(oldStates: Int, newStates: Int, bottomGuideCardHeight: Int)

    }
}
