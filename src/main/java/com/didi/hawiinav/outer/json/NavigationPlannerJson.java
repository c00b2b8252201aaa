/*
 * Plans and refreshes navigation routes over the network, and fetches live traffic status for a
 * route and its alternatives. searchNavigationRoute and doWayOutSearch build plan parameters
 * (buildPlanPramaters or an OutwayPlanParam) and pass them to searchRouteInternal. That method
 * assembles a query string and calls requestRoute, then parses the protobuf reply into Route and
 * NavRoute lists. requestRoute sends a query-string request for downloader sources 5 to 8 and a
 * protobuf order-route request for other sources, and both attach the recent location trajectory
 * built by collectGpsPoints and buildHisTraj. The downloader from getRouteDownloader supplies
 * order, ticket and driver data and receives each raw reply through onRouteGet. Preferences saved
 * by buildPlanPramaters are reused by later yaw searches, so a first plan should come before them.
 */
package com.didi.hawiinav.outer.json;

import android.content.Context;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.net.NetUtil;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawaii.utils.StringUtil;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.common.utils.CoordUtils;
import com.didi.hawiinav.core.model.car.CarModelConfig;
import com.didi.hawiinav.outer.navigation.NavDriverInfo;
import com.didi.hawiinav.outer.navigation.NavRoute;
import com.didi.hawiinav.outer.navigation.NavigationResult;
import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.hawiinav.request.BaseModel2;
import com.didi.hawiinav.request.HawaiiMapUtils;
import com.didi.hawiinav.request.NaviSession;
import com.didi.hawiinav.request.PbParser;
import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.request.RequestResult;
import com.didi.hawiinav.request.RouteAttachInfo;
import com.didi.hawiinav.request.RouteResponse;
import com.didi.hawiinav.request.RouteResult;
import com.didi.hawiinav.route.data.PassPoint;
import com.didi.hawiinav.route.data.Poi;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.travel.TravelSearchParam_V2;
import com.didi.map.MapApolloHawaii;
import com.didi.map.common.utils.MapSerializeUtil;
import com.didi.map.common.utils.NetSeqUtils;
import com.didi.map.constant.NavUrls;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.TravelSearchParam;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.NavigationData;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.json.TrafficData;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.util.CrashTryCatcher;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.googlecode.protobuf.format.JsonFormat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import order_route_api_proto.Basic;
import order_route_api_proto.OrderRouteApi;

/**
 * Downloader access is synchronized on this instance, and doWayOutSearch waits on the same monitor
 * between retries.
 */
public class NavigationPlannerJson {

    /**
     * May be null. Every use in this class checks it for null first, so the planner also works
     * without a wrapper.
     */
    private final NavigationWrapper_V2 navigationWrapper;
    /**
     * Holds the car position, bind position, route index and timing data that the traffic and
     * route requests read. It is shared with the wrapper when one is given; otherwise the planner
     * creates its own.
     */
    private final NaviSession navigationFlag;

    public NavigationPlannerJson(NavigationWrapper_V2 navigationWrapper, boolean isCarModel) {
        this.navigationWrapper = navigationWrapper;
        if (navigationWrapper != null) {
            this.navigationFlag = navigationWrapper.getNavigationFlag();
        } else {
            this.navigationFlag = new NaviSession(isCarModel);
        }
    }

    /**
     * Set through setDownloader. getRouteDownloader prefers it, and that getter serves every
     * request except competitor searches.
     */
    private OnNavigationDataDownloaderJson primaryDownloader;
    /**
     * Preferred by getDefaultRouteDownloader, which searchRouteInternal uses only when
     * isCompetitor is true.
     */
    private OnNavigationDataDownloaderJson defaultDownloader;
    /**
     * preferHighway, avoidCongestion, planMode and mVehicle are written by buildPlanPramaters.
     * doWayOutSearch_inner reads them again so a yaw search keeps the options of the last plan.
     */
    private boolean preferHighway;
    private boolean avoidCongestion;
    private int planMode;
    private String mVehicle;

    /**
     * Used only when building protobuf requests. It picks event type 0 while true and 2 when
     * false, for rt values that no other rule maps.
     */
    private boolean firstRoute = true;
    /**
     * Copied point by point into the userPoints of every plan built here, both normal plans and
     * outway plans.
     */
    private List<LatLng> busUserPoints = null;
    private List<NavigationGpsDescriptor> userAttachPoints = null;

    /**
     * The single pending arrive request. postArriveRequest interrupts it before starting a new
     * one.
     */
    private Thread arriveThread;
    /**
     * Read by the doWayOutSearch retry loop so a retry cycle can be stopped from another thread.
     */
    private boolean cancelled = false;

    /**
     * Stamped at the start of each protobuf-branch request in requestRoute.
     */
    private long lastRequestTime = 0;
    /**
     * Stamped after a successful rt 6 protobuf request. An rt 5 request within 30 whole seconds of
     * this time is dropped.
     */
    private long lastOutwayTime = 0;
    private int pendingType = -1;

    /**
     * Returns the primary downloader if set, otherwise the default one, and null when neither is
     * set.
     */
    public synchronized OnNavigationDataDownloaderJson getRouteDownloader() {
        if (primaryDownloader != null) {
            return primaryDownloader;
        }
        if (defaultDownloader != null) {
            return defaultDownloader;
        }
        return null;
    }

    /**
     * Mirror of getRouteDownloader with the preference reversed: the default downloader first,
     * then the primary one.
     */
    public synchronized OnNavigationDataDownloaderJson getDefaultRouteDownloader() {
        if (defaultDownloader != null) {
            return defaultDownloader;
        }
        if (primaryDownloader != null) {
            return primaryDownloader;
        }
        return null;
    }

    /**
     * Only replaces the primary downloader; the default downloader is left as it was.
     */
    public synchronized void setDownloader(OnNavigationDataDownloaderJson downloader) {
        this.primaryDownloader = downloader;
    }

    /**
     * Affects only the event type of later protobuf requests, through firstRoute.
     */
    public void setIsFirstRoute(boolean isFirst) {
        this.firstRoute = isFirst;
    }

    /**
     * Copies the given points into a list owned by this planner, so later changes to the caller's
     * list have no effect. A null or empty argument leaves the stored list empty, or null if it
     * was never created.
     */
    public void setBusUserPoints(List<LatLng> busUserPoints) {
        if (this.busUserPoints != null) {
            this.busUserPoints.clear();
        }
        if (busUserPoints == null || busUserPoints.size() == 0) {
            return;
        }
        if (this.busUserPoints == null) {
            this.busUserPoints = new ArrayList<>();
        }
        this.busUserPoints.addAll(busUserPoints);
    }
    /**
     * Stores the caller's list itself, not a copy. The list stored before is cleared first, which
     * also empties the list that the earlier caller passed in.
     */
    public void setUserAttachPoints(List<NavigationGpsDescriptor> userAttachPoints) {
        if (this.userAttachPoints != null) {
            this.userAttachPoints.clear();
        }
        this.userAttachPoints = userAttachPoints;
    }

