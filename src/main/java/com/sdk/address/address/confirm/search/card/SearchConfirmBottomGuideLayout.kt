/*
 * Builds the bottom guide card: a slidable panel holding a recycler list of recommended places, a
 * drag-handle image and a confirm button. setBottomCardAddress is the main entry point. It stores
 * the latest CommonAddressResult, then either rebuilds the list or only moves the selection, and
 * finally sizes the panel after layout. Panel slide and state events come back through the
 * listener registered in init. They update mCurrentCardState and are forwarded with a computed
 * card height to the BottomCardStateChangeListener. State 0 is the fully expanded card and state 1
 * the half-height card.
 */
package com.sdk.address.address.confirm.search.card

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
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.sdk.address.R
import com.sdk.address.address.widget.ScrollableLayout
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.poibase.model.RpcPoi
import kotlin.math.min

class SearchConfirmBottomGuideLayout @JvmOverloads constructor(private val mContent: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContent, attrs, defStyleAttr) {

    private val mGuideRecyclerView: SearchGuideRecyclerView
    private var mRecyclerAdapter: SearchGuideRecyclerAdapter? = null

    /**
     * 确认按钮
     */
    private var mConfirmButton: Button

    /**
     * 单次点击实体
     */
    private var mCommonAddressResult: CommonAddressResult? = null

    /**
     * 可滑动的外层布局
     */
    private val mOutLayout: ScrollableLayout
    private val mGuideCardHolder: ImageView
    private val mCardHeader: LinearLayout

    /**
     * 缩起卡片高度
     */
    private var mCollapsePoint = 0

    /**
     * Receives state changes together with the card height. While it is null, state changes are
     * still recorded but nothing is reported.
     */
    private var mBottomCardStateChangeListener: BottomCardStateChangeListener? = null

    /**
     * 当前卡片状态
     */
    private var mCurrentCardState = 0

    /**
     * The layout must be inflated before any findViewById call. The adapter is created here, so it
     * is non-null from then on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.search_confirm_bottom_guide_layout, this)
        mOutLayout = findViewById<View>(R.id.out_layout) as ScrollableLayout
        mGuideRecyclerView = mOutLayout.findViewById(R.id.guide_list)
        mGuideRecyclerView.layoutManager = LinearLayoutManager(mContent)
        mGuideCardHolder = findViewById(R.id.card_holder)
        mCardHeader = findViewById(R.id.card_header)
        mConfirmButton = findViewById(R.id.confirm_guide_destination)
        mRecyclerAdapter = SearchGuideRecyclerAdapter()
        mGuideRecyclerView.adapter = mRecyclerAdapter
        mOutLayout.addPanelSlideListener(object : ScrollableLayout.SlideListener {
            override fun onSlideReleased(dx: Float, dy: Float, state: Int) {
                // Only states 0 and 1 change the handle image; for any other state the handle is
                // left as it is.
                if (state == 1) {
                    mGuideCardHolder.visibility = VISIBLE
                    mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_up)
                } else if (state == 0) {
                    mGuideCardHolder.visibility = VISIBLE
                    mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
                }
            }

            // The height is reported only for states 0 and 1 and only after measurement. For
            // example, a measured height of 600 px gives 600 for state 0 and 300 for state 1.
            // mCurrentCardState is updated in every case, even when nothing is reported.
            override fun onStateChanged(oldState: Int, newState: Int) {
                if (mBottomCardStateChangeListener != null) {
                    if (newState == 0 && mOutLayout.measuredHeight != 0) {
                        mBottomCardStateChangeListener?.onStateChanged(oldState, newState, mOutLayout.measuredHeight)
                    } else if (newState == 1 && mOutLayout.measuredHeight != 0) {
                        mBottomCardStateChangeListener?.onStateChanged(oldState, newState, mOutLayout.measuredHeight / 2)
                    }
                }
                mCurrentCardState = newState
            }

            override fun onScrollOffset(offset: Float) {
                mBottomCardStateChangeListener?.onScrollOffset(offset)
            }

        })
    }

    /**
     * Both flags are always set together, so the button cannot end up enabled but not clickable.
     */
    fun setConfirmButtonClickableAndEnable(clickableAndEnable: Boolean) {
        mConfirmButton.isClickable = clickableAndEnable
        mConfirmButton.isEnabled = clickableAndEnable
    }

