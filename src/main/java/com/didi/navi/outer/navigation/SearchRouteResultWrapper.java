/*
 * A read-only result that can only be filled through its Builder, since the fields have getters
 * but no setters. Each Builder setter stores the value it is given and returns the builder so
 * calls can be chained.
 */
package com.didi.navi.outer.navigation;

import java.util.ArrayList;

/**
 * The result of a route search handed to OnNavigationPlanListener.onFinishToSearch: the routes,
 * the error code as text and the server's recommend info.
 */
public class SearchRouteResultWrapper {
    private ArrayList<NavigationPlanDescriptor> routes;
    private String errMessage;
    private String recommendInfo;

    public ArrayList<NavigationPlanDescriptor> getRoutes() {
        return routes;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    /**
     * build returns the same wrapper each time it is called, so setting a value after build also
     * changes every result already handed out.
     */
    public static class Builder {
        private final SearchRouteResultWrapper wrapper = new SearchRouteResultWrapper();

        public Builder setRoutes(ArrayList<NavigationPlanDescriptor> routes) {
            wrapper.routes = routes;
            return this;
        }

        public Builder setErrMessage(String errMessage) {
            wrapper.errMessage = errMessage;
            return this;
        }

        public Builder setRecommendInfo(String recommendInfo) {
            wrapper.recommendInfo = recommendInfo;
            return this;
        }

        public SearchRouteResultWrapper build() {
            return wrapper;
        }
    }
}
