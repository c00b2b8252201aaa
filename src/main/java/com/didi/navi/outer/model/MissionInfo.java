/*
 * Holds two GeoPoint lists and one untyped list, each starting empty and visible only within the
 * package.
 */
package com.didi.navi.outer.model;

import com.didi.map.core.point.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MissionInfo {
    List<GeoPoint> showPoss = new ArrayList<>();
    List<GeoPoint> missionCoors = new ArrayList<>();
    List<Object> buttonInfo = new ArrayList<>();

}
