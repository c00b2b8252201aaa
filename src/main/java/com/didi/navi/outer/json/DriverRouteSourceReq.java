/*
 * Classifies an integer route source as self-driving: true for 9, for 10000, or for 9000 through
 * 9998, with 9999 excluded.
 */
package com.didi.navi.outer.json;

public class DriverRouteSourceReq {
    public static boolean isSelfDriving(int routeSource) {
        if (routeSource == 9
                || routeSource == 10000
                || (routeSource >= 9000 && routeSource < 9999)) {
            return true;
        }
        return false;
    }
}