    /**
     * Runs a non-yaw route search and converts the reply into a NavigationResult. Returns null
     * when no reply arrived. When the reply carries only a code, or a type other than 2 or 7, the
     * result has code and msg but null routes. Type 7 gives an empty route list.
     */
    public NavigationResult searchNavigationRoute(Context context, LatLng from, LatLng to, float angle,
            boolean prefereHighway, boolean avoidCongestion, boolean defaultRoute, boolean addreQuest,
            List<LatLng> passPoints, int lacc, float velocity, String vehicle,
            int netSearchType, int passfork, String routescene, long lastrouteid, boolean isCompetitor, int retCode) throws Exception {
        // Besides building the request parameters, this call saves the preference and vehicle
        // fields that later yaw searches reuse.
        NavigationPlanParamWrapperJson param = buildPlanPramaters(from, to, angle, prefereHighway, avoidCongestion, defaultRoute, addreQuest, passPoints, lacc, velocity, vehicle);
        // Request type 4 is sent as a non-outway search, so searchRouteInternal takes the non-yaw
        // URL branch.
        RequestResult res = searchRouteInternal(4, param, false, netSearchType, passfork, routescene, lastrouteid, isCompetitor, retCode);
        String omegaTag = null;
        DriverRouteParamReq driverRouteParamReq = null;
        OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        if (downloaderJson != null) {
            driverRouteParamReq = downloaderJson.doParamGet();
        }
        // Sources 5 to 8 are tagged "heat" only for the first-route tracking events below; the tag
        // does not change the request.
        if (driverRouteParamReq != null) {
            if (driverRouteParamReq.source == 5 ||
                    driverRouteParamReq.source == 6 ||
                    driverRouteParamReq.source == 7 ||
                    driverRouteParamReq.source == 8) {
                omegaTag = "heat";
            }
        }

        // 请求失败 (网络/服务端)
        if (res == null) {
            // Only the first search of a trip (netSearchType 0) reports success or failure to
            // tracking.
            if (netSearchType == 0) {
                NavigationGlobal.GlobalOmega.trackFirstRouteRequestFailed(omegaTag, "");
            }
            return null;
        }

        // 请求成功
        if (netSearchType == 0) {
            NavigationGlobal.GlobalOmega.trackFirstRouteRequestSuccess(String.valueOf(res.code), omegaTag);
        }
        // state is null when the server answered with a return code only and no route data.
        RouteResult routeResult = (RouteResult)res.state;
        NavigationResult result = new NavigationResult();
        result.navigationData = res.navigationData;
        result.msg = res.msg;
        result.code = res.code;
        // A code-only reply still returns a result, so callers can read code and msg without any
        // routes.
        if (routeResult == null) {
            return result;
        }

        try {
            //// 解析路线规划结果
            int type = routeResult.type;

            // 无路
            if (type == 7) {
                // An empty list rather than null lets callers tell a reply with no route apart
                // from a failed parse.
                ArrayList<NavRoute> nroutes = new ArrayList<NavRoute>(0);
                result.routes = nroutes;
                return result;
            }
            // Only type 2 carries routes here. searchRouteInternal sets type 2 on every reply it
            // parses.
            if (type != 2) {
                return result;
            }
            ArrayList<Route> routes = routeResult.routes;
            if (routes == null) {
                return result;
            }

            int size = routes.size();
            if (size == 0) {
                return result;
            }

            ArrayList<NavRoute> nroutes = new ArrayList<NavRoute>(size);
            for (int i = 0; i < size; i++) {
                // Null entries are skipped, so nroutes can be shorter than the route count in the
                // reply.
                Route r = routeResult.routes.get(i);
                if (r != null) {
                    NavRoute nr = new NavRoute(r);
                    nroutes.add(nr);
                }
            }

            result.routes = nroutes;
        } catch (Exception e) {
            // A parse error is rethrown only when the server sent no message. With a message, the
            // caller still gets code and msg, and the error is only logged.
            if (TextUtils.isEmpty(result.msg)) {
                throw e;
            } else {
                CrashTryCatcher.logCrash(e);
            }
        }
        return result;
    }

    /**
     * Builds a plan parameter from start, end and pass points. It also stores the preference, plan
     * mode and vehicle in fields, which doWayOutSearch_inner reads later.
     */
    public NavigationPlanParamWrapperJson buildPlanPramaters(
            LatLng from,
            LatLng to,
            float angle,
            boolean prefereHighway,
            boolean avoidCongestion,
            boolean defaultRoute,
            boolean addreQuest,
            List<LatLng> passPoints,
            int lacc,
            float velocity,
            String vehicle) {

        preferHighway = prefereHighway;
        this.avoidCongestion = avoidCongestion;
        mVehicle = vehicle;
        Poi fromPoi = new Poi();
        // The start and end coordinates are copied into new LatLng objects, so the caller's
        // objects are not shared with the request.
        fromPoi.point = new LatLng(from);

        Poi toPoi = new Poi();
        toPoi.point = new LatLng(to);
        // Default routes use plan mode 0 and all others use 2. The chosen value stays in planMode
        // for yaw searches.
        planMode = defaultRoute ? 0 : 2;

        // Stays null when there are no pass points; null entries in the list are skipped.
        List<PoiWrapper> passPoiList = null;
        int passPointLen = passPoints != null ? passPoints.size() : 0;
        if (passPointLen > 0) {
            passPoiList = new ArrayList<>();
            for (int i = 0; i < passPointLen; i++) {
                LatLng passPoi = passPoints.get(i);
                if (passPoi != null) {
                    Poi poi = new Poi();
                    poi.point = new LatLng(passPoi);
                    passPoiList.add(new PoiWrapper(poi));
                }
            }
        }
        // The current route id, destination route id and index start empty or zero because a fresh
        // plan has no prior route. doWayOutSearch_inner fills these through OutwayPlanParam.
        NavigationPlanParamWrapperJson ret = new NavigationPlanParamWrapperJson(
                fromPoi,
                toPoi,
                planMode,
                preferHighway,
                this.avoidCongestion,
                0,
                "",
                angle,
                "",
                "",
                0,
                addreQuest,
                passPoiList,
                mVehicle);
        ret.setLocationAccury(lacc);
        ret.setVolecity(velocity);
        // userPoints is cleared before the bus points are copied in, so it never keeps points from
        // an earlier call.
        ret.userPoints.clear();
        if (busUserPoints != null) {
            int size = busUserPoints.size();
            for (int i = 0; i < size; i++) {
                LatLng ppp = new LatLng(busUserPoints.get(i));
                ret.userPoints.add(ppp);
            }
        }
        // Attach points are shared by reference and left untouched when none were set.
        if (userAttachPoints != null) {
            ret.userAttachPoints = userAttachPoints;
        }
        return ret;
    }

