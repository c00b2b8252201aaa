/*
 * A ConstraintLayout card that lists a station's function areas in a RecyclerView, with a title, a
 * bottom text, a guide entrance and a confirm button. updateStationViewData picks the selected
 * function area and recommended POI through a chain of fallbacks. It then rebuilds the item list
 * with one item marked selected, sizes the list, and refreshes the adapter either fully or for
 * just the selected row. Item clicks and confirm clicks are passed on to the listeners that
 * callers register, and pageMode decides which listener receives the confirm click.
 * startShowPageAnim animates the list height from a given value up to the height computed from the
 * current items.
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
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.card.station.view.functionArea.StationCardFunctionAreaAdapter
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.StationGuideinfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * 展示功能区和推荐点的列表
 */
class StationSubFunAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    StationCardFunctionAreaAdapter.OnItemClickListener {


    companion object {

    }

    /**
     * Holds the info from the previous update; its traceId is compared on the next update to
     * choose between a single-item refresh and a full refresh.
     */
    private var mStationV3Info: StationV3Info? = null
    private var mapStationTrackEntity: MapStationTrackEntity? = null

    /**
     * Stays -1 until updatePageMode is called; only modes 2 and 3 change the button text, and mode
     * 3 also reroutes the confirm click.
     */
    private var pageMode = -1

    // view data
    private val mStationDataList = ArrayList<StationItemData>()

    // 动画
    private var mAnimator: ValueAnimator? = null

    // title
    private lateinit var mTopTitle: TextView
    private lateinit var mContentTitle: TextView

    // guide
    private lateinit var mStationGuideLayOut: View
    private lateinit var mStationGuideTextView: TextView

    // list
    private val mGuideRecyclerView: RecyclerView
    private lateinit var mConfirmButton: Button

    private lateinit var mRecyclerAdapterCard: StationCardFunctionAreaAdapter
    /**
     * Cached by updateStationGuideView so that onClick can open the guideUrl of the POI that was
     * shown last.
     */
    private var stationGuideinfo: StationGuideinfo? = null

    private var mMapStationCardListener: StationCardComposeView.IMapStationComposeListener? = null

    private var mOnNextStepClickListener: OnNextStepClickListener? = null

    interface OnNextStepClickListener {
        fun onNextStepClick()
    }

    init {
        // Inflating with this view as the root attaches the children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.map_station_card_sub_view, this)

        mTopTitle = findViewById(R.id.tv_station_confrim_top_title)
        mContentTitle = findViewById(R.id.iv_station_confirm_content_text)

        mStationGuideLayOut = findViewById(R.id.ll_station_guide_entrance)
        mStationGuideTextView = findViewById(R.id.iv_station_guide_text)

        mGuideRecyclerView = findViewById(R.id.guide_list)
        mGuideRecyclerView.layoutManager = LinearLayoutManager(context)

        mConfirmButton = findViewById(R.id.confirm_guide_destination)

        // The adapter is attached once here and later receives its data through setData in
        // updateStationViewData.
        mRecyclerAdapterCard = StationCardFunctionAreaAdapter()
        mRecyclerAdapterCard.setOnItemClickListener(this)
        mGuideRecyclerView.adapter = this.mRecyclerAdapterCard

        // Both clickable views share onClick, which tells them apart by view id.
        mStationGuideLayOut.setOnClickListener(this)
        mConfirmButton.setOnClickListener(this)
    }

    /**
     * 这个是确认发单的下一步
     */
    fun getMOnNextStepClickListener(): OnNextStepClickListener? {
        return mOnNextStepClickListener
    }

    fun setMOnNextStepClickListener(mOnNextStepClickListener: OnNextStepClickListener?) {
        this.mOnNextStepClickListener = mOnNextStepClickListener
    }

    // 获取"功能区名称"车点推荐理由
    fun getBubbleText(): String {
        return StringBuilder()
            .append("\"")
            .append(getSelectFunctionArea()?.functionArea)
            .append("\"")
            .append(resources.getString(R.string.map_station_rec_departure_text))
            .toString()
    }

    /**
     * Setting both flags makes the button ignore taps and also show the disabled state.
     */
    fun setConfirmButtonClickableAndEnable(clickableAndEnable: Boolean) {
        mConfirmButton.isClickable = clickableAndEnable
        mConfirmButton.isEnabled = clickableAndEnable
    }


    /**
     * Returns the index of the first selected item, or -1 when no item is selected or the list is
     * empty.
     */
    private fun getSelectIndex(): Int {
        mStationDataList.forEachIndexed { index, data ->
            if (data.isSelected) {
                return index
            }
        }

        return -1
    }

    /**
     * Falls back to the first item's area when nothing is selected, and returns null only when the
     * list is empty.
     */
    private fun getSelectFunctionArea(): StationV3FunctionArea? {
        mStationDataList.forEachIndexed { index, data ->
            if (data.isSelected) {
                return data.functionArea
            }
        }

        return mStationDataList.firstOrNull()?.functionArea
    }

