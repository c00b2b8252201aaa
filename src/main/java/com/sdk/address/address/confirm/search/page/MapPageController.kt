/*
 * Coordinates two map pages for confirming a searched address: a result list page and a single-POI
 * detail page. Each page is built lazily the first time it is entered, and both share one
 * SearchMapElementManger built at construction. Clicks on list items and on map markers both lead
 * to enterSearchPoiPage, and backSearchList returns from the detail page to the list. currentPage
 * records which page is showing, and pause, resume, destroy and state queries go only to that
 * page.
 */
package com.sdk.address.address.confirm.search.page

import android.view.View
import android.view.ViewGroup

import com.didi.common.map.Map
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.sdk.address.R
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.OnMapMarkerClickListener
import com.sdk.address.address.confirm.search.page.map.SearchMapElementManger
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.address.confirm.search.widget.SearchListLayout
import com.sdk.address.address.confirm.search.widget.SearchSelectAddressAdapter
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * 目前有2大阶段，第一个阶段是searchList页面，展示列表样式
 * 第二个阶段是searchPoi样式，显示单点页面
 */
class MapPageController(private val mPoiSelectParam: PoiSelectParam<*, *>, private val map: Map, mContentLayout: ViewGroup, ISearchView: ISearchView) {
    /**
     * Created by createSearchPoiPage and then kept and reused, so the detail page keeps its
     * instance across list and detail switches.
     */
    private var mapSearchPoiPage: MapSearchPoiPage? = null
    /**
     * Stays null when the controller starts on the detail page, and backSearchList then has no
     * list page to return to.
     */
    private var mapSearchListPage: MapSearchListPage? = null
    private var mContentLayout: ViewGroup? = mContentLayout
    private var mISearchView: ISearchView? = ISearchView
    /**
     * Set by every page switch to the page just shown.
     */
    var currentPage: BaseMapPage? = null
        private set
    //提供标记控制器
    var searchMapElementManger: ISearchMapElementControlIer?
        private set
    /**
     * 初始化入口
     * @param entranceType
     */
    fun init(entranceType: String) {
        // Both entrance names are matched without regard to case, so these two open the list page
        // and any other value, including an empty one, opens the detail page.
        if ("top_tip_content_search_entrance".equals(entranceType, ignoreCase = true) ||
                "sug_bottom_map_choose_t".equals(entranceType, ignoreCase = true)) { //地图选址入口进入
            PoiBaseLog.i(TAG, "init enterSearchListPage  entranceType=$entranceType")
            enterSearchListPage(mPoiSelectParam)
        } else { //sug详情
            PoiBaseLog.i(TAG, "init initSearchPoiPage  entranceType=$entranceType")
            initSearchPoiPage(mPoiSelectParam, entranceType)
        }
    }

    private fun initSearchPoiPage(param: PoiSelectParam<*, *>, entranceType: String?) {
        createSearchPoiPage(param)
        // Runs only after createSearchPoiPage has built the page, so the page exists before its
        // destination is set.
        mapSearchPoiPage?.initDestinationLocation(param, entranceType!!)
    }

    /**
     * 创建searchPoi 假如已经被实例化 直接进行操作
     * @param param 选点参数
     * @param operation 操作类型 search_poi
     * @param entrance     进入类型
     */
    fun enterSearchPoiPage(param: PoiSelectParam<*, *>, rpcPoi: RpcPoi, operation: String, entrance: String) {
        PoiBaseLog.i(TAG, "enterSearchPoiPage setSearchPoi:entrance=$entrance  operation=$operation  rpcPoi=$rpcPoi")
        // Hides the list page before the detail page is shown, so the two pages never show
        // together.
        createSearchPoiPage(param)
        mapSearchPoiPage?.setSearchPoi(rpcPoi, operation)
        // The header follows the chosen POI whether the call came from a list item or a map
        // marker.
        mISearchView?.refreshHeader(rpcPoi)
    }

    private fun createSearchPoiPage(param: PoiSelectParam<*, *>) {
        if (mapSearchListPage != null) {
            mapSearchListPage?.hide()
        }
        //创建单点页面
        if (mapSearchPoiPage == null) {
            // Built only once, and its bottom layout is looked up in the content layout passed to
            // the constructor.
            mapSearchPoiPage = MapSearchPoiPage(map, param, mISearchView!!,
                    mContentLayout!!.findViewById<View>(R.id.search_bottom_confirm_layout)as SearchBottomLayout, searchMapElementManger)
        }
        //执行渲染
        mapSearchPoiPage?.show(false)
        currentPage = mapSearchPoiPage
    }

