package com.didi.sdk.map.common.base.model;

/**
 * The city the destination pin is in, kept to tell a city change.
 */
public class CommonCityModel {
    private String cityName;
    private int cityId;

    /**
     * There are no setters, so a city change is recorded by building a new model.
     */
    public CommonCityModel(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }
}
