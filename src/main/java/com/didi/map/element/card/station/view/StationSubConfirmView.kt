/*
 * A card that shows one function area of a station: a top title, a bottom text, an optional guide
 * entrance, a list of recommended pois and a confirm button. updateStationViewData is the main
 * entry point. It stores the station info and picks an area: the one holding the selected poi,
 * else the default area, else the first area. It then rebuilds mStationDataList, hands it to the
 * adapter, and redraws either one row or the whole list by comparing the old and new state. Clicks
 * on the guide entrance, the confirm button and list rows go to the OnMapStationConfirmListener.
 * The list height is capped at 3.5 rows and can be animated from a given start height.
 */
package com.didi.map.element.card.station.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.card.station.view.confirm.StationCardConfirmRecyclerAdapter
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.StationGuideinfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info
import kotlin.math.min

/**
 * Acts as its own click listener for the guide entrance and the confirm button, and as the
 * adapter's row listener.
 */
class StationSubConfirmView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, StationCardConfirmRecyclerAdapter.OnItemClickListener{

    private val mTopTitle:TextView
    private val mContentTitle:TextView
    private val mStationGuideLayOut:View
    private val mStationGuideTextView: TextView
    private val mGuideRecyclerView: RecyclerView
    private val mConfirmButton:Button

    private var mStationV3Info:StationV3Info? = null
    private var mOnStationConfrimListener:OnMapStationConfirmListener? =null
    private lateinit var mRecyclerAdapterCard: StationCardConfirmRecyclerAdapter

