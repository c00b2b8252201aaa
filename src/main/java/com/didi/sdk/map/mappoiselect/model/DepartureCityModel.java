package com.didi.sdk.map.mappoiselect.model;

/**
 * The city the departure pin is in, kept to tell a city change.
 */
public class DepartureCityModel {
    private String cityName;
    private int cityId;

    /**
     * Both values are kept as given; nothing is checked, so cityName may be null.
     */
    public DepartureCityModel(String cityName, int cityId) {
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
