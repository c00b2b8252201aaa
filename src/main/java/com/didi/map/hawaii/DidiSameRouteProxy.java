/*
 * Supplies the navigation engine with a driver route that matches the server-planned order route.
 * getRouteDownloader records the start point, destination, waypoints and driver details, and
 * returns one lazily created downloader. That downloader's doParamGet builds the request from
 * whatever fields are current at call time. Its onRouteGet decodes the protobuf response and,
 * through createRouteProxy, replaces routeProxy. getNaviRouteProxy returns routeProxy, so it is
 * null until a decoded response containing exactly one route geometry has arrived. The destroy
 * methods drop the downloader and the planner separately.
 */
package com.didi.map.hawaii;

import android.content.Context;
import android.util.Log;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.proto.driver.DiffGeoPoints;
import com.didi.map.sdk.proto.driver.DoublePoint;
import com.didi.map.sdk.proto.driver.DriverOrderRouteRes;
import com.didi.map.travel.DriverProperty;
import com.didi.map.travel.SameRouteAdapter;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 线路与算路一致的线路管理类
 */
public class DidiSameRouteProxy implements SameRouteAdapter {


    /**
     * Only passed to NetUtils.init in the constructor.
     */
    private Context mContext;
    private OnNavigationDataDownloaderJson mDownloader = null;
    private OnNavigationPlanner routeProxy = null;
    /**
     * The request inputs below are overwritten on each getRouteDownloader call and read later,
     * when doParamGet runs.
     */
    private NavigationGpsDescriptor startGpsPt;
    private LatLng destinationPt;
    private List<LatLng> listPassWayPoints;
    private DriverProperty driverProperty;

    /**
     * A null context skips NetUtils.init, which leaves the shared HTTP client uninitialised.
     */
    public DidiSameRouteProxy(Context context) {
        mContext = context;
        if (mContext != null) {
            NetUtils.init(mContext.getApplicationContext());
        }
    }

    /**
     * The downloader is created only once; later calls just refresh the stored inputs that the
     * existing instance reads. The anchorArray argument is stored but is never put into the
     * request built here.
     */
    @Override
    public OnNavigationDataDownloaderJson getRouteDownloader(NavigationGpsDescriptor startPt,
                                                             LatLng endPt,
                                                             List<LatLng> anchorArray,
                                                             DriverProperty driverProperty) {
        startGpsPt = startPt;
        destinationPt = endPt;
        listPassWayPoints = anchorArray;
        this.driverProperty = driverProperty;

        if (mDownloader == null) {
            mDownloader = new OnNavigationDataDownloaderJson() {
                // If parsing fails or yields null, the error is logged and the method returns
                // without an exception, so the previous routeProxy stays in place.
                @Override
                public void onRouteGet(byte[] body) throws Exception {
                    DriverOrderRouteRes driverOrderRouteRes = null;
                    try {
                        Wire mWire = new Wire();
                        driverOrderRouteRes = mWire.parseFrom(body, DriverOrderRouteRes.class);
                    } catch (Exception ex) {
                        Log.d("ccc", "driver-mDownloader-doRouteGet-Exception2, " + ex.toString());
                        return ;
                    }
                    if (null == driverOrderRouteRes) {
                        Log.d("ccc", "driver-mDownloader-doRouteGet- null == res");
                        return ;
                    }

                    createRouteProxy(driverOrderRouteRes);
                }

                // Only latitude and longitude are copied into fresh descriptors, and a missing
                // start or destination becomes a null from/to. Missing driver details and a
                // missing order id become empty strings.
                @Override
                public DriverRouteParamReq doParamGet() {
                    NavigationGpsDescriptor fromPt = null;
                    NavigationGpsDescriptor endPt = null;
                    if (null != startGpsPt) {
                        fromPt = new NavigationGpsDescriptor();
                        fromPt.latitude = startGpsPt.latitude;
                        fromPt.longitude = startGpsPt.longitude;
                    }
                    if (null != destinationPt) {
                        endPt = new NavigationGpsDescriptor();
                        endPt.latitude = destinationPt.latitude;
                        endPt.longitude = destinationPt.longitude;
                    }

                    DriverProperty driverProperty = DidiSameRouteProxy.this.driverProperty;
                    DriverRouteParamReq.Builder builder = new DriverRouteParamReq.Builder()
                            .phoneNum(driverProperty != null ? driverProperty.driverPhoneNumber : "")
                            .traverId(driverProperty != null ? driverProperty.traverId : "")
                            .ticket(driverProperty != null ? driverProperty.driverTicket : "")
                            .driverId(driverProperty != null ? String.valueOf(driverProperty.driverId) : "")
                            .from(fromPt)
                            .to(endPt)
                            .orderId((NavigationGlobal.getOrderId() != null) ? NavigationGlobal.getOrderId() : "")
                            .source(getDriverRouteSourceReq());

                    return builder.build();
                }
            };
        }

        return mDownloader;
    }

