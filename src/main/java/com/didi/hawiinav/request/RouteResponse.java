/*
 * Holds a route request result; retCode stays -1 and routes null until filled.
 */
package com.didi.hawiinav.request;

import java.util.ArrayList;

import com.didi.hawiinav.route.data.Route;

public class RouteResponse {
    public int retCode = -1;
    public ArrayList<Route> routes;
    public String errorMsg;
    public boolean mandatory = false;
}
