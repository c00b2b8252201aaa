/*
 * Serializable result that carries a list of way-point pairs, a changed-end-point flag that
 * defaults to false, and a key constant.
 */
package com.sdk.address.waypoint.enetity;

import com.sdk.poibase.WayPointDataPair;

import java.io.Serializable;
import java.util.ArrayList;

public class WayPointResult implements Serializable {
    public ArrayList<WayPointDataPair> results;
    public boolean isChangedEnd = false;
    public static final String EXTRA_WAY_POINT_RESULE = "ExtraWayPointResult";


}
