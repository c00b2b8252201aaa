/*
 * Summarizes a route for display with its name, direction, road names, distance, toll flag,
 * traffic-light count, and indexed pass and via points. equals defines when two summaries count as
 * the same.
 */
package com.didi.hawiinav.route.data;

import com.didi.hawiinav.core.model.car.CarInfo;

import java.util.ArrayList;

public class RouteSummary extends RouteBase {
    private CarInfo carInfo;
    public int trafficLightCount = 0;
    public ArrayList<IndexedPoi> passPoints;
    public ArrayList<IndexedPoi> viaPoints;
    public String name = "";
    public String direction = "";
    public boolean hasToll = false;
    public int distance;
    public String roadName = "";
    public String nextRoadName = "";
    public String roadCode = "";

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof RouteSummary) {
            RouteSummary info = (RouteSummary) obj;
            if (info.trafficLightCount != trafficLightCount ||
            info.distance != distance ||
            info.startNum != startNum||
            !info.roadCode.equals(roadCode)||
            !info.direction.equals(direction)||
            !info.nextRoadName.equals(nextRoadName)||
            !info.roadName.equals(roadName) ||
            !info.info.equals(this.info)){
                return false;
            }
            // Pass points are compared only when both lists are non-null, and the check is skipped
            // if either is null. A pair that is null on both sides matches. Otherwise both entries
            // must exist and agree on name and on Poi.equals, which does not look at order.
            if (null != info.passPoints && null != this.passPoints) {
                if (info.passPoints.size() != this.passPoints.size()) {
                    return false;
                }
                for (int i = 0; i < info.passPoints.size(); i++) {
                    IndexedPoi temp = info.passPoints.get(i);
                    IndexedPoi temp1 = this.passPoints.get(i);
                    if (null != temp || null != temp1) {
                        if (null == temp || null == temp1 || !temp.name.equals(temp1.name) ||
                                !temp.equals(temp1)) {
                            return false;
                        }
                    }
                }
            }
            // Via points follow the same rule as pass points, including the skip when either list
            // is null.
            if(null != info.viaPoints && null != this.viaPoints) {
                if (info.viaPoints.size() != this.viaPoints.size()) {
                    return false;
                }
                for (int i = 0; i < info.viaPoints.size(); i++){
                    IndexedPoi temp = info.viaPoints.get(i);
                    IndexedPoi temp1 = this.viaPoints.get(i);
                    if (null != temp || null != temp1) {
                        if (null == temp || null == temp1 || !temp.name.equals(temp1.name) ||
                                !temp.equals(temp1)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return super.equals(obj);
    }

    public void setCarInfo(CarInfo carInfo){
        this.carInfo = carInfo;
    }
}
