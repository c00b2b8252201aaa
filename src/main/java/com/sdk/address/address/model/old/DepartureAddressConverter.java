/*
 * Converts a departure address from the newer map POI-selection model into the legacy
 * DepartureAddress of this package. convertToOldDepartureAddress is the entry point: it checks the
 * source, builds the main Address with the one-argument convertToAddress, turns each recommended
 * destination into an Address with the RpcPoi overload, then copies extend texts, station, fence,
 * country and recommendation-card data field by field. Along the way it reads the last device
 * location and the user-set flag from DepartureDB to decide on a low-accuracy tip, and reports a
 * tracking event when a parking-violation text is present.
 */
package com.sdk.address.address.model.old;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.util.CollectionUtil;
import com.didi.loc.business.LocationHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.R;
import com.sdk.address.address.confirm.departure.DepartureDB;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将新model下的地址信息转换为原始格式
 */
public class DepartureAddressConverter {

    /**
     * Returns null when the source, its POI or that POI's base_info is missing; the one-argument
     * convertToAddress reads base_info without a check, so this guard must run before it.
     */
    public static DepartureAddress convertToOldDepartureAddress(Context context, com.didi.sdk.map.mappoiselect.model.DepartureAddress departureAddress) {
        if (departureAddress == null) {
            return null;
        }
        if (departureAddress.getAddress() == null ||
                departureAddress.getAddress().base_info == null) {
            return null;
        }
        Address oldAddress = convertToAddress(departureAddress);
        boolean isRecommendPoi = departureAddress.isRecommendPoi();
        ArrayList<Address> dsts = new ArrayList<>();
        if (!CollectionUtil.isEmpty(departureAddress.getRecommendDestinations())) {
            List<RpcPoi> recommendDestinations = departureAddress.getRecommendDestinations();
            for (RpcPoi poi : recommendDestinations) {
                // Every destination gets the departure POI's searchId and language, so all
                // converted destinations share the departure's search context; each RpcPoi must
                // carry base_info, because convertToAddress reads it directly.
                dsts.add(convertToAddress(poi, departureAddress.getAddress().searchId, departureAddress.getLanguage()));
            }
        }
        ArrayList<String> special_locations = new ArrayList<>();
        ArrayList<String> geofencetags = departureAddress.getGeofenceTags();
        if (!CollectionUtil.isEmpty(geofencetags)) {
            special_locations.addAll(geofencetags);
        }

        // The same recommendation value feeds both flags, and the display name is taken from the
        // already converted Address.
        DepartureAddress oldDepartureAddress = new DepartureAddress(oldAddress, isRecommendPoi, isRecommendPoi, oldAddress.displayName, 1);
        oldDepartureAddress.isCrossRecommendPoi = isRecommendPoi;
        // Empty destination and geofence-tag lists are not stored, so these fields stay null
        // instead of holding an empty list.
        if (!CollectionUtil.isEmpty(dsts)) {
            oldDepartureAddress.destinations = dsts;
        }
        if (!CollectionUtil.isEmpty(special_locations)) {
            oldDepartureAddress.special_locations = special_locations;
        }
        
        if (departureAddress.getSpecialPoiGuidance() != null) {
            // convertToAboardInfo reads getSpecialPoiGuidance without a null check, which is why
            // it is only called inside this branch.
            oldDepartureAddress.aboardInfo = convertToAboardInfo(departureAddress);
        }
        //定位有效、非用户设置且定位精度>200m时，显示提示文案
        DIDILocation location = LocationHelper.getInstance(context).getLastLocation();
        // No tip is set when there is no last location, when it is not effective, or when
        // DepartureDB reports the point as set by the user.
        if (location != null && location.isEffective() && !DepartureDB.getInstance().getIsUserSet()) {
            // The comparison is strict: an accuracy of 250.0 sets the tip, while exactly 200.0
            // leaves tip null.
            if (location.getAccuracy() > 200.0F) {
                oldDepartureAddress.tip = context.getResources().getString(R.string.mfv_departure_lowaccuracy);
            }
        }
        if (departureAddress.getAddress().extend_info != null) {
            RpcPoiExtendInfo extend_info = departureAddress.getAddress().extend_info;
            if (!TextUtils.isEmpty(extend_info.start_parking_property)) {
                oldDepartureAddress.start_parking_property = extend_info.start_parking_property;
            }
            if (!TextUtils.isEmpty(extend_info.bubble_desc)) {
                oldDepartureAddress.bubble_desc = extend_info.bubble_desc;
            }
            if (!TextUtils.isEmpty(extend_info.start_right_side_desc)) {
                oldDepartureAddress.start_right_side_desc = extend_info.start_right_side_desc;
            }
            if (!TextUtils.isEmpty(extend_info.start_bottom_side_desc)) {
                // Only a non-empty bottom-side text is reported as a parking_violation event, sent
                // with the address searchId and the text itself.
                oldDepartureAddress.start_bottom_side_desc = extend_info.start_bottom_side_desc;
                // 记录违章停车点文案
                Map<String, Object> parkingParams = new HashMap<>();
                parkingParams.put("from_searchid", oldDepartureAddress.address.searchId);
                parkingParams.put("show_msg", extend_info.start_bottom_side_desc);
                Omega.trackEvent("parking_violation", parkingParams);
            }
        }
        
        oldDepartureAddress.showStationInfo = departureAddress.getShowStationInfo();
        oldDepartureAddress.fenceInfo = departureAddress.getFenceInfo();
        //车站信息需包含功能区才有效
        StationInfo stationInfo = departureAddress.getStationInfo();
        // A station object without function areas is dropped to null, so code reading stationInfo
        // needs only a null check to know whether usable station data exists.
        if (stationInfo == null || CollectionUtil.isEmpty(stationInfo.functionAreas)) {
            oldDepartureAddress.stationInfo = null;
        } else {
            oldDepartureAddress.stationInfo = stationInfo;
            // The station copy receives the same showStationInfo value as the departure address,
            // so both report the same display setting.
            oldDepartureAddress.stationInfo.showStationInfo = oldDepartureAddress.showStationInfo;
        }


        StationV2Info stationv2Info = departureAddress.getStationv2Info();
        // Same rule for the V2 and V3 station data: a null object or an empty list (stationList,
        // functionAreaList) leaves the field null.
        if (stationv2Info == null || CollectionUtil.isEmpty(stationv2Info.stationList)) {
            oldDepartureAddress.stationV2Info = null;
        } else {
            oldDepartureAddress.stationV2Info = departureAddress.getStationv2Info();
        }

        StationV3Info stationV3Info = departureAddress.getStationV3Info();
        if (stationV3Info == null || CollectionUtil.isEmpty(stationV3Info.functionAreaList)) {
            oldDepartureAddress.stationV3Info = null;
        } else {
            oldDepartureAddress.stationV3Info = departureAddress.getStationV3Info();
        }

        if (departureAddress.getAddress() != null &&
                departureAddress.getAddress().base_info != null) {
            oldDepartureAddress.countryId = departureAddress.getAddress().base_info.countryId;
            oldDepartureAddress.countryCode = departureAddress.getAddress().base_info.countryCode;
        }
        oldDepartureAddress.departureRecInfor = departureAddress.getDepartureRecCardInfor();

        boolean isShowRecCard = false;
        // Only the exact value 1 turns the card on; 0, any other number or a missing card info
        // gives false.
        if (oldDepartureAddress.departureRecInfor != null && oldDepartureAddress.departureRecInfor.isShowDeparureCard == 1) {
            isShowRecCard = true;
        }
        oldDepartureAddress.isShowDepartureRecCard = isShowRecCard;
        oldDepartureAddress.carPoolExtraMsg = departureAddress.getCarPoolExtraMsg();
        // The original RpcPoi is kept next to the converted Address, so callers can still reach
        // fields the conversion does not copy.
        oldDepartureAddress.poi = departureAddress.getAddress();

        return oldDepartureAddress;
    }

