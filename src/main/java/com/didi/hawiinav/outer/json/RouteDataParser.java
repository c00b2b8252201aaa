package com.didi.hawiinav.outer.json;

import com.didi.hawiinav.request.PbParser;
import com.didi.hawiinav.request.RouteResponse;
import com.didi.hawiinav.request.RouteResult;

/**
 * Parses route data bytes (the route-events part of a traffic or route reply) through the
 * engine's parser into a RouteResult; missing bytes give a result with no routes.
 */
public class RouteDataParser {
    /** type of a result that holds routes, as the planner checks it. */
    public static final int TYPE_ROUTES = 2;

    public static RouteResult parseRouteResult(byte[] data) {
        RouteResult result = new RouteResult();
        // Null or empty data returns a result with default fields and never runs the parser.
        if (data == null || data.length == 0) {
            return result;
        }
        RouteResponse response = new PbParser(data).parseRoutes(0, null, null);
        result.ret_code = response.retCode;
        result.routes = response.routes;
        // type is set only after a real parse, so an empty input is distinguishable from a parsed
        // reply.
        result.type = TYPE_ROUTES;
        return result;
    }
}
