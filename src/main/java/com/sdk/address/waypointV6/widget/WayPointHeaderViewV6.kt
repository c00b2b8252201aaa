/*
 * Hosts a vertical list of address rows that can be reordered by dragging, plus an add-waypoint
 * button and its tip text. init or refreshData stores the select parameter and builds the row list
 * from it. It hands that list to the adapter and posts a delayed SetFocusRunnable that focuses a
 * row and raises the keyboard. WayPointItemTouchCallback drives drags through ItemTouchHelper,
 * whose touch listener is replaced by reflection with a wrapper so that a press inside the focused
 * edit text does not start a drag. The adapter's wayPointDataPairList is shared state, read and
 * changed by this view, the add button, the drag callback and the runnables.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.map.language.LocaleCodeHolder
import com.sdk.address.R
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.listener.WayPointHeaderListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair

class WayPointHeaderViewV6(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Set only by refreshData. Anything that reads it, including SetFocusRunnable, must run after
     * init or refreshData, or lateinit access throws.
     */
    internal lateinit var mPoiSelectParam: PoiSelectParam<*, *>
    internal lateinit var mWayPointContainerRV: RecyclerView
    private lateinit var mWayPointAddIcon: ImageView
    private lateinit var mWayPointAddTipsTv: TextView
    private lateinit var mWayPointAddTv: TextView
    private lateinit var mWayPointAddView: LinearLayout
    private lateinit var mWayPointCompleteView: CardView
    /**
     * Created in initView, so it is non-null after construction unless someone assigns null later.
     */
    var containerAdapter: WayPointCityAndAddressAdapter? = null
    private val mLocationOnScreenIntArray: IntArray = IntArray(2) //所依附的view的location on the screen(x,y)
    /**
     * Together with mLocationOnScreenIntArray, reused on every ACTION_DOWN to hold the focused
     * edit text's bounds in screen coordinates, instead of allocating per event.
     */
    private val mRect: Rect = Rect()

    init {
        initView()
    }

    private fun initView() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.way_point_city_address_header_v6, this)

        mWayPointContainerRV = findViewById(R.id.way_point_address_container)
        mWayPointCompleteView = findViewById(R.id.way_point_complete_view)
        mWayPointAddView = findViewById(R.id.way_point_add_way_point_view)
        mWayPointAddTipsTv = findViewById(R.id.way_point_add_way_point_tips)
        mWayPointAddIcon = findViewById<ImageView>(R.id.way_point_add_way_point_icon)
        mWayPointAddTv = findViewById<TextView>(R.id.way_point_add_way_point_tv)
        mWayPointContainerRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        containerAdapter = WayPointCityAndAddressAdapter()
        mWayPointContainerRV.adapter = containerAdapter

        val callback = WayPointItemTouchCallback(this)
        // 用于拖拽的关键类
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(mWayPointContainerRV)
        // Must come after attachToRecyclerView, because attaching registers the helper's listener
        // that this call looks up and removes; attaching later would add it back.
        fixEditTextCanNotCopyAndPaste(itemTouchHelper)

        // Inserts a new addressType 5 row carrying the city of the last row. A single row [A]
        // becomes [new, A]; otherwise the row goes to position 1, so [A, B] becomes [A, new, B].
        // Once updateAddPointBtn has disabled this view, the click no longer fires.
        mWayPointAddView.setOnClickListener {
            containerAdapter?.let {
                it.releaseCurrFocus()
                WayPointTrackV6.trackWayPointAddCk()

                val dataPair = WayPointDataPair()
                dataPair.addressType = 5
                // last() needs a non-empty list; generateAddressItem always passes setData at
                // least one row.
                dataPair.rpcCity = it.wayPointDataPairList.last().rpcCity
                if (it.itemCount == 1) {
                    it.wayPointDataPairList.add(0, dataPair)
                } else {
                    it.wayPointDataPairList.add(1, dataPair)
                }
                it.notifyDataSetChanged()
                // The listener hears of the new row 50 ms later rather than inside the click.
                postDelayed(AddWayPointRunnable(it), 50)
            }
        }
    }

    // 是否存在途经点编辑框
    fun isExistWayPointEditLine(): Boolean {
        return getWayPointCount() > 0
    }

    /**
     * Counts rows with addressType 5 in the adapter list; returns 0 when there is no adapter.
     */
    private fun getWayPointCount(): Int {
        var count = 0
        containerAdapter?.wayPointDataPairList?.let {
            for (dataPair in it) {
                if (dataPair.addressType == 5) {
                    count++
                }
            }
        }
        return count
    }

    val currentFocusCityAddressItem: WayPointCityAndAddressHolder?
        get() = if (containerAdapter != null) containerAdapter!!.currentFocusCityAddressItem else null

    /**
     * Runs the same steps as refreshData.
     */
    fun init(param: PoiSelectParam<*, *>) {
        refreshData(param)
    }

    fun refreshData(param: PoiSelectParam<*, *>) {
        mPoiSelectParam = param
        // -1 is replaced by 2 before generateAddressItem compares the incoming list size against
        // wayPointMaxNum + 1.
        if (mPoiSelectParam.wayPointMaxNum == -1) {
            mPoiSelectParam.wayPointMaxNum = 2
        }
        val dataPairList = param.wayPointDataPairList
        //终点有效时取终点，否则取起点
        val point =
            if (param.endPoiAddressPair != null && param.endPoiAddressPair!!.isRpcPoiNotempty) {
                param.endPoiAddressPair
            } else {
                param.startPoiAddressPair
            }
        generateAddressItem(dataPairList, point)
        // Acts on whichever row is focused right now; the posted SetFocusRunnable shows the
        // keyboard again after it has moved focus.
        showKeyboard()
    }

    /**
     * 添加一个空的终点item
     */
    private fun addEmptyEndpoint(
        dataPairList: ArrayList<WayPointDataPair>,
        pair: PoiSelectPointPair?
    ) {
        val endPoint = WayPointDataPair()
        endPoint.addressType = 2
        endPoint.isEnableEdit = true
        // Fills in the city on the passed pair itself when it has a POI but no city, so the
        // caller's pair changes too.
        if (pair?.rpcCity == null && pair?.rpcPoi != null) {
            pair.rpcCity = PoiSelectUtils.getRpcCityFromBaseInfor(pair.rpcPoi.base_info)
        }
        endPoint.rpcCity = pair?.rpcCity
        dataPairList.add(endPoint)
    }

    /**
     * Builds a fresh list for the adapter. A null point, a null city, or a list longer than
     * wayPointMaxNum + 1 is only logged, and the rows are still used. The new list holds the same
     * row objects as the incoming list, since addAll copies references.
     */
    private fun generateAddressItem(
        wayPointAddressList: ArrayList<WayPointDataPair>?,
        point: PoiSelectPointPair?
    ) {
        val dataPairList = ArrayList<WayPointDataPair>()
        PoiBaseBamaiLog.i(TAG, "generateAddressItem ==" + if (!CollectionUtil.isEmpty(wayPointAddressList)) PoiSelectUtils.getWaypointResultLog(
            wayPointAddressList) else "PairList is empty")
        if (point == null || point.rpcCity == null) {
            PoiBaseBamaiLog.i(TAG, "generateAddressItem == error case poiSelectPointPair or rpcCity is null...")
        }
        if (wayPointAddressList != null && wayPointAddressList.size > mPoiSelectParam.wayPointMaxNum + 1) {
            PoiBaseBamaiLog.i(TAG, "generateAddressItem == error case wayPointDataPairList.size is over max count...")
        }
        if (!CollectionUtil.isEmpty(wayPointAddressList)) {
            PoiBaseBamaiLog.i(TAG, "generateAddressItem == wayPointDataPairList.size not empty...")
            // With restrainWaypointAction set, the incoming rows are dropped and only one empty,
            // editable addressType 2 row is shown.
            if (mPoiSelectParam.restrainWaypointAction) {
                addEmptyEndpoint(dataPairList, point)
            } else {
                // Scans every row. If none has addressType 2, an editable one with the point's
                // city is appended after the copied rows, e.g. [X(5)] becomes [X(5), new(2)].
                var hasEndPoint = false
                wayPointAddressList?.let {
                    for (i in it.indices) {
                        val dataPair = it[i]
                        if (dataPair.addressType == 2) {
                            hasEndPoint = true
                        }
                    }
                    dataPairList.addAll(it)
                }
                if (!hasEndPoint) {
                    val dataPair = WayPointDataPair().apply {
                        addressType = 2
                        rpcCity = point?.rpcCity
                        isEnableEdit = true
                    }
                    dataPairList.add(dataPair)
                }
            }
        } else {//无终点，需要去获取终点或起点特例
            PoiBaseBamaiLog.i(TAG, "generateAddressItem == error case wayPointDataPairList.size is zero...")
            addEmptyEndpoint(dataPairList, point)
        }

        // Every branch above adds at least one row, so last() below does not throw.
        if (mPoiSelectParam.isAutoAddWayPoint) {
            val autoWayPoint = WayPointDataPair()
            autoWayPoint.addressType = 5
            // The city comes from the last row, or is derived from that row's POI; if neither is
            // present, the new row has no city.
            if (dataPairList.last().rpcCity != null) {
                autoWayPoint.rpcCity = dataPairList.last().rpcCity
            } else if (dataPairList.last().rpcPoi != null) {
                autoWayPoint.rpcCity = PoiSelectUtils.getRpcCityFromBaseInfor(dataPairList.last().rpcPoi.base_info)
            }

            // Lists of other sizes get no automatic row, e.g. a list of 3 rows stays as it is.
            when (dataPairList.size) {
                1 -> dataPairList.add(0, autoWayPoint)//只有一项时，在其前面添加途经点
                2 -> dataPairList.add(1, autoWayPoint)//有起终点，自动添加途经点
                else -> {
                }
            }

        }
        containerAdapter?.setData(dataPairList, mPoiSelectParam)

        setFocus()
    }

    /**
     * 延迟聚焦某个搜索框编辑元素
     * 然后清空唤起键盘标识
     */
    private fun setFocus() {
        // The delay is whatever PoiSelectApollo.getShowInputDelayTime returns when given 50. The
        // runnable is posted on this view's queue, so it runs after the current call returns.
        containerAdapter?.let { adapter ->
            postDelayed(SetFocusRunnable(adapter, this), PoiSelectApollo.getShowInputDelayTime(50).toLong())

        }
    }

    val wayPointPairList: ArrayList<WayPointDataPair>
        get() {
            // Returns the adapter's live list, which callers can change. Without an adapter, a new
            // empty list is returned and changes to it are lost.
            return containerAdapter?.wayPointDataPairList ?: ArrayList<WayPointDataPair>()
        }

    // 第一个未选点且可编辑的地址的位置
    internal fun getFirstEmptyChildIndex(): Int {
        // Returns -1 when no row matches or there is no adapter; callers treat -1 as meaning every
        // editable row already has a POI.
        containerAdapter?.wayPointDataPairList?.let {
            for (i in it.indices) {
                val dataPair = it[i]
                if (dataPair.rpcPoi == null && dataPair.isEnableEdit) {
                    return i
                }
            }

        }
        return -1
    }

    /**
     * Returns the index of the first editable row, whether or not it has a POI, or -1 when there
     * is none.
     */
    private fun getFirstEditableChildIndex(): Int {
        containerAdapter?.wayPointDataPairList?.let {
            for (i in it.indices) {
                val dataPair = it[i]
                if (dataPair.isEnableEdit) {
                    return i
                }
            }

        }
        return -1
    }

    /**
     * Also true when there is no adapter, because the index lookup then gives -1.
     */
    val isAllAddressEditItemFull: Boolean
        get() = getFirstEmptyChildIndex() == -1

    /**
     * With no empty editable row, forceFocusInEdit true falls back to the first editable row, and
     * false leaves focus unchanged. findViewHolderForAdapterPosition gives null for a row that is
     * not laid out, and then nothing is focused.
     */
    fun setFocusInFirstEmptyItem(forceFocusInEdit: Boolean) {
        containerAdapter?.let {
            if (it.itemCount > 0) {
                if (getFirstEmptyChildIndex() == -1) {
                    if (forceFocusInEdit) {
                        setFocusInFirstEditableItem()
                    } else {
                        //如果强制聚焦清空，则不处理
                        return
                    }
                } else {
                    // Clamped to 0..itemCount-1 because the index comes from the list while the
                    // range comes from the adapter's count.
                    val childIndex = getFirstEmptyChildIndex().coerceIn(0, it.itemCount - 1)
                    mWayPointContainerRV.findViewHolderForAdapterPosition(childIndex)?.let { viewHolder ->
                        (viewHolder as WayPointCityAndAddressHolder).setAddressEditFocus()

                    }
                }
            } else {
                PoiBaseBamaiLog.i(TAG, "setFocusInFirstEmptyItem -> it.itemCount is 0")
            }

        }
    }

    /**
     * Works like the empty-row case without the POI check, and does nothing when no row is
     * editable.
     */
    private fun setFocusInFirstEditableItem() {
        containerAdapter?.let {
            if (it.itemCount > 0) {
                if (getFirstEditableChildIndex() == -1) {
                    return
                }
                val childIndex: Int = getFirstEditableChildIndex().coerceIn(0, it.itemCount - 1)
                mWayPointContainerRV.findViewHolderForAdapterPosition(childIndex)?.let { viewHolder ->
                    (viewHolder as WayPointCityAndAddressHolder).setAddressEditFocus()

                }
            }
        }
    }

    /**
     * Does nothing without an adapter. The listener is stored on the adapter, where the add button
     * and the runnables read it.
     */
    fun setPoiSelectHeaderViewListener(headerViewListener: WayPointHeaderListener) {
        if (containerAdapter != null) {
            containerAdapter!!.headerViewListener = headerViewListener
        }
    }

    /**
     * 为当前聚焦的输入框唤起键盘
     */
    fun showKeyboard() {
        // Only the row the adapter reports as focused gets the keyboard; if no row is focused,
        // nothing happens.
        containerAdapter?.let {
            it.currentFocusCityAddressItem?.showKeyboard()

        }
    }

    /**
     * Vibrates for 70 ms. The drag callback calls this on pick-up, on each move and on release.
     */
    internal fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(70)
    }

    /**
     * The tip depends on 3 minus the row count. 2 rows give 1 and the _one string; 1 row gives 2
     * and the _two string. 3 or more rows, or none, give the _zero string.
     */
    fun updateAddPointTips() {
        val adapter = containerAdapter ?: return
        val tips = 3 - adapter.itemCount
        val finalTips = when (tips) {
            1 -> resources.getString(R.string.way_point_add_point_tips_text_one)
            2 -> resources.getString(R.string.way_point_add_point_tips_text_two)
            else -> resources.getString(R.string.way_point_add_point_tips_text_zero)
        }
        val builder = SpannableString(finalTips)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF7F41"))
        // For en-US text longer than 11 characters, characters 8 to 10 are coloured. Otherwise,
        // text longer than 5 characters has only character 4 coloured, and shorter text stays
        // plain.
        if (TextUtils.equals(LocaleCodeHolder.getInstance().currentLang,
                "en-US") && builder.length > 11
        ) {
            builder.setSpan(colorSpan, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (5 < builder.length) {
            builder.setSpan(colorSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mWayPointAddTipsTv.text = builder
    }

    /**
     * Hides both views when showed is false. Otherwise both are shown, and the button is enabled
     * with the normal icon only for 1 or 2 rows. Any other count shows it grey and disabled, which
     * also blocks the add click. Does nothing without an adapter.
     */
    fun updateAddPointBtn(showed: Boolean) {
        if (containerAdapter != null) {
            if (!showed) {
                mWayPointAddView.visibility = View.GONE
                mWayPointAddTipsTv.visibility = View.GONE
            } else {
                if (containerAdapter!!.itemCount == 2 || containerAdapter!!.itemCount == 1) {
                    mWayPointAddView.visibility = View.VISIBLE
                    mWayPointAddTipsTv.visibility = View.VISIBLE
                    mWayPointAddIcon.setImageResource(R.drawable.poi_one_address_way_point_add_icon)
                    mWayPointAddTv.setTextColor(Color.parseColor("#444444"))
                    mWayPointAddView.isEnabled = true
                } else {
                    mWayPointAddView.visibility = View.VISIBLE
                    mWayPointAddTipsTv.visibility = View.VISIBLE
                    mWayPointAddIcon.setImageResource(R.drawable.poi_one_address_way_point_add_icon_gray)
                    mWayPointAddTv.setTextColor(Color.parseColor("#CCCCCC"))
                    mWayPointAddView.isEnabled = false
                }
            }
        }
    }

    /**
     * Reads ItemTouchHelper's private mOnItemTouchListener by reflection, removes it from the
     * RecyclerView and adds a wrapper that forwards to it. If the lookup throws, for example
     * because the field is missing, the message is logged and the helper keeps its own listener.
     */
    private fun fixEditTextCanNotCopyAndPaste(itemTouchHelper: ItemTouchHelper) {
        try {
            //ItemTouchHelper existing process touch event, edittext can not copy paste
            val listenerField = itemTouchHelper::class.java.getDeclaredField("mOnItemTouchListener")
            listenerField.isAccessible = true
            val touchListener = listenerField[itemTouchHelper] as? RecyclerView.OnItemTouchListener
            if (touchListener != null) {
                mWayPointContainerRV.removeOnItemTouchListener(touchListener)
            }
            mWayPointContainerRV.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // True from an ACTION_DOWN inside the focused edit text until the next UP or
                // CANCEL. While it is true and the edit text keeps focus, the helper's listener
                // sees none of the gesture's events.
                var isIntercept = false
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    touchListener?.onRequestDisallowInterceptTouchEvent(disallowIntercept)
                }

                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    val focusView = currentFocusCityAddressItem?.searchAddressEditTextErasable
                    // With one row or none there is nothing to reorder, so no event is
                    // intercepted.
                    if ((containerAdapter?.itemCount ?: 0) <= 1)
                        return false
                    if (focusView != null && focusView.hasFocus()) {
                        when (e.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // getLocationOnScreen and rawX/rawY both use screen coordinates,
                                // so the rectangle and the touch point compare directly.
                                focusView.getLocationOnScreen(mLocationOnScreenIntArray)
                                mRect.left = mLocationOnScreenIntArray[0]
                                mRect.top = mLocationOnScreenIntArray[1]
                                mRect.right = mLocationOnScreenIntArray[0] + focusView.measuredWidth
                                mRect.bottom = mLocationOnScreenIntArray[1] + focusView.measuredHeight
                                if (mRect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                    // 在输入框内按下时不作为拖拽处理
                                    isIntercept = true
                                }
                            }
                            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                                if (isIntercept) {
                                    isIntercept = false
                                    // 不拦截，交给输入框处理
                                    return false
                                }
                            }
                        }
                        // A press outside the edit text goes to the helper's listener, which may
                        // start a drag.
                        return if (!isIntercept && touchListener != null) {
                            touchListener.onInterceptTouchEvent(rv, e)
                        } else {
                            false
                        }
                    } else {
                        // When no edit text is focused, the helper's listener decides on its own.
                        return touchListener?.onInterceptTouchEvent(rv, e) ?: false
                    }
                }

                // RecyclerView routes the rest of a gesture here only after this wrapper has
                // intercepted it, so those events are passed on to the helper.
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    touchListener?.onTouchEvent(rv, e)
                }

            })
        } catch (e: Exception) {
            PoiBaseBamaiLog.i(TAG, "fixEditTextCanNotCopyAndPaste:" + e.message)
        }
    }

    /**
     * Stored on the adapter; the getter returns false when there is no adapter.
     */
    fun setCompleteBtnShowed(show: Boolean) {
        containerAdapter?.isShowCompleteBtn = show
    }

    fun getCompleteBtnShowed(): Boolean {
        return containerAdapter?.isShowCompleteBtn ?: false
    }

    companion object {
        private const val TAG = "WayPointHeaderViewV6"
    }

}
