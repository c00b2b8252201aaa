package com.didi.hawiinav.route.data;

/**
 * A stretch of a route: its first point index and its text. RouteSummary compares both.
 */
public class RouteBase {
    /**
     * Non-null defaults, so a fresh instance compares without null checks.
     */
    public int startNum = 0;
    public String info = "";
}
