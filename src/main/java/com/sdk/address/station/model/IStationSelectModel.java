/*
 * Declares an asynchronous station lookup that reports through a generic callback.
 */
package com.sdk.address.station.model;

import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.station.AirportParam;

public interface IStationSelectModel {

    <T> void getStations(AirportParam param, ResultCallback<T> callback);
}
