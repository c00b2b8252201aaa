package com.didi.hawiinav.outer.navigation;

import com.didi.navi.outer.json.NavigationData;

import java.util.ArrayList;

/**
 * The result of a route search: the server's code and message, the routes (empty when there is
 * no route, null when none were parsed) and the raw navigation data.
 */
public class NavigationResult {
    public int code;
    /**
     * msg starts empty, so it is never null unless it is set so.
     */
    public String msg = "";
    public ArrayList<NavRoute> routes;
    public NavigationData navigationData;
    /** The driver's reply data (its mandatory flag says whether local navigation is forced). */
    public NavigationData driverInfo;
    public int resultCode;
}
