/*
 * Builds a trimmed copy of a place for local storage. New base and extend objects receive a chosen
 * set of fields, several display fields of the extend part are reset to fixed values, and the
 * source tag gets a local suffix. The caller's object is only read; none of its fields are
 * assigned.
 */
package com.sdk.poibase.data.storage;

import android.text.TextUtils;

import com.sdk.poibase.model.JumpInfo;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

public class PoiBaseLibDataUtil {
    /**
     * rpcPoi must not be null; when its base_info or extend_info is null, the copy keeps an empty
     * object of that type instead.
     */
    public static RpcPoi insertWithRemoveUnUseProperties(RpcPoi rpcPoi, String businessId) {
        RpcPoi newRpcPoi = new RpcPoi();
        newRpcPoi.base_info = new RpcPoiBaseInfo();
        newRpcPoi.extend_info = new RpcPoiExtendInfo();
        if (rpcPoi.extend_info != null) {
            // jumpInfo is copied, so clearing its content below leaves the caller's poi as it was.
            if (rpcPoi.extend_info.jumpInfo != null) {
                newRpcPoi.extend_info.jumpInfo = new JumpInfo();
                newRpcPoi.extend_info.jumpInfo.url = rpcPoi.extend_info.jumpInfo.url;
            }
            newRpcPoi.extend_info.enableEnterConfirmDropOffPage = rpcPoi.extend_info.enableEnterConfirmDropOffPage;
            // transitList is shared by reference with the source, not copied.
            newRpcPoi.extend_info.transitList = rpcPoi.extend_info.transitList;
            if(newRpcPoi.extend_info.jumpInfo != null){
                newRpcPoi.extend_info.jumpInfo.content = "";
            }
            // These values replace whatever the source had: pointOpType becomes "1", the display
            // attribute and sub-list are dropped, and distance is emptied.
            newRpcPoi.extend_info.pointOpType = "1";
            newRpcPoi.extend_info.displayname_attribute = null;
            newRpcPoi.extend_info.distance = "";
            newRpcPoi.sub_poi_list = null;
            newRpcPoi.extend_info.enableEnterConfirmDropOffPage = rpcPoi.extend_info.enableEnterConfirmDropOffPage;
            // For this one business id a fixed left icon is set on the copy.
            if("dolphin".equals(businessId)) {
                newRpcPoi.extend_info.poi_left_icon = "https://cdn.example/img/poi_left_icon.png";
            }
        }
        if (rpcPoi.base_info != null) {
            newRpcPoi.base_info.canonicalCountryCode = rpcPoi.base_info.canonicalCountryCode;
            newRpcPoi.base_info.coordinate_type = rpcPoi.base_info.coordinate_type;
            newRpcPoi.base_info.city_id = rpcPoi.base_info.city_id;
            newRpcPoi.base_info.countryCode = rpcPoi.base_info.countryCode;
            newRpcPoi.base_info.lng = rpcPoi.base_info.lng;
            newRpcPoi.base_info.city_name = rpcPoi.base_info.city_name;
            newRpcPoi.base_info.displayname = rpcPoi.base_info.displayname;
            newRpcPoi.base_info.categoryCode = rpcPoi.base_info.categoryCode;
            newRpcPoi.base_info.addressAll = rpcPoi.base_info.addressAll;
            newRpcPoi.base_info.countryId = rpcPoi.base_info.countryId;
            newRpcPoi.base_info.poi_id = rpcPoi.base_info.poi_id;
            newRpcPoi.base_info.lat = rpcPoi.base_info.lat;
            newRpcPoi.base_info.srctag = rpcPoi.base_info.srctag;
            newRpcPoi.base_info.type = rpcPoi.base_info.type;
            newRpcPoi.base_info.specialPoiTag = rpcPoi.base_info.specialPoiTag;
            // mark the copy as locally stored
            if (!TextUtils.isEmpty(newRpcPoi.base_info.srctag) && !newRpcPoi.base_info.srctag.endsWith("_local")) {
                newRpcPoi.base_info.srctag += "_local";
            }
            newRpcPoi.base_info.address = rpcPoi.base_info.address;
            newRpcPoi.base_info.recordType = rpcPoi.base_info.recordType;
        }
        // lang is copied even when base_info is null.
        newRpcPoi.lang = rpcPoi.lang;

        return newRpcPoi;
    }

}
