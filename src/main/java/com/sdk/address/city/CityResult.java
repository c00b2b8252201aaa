/*
 * Serializable holder of the picked city; toString shows the city through the city's own toString.
 */
package com.sdk.address.city;

import com.sdk.poibase.model.city.RpcCity;
import java.io.Serializable;

/**
 * What CityActivity returns ("ExtraCityResult").
 */
public class CityResult implements Serializable {

    public RpcCity city;

    @Override
    public String toString() {
        return "CityResult{city=" + city + '}';
    }
}
