/*
 * Sends analytics events for the search tips bar and the drop-off map page. Each companion
 * function copies its arguments into a HashMap and passes it to Omega.trackEvent under a fixed
 * event name. Nullable strings are sent as "", so every key other than the tips-bar page_id is
 * always present. The two constants hold the integers 2 and 3, named for the point and drag page
 * types. The functions keep no state, so they can be called in any order.
 */
package com.sdk.address.address.confirm.search.util

import com.didichuxing.omega.sdk.Omega
import com.sdk.poibase.PoiSelectParam

import java.util.HashMap

class SearchConfirmTrack {
    companion object {
        /**
         * These are plain vals in the companion object, so Java callers reach them through
         * getters, not as constants.
         */
        val DROPOFF_MAP_PAGE_TYPE_POINT = 2
        val DROPOFF_MAP_PAGE_TYPE_DRAG = 3

        /**
         * page_id is set only for address types 1, 2 and 5, and any other type sends the event
         * without that key. The search-button flag is sent as 1 or 0.
         */
        fun track_map_wyc_sug_tipsbar_sw(param : PoiSelectParam<*, *>, search_id : String?, is_have_search_button : Boolean) {
            val map = HashMap<String, Any>()
            // address type: 1 pickup, 2 destination, 5 waypoint
            when (param.addressType) {
                1 -> map["page_id"] = "indvpickup"
                2 -> map["page_id"] = "indvdestination"
                5 -> map["page_id"] = "waypoint"
            }
            map["entrance_page_id"] = param.entrancePageId ?: ""
            map["passager_id"] = ""
            map["is_have_search_button"] = if (is_have_search_button) 1 else 0
            map["searchid"] = search_id ?: ""
            Omega.trackEvent("map_wyc_sug_tipsbar_sw", map)
        }

        /**
         * This sends the same keys as the show event except is_have_search_button.
         */
        fun track_map_wyc_sug_tipsbar_ck(param: PoiSelectParam<*, *>, search_id: String?) {
            val map = HashMap<String, Any>()
            // address type: 1 pickup, 2 destination, 5 waypoint
            when (param.addressType) {
                1 -> map["page_id"] = "indvpickup"
                2 -> map["page_id"] = "indvdestination"
                5 -> map["page_id"] = "waypoint"
            }
            map["entrance_page_id"] = param.entrancePageId ?: ""
            map["passager_id"] = ""
            map["searchid"] = search_id ?: ""
            Omega.trackEvent("map_wyc_sug_tipsbar_ck", map)
        }

        fun track_map_wyc_select_dropoff_map_page_en(param: PoiSelectParam<*, *>) {
            val map = HashMap<String, Any>()
            // passenger_id is always sent as an empty string.
            map["passenger_id"] = ""
            Omega.trackEvent("map_wyc_select_dropoff_map_page_en", map)
        }

        fun track_map_wyc_select_dropoff_map_page_ex(param: PoiSelectParam<*, *>, pub_page_duration : Long) {
            val map = HashMap<String, Any>()
            map["passenger_id"] = ""
            // The duration is divided by 1000 as a Float; for example, 2500 is sent as 2.5.
            map["pub_page_duration"] = pub_page_duration / 1000.0f
            Omega.trackEvent("map_wyc_select_dropoff_map_page_ex", map)
        }

        /**
         * dropoff_id and dropoff_name are non-null and sent as given. The poi fields and searchid
         * default to "".
         */
        fun track_map_wyc_select_dropoff_map_page_dropoff_confirm_ck(
            param: PoiSelectParam<*, *>, 
            dropoff_map_page_type: Int,  
            poi_id: String?, poi_name: String?, dropoff_id: String, 
            dropoff_name: String, searchid: String?
        ) {
            val map = HashMap<String, Any>()
            map["passenger_id"] = ""
            map["dropoff_map_page_type"] = dropoff_map_page_type
            map["poi_id"] = poi_id ?: ""
            map["poi_name"] = poi_name ?: ""
            map["dropoff_id"] = dropoff_id
            map["dropoff_name"] = dropoff_name
            map["searchid"] = searchid ?: ""
            Omega.trackEvent("map_wyc_select_dropoff_map_page_dropoff_confirm_ck", map)
        }

        /**
         * The page type and click type are sent as integers. The poi fields, query and searchid
         * default to "".
         */
        fun track_map_wyc_select_dropoff_map_page_poi_ck(
            param: PoiSelectParam<*, *>, 
            dropoff_map_page_type: Int, 
            click_type: Int,
            poi_id: String?, poi_name: String?, query: String?, searchid: String?
        ) {
            val map = HashMap<String, Any>()
            map["passenger_id"] = ""
            map["dropoff_map_page_type"] = dropoff_map_page_type
            map["click_type"] = click_type
            map["poi_id"] = poi_id ?: ""
            map["poi_name"] = poi_name ?: ""
            map["query"] = query ?: ""
            map["searchid"] = searchid ?: ""
            Omega.trackEvent("map_wyc_select_dropoff_map_page_poi_ck", map)
        }


        /**
         * callerId is read from param and sent as "" when null. Every other string argument also
         * defaults to "".
         */
        fun track_map_wyc_select_dropoff_map_page_dropoff_move_ck(
            param: PoiSelectParam<*, *>, pin_current_dropoff_id: String?, 
            pin_current_dropoff_name: String?, current_card_opt_num: String?, 
            move_reason: String?, absorb_type: String?, searchid: String?
        ) {
            val map = HashMap<String, Any>()
            map["passenger_id"] = ""
            map["caller_id"] = param.callerId ?: ""
            map["pin_current_dropoff_id"] = pin_current_dropoff_id ?: ""
            map["pin_current_dropoff_name"] = pin_current_dropoff_name ?: ""
            map["current_card_opt_num"] = current_card_opt_num ?: ""
            map["move_reason"] = move_reason ?: ""
            map["absorb_type"] = absorb_type ?: ""
            map["searchid"] = searchid ?: ""
            Omega.trackEvent("map_wyc_select_dropoff_map_page_dropoff_move_ck", map)
        }
    }
}
