/*
 * Drives a bottom card for confirming a departure point, built from an inflated layout with a
 * slidable outer panel, a list of the address and its recommended start points, a handle image and
 * a confirm button. setBottomCardAddress is the main entry: it stores the address, requests panel
 * state 0, fills the adapter, selects the matching row and posts a collapsed-height calculation.
 * Panel state changes from the ScrollableLayout are saved in mCurrentCardState and passed on to an
 * optional BottomCardStateChangeListener. A card height goes with them: the full measured height
 * for state 0 and half of it for state 1. getGuideBestViewCardHeight applies the same rule to the
 * saved state.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.widget.ScrollFrameLayout
import com.sdk.address.address.widget.ScrollableLayout
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.poibase.model.RpcPoi

class DepartureNormalCardLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Gives XML inflation the two-argument constructor it calls, since Kotlin default arguments
     * without JvmOverloads produce only the three-argument form for Java callers.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val mOutLayout: ScrollableLayout
    private var mChildOutLayout: ScrollFrameLayout
    private val mGuideRecyclerView: DepartureGuideRecyclerView
    private val mGuideCardHolder: ImageView
    private val mCardHeader: LinearLayout
    private var mConfirmContainer: LinearLayout
    private var mConfirmButton: Button
    private var isRecommend: Boolean = false
    private var mRecyclerAdapter: DepartureGuideRecyclerAdapter? = null
    private var mDepartureAddress: DepartureAddress? = null
    /**
     * Collapsed panel height in pixels, recomputed by setCardHeightBySubCount and handed to
     * initheight.
     */
    private var mCollapsePoint = 0
    private var mBottomCardStateChangeListener: BottomCardStateChangeListener? = null
    /**
     * Last panel state reported by the slide listener, starting at 0; getGuideBestViewCardHeight
     * and setBottomCardExpanded read it.
     */
    private var mCurrentCardState = 0

    init {
        // Inflation must run first, because every findViewById below looks up views from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.departure_confirm_bottom_card_layout, this)
        mOutLayout = findViewById(R.id.out_layout)
        mChildOutLayout = findViewById(R.id.child_out_layout)
        mGuideRecyclerView = mOutLayout.findViewById(R.id.guide_list)
        mGuideRecyclerView.layoutManager = LinearLayoutManager(context)
        mGuideCardHolder = findViewById(R.id.card_holder)
        mCardHeader = findViewById(R.id.card_header)
        mConfirmContainer = findViewById(R.id.bottom_layout)
        mConfirmButton = findViewById(R.id.confirm_guide_destination)
        mRecyclerAdapter = DepartureGuideRecyclerAdapter()
        mGuideRecyclerView.adapter = mRecyclerAdapter
        mOutLayout.addPanelSlideListener(object : ScrollableLayout.SlideListener {
            override fun onStateChanged(oldState: Int, newState: Int) {
                if (mBottomCardStateChangeListener != null) {
                    // Heights are reported only after the panel has been measured, so the listener
                    // is never given 0; with a measured height of 600, state 0 reports 600 and
                    // state 1 reports 300.
                    if (newState == 0 && mOutLayout.measuredHeight != 0) {
                        if (null != mBottomCardStateChangeListener) {
                            mBottomCardStateChangeListener!!.onStateChanged(
                                oldState,
                                newState,
                                mOutLayout.measuredHeight
                            )
                        }
                    } else {
                        if (newState == 1 && mOutLayout.measuredHeight != 0) {
                            if (null != mBottomCardStateChangeListener) {
                                mBottomCardStateChangeListener!!.onStateChanged(
                                    oldState,
                                    newState,
                                    mOutLayout.measuredHeight / 2
                                )
                            }
                        }
                    }
                }
                // Saved even when no listener is set, so height queries stay correct without one.
                mCurrentCardState = newState
            }

            override fun onScrollOffset(offset: Float) {
                mBottomCardStateChangeListener?.onScrollOffset(offset)
            }

            // Only release states 1 and 0 change the handle image; any other state leaves it as it
            // was.
            override fun onSlideReleased(dx: Float, dy: Float, state: Int) {
                if (state == 1) {
                    mGuideCardHolder.visibility = View.VISIBLE
                    mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_up)
                } else if (state == 0) {
                    mGuideCardHolder.visibility = View.VISIBLE
                    mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
                }
            }
        })
    }

    // Swallows every touch while the card is disabled
    private val mTouchListener = View.OnTouchListener { v, event -> true }

    /**
     * Disabling turns off the confirm button, tells the child layout not to dispatch touches and
     * puts the swallowing listener on the confirm container.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setTouchEnable(touchEnable: Boolean) {
        setConfirmButtonClickableAndEnable(touchEnable)
        mChildOutLayout.isDispatchTouchEvent(touchEnable)
        if (touchEnable) {
            mConfirmContainer.setOnClickListener(null)
        } else {
            mConfirmContainer.setOnTouchListener(mTouchListener)
        }
    }

    private fun setConfirmButtonClickableAndEnable(clickableAndEnable: Boolean) {
        mConfirmButton.isClickable = clickableAndEnable
        mConfirmButton.isEnabled = clickableAndEnable
    }

    fun setConfirmButtonText(content: String) {
        mConfirmButton.text = content
    }

    /**
     * Uses the same full or half rule as the slide listener, so a caller gets the height last
     * reported; the result is 0 before measurement or in any other state.
     */
    fun getGuideBestViewCardHeight(): Int {
        return if (mCurrentCardState == 0 && mOutLayout.measuredHeight != 0) {
            mOutLayout.measuredHeight
        } else {
            if (mCurrentCardState == 1 && mOutLayout.measuredHeight != 0) {
                mOutLayout.measuredHeight / 2
            } else 0
        }
    }

    fun setBottomCardAddress(departureAddress: DepartureAddress, confirmText: String?) {
        // A null or empty text keeps the button's current label.
        if (null != confirmText && confirmText.isNotEmpty()) {
            setConfirmButtonText(confirmText)
        }
        mDepartureAddress = departureAddress
        isRecommend = departureAddress.isRecommendPoi
        setBottomCardExpanded()
        // Each new address resets the panel to its start position before the list is refilled.
        mOutLayout.scrollToStart()
        var poiAddressList = ArrayList<PoiAddress>()
        // Each recommended point is cast to RpcPoi and wrapped with the flag false; a null or
        // empty list leaves the adapter with an empty point list.
        if (departureAddress.recStartPoints != null && departureAddress.recStartPoints.size > 0) {
            for (i in departureAddress.recStartPoints.indices) {
                poiAddressList.add(
                    PoiAddress(
                        departureAddress.recStartPoints[i] as RpcPoi,
                        false
                    )
                )
            }
        }
        mRecyclerAdapter?.setData(
            departureAddress.address,
            poiAddressList,
            isRecommend,
            departureAddress.language
        )
        mGuideRecyclerView.adapter = mRecyclerAdapter
        // The handle image is shown only when there are at least two recommended points; otherwise
        // it is hidden but still takes up space.
        if (CollectionUtil.isEmpty(departureAddress.recStartPoints).not()
            && departureAddress.recStartPoints.size > 1
        ) {
            mGuideCardHolder.visibility = View.VISIBLE
            mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
        } else {
            mGuideCardHolder.visibility = View.INVISIBLE
        }

        setSelectAddressInBottomCardRecyclerView(departureAddress)
        // A null or empty point list counts as 0, which gives a collapsed height of 0.
        setCardHeightBySubCount(if (CollectionUtil.isEmpty(departureAddress.recStartPoints)) 0 else departureAddress.recStartPoints.size)
    }

    private fun setCardHeightBySubCount(subCount: Int) {
        // Posted to the panel's queue, so the calculation runs after the current layout pass has
        // been handled.
        mOutLayout.post(Runnable {
            if (mRecyclerAdapter != null) {
                // With 45dp rows, 5 points give 45dp × min(3, 4) = 135dp in pixels, 2 points give
                // 45dp, and 1 point gives 0.
                var oneItemHeight: Int = CommonPoiSelectUtil.dip2px(context, 45f)
                // Collapsed height shows at most three items beyond the first
                mCollapsePoint =
                    if (0 == subCount) 0 else oneItemHeight * 3.coerceAtMost(subCount - 1)
                val layoutParams = mOutLayout.layoutParams as ConstraintLayout.LayoutParams
                // The panel's height is capped at 300dp through the constraint maximum, whatever
                // the collapse point.
                layoutParams.matchConstraintMaxHeight = CommonPoiSelectUtil.dip2px(context, 300f)
                mOutLayout.initheight(
                    mCollapsePoint
                )
            }
        })
    }

    fun getConfirmAddress(): RpcPoi? {
        return mDepartureAddress?.address
    }

    /**
     * Does nothing while the saved state is already 0; otherwise it requests state 0 and restores
     * the normal handle image.
     */
    fun setBottomCardExpanded() {
        if (mCurrentCardState != 0) {
            mOutLayout.setPanelState(0)
            mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
        }
    }


    /**
     * The list scrolls to one row past the match, while the adapter is asked to select the match
     * index itself; any exception from either call is swallowed.
     */
    private fun setSelectAddressInBottomCardRecyclerView(departureAddress: DepartureAddress) {
        val index = getSelectIndexByAddress(departureAddress)
        if (index != -1) {
            try {
                mGuideRecyclerView.scrollToPosition(index + 1)
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter!!.setSelectedByPosition(index)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun setItemClickListener(onItemClickListener: DepartureGuideRecyclerAdapter.OnItemClickListener?) {
        mRecyclerAdapter?.setOnItemClickListener(onItemClickListener)
    }


    /**
     * Returns the position of the first recommended point of the stored address whose coordinates
     * match the given address, or -1 when there is no match or an address or point list is null.
     * setBottomCardAddress stores the address before calling this, so it matches an address
     * against its own points.
     */
    private fun getSelectIndexByAddress(departureAddress: DepartureAddress?): Int {
        var selectIndex = -1
        if (departureAddress == null) {
            return selectIndex
        }
        if (null == departureAddress.address || null == mDepartureAddress || null == mDepartureAddress!!.recStartPoints) {
            return selectIndex
        }
        val selectLatLng = LatLng(
            departureAddress.address!!.base_info.lat,
            departureAddress.address!!.base_info.lng
        )
        for (guideIndex in mDepartureAddress!!.recStartPoints.indices) {
            val poi = mDepartureAddress!!.recStartPoints[guideIndex]
            val poiLatLng = LatLng(poi.base_info.lat, poi.base_info.lng)
            if (LatLngUtil.isSameLatLng(selectLatLng, poiLatLng)) {
                selectIndex = guideIndex
                break
            }
        }
        return selectIndex
    }

    /**
     * Passing null stops the callbacks, but panel state is still saved.
     */
    fun setBottomCardStateChangeListener(bottomCardStateChangeListener: BottomCardStateChangeListener?) {
        mBottomCardStateChangeListener = bottomCardStateChangeListener
    }

    /**
     * cardHeight is the panel's full measured height for state 0 and half of it for state 1;
     * offsets are forwarded unchanged.
     */
    interface BottomCardStateChangeListener {
        fun onStateChanged(oldState: Int, newState: Int, cardHeight: Int)
        fun onScrollOffset(offset: Float)
    }
}
