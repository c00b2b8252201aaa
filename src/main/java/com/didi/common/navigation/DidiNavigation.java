package com.didi.common.navigation;

/**
 * Declares two empty static nested classes that serve as option types for route searches.
 */
public class DidiNavigation {

    public static class RouteSearchOptions {

    }

    public static class ExtraRouteSearchOptions {

    }

}