    /**
     * 获得最佳视野时的 底部弹层卡片 的 高度
     * 卡片完全展开时：高度=外层布局测量高度
     * 卡片中间展开时：高度=外层布局测量高度的一半
     */
    fun getGuideBestViewCardHeight(): Int {
        // Uses the same numbers as the values sent to the listener. It returns 0 before the panel
        // is measured and for any state other than 0 or 1.
        if (mCurrentCardState == 0 && mOutLayout.measuredHeight != 0) {
            return mOutLayout.measuredHeight
        } else if (mCurrentCardState == 1 && mOutLayout.measuredHeight != 0) {
            return mOutLayout.measuredHeight / 2
        }
        return 0
    }

    /**
     * Both the "click_poi" and "click_card_list_poi" operations keep the current list, only
     * replacing the head when dragged, and move the selection. Any other operation, including a
     * null result, scrolls the panel to its start and rebuilds the list.
     */
    fun setBottomCardAddress(commonAddressResult: CommonAddressResult?, isDrag: Boolean) {
        // Stored first because getSelectIndexByAddress searches this field, so the selection is
        // looked up in this same result's recommendations.
        mCommonAddressResult = commonAddressResult
        setBottomCardExpanded()
        if (!("click_poi" == commonAddressResult?.operation || "click_card_list_poi" == commonAddressResult?.operation)) {
            mOutLayout.scrollToStart()
            if (commonAddressResult != null) {
                val poiAddressList = ArrayList<PoiAddress?>()
                // With no recommendations and no drag, the result itself is changed so that its
                // own address becomes the single list entry. A drag keeps the list empty.
                if (CollectionUtil.isEmpty(commonAddressResult.recommendDestinations) && !isDrag) {
                    commonAddressResult.recommendDestinations = ArrayList<RpcPoi>()
                    commonAddressResult.recommendDestinations.add(commonAddressResult.address)
                }
                if (commonAddressResult.recommendDestinations != null && commonAddressResult.recommendDestinations.size > 0) {
                    for (i in commonAddressResult.recommendDestinations.indices) {
                        poiAddressList.add(PoiAddress(commonAddressResult.recommendDestinations[i], false))
                    }
                }
                // The head item is the address itself when the card was dragged, and reGoResult
                // otherwise.
                mRecyclerAdapter?.setData(if (isDrag) { commonAddressResult.address } else { commonAddressResult.reGoResult }, poiAddressList, isDrag, commonAddressResult.language)
                mRecyclerAdapter?.setSelectedByPosition(getSelectIndexByAddress(commonAddressResult))
                mGuideRecyclerView.adapter = mRecyclerAdapter
                // The handle is shown only when there is more than one recommendation; otherwise
                // it is hidden but still takes up space.
                if (!CollectionUtil.isEmpty(commonAddressResult.recommendDestinations) &&
                        commonAddressResult.recommendDestinations.size > 1) {
                    mGuideCardHolder.visibility = VISIBLE
                    mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
                } else {
                    mGuideCardHolder.visibility = INVISIBLE
                }
            }
        } else {
            if (isDrag) {
                mRecyclerAdapter?.setHeadData(commonAddressResult?.address)
                mGuideRecyclerView.adapter = mRecyclerAdapter
            }
            setSelectAddressInBottomCardRecyclerView(commonAddressResult)
        }
        commonAddressResult?.let {
            // This step is skipped for a null result. An empty or null recommendation list counts
            // as 0.
            setCardHeightBySubCount(if (!CollectionUtil.isEmpty(commonAddressResult.recommendDestinations)) commonAddressResult.recommendDestinations.size else 0)
        }
    }

