/*
 * Reports live-picture roller events for the departure page to the Omega analytics SDK. Each
 * function builds a new HashMap with page_id and poi_id, adds the event-specific change_type or
 * close_type string, and sends it under a fixed event name. The object holds no state, so calls
 * can come in any order.
 */
package com.didi.map.element.draw.track

import com.didichuxing.omega.sdk.Omega

internal object DepartureLivePicTrack {
    /**
     * 滚条展示时客户端上报当前使用的配置信息
     */
    fun trackDepartureLiveRollerShow(pageId:String,poiId:String){
        val map = HashMap<String, Any>()
        map["page_id"] = pageId
        map["poi_id"] = poiId
        Omega.trackEvent("map_starting_pic_roller_sw", map)
    }

    /**
     * 当前使用实况图切换Tab时客户端上报
     */
    fun trackDepartureLiveRollerChangeCk(pageId: String, poiId: String,changeType: String){
        val map = HashMap<String, Any>()
        map["page_id"] = pageId
        map["poi_id"] = poiId
        map["change_type"] = changeType
        Omega.trackEvent("map_starting_pic_roller_change_ck", map)
    }

    /**
     * 当前使用实况图关闭实况图后客户端上报
     */
    fun trackDepartureLiveRollerCloseCk(pageId: String, poiId: String,closeType: String){
        val map = HashMap<String, Any>()
        map["page_id"] = pageId
        map["poi_id"] = poiId
        map["close_type"] = closeType
        Omega.trackEvent("map_starting_pic_roller_close_ck", map)
    }
}