    @Override
    public OnNavigationPlanner getNaviRouteProxy(){
        return routeProxy;
    }

    /**
     * Only driverProperty and the downloader are cleared. The next getRouteDownloader call creates
     * a new downloader and sets all inputs again.
     */
    @Override
    public void destroyRouteDownloader() {
        driverProperty = null;
        mDownloader = null;
    }

    @Override
    public void destroyNaviRouteProxy() {
        routeProxy = null;
    }

    /**
     * Responses with zero routes or several routes are ignored, leaving routeProxy unchanged.
     */
    private void createRouteProxy(DriverOrderRouteRes res) {
        if (res.routeGeos.size() != 1) {
            return;
        }

        DiffGeoPoints diffGeoPoints = res.routeGeos.get(0);
        if (null == diffGeoPoints) {
            return;
        }

        final List<LatLng> points = new ArrayList<LatLng>();   // 组织点串
        double latTmp = 0;
        double lngTmp = 0;
        // The base is in units of 1e-5 degrees and passes through float first. For example, a base
        // lat of 3990000 gives 39.9.
        if (null != diffGeoPoints.base) {
            latTmp = diffGeoPoints.base.lat.floatValue();
            lngTmp = diffGeoPoints.base.lng.floatValue();
            final LatLng curPoint = new LatLng(latTmp / 100000, lngTmp / 100000);
            points.add(curPoint);
        }
        // Each delta is in hundredths of a base unit and accumulates onto the running value. For
        // example, a dlat of 150 adds 1.5, giving 3990001.5, which is 39.900015. If the two delta
        // lists differ in length, only the base point is kept. If there is no base, the deltas
        // accumulate from 0.
        if (null != diffGeoPoints.dlats && null != diffGeoPoints.dlngs && diffGeoPoints.dlats.size() == diffGeoPoints.dlngs.size()) {
            for (int ii = 0; ii < diffGeoPoints.dlats.size(); ++ii) {
                latTmp += diffGeoPoints.dlats.get(ii).intValue()/100.0;
                lngTmp += diffGeoPoints.dlngs.get(ii).intValue()/100.0;

                final LatLng curPoint = new LatLng(latTmp / 100000, lngTmp / 100000);
                points.add(curPoint);
            }
        }

        // A single node marks the current destination's index in the point list. targetPoint is
        // set only when that index is within range.
        final List<NavigationNodeDescriptor> wayPoints = new ArrayList<NavigationNodeDescriptor>();    // GG点
        NavigationNodeDescriptor nodePoint = new NavigationNodeDescriptor();
        nodePoint.coorIndex = res.curDstRouteGeoIndex;
        if (nodePoint.coorIndex >= 0 && nodePoint.coorIndex < points.size()) {
            nodePoint.targetPoint = points.get(nodePoint.coorIndex);
        }
        wayPoints.add(nodePoint);

        // Both the node list and the point list are shared with the returned planner; its getters
        // return them rather than new lists.
        routeProxy = new OnNavigationPlanner() {
            @Override
            public List<NavigationNodeDescriptor> getWayPoints() {
                return wayPoints;
            }

            @Override
            public List<LatLng> getRoutePoints() {
                return points;
            }
        };
    }

    /**
     * Sent as the request source; the existing comment marks 2 as pickup in navigation state.
     */
    public int getDriverRouteSourceReq() {
        return 2;   // 导航状态接驾
    }

}