    /**
     * 更新站点点的所有信息
     *
     * @param stationInfo
     */
    fun updateStationViewData(stationInfo: StationV3Info?, selectedPoi: RpcPoiBaseInfo?, entity: MapStationTrackEntity?) {
        // The traceId and selected index are read before the fields are overwritten, so they can
        // be compared with the rebuilt state further down.
        val assignTraceId = mStationV3Info?.traceId

        val oldSelectIndex = getSelectIndex()

        mStationV3Info = stationInfo
        mapStationTrackEntity = entity
        // When the info or its area list is null, the method returns after storing the new info
        // and entity, so the views and the item list keep their previous content.
        if (mStationV3Info == null || mStationV3Info!!.functionAreaList == null) {
            return
        }
        // title
        mTopTitle.text = mStationV3Info!!.topTitle

        // content_title
        if (!TextUtils.isEmpty(mStationV3Info!!.bottomText)) {
            // The span is applied only when bottomText is non-empty; otherwise the previous text
            // stays in place.
            MapElementCommonUtil.applySpan(
                mContentTitle,
                mStationV3Info!!.bottomText,
                context.getColor(R.color.map_station_address_content_text_color)
            )
        }

        // get select FA
        var selectFunctionArea: StationV3FunctionArea? = null
        var selectRpcPoi: RpcPoi? = null
        // The area is chosen in this order: the area whose recommended POIs contain selectedPoi,
        // then the info's default area, then the first area. For example, if selectedPoi matches
        // nothing and there is no default, the first area in functionAreaList is used.
        selectedPoi?.let {
            var selectedItem = findSelectedItem(it)
            selectFunctionArea = selectedItem?.functionArea
            selectRpcPoi = selectedItem?.rpcPoi
        }
        if (selectFunctionArea == null) {
            selectFunctionArea = mStationV3Info?.getDefaultSelectedFunctionArea()
        }
        if (selectFunctionArea == null) {
            selectFunctionArea = mStationV3Info?.functionAreaList?.firstOrNull()
        }

        // Reached only when no area could be resolved, for example when functionAreaList is empty.
        if (selectFunctionArea == null) {
            return
        }

        // The POI is chosen in this order: the matched POI, then the area's default recommended
        // POI, then its first recommended POI. A null result hides the guide entrance.
        if (selectRpcPoi == null) {
            selectRpcPoi = selectFunctionArea?.getDefaultRecPoi()
        }
        if (selectRpcPoi == null) {
            selectRpcPoi = selectFunctionArea?.areaRecPoi?.firstOrNull()
        }

        updateStationGuideView(selectRpcPoi)
        // The non-null assertion holds because of the return above.
        updateStationDataList(selectFunctionArea!!)
        // The height is computed after the list is rebuilt, so it reflects the new item count.
        updateListCardHeight(getTargetHeight())
        mRecyclerAdapterCard.setData(mStationDataList)
        var selectedIndex = getSelectIndex()

        // 没有 adapter 时先设置；否则 traceId 与选中位置都未变时只刷新选中项，其余情况全量刷新
        if (mGuideRecyclerView.adapter == null) {
            mGuideRecyclerView.adapter = mRecyclerAdapterCard
        } else {
            // Example: the traceId is unchanged and the selection stays at index 1, so only row 1
            // is rebound. A new traceId or a moved selection rebinds every row instead.
            if (assignTraceId == mStationV3Info?.traceId && oldSelectIndex == selectedIndex) {
                // 刷新指定选中的ITEM位置
                if (selectedIndex != -1) {
                    mRecyclerAdapterCard.notifyItemChanged(selectedIndex)
                }
            } else {
                mRecyclerAdapterCard.notifyDataSetChanged()
            }
        }

        // 滚动到选中项
        if (selectedIndex != -1) {
            // Keeps the selected row in view after the data changes.
            mGuideRecyclerView.scrollToPosition(selectedIndex)
        }

    }

    private fun updateStationGuideView(rpcPoi: RpcPoi?) {
        // The entrance is shown only when both guideContent and guideUrl are non-empty. INVISIBLE
        // keeps its space in the layout, so the card does not shift.
        stationGuideinfo = rpcPoi?.extend_info?.stationGuideinfo

        // status of views
        if (stationGuideinfo != null && !TextUtils.isEmpty(stationGuideinfo?.guideContent) && !TextUtils.isEmpty(
                stationGuideinfo?.guideUrl
            )
        ) {
            mStationGuideLayOut.visibility = VISIBLE
            mStationGuideTextView.text = stationGuideinfo!!.guideContent
        } else {
            mStationGuideLayOut.visibility = INVISIBLE
        }
    }

