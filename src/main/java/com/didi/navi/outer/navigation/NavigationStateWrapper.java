package com.didi.navi.outer.navigation;

import java.util.ArrayList;

/**
 * The state of a route request handed to OnNavigationRequestStateListener: the request type, the
 * error code and, when it finished, the routes.
 */
public class NavigationStateWrapper {
    private int type;
    private int errorCode;
    /**
     * Null until setRoutes is called. Per the class doc, it is filled only when the request
     * finished.
     */
    private ArrayList<NavigationPlanDescriptor> routes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<NavigationPlanDescriptor> getRoutes() {
        return routes;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setRoutes(ArrayList<NavigationPlanDescriptor> routes) {
        this.routes = routes;
    }
}
