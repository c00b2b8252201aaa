package com.sdk.address.city.presenter;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/**
 * What CityFragment asks of its presenter: load the list, show a given list, filter it by a
 * search text or by the domestic (1) / foreign (2) tab.
 */
public interface ICityPresenter {
    void getCityList(int productId, boolean gatherHotCity, boolean isShowAllCity);

    /**
     * Replaces the list that later search and tab calls filter.
     */
    void initalCities(ArrayList<RpcCity> cities);

    void getCityWithSearchText(String query);

    void getCityWithTab(int tab);
}