    /**
     * Bound to the main looper. searchRouteInternal uses it to apply extended event data from the
     * main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs a yaw (out-of-way) search. For type 0, a 30009 reply without routes is retried every 3
     * seconds until routes arrive or setCancel(true) is called. For other types, or other codes,
     * the first answer is returned. A final 31005 code is also reported to the app log.
     */
    public NavigationResult doWayOutSearch(int type, Route current, Route dest, int netSearchType, long lastTime, int retCode, NavigationGpsDescriptor rp, int carindex) {
        NavigationResult ret = null;

        do {
            ret = doWayOutSearch_inner(current, dest, netSearchType, lastTime, retCode, rp, carindex);
            // Retry happens only for type 0 with code 30009. Any reply that already contains
            // routes ends the loop at once.
            if (type == 0 && ret != null && ret.code == 30009) {
                ArrayList<NavRoute> nroutes = ret.routes;
                if (nroutes != null && nroutes.size() > 0) {
                    return ret;
                }
                if (isCancel()) {
                    return ret;
                }
                try {
                    synchronized (this) {
                        // The timed wait releases this object's monitor, so synchronized
                        // downloader calls from other threads can run during the pause.
                        this.wait(3000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt flag is set again, so code further up the stack can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                }
            } else {
                break;
            }
        } while(true);
        // This also covers the code-only result that doWayOutSearch_inner builds for 31005.
        if (ret != null && ret.code == 31005) {
            AppLogUtil.reportWayOutRejected();
        }
        return ret;
    }
    /**
     * Decodes a traffic-status reply. Returns null when parsing fails or the reply's ret is not 0.
     * The rainbow expiry, timestamps, ETAs, events and extended data are copied over. Route
     * traffic is split into parseData for the route matching routeId and optionRouteParseDatas for
     * all the others.
     */
    public NavigationData parseTrafficData(String routeId, byte[] res) {
        NavigationData ret = new NavigationData();
        OrderRouteApi.TrafficStatusRes trafficRes = null;
        try {
            // A parse failure is only printed. trafficRes then stays null and the method returns
            // null below.
            trafficRes = OrderRouteApi.TrafficStatusRes.parseFrom(res);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        if (trafficRes != null && trafficRes.getRet() == 0) {
            ret.expireTime = trafficRes.getRainbowExpireTimeMS();
            ret.serverTimestamp = trafficRes.getServerTimestampNS();
            if (trafficRes.getEtasList() != null) {
                ret.etas = trafficRes.getEtasList();
            }
            if (trafficRes.getOpRouteResCount() > 0) {
                // The capacity of 2 is only an initial size; every optional route in the reply is
                // added.
                ret.trafficEtas = new ArrayList<>(2);
                for (Basic.OptionalRouteRes e : trafficRes.getOpRouteResList()) {
                    NavigationData.TrafficEta eta = new NavigationData.TrafficEta();
                    eta.routeId = e.getRouteId();
                    eta.etaSeconds = e.getEtaSecList();
                    ret.trafficEtas.add(eta);
                }
            }

            if (trafficRes.getEvent() != null) {
                HWLog.i("hw", "setTrafficEventData size=" + trafficRes.getEvent().size());
                ret.trafficEvent = trafficRes.getEvent().toByteArray();
            }
            if (trafficRes.getExtendData() != null) {
                HWLog.i("navsdk", "extendData=" + trafficRes.getExtendData().size());
                ret.extendData = trafficRes.getExtendData().toByteArray();
            }
            if (trafficRes.getNaviEvents() != null) {
                // These navigation-event bytes are the route payload parsed further down. The log
                // timestamp is stored with the data so the binary log and the result can be
                // matched.
                ret.data = trafficRes.getNaviEvents().toByteArray();
                HWLog.i("hw", "Get TrafficData FromServer " + ret.data.length);
                final long pbLogTimeStamp = HWSystem.currentTime();
                HWLog.i("pblog", "pblog3 save time:" + HWSystem.currentTime());
                logTrafficBinary(ret.data, pbLogTimeStamp);
                ret.pblogTimeStamp = pbLogTimeStamp;
            }

            // hasParse is set before route parsing, so it only means the status part was read.
            ret.hasParse = true;
            RouteResult routeResult = RouteDataParser.parseRouteResult(ret.data);
            if (routeResult.routes != null && routeResult.routes.size() > 0) {
                ret.optionRouteParseDatas = new ArrayList<TrafficData>();
                for (int i = 0 ; i < routeResult.routes.size(); i++ ) {
                    Route curRoute = routeResult.routes.get(i);
                    // A route whose id equals routeId fills parseData. If several match, the last
                    // one wins, and every other route goes into optionRouteParseDatas.
                    if (curRoute.getRouteId().equals(routeId)) {
                        ret.parseData = new TrafficData();
                        ret.parseData.rgdata = curRoute.rgdata;
                        ret.parseData.traffics = curRoute.traffics;
                        ret.parseData.trafficsRouteId = curRoute.getRouteId();
                    } else {
                        TrafficData trafficData = new TrafficData();
                        trafficData.rgdata = curRoute.rgdata;
                        trafficData.traffics = curRoute.traffics;
                        trafficData.trafficsRouteId = curRoute.getRouteId();
                        ret.optionRouteParseDatas.add(trafficData);
                    }
                }
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Builds the traffic request, posts it and parses the reply. Returns null if there is no
     * request body, no downloader or downloader parameters, an empty reply, or any exception
     * during posting or parsing.
     */
    public NavigationData doSearchTrafficData(String routeId, boolean requestAndRender, boolean addReq, HashMap<Long, RouteAttachInfo> needLoadTrafficRoutes) {
        byte[] res = getTrafficRequest(routeId, requestAndRender, addReq, needLoadTrafficRoutes);
        if (res == null || res.length == 0) {
            return null;
        }

        OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        if (downloaderJson == null || downloaderJson.doParamGet() == null) {
            return null;
        }
        byte[] trafficData;
        // Downloader source 10000 posts to the second traffic URL; every other source uses the
        // passenger traffic URL.
        String url = NavUrls.DidiPassengerTrafficUrl;
        if (downloaderJson.doParamGet().source == 10000) {
            url = NavUrls.DidiDolphinTrafficUrl;
        }
        try {
            NetUtil.NetResponse response = NetUtil.doPost(NavigationGlobal.appendCommonParam(url), res);
            if (response != null && response.bytResponse != null && response.bytResponse.length != 0) {
                trafficData = response.bytResponse;
            } else {
                return null;
            }

            NavigationData data = parseTrafficData(routeId, trafficData);
            if (data != null) {
                // hasExtendData records whether the request asked for rendering data. It matches
                // the inverse of noNeedRainbow set in getTrafficRequest.
                data.hasExtendData = requestAndRender;
            }
            return data;
        }  catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serialises a TrafficStatusReq for routeId and any optional routes. Returns null when routeId
     * is empty, when there is no downloader, or when no ticket can be found. routeId must be a
     * decimal number, because Long.valueOf below throws otherwise and nothing here catches it.
     */
    public byte[] getTrafficRequest(String routeId, boolean requestAndRender, boolean addReq, HashMap<Long, RouteAttachInfo> needLoadTrafficRoutes) {
        OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        if (TextUtils.isEmpty(routeId) || downloaderJson == null) {
            return null;
        }
        OrderRouteApi.TrafficStatusReq.Builder builder = OrderRouteApi.TrafficStatusReq.newBuilder();
        OrderRouteApi.TrafficStatusReq.Builder builder1 = null;

        DriverRouteParamReq trafficDriverRouteParamReq = downloaderJson.doParamGet();
        // The downloader's ticket is used when non-empty; otherwise the global driver ticket is
        // used. When both are missing, an error is logged and no request is built.
        if (trafficDriverRouteParamReq == null || trafficDriverRouteParamReq.ticket == null || trafficDriverRouteParamReq.ticket.equals("")) {
            String ltk = NavigationGlobal.getDriverTicket();
            if (ltk == null || ltk.equals("")) {
                AppLogUtil.reportError("driverTicket is null,server return 20002");
                HWLog.i("nv", "token get failed");
                return null;
            }
            builder1 = builder.setTicket(ltk);
        } else {
            builder1 = builder.setTicket(trafficDriverRouteParamReq.ticket);
        }
        DriverRouteParamReq driverRouteParamReq = downloaderJson.doParamGet();
        if (driverRouteParamReq != null) {
            builder1 = builder1.setBizType(driverRouteParamReq.bizType);
        }
        // A null driverRouteParamReq leaves the biz-dependent fields unset.
        if (driverRouteParamReq != null && driverRouteParamReq.bizType == 1000) {
            // The mission flag is sent only for bizType 1000 and comes from the remote
            // configuration.
            builder1 = builder1.setNeedMission(ApolloHawaii.isNeedMission);
        }
        builder1 = builder1.setNgVersion(CarModelConfig.ngVersion)
                .setRouteId(Long.valueOf(routeId))
                .setSdkmaptype("didi")
                .setVersion("6")
                .setRouteEngineType("didi");

        // Each key is added as an optional route id. A matching RouteAttachInfo also adds that
        // route's attached position, accuracy, angle, start index and speed.
        if (needLoadTrafficRoutes != null && needLoadTrafficRoutes.size() > 0) {
            Iterator<Map.Entry<Long, RouteAttachInfo>> its = needLoadTrafficRoutes.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<Long, RouteAttachInfo> entry = its.next();
                if (entry.getKey() != null) {
                    builder1.addOptionalRouteIds(entry.getKey());
                }
                RouteAttachInfo routeAttachInfo = entry.getValue();
                if (routeAttachInfo != null) {
                    Basic.OptionalRouteReq.Builder optionRouteReq = Basic.OptionalRouteReq.newBuilder();
                    optionRouteReq.setRouteId(entry.getKey());
                    // Coordinates are sent as degrees times 100000 in floats. For example,
                    // latitude 39.91234 becomes about 3991234.
                    Basic.DoublePoint point = Basic.DoublePoint.newBuilder()
                            .setLat((float) (routeAttachInfo.attached.latitude * 100000.0))
                            .setLng((float) (routeAttachInfo.attached.longitude * 100000.0))
                            .build();
                    optionRouteReq.setStatus(Basic.NaviStatus.newBuilder()
                            .setPosition(point)
                            .setAccuracy(routeAttachInfo.locationAccuracy)
                            .setAngle(routeAttachInfo.angle)
                            .setCoorStart(routeAttachInfo.prePointIndex)
                            .setSpeed(routeAttachInfo.velocity)
                            .build());
                    builder1.addOpRoutes(optionRouteReq.build());
                }
            }
        }

        OrderRouteApi.TrafficStatusReq.Builder builder2 = builder1.setIsNavi(2).setNoNeedRainbow(!requestAndRender).setShowEvent(true);
        // Assumes the session already has a car position, because its latitude is read without a
        // null check.
        LatLng current = navigationFlag.getCarPos();
        Basic.DoublePoint point = Basic.DoublePoint.newBuilder().setLat((float) (current.latitude * 100000.0))
                .setLng((float) (current.longitude * 100000.0))
                .build();

        // The request status carries the current car position and route index from the session,
        // separate from the per-route statuses above.
        builder2 = builder2.setStatus(Basic.NaviStatus.newBuilder()
                .setCoorStart(navigationFlag.getCarindex())
                .setPosition(point)
                .build());

        builder2.setNeedMjo(addReq);

        // Without downloader parameters, the park version is worked out as if bizType were 0 and
        // there were no order, which gives 0.
        int parkVersion = driverRouteParamReq != null ? resolveParkVersion(driverRouteParamReq.bizType, driverRouteParamReq.orderId) : resolveParkVersion(0, null);
        builder2.setParkVersion(parkVersion);
        builder2.setDidiVersion(navigationFlag.getClientVersion() != null ? navigationFlag.getClientVersion() : "");

        builder2.setOS(Basic.enumOSType.Android);
        builder2 = builder2.setRole(2);
        try {
            // Any failure here, such as a missing parameter object or a non-numeric driver id,
            // leaves the passenger id unset instead of aborting the request.
            builder2 = builder2.setPassengerId(Long.valueOf(driverRouteParamReq.driverId));
        } catch (Exception e) {
        }
        if (driverRouteParamReq != null) {
            HWLog.i("park_v", "NavigationPlannerJson--getTraffic--:" + driverRouteParamReq.bizType + " source:" + driverRouteParamReq.source + " parkVersion:" + parkVersion);
        }
        return builder2.build().toByteArray();
    }

    /**
     * Returns 1 for bizType 30023. Otherwise it returns 1 only when an order id exists and bizType
     * is not 259. Examples: (30023, null) gives 1, (12, "abc") gives 1, (259, "abc") gives 0, and
     * (12, "") gives 0.
     */
    private int resolveParkVersion(int bizType, String orderId) {
        if (30023 == bizType) {
            return 1;
        }
        if (!TextUtils.isEmpty(orderId) && 259 != bizType) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Builds and sends one yaw search from fix rp. rp and current must be non-null. Returns null
     * when no reply arrived, or when the route type or route list cannot be used. A 30009 reply
     * without routes and every 31005 reply give a result holding only the code.
     */
    public NavigationResult doWayOutSearch_inner(Route current, Route dest, int netSearchType, long lastTime, int retCode, NavigationGpsDescriptor rp, int carindex) {
        LatLng from = new LatLng(rp.getLatitude(), rp.getLongitude());
        LatLng cporg = from;
        int limitIndex = carindex;
        // For netSearchType 6 and 8, the start is the session's last bind position instead of the
        // raw fix.
        if (netSearchType == 6 || netSearchType == 8) {
            cporg = navigationFlag.getLastBindPos();
        }
        Poi fromPoi = new Poi();
        fromPoi.point = cporg;

        // This list is never null here, so an outway plan with no remaining pass points sends an
        // empty list.
        List<PoiWrapper> passPoiList = new ArrayList<PoiWrapper>();
        int passPointLen = current.getPassPointCount();
        if (passPointLen > 0) {
            passPoiList = new ArrayList<>();
            for (int i = 0; i < passPointLen; i++) {
                PassPoint passPoint = current.getPassPoint(i);
                // Only pass points ahead of the car are kept. With carindex 120, points at index
                // 80 and 120 are dropped and one at 300 is kept.
                if (passPoint != null && passPoint.pointIndex > limitIndex) {
                    Poi passPoi = new Poi();
                    passPoi.point = passPoint.point;
                    passPoi.name = passPoint.name;
                    passPoiList.add(new PoiWrapper(passPoi));
                }
            }
        }
        // Plan mode, highway and congestion preferences and the vehicle come from the last
        // buildPlanPramaters call, so that call must run first for them to match the original
        // plan.
        OutwayPlanParam param = new OutwayPlanParam(
                fromPoi,
                dest.getEndPoi(),
                this.planMode,
                this.preferHighway, this.avoidCongestion, 40, "", rp.direction,
                current.getRouteId(), dest.getRouteId(), carindex,
                false,
                passPoiList,
                mVehicle);
        param.setLocationAccury((int) rp.accuracy);
        param.setVolecity(rp.velocity);
        param.setArgs(current.args);
        param.userPoints.clear();
        if (busUserPoints != null) {
            int size = busUserPoints.size();
            for (int i = 0; i < size; i++) {
                LatLng ppp = new LatLng(busUserPoints.get(i));
                param.userPoints.add(ppp);
            }
        }

        RequestResult res = null;
        try {
            // Request type 9 as an outway search with passfork 1. Exceptions are logged and become
            // a null result.
            res = searchRoute(9, param, true, netSearchType, 1, lastTime, retCode);
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }

        if (res == null) {
            return null;
        }

        RouteResult routeResult = null;
        BaseModel2 state = res.state;
        if (state != null && state instanceof RouteResult) {
            routeResult = (RouteResult)state;
        }
        // These codes return a result without msg or routes, so callers branch on the code alone.
        if (res.code == 30009 && (routeResult == null || routeResult.routes == null || routeResult.routes.size() <= 0)) {
            NavigationResult result = new NavigationResult();
            result.code = res.code;
            return result;
        } else if (res.code == 31005) {
            NavigationResult result = new NavigationResult();
            result.code = res.code;
            return result;
        }
        RouteResult state2 = (RouteResult)res.state;
        NavigationResult result = new NavigationResult();
        result.msg = res.msg;
        result.code = res.code;
        if (state2 == null) {
            return result;
        }

        try {
            //// 解析路线规划结果
            int type = state2.type;

            // 无路
            if (type == 7) {
                ArrayList<NavRoute> nroutes = new ArrayList<NavRoute>(0);
                result.routes = nroutes;
                return result;
            }
            // Types 2 and 6 are accepted here. Unlike searchNavigationRoute, any other type, or a
            // missing or empty route list, returns null.
            if (type != 2 && type != 6) {
                return null;
            }
            ArrayList<Route> routes = state2.routes;
            if (routes == null) {
                return null;
            }

            int size = routes.size();
            if (size == 0) {
                return null;
            }
            ArrayList<NavRoute> nroutes = new ArrayList<NavRoute>(size);
            for (int i = 0; i < size; i++) {
                Route r = state2.routes.get(i);
                if (r != null) {
                    NavRoute nr = new NavRoute(r);
                    nroutes.add(nr);
                }
            }

            // Exceptions during conversion are swallowed, so the result can carry a code and msg
            // with routes still null.
            result.routes = nroutes;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Shorthand for searchRouteInternal with no route scene and the primary downloader.
     */
    private RequestResult searchRoute(int reqType, NavigationPlanParamWrapperJson param, boolean isOutway, int netSearchType,
                                      int passfork, long lastTime, int retCode) throws Exception {
        return searchRouteInternal(reqType, param, isOutway, netSearchType, passfork, null, lastTime, false, retCode);
    }
    /**
     * Builds the full request URL for a search, calls requestRoute and parses its reply. Returns
     * null when there is no parameter, downloader, URL, search parameter or reply data. Returns a
     * RequestResult with a null state for code-only replies. Otherwise it returns a RouteResult of
     * type 2 that also carries the raw NavigationData.
     */
    private RequestResult searchRouteInternal(int reqType, NavigationPlanParamWrapperJson param, boolean isOutway, int netSearchType,
        int passfork, String routescene, long lastTime, boolean isCompetitor, int retCode) throws Exception {
        RouteResult ret = null;
        OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        // Competitor searches prefer the default downloader; all other searches prefer the primary
        // one.
        if (isCompetitor) {
            downloaderJson = getDefaultRouteDownloader();
        }
        if (param == null || downloaderJson == null) {
            HawaiiMapUtils.trackMapEvent(null, "search", "param == null || mDownloader == null");
            return null;
        }
        String url = param.getUrl(isOutway, netSearchType, downloaderJson.doParamGet());
        if (StringUtil.isEmpty(url)) {
            HawaiiMapUtils.trackMapEvent(null, "search", "url== null");
            return null;
        }
        // 偏航算路 rt=2, 其他 rt=1
        int rt = isOutway ? 2 : 1;

        TravelSearchParam_V2 tparam = toTravelSearchParam(param);

        // The rt sent depends on netSearchType. 20001 stays 20001, 7 stays 7, and 3 becomes 9;
        // outway searches otherwise use 2 and other searches 1. The branches below can still
        // change rt to 5, -5, 6 or 8.
        if (20001 == netSearchType) {
            rt = 20001;
        } else if (netSearchType != 0) {
            if (7 == netSearchType) {
                rt = 7;
            } else if (3 == netSearchType) {
                rt = 9;
            }
        }

        if (tparam == null) {
            return null;
        }

        // packageUrl appends the start point and other search fields to the base URL; every
        // parameter after this is concatenated onto that string.
        String addurl = tparam.packageUrl(url);
        LatLng lastGps = navigationFlag.getCarPos();
        if (!isOutway) {
            // The first search (netSearchType 0) always sends lastrouteid=0; later searches send
            // the lastTime argument.
            String type = addurl + "&lastrouteid=" + (netSearchType == 0 ? 0 : lastTime);

            // The first search sends a zero current point. Types 5 and -5 send the car's geo point
            // and route index, for example curpoint=x,y,carindex.
            if (netSearchType == 0) {
                type += "&curpoint=0,0,0";
                type += "&passfork=" + passfork;
            } else if (netSearchType == 5) {
                if (lastGps != null) {
                    Point p = CoordUtils.toGeoPoint(lastGps);
                    type += "&curpoint=" + p.x + "," + p.y + "," + navigationFlag.getCarindex();
                }
                type += "&passfork=" + passfork;
                if (routescene != null) {
                    type += "&routescene=" + routescene;
                }
                // Types 5 and -5 build the same URL and differ only in rt's sign. requestRoute
                // receives Math.abs(rt), so both arrive as 5, while the binary log keeps -5.
                rt = 5;
            } else if (netSearchType == -5) {
                if (lastGps != null) {
                    Point p = CoordUtils.toGeoPoint(lastGps);
                    type += "&curpoint=" + p.x + "," + p.y + "," + navigationFlag.getCarindex();
                }
                type += "&passfork=" + passfork;
                if (routescene != null) {
                    type += "&routescene=" + routescene;
                }
                rt = -5;
            }
            addurl = type;

        } else {
            String type = addurl + "&lastrouteid=" + lastTime;
            // For types 6 and 8, the last bind position is sent both as curpoint and as
            // lastbindpos with its GPS and phone times, and rt takes the search type itself.
            if (netSearchType == 6 || netSearchType == 8) {
                if (navigationFlag.getLastBindPos() != null) {
                    Point p = CoordUtils.toGeoPoint(navigationFlag.getLastBindPos());
                    type += "&curpoint=" + p.x + "," + p.y + "," + navigationFlag.getCarindex();
                    type += "&lastbindpos=" + p.x + "," + p.y + "," + navigationFlag.getCarindex() +"," + navigationFlag.getCarBindGpsTime() +"," + navigationFlag.getCarBindPhoneTime();
                }
                rt = netSearchType;
            } else {
                // Other yaw searches send the matched position with event, navigation and route
                // bind times, plus the main or side yaw type.
                if (navigationFlag.getMatchedPos() != null) {
                    Point lastBindPos = CoordUtils.toGeoPoint(navigationFlag.getMatchedPos());
                    type += "&lastbindpos=" + lastBindPos.x + "," + lastBindPos.y + "," + navigationFlag.getCarBindEventTime() + "," + navigationFlag.getCarBindNaviTime() + "," + navigationFlag.getCarBindRouteTime();
                }
                type += "&yawtype=" + navigationFlag.getMainSideYaw();
            }

            // yaw_v is 2 only when both the remote switch and the session switch are on; otherwise
            // it is 1.
            type += "&yaw_v=" + (ApolloHawaii.yawResidentialEnable() && navigationFlag.isYawResidentialEnable() ? 2 : 1);

            addurl = type + "&passfork=" + passfork;
            addurl += "&traceid=" + NavigationGlobal.getTraceId();
            addurl += "&dia_upgrade=" + ApolloHawaii.getDIAVersion();
        }
        HWLog.i("park_v", "NavigationPlannerJson--search--type:" + reqType + " searchType:" + netSearchType);

        if (ApolloHawaii.isTrafficEventOpen()) {
            addurl += "&trfcevent=1";
        }

        // Sends the bind GPS time, the current time in seconds and the last GPS time, separated by
        // commas.
        addurl += "&time="+ navigationFlag.getCarBindGpsTime() +"," + (HWSystem.currentTime()/1000) + "," + navigationFlag.getLastGpsTime();

        // The route count is added only when a wrapper with a current route exists.
        if (navigationWrapper != null && navigationWrapper.getCurrentRoute() != null) {
            addurl += "&routecnt=" + navigationWrapper.getAllRouteCount();
        }

        if (MapApolloHawaii.isOpenFbRoadName()) {
            addurl += "&fb_roadname=1";
        } else {
            addurl += "&fb_roadname=0";
        }

        DriverRouteParamReq paramReq = downloaderJson.doParamGet();
        String omegaTag = null;
        if (paramReq != null) {
            if (paramReq.source == 5 ||
                    paramReq.source == 6 ||
                    paramReq.source == 7 ||
                    paramReq.source == 8) {
                omegaTag = "heat";
            }
        }
        if (netSearchType == 0) {
            NavigationGlobal.GlobalOmega.trackFirstRouteRequest(omegaTag);
        }

        NavigationData navigationData = null;
        // With sequence numbering ready, the session id and sequence number are appended. The
        // event type computed by requestRoute is returned through a one-element array so it can be
        // reported with the sequence map on a 40000 code.
        if (NetSeqUtils.isInited()) {
            String sessionId = NetSeqUtils.getSessionId();
            String seqNumber = NetSeqUtils.getSeqNumber();
            addurl += ("&sessionId=" + sessionId + "&seq=" + seqNumber);
            HWLog.i("hw", "doRouteGet:" + addurl);
            final int[] eventType = new int[1];
            try {
                // Request failures are logged and treated like a missing reply, which returns null
                // just below.
                navigationData = requestRoute(paramReq, Math.abs(rt), addurl, tparam, eventType, retCode);
            } catch (Exception e) {
                CrashTryCatcher.logCrash(e);
            }
            if (navigationData == null) {
                return null;
            }

            if (navigationData.ret_code == 40000) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String seqData = gson.toJson(AsyncNetUtils.netRequestMap);
                AppLogUtil.reportSeqData(eventType[0], seqData);
            }

        } else {
            // Without sequence numbering, the same request is sent with no sequence fields and no
            // event-type output.
            DriverRouteParamReq routeParamReq = downloaderJson.doParamGet();
            try {
                navigationData = requestRoute(routeParamReq, Math.abs(rt), addurl, tparam, null, retCode);
            } catch (Exception e) {
                CrashTryCatcher.logCrash(e);
            }
        }
        // Extended event data from the reply is handed to the wrapper through the main-thread
        // handler. A parse failure here is printed and does not stop the route parse below.
        if (navigationData != null && navigationData.data != null) {
            try {
                OrderRouteApi.DriverOrderRouteRes res = OrderRouteApi.DriverOrderRouteRes.parseFrom(navigationData.data);
                if (navigationWrapper != null && res != null && res.getExtendData() != null) {
                    final byte[] daTaExtendData = res.getExtendData().toByteArray();
                    HWLog.i("mjo", "outway in order setExtendData in " + "seq");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            navigationWrapper.setExtendEventData(daTaExtendData);
                        }
                    });
                }else {
                    HWLog.i("mjo", "outway in order setExtendData is null in " + "seq");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This runs before the code-only check, so a code-only yaw reply (rt 2) with 30011 also
        // comes back as 30012.
        if (rt == 2 && navigationData != null && navigationData.ret_code == 30011) {
            navigationData.ret_code = 30012;
        }
        if (navigationData != null && navigationData.data == null) {// 返回码有值
            HWLog.i("nv", "search result ret code : " + navigationData.ret_code);
            return new RequestResult(navigationData.ret_code, null);
        } else if (navigationData == null || navigationData.data == null || navigationData.data.length == 0) {
            return null;
        } else {
            // The same timestamp goes into the binary log and the returned data so the two can be
            // matched. The log entry is prefixed with the signed rt.
            final long pbLogTimeStamp = HWSystem.currentTime();
            HWLog.i("pblog", "pblog2 save time:" + pbLogTimeStamp);
            logBinaryWithType(navigationData.data, rt, pbLogTimeStamp);
            navigationData.pblogTimeStamp = pbLogTimeStamp;
            PbParser pbParser = new PbParser(navigationData.data);
            // PbParser receives the search type and the plan's start and end; its return code and
            // mandatory flag replace those in navigationData.
            RouteResponse response = pbParser.parseRoutes(netSearchType, param.from, param.to);
            ret = new RouteResult();
            ret.routes = response.routes;
            ret.type = 2;
            navigationData.ret_code = response.retCode;
            navigationData.mandatory = response.mandatory;
            RequestResult result = new RequestResult(navigationData.ret_code, ret);
            if (result.code == 0) {
                result.code = navigationData.ret_code;
            }
            // 30011 按 30012 返回
            if (result.code == 30011) {
                result.code = 30012;
            }

            HWLog.i("nv", "search result ret code : " + result.code);
            result.navigationData = navigationData;

            RouteResult state = (RouteResult) result.state;
            ArrayList<Route> routes = state.routes;

            if (routes != null && routes.size() > 0) {

                // Traffic event data is set from the first route's shape data only.
                Route curRoute = state.routes.get(0);
                // 设置交通事件数据
                if (navigationWrapper != null && curRoute != null) {
                    navigationWrapper.setTrafficEventData(curRoute.shapeData, curRoute.getRouteId());
                }

                // Each route's time, scaled by 60, is checked together with its distance.
                for (Route r : state.routes) {
                    int ieda = r.time * 60;
                    int icarleft = r.distance;
                    AppLogUtil.checkEtaEda(ieda, icarleft, "hawaii_sdk_first_etaeda_error");
                }
            }
            return result;
        }
    }

    /**
     * Copies the start point, angle, speed, accuracy, current route id and non-null pass points
     * into the network search parameter. Returns null when the plan has no start point. The end
     * point and the plan itself are attached too, and lastAttached is added for AttachedPlanParam.
     */
    private TravelSearchParam_V2 toTravelSearchParam(NavigationPlanParamWrapperJson param) {
        TravelSearchParam_V2 tparam = null;

        if (param != null && param.from != null && param.from.point != null) {
            LatLng from = new LatLng(param.from.point);
            float angle = param.angle;
            float velocity = param.getVolecity();
            int lacc = param.getLocationAccury();
            String curid = param.currentRouteId;
            tparam = new TravelSearchParam_V2();
            tparam.fromPoint = from;
            tparam.fromAngle = angle;
            tparam.dromVelocity = velocity;
            tparam.fromAccuracy = lacc;
            tparam.curRouteid = curid;

            List<PoiWrapper> passes = param.passes;
            if (passes != null && passes.isEmpty() == false) {
                tparam.passedPoint = new ArrayList<LatLng>();
                for (PoiWrapper p : param.passes) {

                    if (p != null && p.poi != null && p.poi.point != null) {
                        tparam.passedPoint.add(new LatLng(p.poi.point));
                    }
                }
            }
        }

        if (param != null && param instanceof AttachedPlanParam && tparam != null) {
            tparam.lastAttached = ((AttachedPlanParam)param).lastAttached;
        }

        if (tparam != null) {
            if (param != null) {
                // Assumes param.to is non-null, because its point is read without a check.
                tparam.toPoint = param.to.point;
            }
            tparam.param = param;
        }
        return tparam;
    }

    /**
     * Sends an arrival notice on a background thread. It does nothing when there is no downloader.
     * Any earlier arrive thread is interrupted and replaced, so at most one thread is held in
     * arriveThread.
     */
    public void postArriveRequest() {

        final OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        if (downloaderJson == null) {
            return;
        }
        try {
            if (arriveThread != null) {
                arriveThread.interrupt();
                arriveThread = null;
            }
            arriveThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // The query holds rt=4 and the current route id, or an empty id without a
                        // wrapper or route. requestRoute is called with rt 3, which gives event
                        // type 4 in protobuf requests.
                        String url = "?rt=4";
                        url += "&lastrouteid=" + ((navigationWrapper != null && navigationWrapper.getCurrentRoute() != null) ? navigationWrapper.getCurrentRoute().getRouteId() : "");
                        DriverRouteParamReq paramReq = downloaderJson.doParamGet();
                        requestRoute(paramReq, 3, url, null, null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "HAWAII ARRIVE DEST");
            arriveThread.start();
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts location-SDK fixes into NavigationGpsDescriptors and skips null entries. Returns
     * null for a null list. The result is logged as one line.
     */
    private List<NavigationGpsDescriptor> collectGpsPoints(List<DIDILocation> histroyPoints) {
        if (histroyPoints == null) {
            return null;
        }
        List<NavigationGpsDescriptor> allLocations = new ArrayList<>();
        for (DIDILocation point : histroyPoints) {
            if (point == null) {
                continue;
            }
            NavigationGpsDescriptor gpsDescriptor = new NavigationGpsDescriptor();
            gpsDescriptor.latitude = point.getLatitude();
            gpsDescriptor.longitude = point.getLongitude();
            gpsDescriptor.time = point.getTime();
            gpsDescriptor.direction = point.getBearing();
            gpsDescriptor.accuracy = point.getAccuracy();
            gpsDescriptor.velocity = point.getSpeed();
            gpsDescriptor.altitude = point.getAltitude();
            gpsDescriptor.provider = point.getProvider();
            gpsDescriptor.localTime = point.getLocalTime();
            gpsDescriptor.source = point.getSource();

            BaseBundle bundle = point.getExtra();
            if (bundle != null) {
                // The raw strategy string is set first, so it stays in place if URL encoding
                // fails.
                gpsDescriptor.flpPoint = bundle.getString("EXTRA_KEY_FLP_STRATEGY", "");
                try {
                    String rtn = URLEncoder.encode(bundle.getString("EXTRA_KEY_FLP_STRATEGY", ""), "utf-8");
                    gpsDescriptor.flpPoint = rtn;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A fix without a satellite count gets -1.
                gpsDescriptor.satellitesNum = bundle.getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", -1);
            }

            allLocations.add(gpsDescriptor);
        }

        StringBuilder sb = new StringBuilder();
        for (NavigationGpsDescriptor gps :allLocations) {
            sb.append(gps.toString());
            sb.append(", " + gps.flpPoint);
            sb.append(", " + gps.satellitesNum);
            sb.append(",");
        }
        HWLog.i("navsdk", "20 gps points vdrsdk cache : " + sb.toString());
        return allLocations;
    }

    /**
     * Sends one route request and returns its raw reply bytes as NavigationData, after passing
     * them to the downloader's onRouteGet. Returns null when there are no parameters, for source
     * 0, for an empty reply, or when the protobuf branch rejects the request. Sources 5 to 8 use a
     * query-string request; all other sources post a DriverOrderRouteReq protobuf.
     */
    private NavigationData requestRoute(DriverRouteParamReq paramReq, int rt, String addurl, TravelSearchParam param, int[] eventTypes, int retCode) throws Exception {
        NetUtil.NetResponse response = null;
        if (paramReq == null)
            return null;
        HWLog.i("nv", paramReq.toString() + "       " + addurl);
        addurl += ((TextUtils.isEmpty(paramReq.driverId) ? "&userid=" : ("&userid=" + paramReq.driverId)));
        // The scene is recorded in the session before the source checks, so even a rejected source
        // 0 updates it.
        navigationFlag.setScene(paramReq.source);

        if (paramReq.source == 0) {
            return null;
        }

        if (paramReq.source == 5
                || paramReq.source == 6
                || paramReq.source == 7
                || paramReq.source == 8) {

            // The fishbone value is appended only when the remote switch enables it.
            if (ApolloHawaii.isUseFishBoneData()) {
                addurl += ("&fishbone=" + ApolloHawaii.getFishBoneValue());
            }
            String didiRouteUrl;
            // rt 20001 uses the draw-line URL and, when extended data is wanted, adds the order
            // id. All other rt values use the route URL.
            if (rt == 20001) {
                didiRouteUrl = NavUrls.DiDiDrawLineRequesturl;
                if (paramReq.requestExtendData) {
                    addurl += ("&oid=" + paramReq.orderId);
                }
            } else {
                didiRouteUrl = NavUrls.DidiRouteUrl;
            }

            addurl += (TextUtils.isEmpty(paramReq.phoneNum) ? "&phone=" : ("&phone=" + paramReq.phoneNum));
            addurl += ((paramReq.bizType == 0) ? "&biztype=" : ("&biztype=" + paramReq.bizType));

            // Sources 5, 6, 7 and 8 add scene=heat, h5, other and ordercard.
            switch (paramReq.source) {
                case 5:
                    addurl += "&scene=heat";
                    break;
                case 6:
                    addurl += "&scene=h5";
                    break;
                case 7:
                    addurl += "&scene=other";
                    break;
                case 8:
                    addurl += "&scene=ordercard";
                    break;
                default:
                    break;
            }

            addurl += "&dispatchid=" + (paramReq.dispatchid == null ? "" : paramReq.dispatchid);
            addurl += "&dispatchtype=" + (paramReq.dispatchtype == null ? "" : paramReq.dispatchtype);

            // rt 20001 is a plain GET of URL plus query. Other requests POST the query as a
            // URL-encoded UTF-8 body to the route URL.
            if (rt == 20001) {
                response = NetUtil.doGet(didiRouteUrl + addurl);
            } else {
                // Uses the 20 most recent fixes from the location SDK, or the global GPS queue
                // when the SDK has none.
                List<DIDILocation> histroyPoints = DIDILocBusinessHelper.getInstance().getRecentGPSLocations(20);
                List<NavigationGpsDescriptor> allLocations;
                if (histroyPoints == null || histroyPoints.size() == 0) {
                    allLocations = NavigationGlobal.getNowGpsLooperQueue();
                } else {
                    allLocations = collectGpsPoints(histroyPoints);
                }
                if (allLocations != null && allLocations.size() > 0) {
                    Basic.HisTraj his = buildHisTraj(allLocations);
                    if (his != null) {
                        // The trajectory is sent as protobuf JSON text inside the query, and it is
                        // encoded together with the rest of the query below.
                        String str = JsonFormat.printToString(his).trim();
                        addurl += (TextUtils.isEmpty(str) ? "&trajs=" : ("&trajs=" + str));
                    }
                }
                String url = URLEncoder.encode(addurl, "utf-8");
                Map<String, String> headers = new HashMap<>();
                // A retry header is added only when retCode is above 1.
                if (retCode > 1) {
                    headers.put("DidiMap-Retry", String.valueOf(1));
                }
                response = NetUtil.doPost(didiRouteUrl, url.getBytes("utf-8"), headers);
            }

            if (response == null || response.bytResponse == null || response.bytResponse.length == 0) {
                HWLog.i("nv", "get route return null");
                return null;
            }
        } else {
            // The protobuf branch sends nothing for rt 4, and nothing for rt 5 when the source is
            // 3 or 4.
            if (rt == 4) {
                return null;
            }
            if ((paramReq.source == 3 || paramReq.source == 4) && rt == 5) {
                return null;
            }
            long curRequestTime = HWSystem.currentTime();
            lastRequestTime = curRequestTime;
            // The gap is in whole seconds, because the long division runs before the float
            // conversion. An rt 5 request 10 s after an outway request is dropped; one at 0.5 s
            // gives gap 0 and is sent.
            float gap = (curRequestTime - lastOutwayTime) / 1000;
            if (rt == 5 && gap > 0 && gap <= 30) {
                return null;
            }
            // The order and driver ids are published globally and to the session before the
            // request is built.
            NavigationGlobal.setOrderId(paramReq.orderId);
            navigationFlag.setOrderId(paramReq.orderId);
            NavDriverInfo.setDriverId(paramReq.driverId);

            OrderRouteApi.DriverOrderRouteReq.Builder builder = OrderRouteApi.DriverOrderRouteReq.newBuilder();
            OrderRouteApi.DriverOrderRouteReq.Builder builderTemp = builder.setOrderId((paramReq.orderId == null) ? "" : paramReq.orderId)
                    .setOrderStage(paramReq.orderStage)
                    .setBizType(paramReq.bizType);
            // The start point comes from the search parameter when present, otherwise from the
            // downloader's start fix. Without either, no request is sent.
            if (param != null) {
                LatLng from = param.fromPoint;
                float angle = param.fromAngle;
                float velocity = param.dromVelocity;
                int lacc = param.fromAccuracy;
                Basic.DoublePoint.Builder froPointBuilder = Basic.DoublePoint.newBuilder();
                // Here latitude and longitude are sent as plain degrees in floats, unlike the
                // ×100000 scaling used elsewhere in this class.
                froPointBuilder.setLat((float) from.latitude);
                froPointBuilder.setLng((float) from.longitude);
                builderTemp = builderTemp.setStartPoint(froPointBuilder.build())
                        .setStartPointSpeed((int) velocity)
                        .setStartPointDirection((int) angle)
                        .setStartPointAccuracy((int) (lacc * 100.0));
            } else if (paramReq.isNoNull()) {
                Basic.DoublePoint.Builder froPointBuilder = Basic.DoublePoint.newBuilder();
                froPointBuilder.setLat((float) paramReq.from.latitude);
                froPointBuilder.setLng((float) paramReq.from.longitude);
                builderTemp = builderTemp.setStartPoint(froPointBuilder.build())
                        .setStartPointSpeed((int) paramReq.from.velocity)
                        .setStartPointDirection((int) paramReq.from.direction)
                        .setStartPointAccuracy((int) (paramReq.from.accuracy * 100.0));
            } else {
                HWLog.i("nv", "null param ++ " + paramReq.toString());
                return null;
            }

            // The end point is read from the downloader parameters, so they must be complete even
            // when the start came from the search parameter.
            if (!paramReq.isNoNull()) {
                return null;
            }

            Basic.DoublePoint.Builder toPointBuilder = Basic.DoublePoint.newBuilder();
            toPointBuilder.setLat((float) paramReq.to.latitude);
            toPointBuilder.setLng((float) paramReq.to.longitude);
            toPointBuilder.setName(paramReq.toName);
            toPointBuilder.setUID(paramReq.toUID);
            toPointBuilder.setChooseFlag(paramReq.toChooseFlag);

            builderTemp = builderTemp.setEndPoint(toPointBuilder.build());
            // Event type for rt 3 is 4 and for rt 2 is 1; other rt values get 0 on the first route
            // and 2 after it. Then rt 9, 5, 7, 6 and 8 override this with 3, 5, 7, 6 and 8. For
            // example, rt 1 after the first route gives 2.
            int evType = rt == 3
                    ? 4
                    : rt == 2
                    ? 1
                    : firstRoute ? 0 : 2;
            if (rt == 9) {
                evType = 3;
            } else if (rt == 5) {
                evType = 5;
            } else if (rt == 7) {
                evType = 7;
                String id = paramReq.multiRouteTraceId == null ? "" : paramReq.multiRouteTraceId;
                builderTemp.setPsgMultiRouteTraceId(id);

            } else if (rt == 6) {
                evType = 6;
            } else if (rt == 8) {
                evType = 8;
            }
            // Light navigation is flagged when the session's navigation status is 0.
            if (navigationFlag.getNavigationStatus() == 0) {
                builderTemp = builderTemp.setLightNavi(1);
            } else {
                builderTemp = builderTemp.setLightNavi(0);
            }
            builderTemp = builderTemp.setEventType(evType);
            HWLog.i("navsdk", "calculate event type=" + evType);

            if (eventTypes != null) {
                eventTypes[0] = evType;
            }

            // Yaw requests (rt 2) with a search parameter send its current route id, which must be
            // a decimal number for Long.valueOf.
            if (rt == 2 && param != null) {
                builderTemp = builderTemp.setLastDiDiRouteId(Long.valueOf(param.curRouteid));
            }
            builderTemp = builderTemp.setTimestamp(HWSystem.currentTime())
                    .setImei("")
                    .setPhoneNum("");

            if (ApolloHawaii.isUseFishBoneData()) {
                addurl += ("&fishbone=" + ApolloHawaii.getFishBoneValue());
            }
            String sfcParam = navigationFlag.getOption().getSfcParam();
            String url = NavUrls.DidiRouteUrl;
            DriverRouteParamReq driverRouteParamReq = paramReq;
            // Sources 3 and 4 send version 6 with the trace id, or an empty one; all other sources
            // send version 5.
            boolean useMultiProtocol = driverRouteParamReq.source == 4
                    || driverRouteParamReq.source == 3;
            if (useMultiProtocol) {
                builderTemp = builderTemp.setVersion("6");
                String traceId = paramReq.traverId;
                traceId = traceId == null ? "" : traceId;
                if (traceId == null) {
                    traceId = "";
                }
                builderTemp = builderTemp.setTraverId(traceId);
            } else {
                builderTemp = builderTemp.setVersion("5");
            }
            // In each way point, -1 in the order id, order type or point type means the field is
            // left unset.
            if (paramReq.wayPoints != null) {
                List<Basic.OdPoint> pointList = new ArrayList<Basic.OdPoint>();
                for (DriverRouteParamReq.OrderPoint pt : paramReq.wayPoints) {
                    if (pt != null) {
                        Basic.OdPoint.Builder orderPointBuilder = Basic.OdPoint.newBuilder();
                        Basic.DoublePoint.Builder orderDoublePointBuilder = Basic.DoublePoint.newBuilder();

                        orderDoublePointBuilder.setLat((float) pt.point.latitude);
                        orderDoublePointBuilder.setLng((float) pt.point.longitude);
                        orderDoublePointBuilder.setName(pt.Name);
                        orderDoublePointBuilder.setUID(pt.UID);
                        orderDoublePointBuilder.setChooseFlag(pt.ChooseFlag);

                        orderPointBuilder.setPoint(orderDoublePointBuilder.build());

                        if (pt.orderId != -1L) {
                            orderPointBuilder.setOrderId(pt.orderId);
                        }
                        if (pt.orderType != -1) {
                            orderPointBuilder.setOdType(pt.orderType);
                        }
                        if (pt.pointType != -1) {
                            orderPointBuilder.setPointType(pt.pointType);
                        }

                        pointList.add(orderPointBuilder.build());
                    }
                }
                builderTemp = builderTemp.addAllOdPoints(pointList);
            }

            String ticket = (paramReq.ticket == null) ? "" : paramReq.ticket;
            String didiVersion = (paramReq.clientVersion == null) ? "" : paramReq.clientVersion;

            // The route URL plus the assembled query travels inside the protobuf as UTF-8 bytes.
            // The driver id must be a decimal number, or Long.valueOf throws out of this method.
            builderTemp = builderTemp
                    .setSfcParam(sfcParam)
                    .setRouteEngineReqPack(ByteString.copyFromUtf8(url + addurl))
                    .setTicket(ticket)
                    .setSdkmaptype("didi")
                    .setDidiVersion(didiVersion)
                    .setDriverId(Long.valueOf(paramReq.driverId));

            OrderRouteApi.DriverConfig.Builder configBuilder = OrderRouteApi.DriverConfig.newBuilder().setAutoStartNavi(paramReq.autoNav);
            // Without a configured navigation engine, the default name is sent.
            if (paramReq.naviEngine == null) {
                configBuilder.setDefaultNaviEngine("didi-native");
            } else {
                configBuilder.setDefaultNaviEngine(paramReq.naviEngine);
            }

            builderTemp.setConfig(configBuilder.build());

            List<NavigationGpsDescriptor> allLocations;
            // Uses the same trajectory sources as the query branch: the SDK's 20 recent fixes,
            // else the global GPS queue.
            List<DIDILocation> histroyPoints = DIDILocBusinessHelper.getInstance().getRecentGPSLocations(20);
            if (histroyPoints == null || histroyPoints.size() == 0) {
                allLocations = NavigationGlobal.getNowGpsLooperQueue();
            } else {
                allLocations = collectGpsPoints(histroyPoints);
            }

            if (allLocations != null && allLocations.size() > 0) {
                HWLog.i("hw", "histroyPoint = " + allLocations.toString());
                Basic.HisTraj his = buildHisTraj(allLocations);
                if (his != null) {
                    builderTemp = builderTemp.setTrajs(his);
                }
            }
            OrderRouteApi.DriverOrderRouteReq requestOrder = builderTemp.build();

            HWLog.i("navsdk", "Request orderRoute doPost " + rt);
            Map<String, String> headers = new HashMap<>();
            if (retCode > 1) {
                headers.put("DidiMap-Retry", String.valueOf(1));
            }
            // The request is posted to the driver route URL with common parameters appended, plus
            // the retry header when retCode is above 1.
            response = NetUtil.doPost(NavigationGlobal.appendCommonParam(NavUrls.DidiDriverRouteRequestUrl), requestOrder.toByteArray(), headers);
            if (response == null || response.bytResponse == null || response.bytResponse.length == 0) {
                return null;
            }

            // Only a successful rt 6 request stamps lastOutwayTime, which starts the 30-second
            // block on rt 5.
            if (rt == 6) {
                lastOutwayTime = HWSystem.currentTime();
            }
        }

        if (response == null || response.bytResponse == null || response.bytResponse.length == 0) {
            return null;
        }

        // The downloader is read again, so if it was replaced meanwhile, the reply goes to the
        // current one.
        final OnNavigationDataDownloaderJson downloaderJson = getRouteDownloader();
        if (downloaderJson == null) {
            return null;
        }
        // Both branches pass the raw bytes to the downloader and wrap them the same way, as UTF-8
        // NavigationData.
        if (paramReq.source == 5 || paramReq.source == 6
                || paramReq.source == 7) {
            downloaderJson.onRouteGet(response.bytResponse);
            NavigationData ret = new NavigationData();
            ret.data = response.bytResponse;
            ret.charset = "utf-8";
            return ret;
        } else {
            downloaderJson.onRouteGet(response.bytResponse);
            NavigationData ret = new NavigationData();
            ret.data = response.bytResponse;
            ret.charset = "utf-8";
            return ret;
        }
    }

    /**
     * Encodes a list of fixes as a HisTraj. The first fix is the base point, and each later fix is
     * stored as a delta from the one before it, alongside per-fix time, direction, speed,
     * accuracy, strategy, satellite count and source. Returns null for an empty list or a null
     * first fix.
     */
    private Basic.HisTraj buildHisTraj(List<NavigationGpsDescriptor> allLocations) {
        Basic.HisTraj his = null;

        if (allLocations != null && allLocations.size() > 0) {
            Object obj = allLocations.get(0);
            if(obj == null) {
                return null;
            }
            Basic.DoublePoint.Builder DoublePointBuilder = Basic.DoublePoint.newBuilder();
            Basic.DoublePoint basePoint = null;
            if (DoublePointBuilder != null) {
                // The base is scaled by 100000 both as floats and as doubles. Latitude 39.9
                // becomes 3990000.
                basePoint = DoublePointBuilder.setLat((float) (((NavigationGpsDescriptor) obj).getLatitude() * 100000))
                        .setLng((float) (((NavigationGpsDescriptor) obj).getLongitude() * 100000))
                        .setDlng(((NavigationGpsDescriptor) obj).getLongitude() * 100000)
                        .setDlat(((NavigationGpsDescriptor) obj).getLatitude() * 100000)
                        .build();
            }else {
                return null;
            }

            List<Long> TimestampsList = new ArrayList<Long>();
            List<Integer> DirectionList = new ArrayList<Integer>();
            List<Integer> SpeedList = new ArrayList<Integer>();
            List<Float> AccuracyList = new ArrayList<Float>();
            List<String> FlpExtList = new ArrayList<String>();
            List<Integer> SatellitesNumList = new ArrayList<Integer>();
            List<Basic.LocationSource> LocationSourceList = new ArrayList<Basic.LocationSource>();
            List<Integer> dlatslist = new ArrayList<Integer>();
            List<Integer> dlngslist = new ArrayList<Integer>();

            // Null entries add nothing to the per-fix lists. A delta is added only when both a fix
            // and its predecessor are non-null, so n fixes give at most n-1 deltas.
            for (int i = 0; i < allLocations.size(); i++) {
                obj = allLocations.get(i);
                if (obj != null && obj instanceof NavigationGpsDescriptor) {
                    TimestampsList.add(((NavigationGpsDescriptor) obj).getTime());
                    DirectionList.add((int) ((NavigationGpsDescriptor) obj).direction);
                    SpeedList.add((int) ((NavigationGpsDescriptor) obj).getSpeed());
                    AccuracyList.add(((NavigationGpsDescriptor) obj).getAccuracy());
                    FlpExtList.add(((NavigationGpsDescriptor) obj).flpPoint);
                    SatellitesNumList.add(((NavigationGpsDescriptor) obj).satellitesNum);
                    LocationSourceList.add(toLocationSource(((NavigationGpsDescriptor) obj).getSource()));
                    // dlat dlng 为相邻两点的经纬度差
                    if(i > 0) {
                        if(allLocations.get(i)!=null && allLocations.get(i-1)!=null){
                            // Deltas are scaled by 10^7 and truncated to int. A step from 39.90000
                            // to 39.90012 gives 1200.
                            double dlng = (allLocations.get(i).getLongitude() -  allLocations.get(i-1).getLongitude()) * 100000 * 100;
                            double dlat = (allLocations.get(i).getLatitude() - allLocations.get(i-1).getLatitude()) * 100000 * 100;
                            dlatslist.add((int)dlat);
                            dlngslist.add((int)dlng);
                        }
                    }
                }
            }

            Basic.DiffGeoPoints.Builder DiffGeoPointsBuilder = Basic.DiffGeoPoints.newBuilder();
            DiffGeoPointsBuilder.setBase(basePoint);
            DiffGeoPointsBuilder.addAllDlats(dlatslist);
            DiffGeoPointsBuilder.addAllDlngs(dlngslist);
            Basic.DiffGeoPoints DiffGeoPointsBuilderTmp = DiffGeoPointsBuilder.build();

            Basic.HisTraj.Builder builder = Basic.HisTraj.newBuilder();
            builder.setHistoryTraj(DiffGeoPointsBuilderTmp);
            builder.addAllHisTimestamp(TimestampsList);
            builder.addAllHisDirection(DirectionList);
            builder.addAllHisSpeed(SpeedList);
            builder.addAllHisAccuracy(AccuracyList);
            builder.addAllFlpExt(FlpExtList);
            builder.addAllSatellitesNum(SatellitesNumList);
            builder.addAllHisLocationSource(LocationSourceList);
            his = builder.build();
        }
        return his;
    }

    /**
     * Expects a non-null source string. Matching is case-insensitive and ordered, so a source
     * containing both "gps" and "vdr" maps to GPS. Sources containing wifi or cell map to Network,
     * and anything else to Unknown.
     */
    private Basic.LocationSource toLocationSource(String source) {
        String tmpStr = source.toLowerCase();
        if (tmpStr.contains("gps")) {
            return Basic.LocationSource.GPS;
        } else if (tmpStr.contains("vdr")) {
            return Basic.LocationSource.VDR;
        } else if (tmpStr.contains("wifi") || tmpStr.contains("cell")) {
            return Basic.LocationSource.Network;
        }
        return Basic.LocationSource.Unknown;
    }

    /**
     * Returns the value just stored. doWayOutSearch reads this flag only between retries, so a
     * running request is not interrupted.
     */
    public boolean setCancel(boolean canceled) {
        return cancelled = canceled;
    }

    public boolean isCancel() {
        return cancelled;
    }

    /**
     * Writes the reply to the binary log when enabled, under tag 1, with a 4-byte request type in
     * front. A 100-byte body is logged as 104 bytes.
     */
    private static void logBinaryWithType(byte[] body, int type, long pbLogTimeStamp) {
        if (!ApolloHawaii.isEnablePBLog()) {
            return;
        }
        if (body == null) {
            return;
        }

        byte[] typeByteArray = MapSerializeUtil.intToBytes(type);
        byte[] data = new byte[body.length + 4];
        System.arraycopy(typeByteArray, 0, data, 0, 4);
        System.arraycopy(body, 0, data, 4, body.length);
        HWLog.binary_i((byte) 1, data, pbLogTimeStamp);
    }

    /**
     * Logs traffic bytes unchanged under tag 3 when the traffic log switch is on.
     */
    private static void logTrafficBinary(byte[] body, long pbLogTimeStamp) {
        if (!ApolloHawaii.isEnableTrafficPBLog()) {
            return;
        }
        HWLog.binary_i((byte) 3, body, pbLogTimeStamp);
    }
}
