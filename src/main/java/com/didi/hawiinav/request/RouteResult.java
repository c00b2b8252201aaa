/*
 * Plain holder for parsed routes, a return code defaulting to 0, and a type.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.route.data.Route;

import java.util.ArrayList;

public class RouteResult extends BaseModel2 {
    public ArrayList<Route> routes;
    public int ret_code = 0;
    public int type;
}