    /**
     * The caller must make sure getSpecialPoiGuidance is non-null; the five guidance fields are
     * copied one to one into a new AboardInfo.
     */
    public static AboardInfo convertToAboardInfo(com.didi.sdk.map.mappoiselect.model.DepartureAddress departureAddress) {
        AboardInfo aboardInfo = new AboardInfo();
        aboardInfo.type = departureAddress.getSpecialPoiGuidance().type;
        aboardInfo.title = departureAddress.getSpecialPoiGuidance().title;
        aboardInfo.icon = departureAddress.getSpecialPoiGuidance().icon;
        aboardInfo.description = departureAddress.getSpecialPoiGuidance().description;
        aboardInfo.guidance = departureAddress.getSpecialPoiGuidance().guidance;
        return aboardInfo;
    }

    /**
     * Builds an Address for one recommended destination, reading only base_info and geofence from
     * the POI and taking searchId and language from the caller.
     */
    public static Address convertToAddress(RpcPoi curPoi, String searchId, String language) {
        Address address = new Address();
        address.uid = curPoi.base_info.poi_id;
        address.displayName = curPoi.base_info.displayname;
        address.address = curPoi.base_info.address;
        address.fullName = curPoi.base_info.addressAll;
        address.latitude = curPoi.base_info.lat;
        address.longitude = curPoi.base_info.lng;
        address.srcTag = curPoi.base_info.srctag;
        address.cotype = PoiSelectorCommonUtil.convert2Cotype(curPoi.base_info.coordinate_type);
        address.weight = curPoi.base_info.weight;
        address.cityId = curPoi.base_info.city_id;
        address.cityName = curPoi.base_info.city_name;
        address.language = language;
        // The tag is always 1 here, since this overload is used for the recommended destination
        // list.
        address.isRecommendTag = 1;
        // The geofence array is assigned as it is, unlike the departure overload, which copies it
        // element by element.
        address.geofence = curPoi.geofence;
        address.searchId = searchId;
        return address;
    }