    /**
     * 进入列表页面
     */
    fun enterSearchListPage(param: PoiSelectParam<*, *>) {
        //创建列表页面
        if (mapSearchListPage == null) {
            //假如有搜索点，优先以当前搜索点为中心，否则就是用图的中心点
            if (param.searchTargetAddress != null) {
                // The camera moves only when the list page is first created, at zoom 17, so
                // re-entering the list later keeps the current camera.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(param.searchTargetAddress.lat, param.searchTargetAddress.lng), 17f))
            }
            val listLayout = mContentLayout!!.findViewById<View>(R.id.search_bottom_List_layout)as SearchListLayout
            mapSearchListPage = MapSearchListPage(map, param, mISearchView!!, searchMapElementManger!!, listLayout,
                    object : SearchSelectAddressAdapter.OnItemSelectedListener {
                        // A non-negative poiIndex marks a child POI, so poiIndex 2 gives the child
                        // type and -1 gives the main type. The same test sets the last flag of the
                        // data pair.
                        override fun onItemSelected(isFromSug: Boolean, onceRpcPoi: RpcPoi, trackParameterForChild: RpcRecSug.TrackParameterForChild?, onceRpcPoiIndex: Int, poiIndex: Int) {
                            //统计列表点击
                            SearchConfirmTrack.track_map_wyc_select_dropoff_map_page_poi_ck(mPoiSelectParam,
                                    1, 1, onceRpcPoi.base_info.poi_id,
                                    onceRpcPoi.base_info.displayname,
                                    mPoiSelectParam.query, onceRpcPoi.searchId)
                            //选中标记
                            searchMapElementManger?.showSelectMarker(false, SearchPoiDataPair.createSearchPoiDataPair(onceRpcPoi, if (poiIndex >= 0) {
                                "search_page_child_poi_type"
                            } else {
                                "search_page_main_poi_type"
                            }, onceRpcPoiIndex, poiIndex >= 0))
                            //跳转到详情
                            enterSearchPoiPage(param, onceRpcPoi, "search_poi", "search_list_item_click_entrance")
                        }
                    })
        }
        //其他页面隐藏
        if (mapSearchPoiPage != null) {
            // The detail page is hidden before the list page is shown, matching the order used in
            // createSearchPoiPage.
            mapSearchPoiPage?.hide()
        }
        //列表页面渲染显示
        mapSearchListPage?.show(false)
        // currentPage is set before reFreshContent, so lifecycle calls made during the refresh
        // already go to the list page.
        currentPage = mapSearchListPage
        //进行刷新
        mapSearchListPage?.reFreshContent(param)
    }

    /**
     * 返回到列表页面
     * @return
     */
    fun backSearchList(): Boolean {
        // Returns false when the list page was never created or the detail page is not the one
        // showing, which leaves the back action to the caller.
        if (mapSearchListPage != null && (currentPage != null && currentPage?.id === "SEARCH_POI_PAGE_ID")) {
            if (mapSearchPoiPage != null) {
                mapSearchPoiPage?.hide()
            }
            if (mapSearchListPage != null) {
                mapSearchListPage?.show(true)
            }
            // Unlike enterSearchListPage, this path resets the list page instead of refreshing it
            // with a parameter.
            mapSearchListPage?.resetPage()
            currentPage = mapSearchListPage
            return true
        }
        return false
    }

    /**
     * Only currentPage is paused, and a hidden page gets no call.
     */
    fun onPause() {
        PoiBaseLog.i(TAG, "onPause pageId=" + currentPage?.id)
        currentPage?.pause()
    }

    fun onResume() {
        PoiBaseLog.i(TAG, "onResume pageId=" + currentPage?.id)
        currentPage?.resume()
    }

    fun destroy() {
        PoiBaseLog.i(TAG, "destroy pageId=" + currentPage?.id)
        // Only the page in currentPage is destroyed.
        currentPage?.destroy()
    }

    //当前页面状态，无页面时为-1
    val currentState: Int
        get() = currentPage?.currentState ?: -1

    //marker点击事件
    private val onMapMarkerClickListener = object : OnMapMarkerClickListener {
        // The tracking call sends currentState and 0 here, while the list-item path sends 1 and 1.
        // It then marks the tapped POI and opens the detail page, the same steps the list click
        // takes.
        override fun onMapMarkerIconClick(tag: String?, searchPoiDataPair: SearchPoiDataPair) {
            //统计地图点击
            SearchConfirmTrack.track_map_wyc_select_dropoff_map_page_poi_ck(mPoiSelectParam,
                    currentState, 0, searchPoiDataPair.rpcPoi.base_info.poi_id,
                    searchPoiDataPair.rpcPoi.base_info.displayname,
                    mPoiSelectParam.query, searchPoiDataPair.rpcPoi.searchId)
            //非选中状态
            searchMapElementManger?.showSelectMarker(false, searchPoiDataPair)
            //统一跳转到详情
            enterSearchPoiPage(mPoiSelectParam, searchPoiDataPair.rpcPoi, "search_poi", "search_marker_click_entrance")
        }
    }

    init {
        // Kotlin runs property initializers and init blocks in the order they are declared, so
        // onMapMarkerClickListener above is already set when it is passed here. If this block were
        // placed above that property, the listener would still be null.
        searchMapElementManger = SearchMapElementManger(map, onMapMarkerClickListener)
    }

    companion object {
        private const val TAG = "MapPageController"
    }
}
