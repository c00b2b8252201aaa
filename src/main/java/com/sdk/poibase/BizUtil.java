/*
 * Helpers shared by the business and model layers. Two methods stamp country data, and in one case
 * a language, onto every RpcPoi in any number of lists, changing the objects in place. The other
 * two copy the same fixed set of fields between AddressParam and PoiSelectParam, in opposite
 * directions, so fields outside that set keep the new object's defaults. Both conversions return
 * null for null input.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;

/**
 * Biz & model公用工具类
 */
public class BizUtil {

    /**
     * A null array or null list is skipped, and so is a POI whose base_info is null. The list
     * elements themselves must be non-null because base_info is read directly.
     */
    public static void insertCountryInfoToPoi(int countryId, String countryCode, ArrayList<RpcPoi>... args) {
        if (args != null) {
            for (ArrayList<RpcPoi> poiList : args) {
                if (poiList != null) {
                    for (RpcPoi poi : poiList) {
                        RpcPoiBaseInfo poiInfo = poi.base_info;
                        if (poiInfo != null) {
                            poiInfo.countryId = countryId;
                            poiInfo.countryCode = countryCode;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same traversal and null rules as insertCountryInfoToPoi, with the language added to each
     * POI.
     */
    public static void insertCountryInfoToRecSugPoi(int countryId, String countryCode, String lang, ArrayList<RpcPoi>... args) {
        if (args != null) {
            for (ArrayList<RpcPoi> poiList : args) {
                if (poiList != null) {
                    for (RpcPoi poi : poiList) {
                        RpcPoiBaseInfo poiInfo = poi.base_info;
                        if (poiInfo != null) {
                            poiInfo.countryId = countryId;
                            poiInfo.countryCode = countryCode;
                        }
                        // Set on every POI, including those whose base_info is null and so got no
                        // country data.
                        poi.lang = lang;
                    }
                }
            }
        }
    }

    /**
     * Builds a new AddressParam, so every field not copied below keeps the AddressParam default,
     * for example searchMode NORMAL and searchType "default".
     */
    public static AddressParam getAddressFromPoiselectParam(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return null;
        }
        AddressParam addressParam = new AddressParam();
        addressParam.city_id = poiSelectParam.city_id;
        addressParam.departure_time = poiSelectParam.departure_time;
        addressParam.query = poiSelectParam.query;
        addressParam.order_type = poiSelectParam.order_type;
        addressParam.assist = poiSelectParam.assist;
        addressParam.mansearch = poiSelectParam.mansearch;
        addressParam.is_no_cache = poiSelectParam.is_no_cache;
        addressParam.is_test = poiSelectParam.is_test;
        addressParam.productid = poiSelectParam.productid;
        addressParam.accKey = poiSelectParam.accKey;
        addressParam.mapType = poiSelectParam.mapType;
        // Field names differ between the two classes: coordinateType maps to coordinate_type and
        // requesterType to requester_type.
        addressParam.coordinate_type = poiSelectParam.coordinateType;
        addressParam.requester_type = poiSelectParam.requesterType;
        addressParam.currentAddress = poiSelectParam.currentAddress;
        // The start POI's base_info becomes targetAddress only when the start pair is non-empty;
        // otherwise targetAddress stays null.
        if (poiSelectParam.isStartPoiAddressPairNotEmpty()) {
            addressParam.targetAddress = poiSelectParam.startPoiAddressPair.rpcPoi.base_info;
        }
        addressParam.addressType = poiSelectParam.addressType;
        addressParam.showSelectCity = poiSelectParam.showSelectCity;
        addressParam.canSelectCity = poiSelectParam.canSelectCity;
        addressParam.isCrossCity = poiSelectParam.isCrossCity;
        addressParam.showAllCity = poiSelectParam.showAllCity;
        addressParam.fontScale = poiSelectParam.fontScale;
        addressParam.hideHomeCompany = poiSelectParam.hideHomeCompany;
        addressParam.isGlobalRequest = poiSelectParam.isGlobalRequest;
        addressParam.searchHint = poiSelectParam.searchHint;
        addressParam.passengerType = poiSelectParam.passengerType;
        // Passes along whatever getCities returns, and setCities stores that reference as is.
        addressParam.setCities(poiSelectParam.getCities());
        addressParam.isDisplayTrafficReport = poiSelectParam.isDisplayTrafficReport;
        addressParam.isSendLocalBroadcast = poiSelectParam.isSendLocalBroadcast;
        addressParam.isHomeAndCompanyMore = poiSelectParam.isHomeAndCompanyMore;
        return addressParam;
    }

    /**
     * The reverse of getAddressFromPoiselectParam, copying the same fields in the same order.
     */
    public static PoiSelectParam getPoiselectFromAddressParam(AddressParam addressParam) {
        if (addressParam == null) {
            return null;
        }
        PoiSelectParam poiSelectParam = new PoiSelectParam();
        poiSelectParam.city_id = addressParam.city_id;
        poiSelectParam.departure_time = addressParam.departure_time;
        poiSelectParam.query = addressParam.query;
        poiSelectParam.order_type = addressParam.order_type;
        poiSelectParam.assist = addressParam.assist;
        poiSelectParam.mansearch = addressParam.mansearch;
        poiSelectParam.is_no_cache = addressParam.is_no_cache;
        poiSelectParam.is_test = addressParam.is_test;
        poiSelectParam.productid = addressParam.productid;
        poiSelectParam.accKey = addressParam.accKey;
        poiSelectParam.mapType = addressParam.mapType;
        poiSelectParam.coordinateType = addressParam.coordinate_type;
        poiSelectParam.requesterType = addressParam.requester_type;
        poiSelectParam.currentAddress = addressParam.currentAddress;
        // The start pair is always created, wrapping a new RpcPoi even when targetAddress is null.
        RpcPoi poi = new RpcPoi(addressParam.targetAddress);
        poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(poi);
        poiSelectParam.addressType = addressParam.addressType;
        poiSelectParam.showSelectCity = addressParam.showSelectCity;
        poiSelectParam.canSelectCity = addressParam.canSelectCity;
        poiSelectParam.isCrossCity = addressParam.isCrossCity;
        poiSelectParam.showAllCity = addressParam.showAllCity;
        poiSelectParam.fontScale = addressParam.fontScale;
        poiSelectParam.hideHomeCompany = addressParam.hideHomeCompany;
        poiSelectParam.isGlobalRequest = addressParam.isGlobalRequest;
        poiSelectParam.searchHint = addressParam.searchHint;
        poiSelectParam.passengerType = addressParam.passengerType;
        // AddressParam.getCities hands over its own list reference, and this call passes that same
        // reference on.
        poiSelectParam.setCities(addressParam.getCities());
        poiSelectParam.isDisplayTrafficReport = addressParam.isDisplayTrafficReport;
        poiSelectParam.isSendLocalBroadcast = addressParam.isSendLocalBroadcast;
        poiSelectParam.isHomeAndCompanyMore = addressParam.isHomeAndCompanyMore;
        return poiSelectParam;
    }
}
