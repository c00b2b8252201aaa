/*
 * Holds a departure point in the legacy model: the chosen Address plus recommended destinations,
 * display texts, station and fence data and recommendation-card state, all as public mutable
 * fields. The constructor sets only the address, the two recommendation flags, the display name
 * and the city-open state; every other field keeps its Java default or initializer until a caller
 * assigns it, as the converter in this package does.
 */
package com.sdk.address.address.model.old;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.ArrayList;

public class DepartureAddress {
    public Address address;

    public String bubble_desc;
    public ArrayList<Address> destinations;
    
    public String departureDisplayName;
    public boolean isCrossRecommendPoi;
    public boolean isSubRecommendPoi;
    public String start_parking_property;
    public String start_right_side_desc;
    public String start_bottom_side_desc;
    public String countryCode;
    public int countryId;

    public boolean isForceAbsorbAddr = false;
    public AboardInfo aboardInfo;
    public String tip;

    public FenceInfo fenceInfo;
    public StationInfo stationInfo;
    public StationV2Info stationV2Info;
    public StationV3Info stationV3Info;

    public PickUpShiftBoxInfo departureRecInfor;
    public boolean isShowDepartureRecCard = false;
    public String carPoolExtraMsg;

    public int mCityOpen;   //城市开通状态

    public int showStationInfo;

    public RpcPoi poi;
    public ArrayList<String> special_locations;

    /**
     * The two recommendation flags come from separate arguments, so a caller may set them
     * differently; the converter passes the same value to both and passes 1 as the city-open
     * state.
     */
    public DepartureAddress(Address address, boolean isRecommendPoi, boolean isDefaultRecommendPoi, String displayName, int cityOpen) {
        this.address = address;
        this.isCrossRecommendPoi = isRecommendPoi;
        this.isSubRecommendPoi = isDefaultRecommendPoi;
        departureDisplayName = displayName;
        mCityOpen = cityOpen;
    }


}
