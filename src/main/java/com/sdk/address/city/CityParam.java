package com.sdk.address.city;

import com.sdk.poibase.model.city.RpcCity;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What CityActivity is opened with ("ExtraCityParam").
 */
public class CityParam implements Serializable {

    public int requestCode;
    public int productId;
    public float fontScale;
    public RpcCity currentCity;
    /**
     * These three flags default to true, so a bare CityParam shows a clickable top tab and the
     * index bar.
     */
    public boolean isDisplayTopCityTab = true;
    public boolean isNeedEnableClickCityTopTab = true;
    public boolean isShowCityIndexControlView = true;
    public boolean isGatherCity;
    public boolean isShowAllCity;
    /** The forced city pick of selectAddress waits for the broadcast, so it is on unless turned off. */
    public boolean isNeedSendBroadCast = true;
    /**
     * This is the list the city page shows. If it is null or empty, the page shows the error view.
     */
    private ArrayList<RpcCity> cities;

    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }
}
