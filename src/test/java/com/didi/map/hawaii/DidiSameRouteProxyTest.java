/*
 * Checks DidiSameRouteProxy. getRouteDownloader returns a downloader whose onRouteGet decodes a
 * DriverOrderRouteRes into route points and a way point, which are then read through
 * getNaviRouteProxy. The same downloader's parameters follow the latest getRouteDownloader call. A
 * reply without exactly one route leaves the proxy with no planner.
 */
package com.didi.map.hawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.proto.driver.DiffGeoPoints;
import com.didi.map.sdk.proto.driver.DoublePoint;
import com.didi.map.sdk.proto.driver.DriverOrderRouteRes;
import com.didi.map.travel.DriverProperty;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidiSameRouteProxyTest {

    @Test
    public void sameRouteDownload() throws Exception {
        DidiSameRouteProxy proxy = new DidiSameRouteProxy(RuntimeEnvironment.getApplication());
        NavigationGpsDescriptor start = new NavigationGpsDescriptor();
        start.latitude = 39.9;
        start.longitude = 116.4;
        OnNavigationDataDownloaderJson downloader =
                proxy.getRouteDownloader(start, new LatLng(39.91, 116.41), null, new DriverProperty());

        // According to the asserts, the base is read at 1e5 units per degree and the deltas at
        // 1e7. So 3990000 gives 39.9 and 11640000 gives 116.4, then +100000 gives 39.91 and
        // -100000 gives 116.39.
        DiffGeoPoints geo = new DiffGeoPoints.Builder()
                .base(new DoublePoint.Builder().lat(3990000f).lng(11640000f).build())
                .dlats(Arrays.asList(100000))
                .dlngs(Arrays.asList(-100000))
                .build();
        byte[] body = new DriverOrderRouteRes.Builder()
                .routeGeos(Collections.singletonList(geo)).curDstRouteGeoIndex(1).build().toByteArray();
        downloader.onRouteGet(body);

        OnNavigationPlanner planner = proxy.getNaviRouteProxy();
        List<LatLng> points = planner.getRoutePoints();
        assertEquals(2, points.size());
        assertEquals(39.9, points.get(0).latitude, 1e-6);
        assertEquals(39.91, points.get(1).latitude, 1e-6);
        assertEquals(116.39, points.get(1).longitude, 1e-6);
        assertEquals(points.get(1), planner.getWayPoints().get(0).targetPoint);
        // The request's "to" must be the destination passed in, at latitude 39.91.
        assertEquals(39.91, downloader.doParamGet().to.latitude, 1e-9);

        DriverProperty next = new DriverProperty();
        next.driverTicket = "t2";
        // A later call with new properties updates the earlier downloader too, so its ticket
        // becomes "t2".
        proxy.getRouteDownloader(start, new LatLng(39.91, 116.41), null, next);
        assertEquals("t2", downloader.doParamGet().ticket);
    }

    @Test
    public void notExactlyOneRouteIsIgnored() throws Exception {
        // A null context and all-null arguments are accepted here.
        DidiSameRouteProxy proxy = new DidiSameRouteProxy(null);
        OnNavigationDataDownloaderJson downloader = proxy.getRouteDownloader(null, null, null, null);
        // The reply has no route geometry at all, so it must be ignored and no planner may be set.
        downloader.onRouteGet(new DriverOrderRouteRes.Builder().curDstRouteGeoIndex(0).build().toByteArray());
        assertNull(proxy.getNaviRouteProxy());
    }
}