    /**
     * Builds the main departure Address; unlike the RpcPoi overload it also fills category,
     * categoryCode, specialPoiList, rawtag and a copied geofence array.
     */
    public static Address convertToAddress(com.didi.sdk.map.mappoiselect.model.DepartureAddress departureAddress) {
        Address address = new Address();
        address.uid = departureAddress.getAddress().base_info.poi_id;
        address.displayName = departureAddress.getAddress().base_info.displayname;
        address.address = departureAddress.getAddress().base_info.address;
        address.fullName = departureAddress.getAddress().base_info.addressAll;
        address.latitude = departureAddress.getAddress().base_info.lat;
        address.longitude = departureAddress.getAddress().base_info.lng;
        address.srcTag = departureAddress.getAddress().base_info.srctag;
        // Recommended departures get tag 1, all others 0.
        address.isRecommendTag = departureAddress.isRecommendPoi() ? 1 : 0;
        address.cotype = PoiSelectorCommonUtil.convert2Cotype(departureAddress.getAddress().base_info.coordinate_type);
        address.weight = departureAddress.getAddress().base_info.weight;
        address.cityId = departureAddress.getAddress().base_info.city_id;
        address.cityName = departureAddress.getAddress().base_info.city_name;
        address.language = departureAddress.getLanguage();
        address.airportStr = departureAddress.getAddress().specialPoiList;
        address.searchId = departureAddress.getAddress().searchId;
        address.category = departureAddress.getAddress().base_info.category;
        address.categoryCode = departureAddress.getAddress().base_info.categoryCode;
        //格式转换补充rawtag和地理围栏信息
        if (departureAddress.getAddress().extend_info != null) {
            // rawtag stays at its default when the POI has no extend_info.
            address.rawtag = departureAddress.getAddress().extend_info.rawtag;
        }
        int[] geofence = departureAddress.getAddress().geofence;
        // The geofence values are copied into a new array of the same length, so the returned
        // Address does not share that array with the source POI; a null or empty array leaves
        // address.geofence unset.
        if (geofence != null && !CollectionUtil.isEmpty(geofence)) {
            int[] tmp = new int[geofence.length];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = geofence[i];
            }
            address.geofence = tmp;
        }
        return address;
    }
}
