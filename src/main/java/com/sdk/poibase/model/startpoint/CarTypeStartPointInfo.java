/*
 * Gson reply listing the recommended start points of one car type, named by the car_type string;
 * the list is null when the reply has no rec_start_points.
 */
package com.sdk.poibase.model.startpoint;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Start points of one car type.
 */
public class CarTypeStartPointInfo extends HttpResultBase implements Serializable {
    @SerializedName("car_type")
    public String carType;
    @SerializedName("rec_start_points")
    public ArrayList<RpcPoi> recStartPoints;
}