    /**
     * Posted so that it runs after the pending layout pass. The collapse point is 45 dp for each
     * recommendation beyond the first, capped at three. For example, count 1 gives 0, count 2
     * gives 45 dp and count 5 gives min(3, 4) × 45 = 135 dp. The panel's maximum height is fixed
     * at 300 dp.
     */
    private fun setCardHeightBySubCount(count: Int) {
        mOutLayout.post {
            if (mRecyclerAdapter != null) {
                val height = CommonPoiSelectUtil.dip2px(context, 45f)
                mCollapsePoint = if (count == 0) 0 else height * min(3, count - 1)
                val lp = mOutLayout.layoutParams as LayoutParams
                lp.matchConstraintMaxHeight = CommonPoiSelectUtil.dip2px(context, 300f)
                mOutLayout.initheight(mCollapsePoint)
            }
        }
    }

    /**
     * Returns the address of the last result passed to setBottomCardAddress, or null if there is
     * none.
     */
    fun getConfirmAddress(): RpcPoi ?{
        if (mCommonAddressResult != null && mCommonAddressResult != null) {
            return mCommonAddressResult?.address
        }
        return null
    }

    /**
     * 底部卡片展开
     */
    fun setBottomCardExpanded() {
        // This does nothing when the card is already in state 0, so the handle image is reset only
        // on a real change.
        if (mCurrentCardState != 0) {
            mOutLayout.setPanelState(0)
            mGuideCardHolder.setImageResource(R.drawable.destination_guidecard_holder_normal)
        }
    }

    /**
     * 根据CommonAddressResult中的address信息改变BottomCard中recyclerView中的选中地址
     */
    private fun setSelectAddressInBottomCardRecyclerView(commonAddressResult: CommonAddressResult?) {
        // The scroll position is one past the recommendation index, while the selection uses the
        // index itself. An index of -1 leaves both untouched, and any exception is ignored.
        val index = getSelectIndexByAddress(commonAddressResult)
        if (index != -1) {
            try {
                mGuideRecyclerView.scrollToPosition(index + 1)
                mRecyclerAdapter?.setSelectedByPosition(index)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 给底部卡片内的 recyclerView 设置子item的监听
     */
    fun setItemClickListener(onItemClickListener: SearchGuideRecyclerAdapter.OnItemClickListener?) {
        mRecyclerAdapter?.setOnItemClickListener(onItemClickListener)
    }

    /**
     * 根据地址[commonAddressResult]描述的位置信息,获取在[mCommonAddressResult]的recommendDestinations中的索引号
     */
    private fun getSelectIndexByAddress(commonAddressResult: CommonAddressResult?): Int {
        // Returns the first recommendation whose coordinates LatLngUtil.isSameLatLng considers
        // equal to the target's. It returns -1 when the argument, its address, the stored result
        // or its list is null, or when nothing matches.
        if (commonAddressResult != null && commonAddressResult.address != null && mCommonAddressResult != null) {
            val poiSubAddreses = mCommonAddressResult?.recommendDestinations
            if (poiSubAddreses != null) {
                val target = commonAddressResult.address
                val targetLatLng = LatLng(target.base_info.lat, target.base_info.lng)
                for (i in poiSubAddreses.indices) {
                    val latLng = poiSubAddreses[i]
                    val current = LatLng(latLng.base_info.lat, latLng.base_info.lng)
                    if (LatLngUtil.isSameLatLng(targetLatLng, current)) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    fun setBottomCardStateChangeListener(bottomCardStateChangeListener: BottomCardStateChangeListener?) {
        this.mBottomCardStateChangeListener = bottomCardStateChangeListener
    }

    /**
     * 设置卡片样式
     * @param searchCardStyle 卡片样式
     */
    fun setSearchCardStyle(searchCardStyle: SearchCardStyle) {
        // The style is read by the adapter for item backgrounds and colours, and its text resource
        // is applied to the confirm button right away.
        mRecyclerAdapter?.searchCardStyle = searchCardStyle
        mConfirmButton.setText(searchCardStyle.confirmButtonText)
    }

    /**
     * cardHeight is the panel's measured height in state 0 and half of it in state 1.
     */
    interface BottomCardStateChangeListener {
        /**
         * @param cardHeight   卡片当前高度
         */
        fun onStateChanged(oldState: Int, newState: Int, cardHeight: Int)

        fun onScrollOffset(offset: Float)
    }
}
