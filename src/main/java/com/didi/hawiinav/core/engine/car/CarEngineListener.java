package com.didi.hawiinav.core.engine.car;

import java.util.List;

/**
 * What the navigation engine reports to its controller: a route chosen, a route replaced after a search, and status updates.
 */
public interface CarEngineListener {
    void onSelectRoute(long selectRouteId, List<Long> notSelectedRouteId, int selectIndex);

    void onSearchReplaceRoute(int type, String message, boolean success);

    void onStatusUpdate(String route, int pointIndex, String info);
}
