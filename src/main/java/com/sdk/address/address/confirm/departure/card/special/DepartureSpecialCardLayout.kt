/*
 * Shows a pickup-point bottom card: a top image, two styled text lines, an optional
 * walkthrough-guide row, a height-capped list of recommended start points and a confirm button.
 * setBottomCardAddress is the entry point. It stores the address, loads the image and sets the
 * guide row's visibility from the whole recommended list. It then calls updateHead to fill the
 * texts and guide for the chosen point, and selects that point in the list. The list's data is
 * rebuilt only for operations other than the two click ones. setTouchEnable can freeze the whole
 * card.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.didi.common.map.model.LatLng
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi

/**
 * 起点模式下特殊底卡的卡片视图
 *
 */
class DepartureSpecialCardLayout @JvmOverloads constructor(mContent: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) : ConstraintLayout(mContent, attrs, defStyleAttr) {

    private var mTopImageView: ImageView

    private var mTopText: TextView

    private var mContentText: TextView

    /**
     * List of recommended start points. Its height can be capped by the maxHeight attribute.
     */
    private val mGuideRecyclerView: DepartureSupportMaxHeightRecyclerView

    private var mConfirmButton: Button

    /**
     * The parent of this text is the guide row whose visibility and click action are managed here.
     */
    private val tvWalkthroughGuide: TextView

    // 记录当前上车点数据
    private var mDepartureAddress: DepartureAddress? = null

    /**
     * A single adapter is created in init and reused for every address shown.
     */
    private var mRecyclerAdapter: DepartureSpecialRecyclerAdapter? = null

    /**
     * When false, dispatchTouchEvent stops all touches from reaching child views.
     */
    private var mTouchEnable = true

    /**
     * The layout must be inflated before any findViewById call, or the lookups find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.departure_special_card_layout, this)
        mTopImageView = findViewById(R.id.riv_head_pic)
        mTopText = findViewById(R.id.tv_special_top_text)
        mContentText = findViewById(R.id.iv_station_confirm_content_text)
        tvWalkthroughGuide = findViewById(R.id.tv_walkthroughGuide)
        mGuideRecyclerView = findViewById(R.id.guide_list)
        mGuideRecyclerView.layoutManager = LinearLayoutManager(mContent)
        mConfirmButton = findViewById(R.id.confirm_guide_departure)
        mRecyclerAdapter = DepartureSpecialRecyclerAdapter()
        mGuideRecyclerView.adapter = mRecyclerAdapter
    }

    /**
     * Blocks or allows every touch on the card and keeps the confirm button's enabled state in
     * step.
     */
    fun setTouchEnable(touchEnable: Boolean) {
        mTouchEnable = touchEnable
        setConfirmButtonClickableAndEnable(touchEnable)
    }

    /**
     * Always returns true, so every touch is consumed even while disabled and never passes to
     * views behind the card.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mTouchEnable) {
            super.dispatchTouchEvent(ev)
        }
        return true
    }

    private fun setConfirmButtonClickableAndEnable(clickable: Boolean) {
        mConfirmButton.isClickable = clickable
        mConfirmButton.isEnabled = clickable
    }

    fun setConfirmButtonText(content: String) {
        mConfirmButton.text = content
    }

    /**
     * Value comes from the last measure pass, so it is 0 until the card has been laid out once.
     */
    fun getGuideBestViewCardHeight(): Int {
        // 引导卡片的最佳高度
        return measuredHeight
    }

    /**
     * 站点列表中是否有带引导内容的点
     *
     */
    private fun hasGuideContentInSTPointList(departureAddress: DepartureAddress): Boolean {
        // True if at least one recommended point has guide content. A null or empty list gives
        // false.
        val stPointList = departureAddress.recStartPoints
        if (null != stPointList && stPointList.isNotEmpty()) {
            for (tRpcPoi in stPointList) {
                if (hasGuideContentInRpcPoi(tRpcPoi)) {
                    return true
                }
            }
        }
        return false
    }

    private fun hasGuideContentInRpcPoi(rpcPoi: RpcPoi?): Boolean {
        // A point counts as having a guide only when both guideUrl and guideContent are non-empty.
        if (null != rpcPoi && rpcPoi.extend_info != null
                && rpcPoi.extend_info.stationGuideinfo != null
                && !TextUtils.isEmpty(rpcPoi.extend_info.stationGuideinfo.guideUrl)
                && !TextUtils.isEmpty(rpcPoi.extend_info.stationGuideinfo.guideContent)) {
            return true
        }
        return false
    }