    /**
     * Walks every area, then every recommended POI, skipping null entries. It compares poi_id
     * while ignoring case, and the first match wins; the result is returned already marked
     * selected.
     */
    private fun findSelectedItem(selectedPoi: RpcPoiBaseInfo): StationItemData? {
        if (mStationV3Info == null || mStationV3Info!!.functionAreaList == null) {
            PoiBaseLog.i("StationSubConfirmView", "MStationV3Info.functinAreaList is null")
            return null
        }
        for (functionArea in mStationV3Info!!.functionAreaList!!) {
            if (functionArea?.areaRecPoi == null) {
                continue
            }
            for (rpcPoi in functionArea.areaRecPoi!!) {
                if (rpcPoi == null) {
                    continue
                }

                if (rpcPoi.isBaseInforNotEmpty && rpcPoi.isBaseInforNotEmpty && selectedPoi.poi_id.equals(rpcPoi.base_info.poi_id, true)) {
                    return StationItemData(functionArea, rpcPoi, true)
                }
            }
        }

        return null
    }

    private fun updateStationDataList(functionArea: StationV3FunctionArea) {
        // Builds one item per area with no POI. Only areas equal to functionArea are marked
        // selected, and getSelectIndex reports the first of them.
        val functionAreaList = mStationV3Info?.functionAreaList ?: return

        // 生成列表数据
        mStationDataList.clear()
        for (area in functionAreaList) {
            mStationDataList.add(StationItemData(area, null, area == functionArea))
        }

    }


    fun setOnStationListListener(iMapStationListListener: StationCardComposeView.IMapStationComposeListener?) {
        mMapStationCardListener = iMapStationListListener
    }

    override fun onClick(view: View?) {
        // A null view gives id 0, which matches neither branch, so the click is ignored.
        val resId: Int = view?.id ?: 0
        if (resId == R.id.ll_station_guide_entrance) {
            MapElementCommonUtil.startWebActivity(view, stationGuideinfo?.guideUrl)
            PoiBaseLog.i("StationSubConfirmView", " map_station_guide_entrance onClick : guidideinfo $stationGuideinfo")
        } else if (resId == R.id.confirm_guide_destination) {
            // In mode 3 the confirm click goes to the next-step listener; in every other mode it
            // goes to the compose listener.
            if (pageMode == 3) {
                mOnNextStepClickListener?.onNextStepClick()
            } else {
                mMapStationCardListener?.onConfirmButtonClick()
            }
        }
    }

    /**
     * Only forwards the click; the list's selection changes only when updateStationViewData runs
     * again.
     */
    override fun onItemClick(functionArea: StationV3FunctionArea?) {
        mMapStationCardListener?.onSelectFunctionArea(functionArea)
    }

    fun updatePageMode(pageMode: Int) {
        this.pageMode = pageMode
        // Any other mode leaves the button text unchanged.
        if (pageMode == 2) {
            mConfirmButton.setText(R.string.map_station_card_confirm_button_text)
        } else if (pageMode == 3) {
            mConfirmButton.setText(R.string.map_station_confirm_button_next_step_text)
        }
    }

    fun updateListCardHeight(height: Int) {
        // The params are assigned back so that the RecyclerView requests a new layout with the new
        // height.
        val layoutParams: ViewGroup.LayoutParams = mGuideRecyclerView.layoutParams
        layoutParams.height = height
        mGuideRecyclerView.layoutParams = layoutParams
    }

    /**
     * recyclerView view height
     */
    fun getListCardHeight(): Int {
        // This is the height from the last measure pass, so it is 0 before the view has been
        // measured.
        return mGuideRecyclerView.measuredHeight
    }

    private fun getTargetHeight(): Int {
        // The height is capped at three and a half rows, so half of the fourth row shows. Example:
        // 2 items give 112dp, 5 items give 3.5 × 56 = 196dp, and an empty list gives 0, each
        // converted to px.
        var itemSize = mStationDataList.size.toFloat()
        if (itemSize > 3.5f) {
            itemSize = 3.5f
        }
        val itemHeight = 56 // 56dp item 的高度
        return (itemSize * MapElementCommonUtil.dip2px(
            context,
            itemHeight.toFloat()
        )).toInt()
    }

    /**
     * 执行ITEM列表的展示动画
     * @param initHeight 动画起始高度
     */
    fun startShowPageAnim(initHeight: Int) {

        // Cancelling first keeps two animators from writing the height at the same time.
        if (mAnimator != null && mAnimator!!.isRunning) {
            mAnimator?.cancel()
        }
        // The start height is applied immediately, so the list is at initHeight before the first
        // animation frame.
        updateListCardHeight(initHeight)
        // The target is captured once from the current items, so changes to the list during the
        // animation do not move the end point.
        val targetHeight = getTargetHeight()
        mAnimator = ValueAnimator.ofInt(initHeight, targetHeight)
        mAnimator?.addUpdateListener { animation ->
            val updateValue = animation.animatedValue as Int
            updateListCardHeight(updateValue)
        }
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            // onAnimationEnd also runs after a cancel, so an interrupted animation still snaps to
            // the target height it captured.
            override fun onAnimationEnd(animation: Animator) {
                updateListCardHeight(targetHeight)
            }
        })
        mAnimator?.start()
    }

}