    /**
     * Rebuilt in place by updateStationDataList and shared with the adapter through setData;
     * selectIndex, selectFunctionArea and targetHeight all read it.
     */
    private val mStationDataList: ArrayList<StationItemData> = ArrayList()
    private var stationGuideinfo: StationGuideinfo? = null
    private var mapStationTrackEntity: MapStationTrackEntity? = null
    /**
     * Kept so startShowPageAnim can cancel a running animation before starting a new one.
     */
    private var mAnimator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.map_station_card_sub_view, this)
        mTopTitle = findViewById(R.id.tv_station_confrim_top_title)
        mContentTitle = findViewById(R.id.iv_station_confirm_content_text)
        mStationGuideLayOut = findViewById(R.id.ll_station_guide_entrance)
        mStationGuideTextView = findViewById(R.id.iv_station_guide_text)
        mGuideRecyclerView = findViewById(R.id.guide_list)
        mGuideRecyclerView.layoutManager = LinearLayoutManager(context)
        mConfirmButton = findViewById(R.id.confirm_guide_destination)

        // Created once here; later updates only call setData and notify on this same instance.
        mRecyclerAdapterCard = StationCardConfirmRecyclerAdapter()
        mRecyclerAdapterCard.setOnItemClickListener(this)
        mGuideRecyclerView.adapter = mRecyclerAdapterCard
        mStationGuideLayOut.setOnClickListener(this)
        mConfirmButton.setOnClickListener(this)
    }

    /**
     * Sets both flags, so the button neither looks enabled nor takes clicks.
     */
    fun setConfirmButtonClickableAndEnable(clickableAndEnable: Boolean) {
        mConfirmButton.isClickable = clickableAndEnable
        mConfirmButton.isEnabled = clickableAndEnable
    }

    /**
     * Index of the first selected row, or -1 when no row is selected or the list is empty.
     */
    private val selectIndex: Int
        get() {
            for ((index, stationItemData) in mStationDataList.withIndex()) {
                if (stationItemData.isSelected) {
                    return index
                }
            }
            return -1
        }

    /**
     * Unlike selectIndex, falls back to the first row's area when nothing is selected, and is null
     * only for an empty list.
     */
    private val selectFunctionArea: StationV3FunctionArea?
        get() {
            for (stationItemData in mStationDataList) {
                if (stationItemData.isSelected) {
                    return stationItemData.functionArea
                }
            }
            val stationItemData: StationItemData? = mStationDataList.firstOrNull()
            return stationItemData?.functionArea
        }


    fun updateStationViewData(stationInfo: StationV3Info?, selectedPoi: RpcPoiBaseInfo?, entity: MapStationTrackEntity?) {
        // Captured before any field changes, so the refresh choice below compares against the
        // previous state.
        val oldInfo = mStationV3Info
        val oldIndex = selectIndex
        val oldSelectArea = selectFunctionArea
        mStationV3Info = stationInfo
        mapStationTrackEntity = entity

        // A null info is still stored, but the views and the list keep their old content.
        if (null == stationInfo) {
            return
        }

        // An empty bottom text leaves the previous content text in place.
        if (!stationInfo.bottomText.isNullOrEmpty()) {
            MapElementCommonUtil.applySpan(mContentTitle, stationInfo.bottomText, context.getColor(R.color.map_station_address_content_text_color))
        }

        // findSelectedItem reads mStationV3Info, which already holds the new info, so it searches
        // the new areas.
        val matchItem = selectedPoi?.let {
            findSelectedItem(it)
        }
        // For example, if the selected poi is found in area B, B is used; otherwise the default
        // area; otherwise the first area; and null when the list is empty.
        val functionArea = matchItem?.functionArea ?: stationInfo.getDefaultSelectedFunctionArea() ?: stationInfo.functionAreaList.firstOrNull()

        mTopTitle.text = functionArea?.functionArea

        // If the chosen area has no recommended pois, the guide, list, height and adapter are all
        // left untouched.
        if (!functionArea?.areaRecPoi.isNullOrEmpty()) {
            // The matched poi's own guide info takes precedence over the area's last
            // recommended-absorb poi.
            if (null == matchItem?.rpcPoi) {
                updateStationGuideView(functionArea)
            } else {
                updateStationGuideView(matchItem.rpcPoi)
            }
            updateStationDataList(functionArea, selectedPoi)
            // targetHeight depends on the list size, so it must be read after
            // updateStationDataList.
            updateListCardHeight(targetHeight)
            mRecyclerAdapterCard.setData(mStationDataList)

            val newIndex = selectIndex
            if (null == mGuideRecyclerView.adapter) {
                mGuideRecyclerView.adapter = mRecyclerAdapterCard
            } else {
                // With the same trace id, area and selected index (e.g. old 2, new 2), only row 2
                // is redrawn; any difference triggers a full refresh.
                if (oldInfo?.traceId == stationInfo.traceId && oldSelectArea == functionArea && oldIndex == newIndex) {
                    if (newIndex != -1) {
                        mRecyclerAdapterCard.notifyItemChanged(newIndex)
                    }
                } else {
                    mRecyclerAdapterCard.notifyDataSetChanged()
                }
            }
            if (newIndex != -1) {
                mGuideRecyclerView.scrollToPosition(newIndex)
            }
        }
    }

    private fun updateStationGuideView(mFunctionArea: StationV3FunctionArea?) {
        // The last recommended-absorb poi of the area wins
        val selectRpcPoi = mFunctionArea?.areaRecPoi?.lastOrNull { recPoi ->
            recPoi?.base_info?.is_recommend_absorb == 1
        }

        // A null poi here hides the guide entrance.
        updateStationGuideView(selectRpcPoi)
    }

    private fun updateStationGuideView(selectRpcPoi: RpcPoi?) {
        val rpcPoiExtendInfo = selectRpcPoi?.extend_info
        // Stored in a field so onClick can later open its URL.
        stationGuideinfo = if (selectRpcPoi == null || rpcPoiExtendInfo == null) null else rpcPoiExtendInfo.stationGuideinfo
        // The entrance needs both a non-empty content and a non-empty URL; INVISIBLE keeps its
        // space in the layout.
        if (stationGuideinfo != null && !TextUtils.isEmpty(stationGuideinfo?.guideContent) && !TextUtils.isEmpty(stationGuideinfo?.guideUrl)) {
            mStationGuideLayOut.visibility = View.VISIBLE
            mStationGuideTextView.text = stationGuideinfo!!.guideContent
        } else {
            mStationGuideLayOut.visibility = View.INVISIBLE
        }
    }

    /**
     * Walks the areas in order and returns the first poi whose poi_id matches ignoring case,
     * wrapped as a selected row; returns null when nothing matches.
     */
    private fun findSelectedItem(mRpcPoi: RpcPoiBaseInfo): StationItemData? {
        if (mStationV3Info?.functionAreaList != null) {
            for (i in mStationV3Info?.functionAreaList!!.indices) {
                if (mStationV3Info?.functionAreaList!![i]?.areaRecPoi != null) {
                    for (j in mStationV3Info?.functionAreaList!![i].areaRecPoi.indices) {
                        val mTempRpcPoi = mStationV3Info?.functionAreaList!![i].areaRecPoi[j]
                        if (mTempRpcPoi != null && mTempRpcPoi.isBaseInforNotEmpty() && mTempRpcPoi.isBaseInforNotEmpty() && mTempRpcPoi.base_info.poi_id.equals(mRpcPoi.poi_id, ignoreCase = true)) {
                            return StationItemData(mStationV3Info?.functionAreaList!![i], mTempRpcPoi, true)
                        }
                    }
                }
            }
        } else {
            PoiBaseLog.i(TAG, "MStationV3Info.functinAreaList is null")
        }
        return null
    }

    /**
     * When the area or its poi list is null, the old rows are kept.
     */
    private fun updateStationDataList(functionArea: StationV3FunctionArea?, selectedPoi: RpcPoiBaseInfo?) {
        val mList = functionArea?.areaRecPoi
        if (mList != null) {
            mStationDataList.clear()
            for (mPoi in mList) {
                // This poi_id check is case-sensitive, while findSelectedItem ignores case.
                val isSelected = mPoi.isBaseInforNotEmpty() && mPoi.base_info.poi_id == selectedPoi?.poi_id
                mStationDataList.add(StationItemData(functionArea, mPoi, isSelected))
            }
        }
    }

    fun setOnStationConfirmListener(onStationConfirmListener: OnMapStationConfirmListener) {
        mOnStationConfrimListener = onStationConfirmListener
    }

    /**
     * The guide click notifies the listener first, then opens the stored guide URL.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_station_guide_entrance -> {
                mOnStationConfrimListener?.onStationGuideClick()
                MapElementCommonUtil.startWebActivity(view, stationGuideinfo?.guideUrl)
                PoiBaseLog.i(TAG, "map_station_guide_entrance onClick : guideinfo $stationGuideinfo")
            }
            R.id.confirm_guide_destination -> {
                mOnStationConfrimListener?.onConfirmButtonClick()
            }
        }

    }

    /**
     * Passes row clicks from the adapter through unchanged.
     */
    override fun onItemClick(address: RpcPoi?) {
        mOnStationConfrimListener?.onItemClick(address)
    }


    interface OnMapStationConfirmListener {
        fun onItemClick(address: RpcPoi?)
        fun onConfirmButtonClick()
        fun onStationGuideClick()
    }

    /**
     * Assigning layoutParams again makes the RecyclerView lay out at the new height.
     */
    fun updateListCardHeight(height: Int) {
        val layoutParams: ViewGroup.LayoutParams = mGuideRecyclerView.layoutParams
        layoutParams.height = height
        mGuideRecyclerView.layoutParams = layoutParams
    }

    /**
     * Returns the last measured height, which is 0 before the first measure pass.
     */
    val listCardHeight: Int
        get() = mGuideRecyclerView.measuredHeight

    // Shows at most 3.5 rows of 56dp each
    private val targetHeight: Int
        get() = min(mStationDataList.size.toFloat(), 3.5f).times(MapElementCommonUtil.dip2px(context, 56f)).toInt()

    /**
     * For example, 2 rows animate to 2 × 56dp and 6 rows to 3.5 × 56dp = 196dp, converted to
     * pixels.
     */
    fun startShowPageAnim(initHeight: Int) {
        // Cancelling runs the old animation's end listener, which snaps to its own target; the
        // line after it then overrides that with initHeight.
        mAnimator?.takeIf { it.isRunning }?.cancel()
        updateListCardHeight(initHeight)

        // Read once, so the end listener uses this value even if the list changes during the
        // animation.
        val targetHeight = targetHeight
        mAnimator = ValueAnimator.ofInt(initHeight, targetHeight).apply {
            addUpdateListener { v -> updateListCardHeight(v.animatedValue as Int) }
        }

        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Snaps to the exact target when the animation finishes or is cancelled.
                updateListCardHeight(targetHeight)
            }
        })

        mAnimator?.start()
    }

    companion object {
        /**
         * Tag for PoiBaseLog messages from this view.
         */
        private const val TAG = "StationSubConfirmView"
    }
}
