package com.sdk.address.station.presenter;

import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportParam;

/**
 * 站点选择逻辑接口.
 */
public interface IStationSelectPresenter {

    /**
     * 根据选中位置获取机场站点.
     */
    Airport getSelectedAirport(int selectedIndex);

    /**
     * 获取站点列表.
     */
    void getStations(AirportParam param);

    /**
     * 从站点列表中获得Airport的下标
     */
    int getAirportIndex(String poiId);
}
