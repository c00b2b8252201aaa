/*
 * Converts between the POI request parameter types by copying fields one at a time. An
 * AddressParam can become a PoiSelectParam or a BatchUpdateParam, and a PoiSelectParam can become
 * a BatchUpdateParam. A destination base info can be reduced to a trimmed copy. The param
 * converters return a fresh object, and a null source yields a default instance. Fields that are
 * not assigned keep whatever the target's constructor set.
 */
package com.sdk.poibase.util;

import android.text.TextUtils;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * 参数转换
 */
public class ParamUtil {

    /**
     * 返回PoiSelectParam
     */
    public static PoiSelectParam getPoiSelectParamFromAddressParam(AddressParam param) {
        // A null source gives an empty PoiSelectParam, never null.
        if(param == null){
            return new PoiSelectParam<>();
        }
        PoiSelectParam<Object, Object> poiSelectParam = new PoiSelectParam<>();

        //search
        poiSelectParam.city_id = param.city_id;
        poiSelectParam.departure_time = param.departure_time;
        poiSelectParam.query = param.query;
        poiSelectParam.order_type = param.order_type;
        poiSelectParam.assist = param.assist;
        poiSelectParam.mansearch = param.mansearch;
        poiSelectParam.is_no_cache = param.is_no_cache;
        poiSelectParam.is_test = param.is_test;

        //common
        poiSelectParam.productid = param.productid;
        poiSelectParam.accKey = param.accKey;
        poiSelectParam.mapType = param.mapType;
        // AddressParam's snake_case coordinate_type and requester_type map to the camelCase fields
        // of the target.
        poiSelectParam.coordinateType = param.coordinate_type;
        poiSelectParam.requesterType = param.requester_type;
        poiSelectParam.currentAddress = param.currentAddress;

        // The target address becomes the selection's start point by wrapping it first in an RpcPoi
        // and then in a point pair.
        poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(param.targetAddress));

        // AddressParam
        poiSelectParam.addressType = param.addressType;
        poiSelectParam.showSelectCity = param.showSelectCity;
        poiSelectParam.canSelectCity = param.canSelectCity;
        poiSelectParam.isCrossCity = param.isCrossCity;
        poiSelectParam.showAllCity = param.showAllCity;
        poiSelectParam.fontScale = param.fontScale;
        poiSelectParam.hideHomeCompany = param.hideHomeCompany;
        poiSelectParam.isGlobalRequest = param.isGlobalRequest;
        poiSelectParam.searchHint = param.searchHint;
        poiSelectParam.passengerType = param.passengerType;
        poiSelectParam.setCities(param.getCities());
        poiSelectParam.isDisplayTrafficReport = param.isDisplayTrafficReport;
        poiSelectParam.lang = param.lang;
        return poiSelectParam;
    }

    /**
     * 返回BatchUpdateParam
     */
    public static BatchUpdateParam getBatchUpdateParamFromAddressParam(AddressParam param) {
        // Compared with the PoiSelectParam variant, no phone number, token or user id is copied
        // here, and the search target comes from targetAddress.
        BatchUpdateParam batchUpdateCommand = new BatchUpdateParam();
        if(param == null){
            return batchUpdateCommand;
        }
        batchUpdateCommand.productid = param.productid;
        batchUpdateCommand.accKey = param.accKey;
        batchUpdateCommand.mapType = param.mapType;
        batchUpdateCommand.coordinateType = param.coordinate_type;
        batchUpdateCommand.requesterType = param.requester_type;
        batchUpdateCommand.searchTargetAddress = param.targetAddress;
        batchUpdateCommand.currentAddress = param.currentAddress;
        batchUpdateCommand.callerId = param.callerId;
        batchUpdateCommand.passengerType = param.passengerType;
        // The source field extendParams maps to extendParam on the target.
        batchUpdateCommand.extendParam = param.extendParams;
        batchUpdateCommand.isGlobalRequest = param.isGlobalRequest;
        batchUpdateCommand.lang = param.lang;
        batchUpdateCommand.accessKeyId = param.accessKeyId;
        batchUpdateCommand.addressType = param.addressType;
        return batchUpdateCommand;
    }

    /**
     * 返回BatchUpdateParam
     */
    public static BatchUpdateParam getBatchUpdateParamFromPoiSelectParam(PoiSelectParam param) {
        BatchUpdateParam batchUpdateCommand = new BatchUpdateParam();
        if(param == null){
            return batchUpdateCommand;
        }
        batchUpdateCommand.productid = param.productid;
        batchUpdateCommand.accKey = param.accKey;
        batchUpdateCommand.mapType = param.mapType;
        batchUpdateCommand.coordinateType = param.coordinateType;
        batchUpdateCommand.requesterType = param.requesterType;
        batchUpdateCommand.searchTargetAddress = param.searchTargetAddress;
        batchUpdateCommand.currentAddress = param.currentAddress;
        batchUpdateCommand.phoneNum = param.phoneNum;
        batchUpdateCommand.token = param.token;
        batchUpdateCommand.callerId = param.callerId;
        batchUpdateCommand.passengerType = param.passengerType;
        batchUpdateCommand.extendParam = param.extendParam;
        batchUpdateCommand.isGlobalRequest = param.isGlobalRequest;
        batchUpdateCommand.lang = param.lang;
        // userId comes from the source only when the new object's own userId is empty, so a
        // non-empty value set by the constructor wins.
        if (TextUtils.isEmpty(batchUpdateCommand.userId)) {
            batchUpdateCommand.userId = param.userId;
        }
        if (TextUtils.isEmpty(batchUpdateCommand.phoneNum)) {
            batchUpdateCommand.phoneNum = param.phoneNum;
        }
        if (TextUtils.isEmpty(batchUpdateCommand.token)) {
            batchUpdateCommand.token = param.token;
        }
        batchUpdateCommand.accessKeyId = param.accessKeyId;
        batchUpdateCommand.addressType = param.addressType;
        return batchUpdateCommand;
    }

    /**
     * Copies a destination into a new base info with ten fields: id, display name, address,
     * position, source tag, coordinate type, city and category. Returns null for a null input or
     * an empty poi_id, so null means there is no destination.
     */
    public static RpcPoiBaseInfo getDestPoi(RpcPoiBaseInfo destAddress) {
        RpcPoiBaseInfo poi = null;
        if (destAddress != null && !TextUtils.isEmpty(destAddress.poi_id))  {
            poi = new RpcPoiBaseInfo();
            poi.poi_id = destAddress.poi_id;
            poi.displayname = destAddress.displayname;
            poi.address = destAddress.address;
            poi.lng = destAddress.lng;
            poi.lat = destAddress.lat;
            poi.srctag = destAddress.srctag;
            poi.coordinate_type = destAddress.coordinate_type;
            poi.city_id = destAddress.city_id;
            poi.city_name = destAddress.city_name;
            poi.categoryCode = destAddress.categoryCode;
        }
        return poi;
    }
}
