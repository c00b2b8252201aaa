/*
 * Reports waypoint-page analytics events through Omega.trackEvent. Most methods take the page's
 * PoiSelectParam, send nothing when it is null, and otherwise fill a fresh map with the entrance
 * page, caller id, page_id and event fields before making one trackEvent call. The waypoint add,
 * guide, completion and shared-recommendation events take no param and send on every call. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.sdk.address.waypointV6.track

import android.text.TextUtils
import android.util.Log

import com.didi.sdk.util.collection.CollectionUtil
import com.didichuxing.omega.sdk.Omega
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity

/*
 * address 重写：上报
 */
object WayPointTrackV6 {
    /**
     * Sends the city-switch click. city_id and city_name are added only when city is non-null;
     * otherwise the event goes out without them.
     */
    fun trackRecSugCityCk(addressSugPoiSelectParam: PoiSelectParam<*, *>?, city: RpcCity?) {
        addressSugPoiSelectParam?.let {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            city?.let {
                omegaParam["city_id"] = city.cityId
                omegaParam["city_name"] = city.name
            }
            omegaParam["page_id"] = "waypoint"
            Omega.trackEvent("didisix_destconfirm_toswtcity_ck", omegaParam)
        }
    }

    /**
     * A null query is reported as an empty string, so the query key is always present.
     */
    fun trackCityListClick(addressSugPoiSelectParam: PoiSelectParam<*, *>?, cityName: String, query: String?) {
        if (addressSugPoiSelectParam != null) {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            hashMap["caller_id"] = addressSugPoiSelectParam.callerId
            hashMap["display_name"] = cityName
            hashMap["query"] = query ?: ""
            hashMap["page_id"] = "waypoint"
            Omega.trackEvent("didisix_destconfirm_tolistcity_ck", hashMap)
        }
    }

