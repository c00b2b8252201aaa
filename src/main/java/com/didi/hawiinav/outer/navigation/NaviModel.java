package com.didi.hawiinav.outer.navigation;

import android.content.Context;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationListener;

import java.util.List;

/**
 * Requests the routes and the traffic of a driver navigation from the route server.
 */
public interface NaviModel {
    /**
     * Unlike the other requests, this one is declared to throw, so callers must handle failures.
     */
    NavigationResult requestDriveRoute(Context context, LatLng from, LatLng to, float direction,
                                       boolean avoidHighway, boolean avoidToll, boolean shortTimeOrShortDist,
                                       boolean extraFlag, List<LatLng> passPoints, int accuracy, float speed,
                                       String vehicle, int mode, int passfork, long currentRouteId) throws Exception;

    /**
     * In NaviModelImpl, a currentRouteId that the manager no longer holds gives null instead of a
     * search.
     */
    NavigationResult requestOffRoute(int type, int netSearchType, int retCode, long currentRouteId,
                                     long routeSessionId, String orderId, NavigationGpsDescriptor location,
                                     int passedIndex);

    NavigationData requestTraffic(String routeId, boolean requestAndRender, String cityId, String orderId);

    /**
     * The traffic request of a route, for the host to send (null when it cannot be built).
     */
    byte[] getTrafficRequest(String routeId);

    /**
     * Only raises a flag. In NaviModelImpl the next request clears it again.
     */
    void cancelRequest();

    void setNavigationListener(OnNavigationListener listener);

    void setRouteDownloader(OnNavigationDataDownloaderJson downloader);
}
