/*
 * Drives the map page where a user confirms a drop-off point. A SearchPin on the map reports
 * address results, or failures, back through OnCommonAddressChangeListener. Each result is
 * tracked, stored as curCommonAddressResult, pushed into the bottom confirm card and drawn as a
 * bubble, and it may trigger an automatic camera fit. The bottom card reports confirm clicks,
 * recommended-item clicks, state changes and scroll offsets through a listener; that listener sets
 * the address on the search view, moves the pin, animates the map padding and moves the map logo.
 * The init block wires the card and creates the pin, so initDestinationLocation or setSearchPoi
 * place the pin only after construction.
 */
package com.sdk.address.address.confirm.search.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import com.didi.common.map.Map
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener
import com.didi.sdk.map.common.base.bubble.BaseBubble
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.util.UiThreadHandler
import com.sdk.address.R
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.SearchPin
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.util.SearchCommonUtil
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.animation.AnimationInterPolatorManager
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.address.util.LocationUtil
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.parseColor
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.TagContentAndColor

/**
 * Builds on BaseMapPage, which supplies mMap, mPoiSelectParam, searchView and mapElementControlIer
 * as used below; only mBottomConfirmCard is held directly by this class.
 */
class MapSearchPoiPage(
    mMap: Map,
    mPoiSelectParam: PoiSelectParam<*, *>,
    searchView: ISearchView,
    private val mBottomConfirmCard: SearchBottomLayout,
    searchMapElementControlIer: ISearchMapElementControlIer?
) : BaseMapPage(
    mMap,
    mPoiSelectParam,
    searchView,
    searchMapElementControlIer
), OnCommonAddressChangeListener {

    companion object {
        /**
         * Starting translationY for the show animation. It lives in the companion, so it is shared
         * by all instances, and each init overwrites it with 400dp in pixels.
         */
        private var cardDefaultHeight = 700
    }


    /**
     * Bottom offset in pixels for the map logo. It starts at MAP_LOGO_DEFAULT_LOCATION, is
     * replaced by the card height in showMapLogo, and the card scroll callback subtracts the
     * scroll offset from it.
     */
    private var logoBottom = MAP_LOGO_DEFAULT_LOCATION
    /**
     * Application context taken from the card in init; it is used for resources, location, dp
     * conversion and the API factory.
     */
    private val mContext: Context

    /**
     * Set by handleAddressResult, or by a generated default after a failed fetch. It is read by
     * confirm, by the same-item check and by doBestView, which dereferences it with !!.
     */
    private var curCommonAddressResult //当前拖拽界面图标位置对应的业务逻辑结果
            : CommonAddressResult? = null
    /**
     * Entry POI from a search or recommendation entrance, or from setSearchPoi. It is passed to
     * the pin, to the default address on failure and to searchView on confirm.
     */
    private var sugRecPoi: RpcPoi? = null

    //是否因为拖拽引起的结果
    private var mResultFromDrag = false

    /**
     * Created in initSearchPin during init. Its isDragState picks the source tags and tracking
     * types below.
     */
    private var mSearchPin: SearchPin? = null
    /**
     * Card callbacks. This object exists before init runs, and init registers it on the card.
     */
    private val mOnDestinationBottomLayoutListener: SearchBottomLayout.OnDestinationBottomLayoutListener =
        object : SearchBottomLayout.OnDestinationBottomLayoutListener {
            /**
             * 确认终点
             */
            override fun onGuideConfirmClick(poi: RpcPoi?) {
                // The source tag is "drag_map" when the pin is missing or dragging, otherwise
                // "rec_poi". The last reverse result and the entry POI are handed over together
                // with the clicked poi.
                searchView.setAddress(
                    curCommonAddressResult?.reGoResult,
                    sugRecPoi,
                    if (null == mSearchPin || mSearchPin!!.isDragState) "drag_map" else "rec_poi",
                    poi
                )
                // Reports the confirm with the original end point from endPoi and the chosen poi;
                // missing ids, names and searchId are sent as empty strings.
                SearchConfirmTrack.track_map_wyc_select_dropoff_map_page_dropoff_confirm_ck(
                    mPoiSelectParam,
                    if (mSearchPin != null && mSearchPin!!.isDragState) SearchConfirmTrack.DROPOFF_MAP_PAGE_TYPE_DRAG else SearchConfirmTrack.DROPOFF_MAP_PAGE_TYPE_POINT,
                    endPoi?.base_info?.poi_id ?: "",
                    endPoi?.base_info?.displayname ?: "",
                    poi?.base_info?.poi_id ?: "",
                    poi?.base_info?.displayname ?: "",
                    poi?.searchId ?: ""
                )
                // A confirm is recorded as a click only after a drag, and recordType is tagged on
                // the poi before the API call. setSearchPoi and destroy clear the flag again.
                if (mResultFromDrag) {
                    //拖拽目的地后点击确认，记录一次点击
                    poi?.base_info?.recordType = "drag_map"
                    val poiBaseApi = mPoiBaseApi
                    poiBaseApi?.recordClickPoi(mPoiSelectParam, poi, null)
                }
            }

            /**
             * 点击卡片列表中的推荐点，切换终点
             */
            override fun onGuideItemClick(poi: RpcPoi?) {
                // Clicking the item that already matches the current address is dropped, so the
                // pin is not moved to the same place again.
                if (LatLngUtil.isCompletedSameRpcpoi(poi, curCommonAddressResult?.address)) {
                    PoiSelectUtils.log(
                        "MapSearchPoiPage",
                        "onGuideItemClick 点击相同的item，不再处理，直接拦截"
                    )
                    return
                }
                PoiSelectUtils.log(
                    "MapSearchPoiPage",
                    "onGuideItemClick poi=" + if (poi != null) poi.base_info else null
                )
                // Moves the pin to the chosen item with the click source tag.
                mSearchPin?.setGuideAbsorbAddress(
                    poi,
                    "click_card_list_poi"
                )
            }

            override fun onStateChanged(oldState: Int, newState: Int, curHeight: Int) {
                // Any card state change recomputes the padding from the card height. The method
                // itself skips when the bottom padding is unchanged.
                adjustDestinationMarkerLocation()
            }

            override fun onScrollOffset(offset: Float) {
                // The logo follows the card while it scrolls. Example: logoBottom 900, offset
                // 120.7 (truncated to 120) and 6dp = 18px give 762 px. The second argument is 8dp
                // in pixels.
                setMapLogo(
                    logoBottom - offset.toInt() - CommonPoiSelectUtil.dip2px(
                        mBottomConfirmCard!!.context,
                        6f
                    ),
                    CommonPoiSelectUtil.dip2px(mBottomConfirmCard.context, 8f)
                )
            }
        }
    /**
     * Created in init through PoiBaseApiFactory; it is only used to record drag confirmations.
     */
    private var mPoiBaseApi: IPoiBaseApi? = null
    /**
     * Original end point. A set searchTargetAddress wins and is wrapped in a new RpcPoi on each
     * read. Otherwise the end pair's rpcPoi is used when the pair is not empty; failing both, the
     * result is null.
     */
    private val endPoi: RpcPoi?
        /**
         * 获取终点
         */
        get() {
            val searchTargetAddress: RpcPoiBaseInfo? = mPoiSelectParam.searchTargetAddress
            if (null != searchTargetAddress) {
                return RpcPoi(searchTargetAddress)
            }
            return if (mPoiSelectParam.isEndPoiAddressPairNotEmpty) {
                mPoiSelectParam.endPoiAddressPair.rpcPoi
            } else null
        }

    /**
     * 根据底部卡片高度，以动画调整地图 padding
     */
    fun adjustDestinationMarkerLocation() {
        // Posted to the UI thread, and the target padding is computed inside the runnable, when it
        // runs.
        UiThreadHandler.post(Runnable {
            val padding: Padding = paddingByCardHeight
            // Nothing is animated while the map has no camera position.
            if (mMap == null || mMap.getCameraPosition() == null) {
                return@Runnable
            }
            // Skipped when the map has no padding or the bottom already matches. A change in top
            // alone does not start an animation.
            if (mMap.getPadding() == null || mMap.getPadding()
                    .bottom == padding.bottom
            ) {
                return@Runnable
            }
            // The start padding is captured once, so every frame interpolates from the same origin
            // rather than from the previous frame.
            val varPading: Padding = mMap.getPadding()
            // Progress runs from 0 to 100 over 200 ms. Top and bottom are interpolated linearly in
            // integer math, while left and right jump straight to the target. Example: bottom 300
            // to 500 at value 40 gives 300 + 200*40/100 = 380.
            val bar = ValueAnimator.ofInt(0, 100)
            bar.duration = 200L
            bar.addUpdateListener(ValueAnimator.AnimatorUpdateListener({ animation ->
                val currentValue = animation.animatedValue as Int
                val padTop = varPading.top + (padding.top - varPading.top) * currentValue / 100
                val padBottom =
                    varPading.bottom + (padding.bottom - varPading.bottom) * currentValue / 100
                mMap.setPadding(
                    padding.left,
                    padTop,
                    padding.right,
                    padBottom
                )
            }))
            bar.start()
        })
    }

    //SearchPin的初始化
    private fun initSearchPin() {
        // The pin is created once here; init calls this after the context and API are set.
        mSearchPin = SearchPin(mContext, mMap)
        val logomsg: String? = "initSearchPin()--(mSearchPin != null)" + (mSearchPin != null)
        PoiSelectUtils.log("MapSearchPoiPage", logomsg)
        // The mode tag depends on whether the search view confirms home or company addresses.
        mSearchPin?.init(
            mPoiSelectParam, if (searchView.isHomeAndCompanyConfirmMode) "common_address_confirm_mode" else "destination_confirm_mode"
        )
        // The page is the pin's listener, so drag, loading, success and failure callbacks arrive
        // in the overrides below.
        mSearchPin?.setPinListener(this)
    }

    /**
     * 通过入口类型，完成一些状态的初始化
     */

    fun initDestinationLocation(poiSelectParam: PoiSelectParam<*, *>?, entranceType: String) {
        // Each entrance type picks the start point and the operation tag for the pin. Unlisted
        // types leave both null and fall through to the default below.
        var initPoint: LatLng? = null
        var operation: String? = null
        when (entranceType) {
            "sug_map_choose_t" -> {
                // 从搜索结果过来
                operation = "sug_poi"
                // Search entrance: the end POI is kept as sugRecPoi, shown as the selected marker
                // and used as the start point. Without it, the default applies.
                if (null != poiSelectParam && null != poiSelectParam.endPoiAddressPair && null != poiSelectParam.endPoiAddressPair.rpcPoi) {
                    val initPoi = poiSelectParam.endPoiAddressPair.rpcPoi
                    sugRecPoi = initPoi
                    //初始化大头针定位的
                    val entrancePoint =
                        SearchPoiDataPair.createSearchPoiDataPair(initPoi, "second_page_poi_type")
                    mapElementControlIer!!.showSelectMarker(true, entrancePoint)
                    initPoint = LatLng(initPoi.base_info.lat, initPoi.base_info.lng)
                }
            }
            "home_company_map_choose_t" -> {
                // Home/company entrance starts at the device location from LocationUtil; if that
                // is null, the default below takes over.
                initPoint = LocationUtil.getLocationLatLng(mContext)
                operation = "rec_tab_head"
            }
            "top_tab_map_choose_t" -> {
                // Top-tab entrance prefers the end POI, then the start POI, each only when its
                // pair reports a non-empty rpcPoi.
                if (null != poiSelectParam && null != poiSelectParam.endPoiAddressPair && poiSelectParam.endPoiAddressPair.isRpcPoiNotempty) {
                    initPoint = LatLng(
                        poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lat,
                        poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lng
                    )
                    operation = "default"
                } else {
                    if (null != poiSelectParam && null != poiSelectParam.startPoiAddressPair && poiSelectParam.startPoiAddressPair.isRpcPoiNotempty) {
                        initPoint = LatLng(
                            poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat,
                            poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng
                        )
                        operation = "rec_tab_head"
                    } else {
                        operation = "default"
                    }
                }
            }
            "rec_map_choose_t" -> {
                // 从推荐过来
                operation = "rec_poi"
                // Recommendation entrance mirrors the search entrance but keeps the "rec_poi"
                // operation.
                if (null != poiSelectParam && null != poiSelectParam.endPoiAddressPair && null != poiSelectParam.endPoiAddressPair.rpcPoi) {
                    val initPoi = poiSelectParam.endPoiAddressPair.rpcPoi
                    sugRecPoi = initPoi
                    //初始化大头针定位的
                    val entrancePoint =
                        SearchPoiDataPair.createSearchPoiDataPair(initPoi, "second_page_poi_type")
                    mapElementControlIer.showSelectMarker(
                        true, entrancePoint
                    )
                    initPoint = LatLng(initPoi.base_info.lat, initPoi.base_info.lng)
                }
            }
        }
        // Any case without a point ends at the default position with "rec_tab_head", which
        // overrides the operation chosen above.
        if (initPoint == null) {
            // 默认北京
            initPoint = LocationUtil.getBeijingDefaultPosition()
            operation = "rec_tab_head"
        }
        // When is80BubblePageInto is set, the operation becomes "tab_poi" for every entrance
        // except home/company, the fallback case included.
        if (mPoiSelectParam.is80BubblePageInto && entranceType != "home_company_map_choose_t") {
            operation = "tab_poi"
        }
        PoiBaseLog.i(
            "MapSearchPoiPage",
            "entranceType =$entranceType--initLatLng =$initPoint"
        )
        // The entry POI and operation are set before setDestinationLocation moves the pin. The
        // move passes two true flags, the zoom for "normal_maplevel" and the "gcj02" coordinate
        // type.
        initPoint?.let {
            mSearchPin?.setSugRecPoi(sugRecPoi)
            mSearchPin?.setPinOperation(operation)
            mSearchPin?.setDestinationLocation(
                it,
                true,
                CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
                true,
                "gcj02"
            )
        }
    }

    /**
     * Moves the pin to a POI picked elsewhere. It clears mResultFromDrag, so a following confirm
     * is not recorded as a drag click, and it updates sugRecPoi before the pin receives it.
     */
    fun setSearchPoi(rpcPoi: RpcPoi, operation: String?) {
        //更新sugRecPoi
        sugRecPoi = rpcPoi
        mResultFromDrag = false
        mSearchPin?.setPinOperation(operation)
        mSearchPin?.setSugRecPoi(sugRecPoi)
        mSearchPin?.setDestinationLocation(
            LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng),
            true,
            CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
            true,
            "gcj02"
        )
    }

    override fun onStartDragging() {
        // Dragging marks results as drag-made, then disables confirm and drops the bubble.
        mResultFromDrag = true
        refreshUiOnReversing()
    }

    override fun onLoading(pinLocation: LatLng, coType: String) {
        // A pending lookup at the new pin location gets the same UI reset as a drag.
        refreshUiOnReversing()
    }

    private fun refreshUiOnReversing() {
        // Disables the confirm button and removes the destination bubble while a new address is
        // pending.
        mBottomConfirmCard?.setConfirmButtonClickableAndEnable(false)
        //拖拽过程中移除气泡
        mSearchPin?.removeDestinationBubble(true)
    }

    override fun onCommonAddressChanged(commonAddressResult: CommonAddressResult) {
        handleAddressResult(commonAddressResult, "success")
    }

    override fun onFetchAddressFailed(latLng: LatLng, op: String) {
        // The fallback description text depends on the home/company confirm mode.
        val defaultDescription: String =
            if (searchView.isHomeAndCompanyConfirmMode) mContext.getResources()
                .getString(R.string.poi_one_address_confirm_destination_bubble_end_text) else mContext.getResources()
                .getString(R.string.poi_one_address_select_destination_end_text)
        // The default address is built from the pin location, drag state, operation and sugRecPoi,
        // then handled like a success under a different log source.
        curCommonAddressResult = SearchCommonUtil.generateDefaultCommonAddress(
            mContext,
            mSearchPin!!.isDragState,
            latLng,
            op,
            sugRecPoi,
            defaultDescription
        )
        handleAddressResult(curCommonAddressResult, "onFetchAddressFailed")
    }

    private fun handleAddressResult(commonAddressResult: CommonAddressResult?, source: String) {
        PoiBaseLog.i(
            "MapSearchPoiPage",
            source + ":onCommonAddressChanged--" + "isDrag =" + mSearchPin!!.isDragState + "--result=" + commonAddressResult
        )
        // Null results are logged and dropped, leaving the previous address and card as they were.
        if (commonAddressResult == null) {
            return
        }
        // Tracking reads address.base_info directly. The card index is -1 when the address is not
        // among the recommendations.
        SearchConfirmTrack.track_map_wyc_select_dropoff_map_page_dropoff_move_ck(
            mPoiSelectParam,
            commonAddressResult!!.address.base_info.poi_id,
            commonAddressResult.address.base_info.displayname,
            getCurrentCardIndexInCard(commonAddressResult).toString(),
            commonAddressResult.operation,
            commonAddressResult.absorb,
            commonAddressResult.address.searchId
        )
        // The logo update runs 100 ms later and reads the card height then, after the card refresh
        // below has been issued.
        showMapLogo()
        //记录当前地址结果
        curCommonAddressResult = commonAddressResult

        //刷新底部card
        mBottomConfirmCard?.setBottomCardAddress(mSearchPin!!.isDragState, commonAddressResult)
        handleBubbleInfo(commonAddressResult!!.address)
        // A drag result clears the selected state in the map element controller.
        if (mSearchPin!!.isDragState) {
            mapElementControlIer.setCurrentIsSelected(false)
        }
        // The camera is refit only when absorb is "backend" or "none", ignoring case. Other absorb
        // values leave the camera where the pin put it.
        if ("backend".equals(commonAddressResult!!.absorb, true)
            || "none".equals(commonAddressResult.absorb, true)
        ) {
            doBestView("handleAddressResult")
        }
    }

    /**
     * 自动移图
     */
    private fun doBestView(from: String) {
        // Fits the current address and the controller's selected markers into the space left by
        // the card. It needs curCommonAddressResult to be set, as it is after handleAddressResult.
        UiThreadHandler.post(Runnable {
            PoiBaseLog.i("MapSearchPoiPage", "doBestView...: " + paddingByCardHeight.toString())
            mSearchPin?.doGuideBestView(
                paddingByCardHeight,
                LatLng(
                    curCommonAddressResult!!.address.base_info.lat,
                    curCommonAddressResult!!.address.base_info.lng
                ),
                mapElementControlIer.getCurrentSelectedMarkers(),
                from
            )
        })
    }

    private fun handleBubbleInfo(poi: RpcPoi?) {
        // The old bubble is removed first, so a POI without extend_info or dropOffBubbleInfo ends
        // with no bubble at all.
        mSearchPin?.removeDestinationBubble(true)
        if (poi == null || mSearchPin == null) {
            return
        }
        val poiExtendInfo: RpcPoiExtendInfo = poi.extend_info ?: return
        if (poiExtendInfo.dropOffBubbleInfo == null) {
            return
        }
        // bubbleTopLabel supplies the top tag's text, colours and icon; a null label shows only
        // the display name.
        val tagBottom: TagContentAndColor? = poiExtendInfo.bubbleTopLabel
        var endAddressBubble: NewCommonBubble? = null
        if (mSearchPin != null) {
            endAddressBubble =
                mSearchPin!!.createDestinationBubble(NewCommonBubble::class.java) as NewCommonBubble?
        }
        if (endAddressBubble == null) {
            return
        }
        // The bubble's tracking parameters carry the page id "dropoff_confirm".
        val param = BaseBubble.BubbleExtOmegaParam()
        param.pageId = "dropoff_confirm"
        endAddressBubble.setExtOmegaParam(param)
        val base_info: RpcPoiBaseInfo? = poi.base_info
        if (base_info != null) {
            endAddressBubble.setText(base_info.displayname)
        }
        if (tagBottom != null) {
            endAddressBubble.setTopTagText(tagBottom.content)
            // The tag text colour falls back to white when contentColor cannot be parsed.
            endAddressBubble.setTopTagTextColor(
                parseColor(tagBottom.contentColor, Color.WHITE)
            )
            // One background colour gives a single-colour tag, and two or more use only the first
            // two. An empty list leaves the tag colour unset.
            if (!CollectionUtil.isEmpty(tagBottom.backgroundColor) && tagBottom.backgroundColor.size == 1) {
                endAddressBubble.setTopTagColor(intArrayOf(parseColor(tagBottom.backgroundColor[0])))
            }
            if (!CollectionUtil.isEmpty(tagBottom.backgroundColor) && tagBottom.backgroundColor.size >= 2) {
                endAddressBubble.setTopTagColor(
                    intArrayOf(
                        parseColor(tagBottom.backgroundColor[0]),
                        parseColor(tagBottom.backgroundColor[1])
                    )
                )
            }
            endAddressBubble.setTopTagIconUrl(tagBottom.icon)
        }
        endAddressBubble.setShowRightArrow(false)
        endAddressBubble.show()
    }

    private fun showMapLogo() {
        // Logo placement is skipped when the search view does not display the logo.
        if (!searchView.isDisplayLogo) {
            return
        }
        // Runs 100 ms later and does nothing once the search view is destroyed. logoBottom is
        // refreshed from the card height, so later scroll offsets apply to it. Example: a 900 px
        // card with 6dp = 18px gives 882.
        UiThreadHandler.postDelayed(Runnable {
            if (mMap == null || mMap!!.getUiSettings() == null || mBottomConfirmCard == null) {
                return@Runnable
            }
            if (!searchView.isHasDestroyed) {
                logoBottom = mBottomConfirmCard.getConfirmCardHeight()
                setMapLogo(
                    (logoBottom - CommonPoiSelectUtil.dip2px(
                        this@MapSearchPoiPage.mBottomConfirmCard.context,
                        6f
                    )).toInt(),
                    CommonPoiSelectUtil.dip2px(
                        this@MapSearchPoiPage.mBottomConfirmCard.context,
                        8f
                    )
                )
            }
        }, 100)
    }

    /**
     * 只显示底部卡片
     */
    private fun showWithAnim() {
        if (mBottomConfirmCard != null) {
            // The card starts cardDefaultHeight below its place and slides up to 0 over 360 ms,
            // after a 360 ms delay, on a decelerating curve.
            mBottomConfirmCard.translationY = cardDefaultHeight.toFloat()
        }
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            mBottomConfirmCard,
            "translationY",
            cardDefaultHeight.toFloat(), 0f
        )
        animator.duration = 360L
        animator.startDelay = 360L
        animator.interpolator =
            AnimationInterPolatorManager.getInstance().decelerateBezierInterpolator
        animator.start()
    }

    /**
     * 只隐藏底部卡片
     */
    private fun hideWithAnim() {
        // Slides the card down by its current height over 360 ms.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            mBottomConfirmCard,
            "translationY",
            0f,
            mBottomConfirmCard!!.getConfirmCardHeight().toFloat()
        )
        animator.duration = 360L
        animator.interpolator =
            AnimationInterPolatorManager.getInstance().decelerateBezierInterpolator
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
            // When the slide ends, translation is reset, the card content is cleared and the card
            // becomes GONE, so the next show starts from position 0 with an empty card.
            override fun onAnimationEnd(animator: Animator, isReverse: Boolean) {
                mBottomConfirmCard!!.translationY = 0f
                mBottomConfirmCard.clearCardView()
                mBottomConfirmCard!!.visibility = View.GONE
            }
        })
        animator.start()
    }

    override fun show(isAnimDelay: Boolean) {
        if (mMap != null) {
            // Tap-centred zoom in and zoom out are switched off before the base show.
            mMap.setZoomInTapCenterSwitch(false)
            mMap.setZoomOutTapCenterSwitch(false)
        }

        super.show(isAnimDelay)
        // The logo returns to its default spot, with 0 as the second argument, until an address
        // result moves it.
        setMapLogo(MAP_LOGO_DEFAULT_LOCATION, 0)
        if (null != mBottomConfirmCard) {
            mBottomConfirmCard.setVisibility(View.VISIBLE)
        }
        showWithAnim()
    }

    override fun hide() {
        super.hide()
        // The pin is stopped before the card slides away.
        mSearchPin?.stop()
        hideWithAnim()
    }

    override fun resume() {
        super.resume()
    }

    override fun pause() {
        super.pause()
    }

    override fun destroy() {
        super.destroy()
        // The pin is destroyed after the base page, and the drag flag is reset.
        mSearchPin?.destroy()
        mResultFromDrag = false
    }

    // 拖拽中为 3，否则为 2
    override fun getCurrentState(): Int {
        return if (mSearchPin != null && mSearchPin!!.isDragState) 3 else 2
    }

    /**
     * 当前推荐单卡片指向
     */
    fun getCurrentCardIndexInCard(commonAddressResult: CommonAddressResult): Int {
        // Returns -1 when there are no recommendations, no address id or no match. Otherwise it
        // returns the index of the first recommendation with the same poi_id. Example: ids [a, b,
        // c] and address b give 1.
        if (CollectionUtil.isEmpty(commonAddressResult.recommendDestinations)) {
            return -1
        }
        if (commonAddressResult.address != null && commonAddressResult.address.base_info != null) {
            for (poi in commonAddressResult.recommendDestinations) {
                if (poi.base_info != null) {
                    if (poi.base_info.poi_id == commonAddressResult.address.base_info.poi_id) {
                       return commonAddressResult.recommendDestinations.indexOf(poi)
                    }
                }
            }
        }
        return -1
    }

    override fun getID(): String {
        // Fixed identifier of this page.
        return "SEARCH_POI_PAGE_ID"
    }

    /**
     * City changes are ignored on this page.
     */
    override fun onCityChanged(address: CommonAddressResult) {}

    /**
     * Top is 64dp in pixels plus 20. Bottom is the card's best-view height plus 95dp, and each
     * side is 20 px. Example at density 3: top 212, and a 600 px card gives bottom 885.
     */
    private val paddingByCardHeight: Padding
        get() {
            //根据卡片实时高度调整
            val top = PoiSelectUtils.dip2px(mContext, 64f) + 20
            val cardHeight: Int
            cardHeight =
                mBottomConfirmCard!!.getGuideBestViewCardHeight() + PoiSelectUtils.dip2px(mContext, 95f)
            val padding = Padding(20, top, 20, cardHeight)
            return padding
        }

    init {
        // 400dp from the card's context. It replaces the shared companion value for every
        // instance.
        cardDefaultHeight = PoiSelectUtils.dip2px(mBottomConfirmCard!!.context, 400f)
        mContext = mBottomConfirmCard.context.applicationContext
        mPoiBaseApi = PoiBaseApiFactory.createDidiApi(mContext)
        // The card gets the listener and a clone of the select param rather than the page's own
        // instance.
        mBottomConfirmCard.setOnDestinationBottomLayoutListener(mOnDestinationBottomLayoutListener)
        mBottomConfirmCard.setPoiSelectParam(mPoiSelectParam.clone())

        // Pin creation comes last because initSearchPin uses mContext, which is set above.
        initSearchPin()
    }
}