    fun trackRecSugCityQuery(addressSugPoiSelectParam: PoiSelectParam<*, *>?, text: String?) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            // A null text is sent as an empty string.
            omegaParam["query"] = if (text == null) "" else text
            omegaParam["page_id"] = "waypoint"
            omegaParam["location_type"] = if (addressSugPoiSelectParam.addressType == 2) 0 else 1
            Omega.trackEvent("didisix_destconfirm_toqrycity_ck", omegaParam)
        }
    }

    /**
     * Sends the recommended-list click. The name, address, id, coordinates, first tag and srctag
     * are added only when base_info is non-null and isBaseInforNotEmpty holds. is_dropoff_confirm
     * also needs extend_info, and because it sits inside the base_info block it is skipped
     * whenever base_info is null.
     */
    fun trackRecAddressListCk(addressSugPoiSelectParam: PoiSelectParam<*, *>?, rank: Int, time: Long, selectPoi: RpcPoi?) {
        addressSugPoiSelectParam?.let {

            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            selectPoi?.let {
                // The !! reads below are covered by this enclosing base_info null check.
                selectPoi.base_info?.let {
                    if (selectPoi.isBaseInforNotEmpty()) {
                        omegaParam["display_name"] = selectPoi.base_info!!.displayname
                        omegaParam["display_address"] = selectPoi.base_info!!.address
                        omegaParam["poi_id"] = selectPoi.base_info!!.poi_id
                        omegaParam["poi_lat"] = selectPoi.base_info!!.lat
                        omegaParam["poi_lng"] = selectPoi.base_info!!.lng
                        // Only the first poi_tag entry is reported, so a missing or empty tag list
                        // leaves tag_name out.
                        if (!CollectionUtil.isEmpty(selectPoi.base_info!!.poi_tag)) {
                            omegaParam["tag_name"] = selectPoi.base_info!!.poi_tag[0].name
                        }
                        omegaParam["srctag"] = selectPoi.base_info!!.srctag
                    }

                    selectPoi.extend_info?.let {
                        omegaParam["is_dropoff_confirm"] = selectPoi.extend_info?.enableEnterConfirmDropOffPage
                    }
                }

            }
            // searchid is added whether or not base_info exists, but only when searchId is
            // non-empty.
            if (!TextUtils.isEmpty(selectPoi?.searchId)) {
                omegaParam["searchid"] = selectPoi?.searchId
            }
            // rank and choose_time are passed through unchanged from the caller.
            omegaParam["rank"] = rank
            omegaParam["choose_time"] = time
            omegaParam["page_id"] = "waypoint"
            // location_type is 0 when addressType is 2; any other value, such as 1 or 3, gives 1.
            omegaParam["location_type"] = if (addressSugPoiSelectParam.addressType == 2) 0 else 1

            Omega.trackEvent("didisix_destconfirm_torecomlst_ck", omegaParam)
        }
    }

    /**
     * Sends the suggestion-list click. Unlike the recommended-list event, is_dropoff_confirm here
     * depends only on extend_info, and searchid is read from the POI only inside the
     * isBaseInforNotEmpty branch.
     */
    fun trackSugAddressListCk(addressSugPoiSelectParam: PoiSelectParam<*, *>?, rank: Int, rank_sub: Int, time: Long, query: String?, selectAddress: RpcPoi?) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            selectAddress?.let {
                if (selectAddress.isBaseInforNotEmpty()) {
                    omegaParam["display_name"] = selectAddress.base_info!!.displayname
                    omegaParam["display_address"] = selectAddress.base_info!!.address
                    omegaParam["poi_id"] = selectAddress.base_info!!.poi_id
                    omegaParam["poi_lat"] = selectAddress.base_info!!.lat
                    omegaParam["poi_lng"] = selectAddress.base_info!!.lng
                    omegaParam["searchid"] = selectAddress.searchId
                    if (!CollectionUtil.isEmpty(selectAddress.base_info!!.poi_tag)) {
                        omegaParam["tag_name"] = selectAddress.base_info!!.poi_tag[0].name
                    }
                }
                selectAddress.extend_info?.let {
                    omegaParam["is_dropoff_confirm"] = selectAddress.extend_info?.enableEnterConfirmDropOffPage
                }

            }

            // Both null and empty queries become an empty string.
            omegaParam["query"] = if (TextUtils.isEmpty(query)) "" else query
            omegaParam["rank"] = rank

            // base_info may be null here; a missing base_info is treated as a non-channel item.
            if (selectAddress != null && !TextUtils.equals("channel", selectAddress.base_info?.type)) {
                // 在渠道情况下，不需要上报rank_sub
                omegaParam["rank_sub"] = rank_sub
            }
            // srctag is always "autocomplete" for this event, whatever srctag the POI carries.
            omegaParam["srctag"] = "autocomplete"
            omegaParam["choose_time"] = time;
            omegaParam["page_id"] = "waypoint"
            omegaParam["location_type"] = if (addressSugPoiSelectParam.addressType == 2) 0 else 1

            // For a channel item, click_type is 1; otherwise it is 0. channel_type carries poi_id,
            // so type "channel" with poi_id "p1" gives click_type 1 and channel_type "p1". If
            // base_info is null, both keys are absent.
            selectAddress?.base_info?.let {
                omegaParam["click_type"] = if (TextUtils.equals("channel", it.type)) 1 else 0
                omegaParam["channel_type"] = it.poi_id
            }
            // Logs the full parameter map at info level before sending it.
            Log.i("WayPointTrackV6", "didisix_destconfirm_tosuglst_ck: " + omegaParam)

            Omega.trackEvent("didisix_destconfirm_tosuglst_ck", omegaParam)
        }
    }

    @JvmStatic
    fun trackSugAddressQueryClick(addressSugPoiSelectParam: PoiSelectParam<*, *>?, query: String, searchid: String?) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            omegaParam["query"] = query
            // A null searchid is stored as a null value under its key rather than being left out.
            omegaParam["searchid"] = searchid
            omegaParam["page_id"] = "waypoint"
            omegaParam["location_type"] = if (addressSugPoiSelectParam.addressType == 2) 0 else 1
            Omega.trackEvent("didisix_destconfirm_toqryinput_ck", omegaParam)
        }
    }

    fun trackAddressClearClick(addressSugPoiSelectParam: PoiSelectParam<*, *>?, query: String?) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            omegaParam["page_id"] = "waypoint"
            omegaParam["location_type"] = if (addressSugPoiSelectParam.addressType == 2) 0 else 1
            Omega.trackEvent("didisix_destconfirm_toclear_ck", omegaParam)
        }
    }

    /**
     * Uses page_id "indvdestination" rather than "waypoint", unlike the other page-scoped events
     * here.
     */
    fun trackRecSugBackClick(addressSugPoiSelectParam: PoiSelectParam<*, *>?) {
        if (addressSugPoiSelectParam != null) {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["caller_id"] = addressSugPoiSelectParam.callerId
            hashMap["page_id"] = "indvdestination"
            hashMap["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            Omega.trackEvent("map_destconfirm_back_ck", hashMap)
        }
    }

    fun trackRecSugPageEnter(addressSugPoiSelectParam: PoiSelectParam<*, *>?) {
        if (addressSugPoiSelectParam != null) {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            hashMap["caller_id"] = addressSugPoiSelectParam.callerId
            hashMap["page_id"] = "waypoint"
            Omega.trackEvent("didisix_destconfirm_sw", hashMap)
        }
    }

    /**
     * Sends the page-exit event. Each from or to coordinate pair is added only when that POI and
     * its base_info are present and non-empty, and the query is taken from the PoiSelectParam
     * itself.
     */
    fun trackRecSugPageExit(addressSugPoiSelectParam: PoiSelectParam<*, *>?, fromPoi: RpcPoi?, toPoi: RpcPoi?) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["entrance_page_id"] = addressSugPoiSelectParam.entrancePageId
            omegaParam["caller_id"] = addressSugPoiSelectParam.callerId
            fromPoi?.let {
                if (fromPoi.isBaseInforNotEmpty()) {
                    omegaParam["from_lat"] = fromPoi.base_info!!.lat
                    omegaParam["from_lng"] = fromPoi.base_info!!.lng
                }
            }
            toPoi?.let {
                if (toPoi.isBaseInforNotEmpty()) {
                    omegaParam["to_lat"] = toPoi.base_info!!.lat
                    omegaParam["to_lng"] = toPoi.base_info!!.lng
                }
            }
            omegaParam["query"] = addressSugPoiSelectParam.query
            omegaParam["page_id"] = "waypoint"
            Omega.trackEvent("didisix_destconfirm_quit", omegaParam);
        }
    }

    // 变量2： 来源页面（首页1.0？首页2.0？后台搜索？）固定值：
    // waypoint
    fun trackMapTabEntranceSw(mPoiSelectParam: PoiSelectParam<*, *>?) {
        // The param only decides whether the event fires; none of its fields are sent, so page_id
        // is the only key.
        if (mPoiSelectParam != null) {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["page_id"] = "waypoint"
            Omega.trackEvent("map_didisix_destconfirm_icon_sw", hashMap)
        }
    }

    // 变量1： 关联上车点（上车点内容）
    // 变量2： 来源页面（首页1.0？首页2.0？后台搜索？）固定值：
    // waypoint
    fun trackSugBottomEntranceCk(addressSugPoiSelectParam: PoiSelectParam<*, *>?, content: String) {
        // Only content and page_id are sent; the param just decides whether the event fires.
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["page_id"] = "waypoint"
            omegaParam["content"] = content
            Omega.trackEvent("map_didisix_dropoff_confirm_bottom_pickdest_ck", omegaParam)
        }
    }

    // 变量1： 关联上车点（上车点内容）
    // 变量2： 来源页面（首页1.0？首页2.0？后台搜索？）固定值：
    // waypoint
    fun trackSugBottomEntranceSw(addressSugPoiSelectParam: PoiSelectParam<*, *>?, content: String) {
        if (addressSugPoiSelectParam != null) {
            val omegaParam = hashMapOf<String, Any?>()
            omegaParam["page_id"] = "waypoint"
            omegaParam["content"] = content
            Omega.trackEvent("map_didisix_dropoff_confirm_bottom_pickdest_sw", omegaParam)
        }
    }

    // 经停点：添加经停点
    fun trackWayPointAddCk() {
        // Sends an empty map on every call.
        Omega.trackEvent("wyc_sug_halfway_entrance_ck", hashMapOf<String, Any?>())
    }

    /**
     * 经停点引导浮层曝光
     */
    fun trackWayPointGuideSw() {
        // The guide exposure and close-click events carry no parameters.
        Omega.trackEvent("wyc_sug_halfway_leadpopup_sw", hashMapOf<String, Any?>())
    }

    /**
     * 经停点引导浮层点击
     */
    fun trackWayPointGuideCk() {
        Omega.trackEvent("wyc_sug_halfway_leadpopupclose_ck", hashMapOf<String, Any?>())
    }

    // 经停点填写完成后点击
    fun trackWayPointCompleteCk(wayPointDataPairs: ArrayList<WayPointDataPair>?) {
        // Builds halfway_list as one-based index, display name, latitude and longitude joined by
        // commas, with each waypoint ending in a semicolon. For example, two waypoints give
        // "1,A,lat,lng;2,B,lat,lng;". Entries whose rpcPoi or base_info is null are skipped but
        // still use up their index, so numbers match list positions.
        val sb = StringBuffer()
        wayPointDataPairs?.let {
            val wayPointDataPairsSize = wayPointDataPairs.size
            for (index in 0 until wayPointDataPairsSize) {
                wayPointDataPairs[index].rpcPoi?.let {
                    wayPointDataPairs[index].rpcPoi!!.base_info?.let {
                        sb.append(index + 1)
                        sb.append(",")
                        sb.append(wayPointDataPairs[index].rpcPoi!!.base_info!!.displayname)
                        sb.append(",")
                        sb.append(wayPointDataPairs[index].rpcPoi!!.base_info!!.lat)
                        sb.append(",")
                        sb.append(wayPointDataPairs[index].rpcPoi!!.base_info!!.lng)
                        sb.append(";")
                    }
                }
            }
        }
        // The event is still sent when the list is null or empty, with halfway_list set to an
        // empty string.
        val map = hashMapOf<String, Any?>()
        map["halfway_list"] = sb.toString()
        Omega.trackEvent("wyc_sug_halfway_finish_ck", map)
    }

    // 地图上点状推荐曝光
    fun trackRecSharePoiSw() {
        // Both shared-recommendation events send an empty map.
        Omega.trackEvent("map_rec_together_sw", hashMapOf<String, Any?>())
    }

    // 地图上点状推荐点击
    fun trackRecSharePoiCk() {
        Omega.trackEvent("map_rec_together_ck", hashMapOf<String, Any?>())
    }
}