    /**
     * @param departureAddress 当前地址
     */
    fun setBottomCardAddress(departureAddress: DepartureAddress, confirmText: String?) {
        // 设置 确认上车点 文字
        if (confirmText != null && confirmText.isNotEmpty()) {
            // A null or empty text keeps the button's current label.
            setConfirmButtonText(confirmText)
        }
        mDepartureAddress = departureAddress
        val isRecommendPoi = departureAddress.isRecommendPoi

        // Clears any pending or earlier load on the image view before starting the new one.
        Glide.with(context.applicationContext).clear(mTopImageView)
        Glide.with(context.applicationContext)
           .load(departureAddress.startBottomCardImage)
           .placeholder(com.didi.map.element.draw.R.drawable.map_station_compose_page_default)
           .error(com.didi.map.element.draw.R.drawable.map_station_compose_page_default)
           .into(mTopImageView)
        val viewParent = tvWalkthroughGuide.parent as View
        // GONE when no point in the list has a guide. Otherwise INVISIBLE, which still takes
        // layout space; updateHead then turns it VISIBLE for a point that has a guide. Example:
        // three points where only the second has a guide. Choosing the first leaves the row
        // INVISIBLE and choosing the second shows it, so the card height is the same either way.
        viewParent.visibility = if (hasGuideContentInSTPointList(departureAddress)) View.INVISIBLE else View.GONE
        // 是否是定位点和地图点点击
        if (departureAddress.operation == "click_poi" || departureAddress.operation == "click_card_list_poi") {
            updateHead(departureAddress.address, isRecommendPoi)
            // For map or card-list clicks the adapter keeps its current data, and only the
            // selection and head texts change.
            mGuideRecyclerView.adapter = mRecyclerAdapter
            setSelectAddressInBottomCardRecyclerView(departureAddress)
        } else {
            // Every point is wrapped as unselected. setSelectAddressInBottomCardRecyclerView then
            // marks the matching one.
            val addressList = ArrayList<PoiAddress>()
            if (departureAddress.recStartPoints != null && departureAddress.recStartPoints.size > 0) {
                val rpcPoiList = departureAddress.recStartPoints
                val len = rpcPoiList.size
                for (i in 0 until len) {
                    addressList.add(PoiAddress(rpcPoiList[i], false))
                }
            }
            updateHead(departureAddress.address, isRecommendPoi)
            mRecyclerAdapter?.setData(addressList, departureAddress.language)
            mGuideRecyclerView.adapter = mRecyclerAdapter
            setSelectAddressInBottomCardRecyclerView(departureAddress)
        }
    }

    /**
     * Null until setBottomCardAddress has been called once.
     */
    fun getConfirmAddress(): RpcPoi? {
        return if (mDepartureAddress == null) {
            null
        } else mDepartureAddress!!.address
    }

    /**
     * 设置 选中的 上车点 （从列表中选择 滚动到指定地点）
     */
    private fun setSelectAddressInBottomCardRecyclerView(departureAddress: DepartureAddress) {
        // 找到当前地址在列表中的索引位置，然后让 recycler 滚动到此位置
        val position = getSelectIndexByAddress(departureAddress)
        // -1 means the address was not found in the list, so nothing is scrolled or selected.
        if (position != -1) {
            try {
                mGuideRecyclerView.scrollToPosition(position)
                mRecyclerAdapter?.setSelectedByPosition(position)
            } catch (e: Exception) {
            }
        }
    }

    fun setItemClickListener(onItemClickListener: DepartureSpecialRecyclerAdapter.OnItemClickListener?) {
        mRecyclerAdapter?.setOnItemClickListener(onItemClickListener)
    }

    /**
     * 给最初结果页结果中的STpointList根据Address中的点获取选择selectIndex
     */
    private fun getSelectIndexByAddress(propertyDepartureAddress: DepartureAddress?): Int {
        // Returns -1 when either the address or the stored recommended list is missing.
        if (propertyDepartureAddress == null || propertyDepartureAddress.address == null
                || mDepartureAddress == null || mDepartureAddress!!.recStartPoints == null) {
            return -1
        }

        val rpcPoi = propertyDepartureAddress.address
        val propertyDepartureLatLng = LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng)

        val stPointList = mDepartureAddress!!.recStartPoints
        var tPropertyDepartureAddress: RpcPoi? = null

        // A point matches by coordinates only, as judged by LatLngUtil.isSameLatLng, and the first
        // match wins.
        for (i in stPointList.indices) {
            tPropertyDepartureAddress = stPointList[i]
            if (LatLngUtil.isSameLatLng(propertyDepartureLatLng,
                       LatLng(tPropertyDepartureAddress.base_info.lat, tPropertyDepartureAddress.base_info.lng))) {
                return i
            }
        }

        return -1
    }

    /**
     * Fills the top and bottom styled texts from the address's card info and shows the guide row
     * only when this address has guide content.
     */
    private fun updateHead(address: RpcPoi?, isRecommendPoi: Boolean) {
        var cardTopContent: ContentAndColor? = null
        var cardBottomContent: ContentAndColor? = null
        if (address?.extend_info?.startBottonCardInfo?.cardTop != null) {
            cardTopContent = address.extend_info?.startBottonCardInfo?.cardTop
        }

        if (address?.extend_info?.startBottonCardInfo?.cardBottom != null) {
            cardBottomContent = address.extend_info?.startBottonCardInfo?.cardBottom
        }
        val spannedTopText = PoiSelectUtils.parseContentAndColor(cardTopContent)
        mTopText.text = spannedTopText
        val spannedText = PoiSelectUtils.parseContentAndColor(cardBottomContent)
        mContentText.text = spannedText
        val viewParent = tvWalkthroughGuide.parent as View
        // Relies on setBottomCardAddress having set the row's visibility first. A GONE row stays
        // GONE whatever this address holds.
        if (viewParent.visibility != View.GONE) {
            // A null address, or one without both guide fields, hides the row but keeps its space.
            val isContentVisibility = if (address == null || !hasGuideContentInRpcPoi(address)) View.INVISIBLE else View.VISIBLE
            val guideParent = tvWalkthroughGuide.parent as View
            guideParent.visibility = isContentVisibility
            if (isContentVisibility == View.VISIBLE) {
                tvWalkthroughGuide.text = address!!.extend_info.stationGuideinfo.guideContent
                val guideUrl = address.extend_info.stationGuideinfo.guideUrl

                val guideParents = tvWalkthroughGuide.parent as View
                // The listener is replaced on every update. A click opens guideUrl in a web page
                // and records a click event for this address.
                guideParents.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        MapElementCommonUtil.startWebActivity(view, guideUrl)
                        DepartureConfirmTrack.trackPickupConfirmGuideClick(address)
                    }
                })
                // An exposure event is recorded each time the guide row is shown for an address.
                DepartureConfirmTrack.trackPickupConfirmGuideExposure(address)
            }
        }
    }

}
