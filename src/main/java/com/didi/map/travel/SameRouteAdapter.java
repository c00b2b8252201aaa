package com.didi.map.travel;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;

import java.util.List;

/**
 * Supplies the downloader of a route equal to the server's and the planner built from its reply.
 */
public interface SameRouteAdapter {
    /**
     * One downloader per trip, built from the start fix, the end point, the anchor points and the
     * driver data.
     */
    OnNavigationDataDownloaderJson getRouteDownloader(NavigationGpsDescriptor startPt, LatLng endPt,
                                                      List<LatLng> anchorArray, DriverProperty driverProperty);

    OnNavigationPlanner getNaviRouteProxy();

    /**
     * Each destroy method pairs with one getter, so the downloader and the planner can be released
     * separately.
     */
    void destroyRouteDownloader();

    void destroyNaviRouteProxy();
}
