/*
 * Turns a driver parameter object and a request config into the serialized bytes of a MapNaviReq
 * protobuf message. buildRequestBytes is the only public entry point: it fills six sections of the
 * message and then serializes. Each section comes from a private helper that reads the two fields
 * set in the constructor. The route section is the largest. It pulls in helpers that map points of
 * interest, GPS fixes and recorded tracks to DoublePoint messages, and that translate integer
 * codes into enum values. Nothing in the builder is reassigned after construction, so each call
 * reads the parameter objects anew.
 */
package com.didi.hawiinav.request;

import android.text.TextUtils;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.common.utils.CoordUtils;
import com.didi.hawiinav.core.model.CoordPoint;
import com.didi.hawiinav.v2.pb.navi_api_proto.AvoidJamInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.BindInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.DispatchInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.MapNaviReq;
import com.didi.hawiinav.v2.pb.navi_api_proto.NaviPage;
import com.didi.hawiinav.v2.pb.navi_api_proto.NaviScene;
import com.didi.hawiinav.v2.pb.navi_api_proto.RouteInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.RouteStrategy;
import com.didi.hawiinav.v2.pb.navi_api_proto.SdkInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.SessionInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.SwitchInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.Time;
import com.didi.hawiinav.v2.pb.navi_api_proto.TraceInfo;
import com.didi.hawiinav.v2.pb.navi_api_proto.UserInfo;
import com.didi.hawiinav.v2.pb.order_route_api_proto.DiffGeoPoints;
import com.didi.hawiinav.v2.pb.order_route_api_proto.DoublePoint;
import com.didi.hawiinav.v2.pb.order_route_api_proto.HisTraj;
import com.didi.hawiinav.v2.pb.order_route_api_proto.LocationSource;
import com.didi.hawiinav.v2.pb.order_route_api_proto.NaviStatus;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

import java.util.ArrayList;
import java.util.List;

public class NaviRequestBuilder {
    private DriverParams driverParams;
    private RequestConfig naviParams;

    public NaviRequestBuilder(DriverParams driverParams, RequestConfig naviParams) {
        this.driverParams = driverParams;
        this.naviParams = naviParams;
    }

    /**
     * Both parameter objects must be non-null, since each is logged through toString before
     * anything is built. The six sections are built independently of one another, so their order
     * here does not affect the output.
     */
    public byte[] buildRequestBytes() {
        HWLog.i("params", "driverParams = " + driverParams.toString());
        HWLog.i("params", "naviParams = " + naviParams.toString());
        MapNaviReq.Builder builder = new MapNaviReq.Builder();
        builder.userInfo = buildUserInfo();
        builder.routeInfo = buildRouteInfo();
        builder.traceInfo = buildTraceInfo();
        builder.sdkInfo = buildSdkInfo();
        builder.sessionInfo = buildSessionInfo();
        builder.switchInfo = buildSwitchInfo();
        MapNaviReq mapNaviReq = builder.build();
        return mapNaviReq.toByteArray();
    }

    private UserInfo buildUserInfo() {
        UserInfo.Builder builder = new UserInfo.Builder();
        builder.ticket = driverParams.getTicket();
        builder.userId = driverParams.getUserId();
        builder.plateNumber = driverParams.getPlateNumber();
        return builder.build();
    }

    private RouteInfo buildRouteInfo() {
        RouteInfo.Builder builder = new RouteInfo.Builder();
        builder.startPoint = poiToDoublePoint(naviParams.getStartPoi());
        builder.endPoint = poiToDoublePoint(naviParams.getEndPoi());
        builder.passPoint = buildPassPoints(naviParams.getPassPois());
        builder.eventType = naviParams.getEventType();
        builder.naviStatus = buildNaviStatus(naviParams.getCurrentGps(), naviParams.getCurrentIndex());
        builder.lastRouteId = naviParams.getLastRouteId();
        builder.bindInfo = buildBindInfo(naviParams.getBindGps(), naviParams.getBindCoorStart());
        builder.routeCnt = naviParams.getRouteCount();
        builder.routeScene = naviParams.getRouteScene();
        builder.trajs = buildHisTraj(naviParams.getHistoryGps());
        // This value is fixed at zero and is not read from either parameter object.
        builder.press_dia_link = 0L;
        // The last received GPS time arrives in milliseconds and is cut to whole seconds by
        // integer division, e.g. 5,999 ms becomes 5. The other two times are passed through
        // unchanged.
        builder.time = buildTime(naviParams.getLastBindGpsTime(), naviParams.getPhoneTime(),
                (int) (naviParams.getLastRecGpsTimeMillis() / 1000L));
        String cityId = driverParams.getCityId();
        // A missing city id is sent as the string "0" rather than left unset.
        builder.cityId = cityId != null ? cityId : "0";
        builder.biztype = driverParams.getBizType();
        builder.yawVersion = naviParams.getYawVersion();
        builder.yawType = naviParams.getYawType();
        builder.dispatchInfo = buildDispatchInfo(driverParams.getDispatchId(), driverParams.getDispatchType());
        builder.naviScene = toNaviScene(driverParams.getSource());
        // Without a strategy the field stays unset instead of carrying a default.
        if (naviParams.getRouteStrategy() != null) {
            builder.routeStrategy = buildRouteStrategy(naviParams.getRouteStrategy());
        }

        builder.page = toNaviPage(naviParams.getNaviPage());
        builder.tripId = naviParams.getTripId();
        builder.passedPointCnt = naviParams.getPassPointCnt();
        builder.guidePointExtend = naviParams.getGuidePointExtend();
        builder.toRankerJson = naviParams.getToRankerJson();
        builder.optionalRouteIds = naviParams.getOptionalRouteIds();
        builder.avoidJamInfo = buildAvoidJamInfo();
        return builder.build();
    }

    private AvoidJamInfo buildAvoidJamInfo() {
        AvoidJamInfo.Builder builder = new AvoidJamInfo.Builder();
        builder.avoidJamGeoIdx = naviParams.getAvoidJamGeoIdx();
        builder.eventId = naviParams.getAvoidJamEventId();
        return builder.build();
    }

    /**
     * Maps 0, 1 and 2 to Light, FullScreen and RouteView; any other value, including negatives,
     * becomes UnknownPage.
     */
    private NaviPage toNaviPage(int n) {
        NaviPage naviPage = NaviPage.UnknownPage;
        switch (n) {
            case 0:
                naviPage = NaviPage.Light;
                break;
            case 1:
                naviPage = NaviPage.FullScreen;
                break;
            case 2:
                naviPage = NaviPage.RouteView;
                break;
        }
        return naviPage;
    }

    /**
     * Copies the strategy flags one to one, except the toll setting, which folds three booleans
     * into a single code.
     */
    private RouteStrategy buildRouteStrategy(com.didi.hawiinav.v2.request.params.RouteStrategy strategy) {
        RouteStrategy.Builder builder = new RouteStrategy.Builder();
        builder.rapidArrival = strategy.isRapidArrival();
        builder.autoRecommend = strategy.isAutoRecommend();
        builder.timeFirst = strategy.isTimeFirst();
        builder.highwayFirst = strategy.isHighwayFirst();
        builder.avoidJam = strategy.isAvoidJam();
        // The checks run in priority order, so the first true flag wins: accept gives 3, reject 2,
        // avoid 1, none 0. With both accept and reject set, the result is 3.
        if (strategy.isAcceptCharge()) {
            builder.avoidCharge = 3;
        } else if (strategy.isRejectCharge()) {
            builder.avoidCharge = 2;
        } else if (strategy.isAvoidCharge()){
            builder.avoidCharge = 1;
        } else {
            builder.avoidCharge = 0;
        }
        builder.avoidRestrict = strategy.isAvoidRestrict();
        return builder.build();
    }

    /**
     * Only the first field comes from driverParams; the remaining five are read from the request
     * config.
     */
    private SdkInfo buildSdkInfo() {
        SdkInfo.Builder builder = new SdkInfo.Builder();
        builder.didiVersion = driverParams.getDidiVersion();
        builder.imei = naviParams.getDDFP();
        builder.os = naviParams.getOs();
        builder.reqTime = naviParams.getReqTime();
        builder.version = naviParams.getVersion();
        builder.deviceId = naviParams.getDeviceId();
        return builder.build();
    }

    private SessionInfo buildSessionInfo() {
        SessionInfo.Builder builder = new SessionInfo.Builder();
        builder.seq = naviParams.getSeq();
        builder.sessionId = naviParams.getSessionId();
        return builder.build();
    }

    /**
     * Mostly copies request-config switches, but needMjo, parkVersion and needRiskRoad are decided
     * here instead.
     */
    private SwitchInfo buildSwitchInfo() {
        SwitchInfo.Builder builder = new SwitchInfo.Builder();
        builder.cameraDisplay = naviParams.getCameraDisplay();
        builder.diaUpgrade = naviParams.getDiaUpgrade();
        builder.fbRoadname = naviParams.getFbRoadname();
        builder.fishbone = naviParams.getFishbone();
        builder.multi = naviParams.getMulti();
        builder.ngFlag = naviParams.getNgFlag();
        builder.ngVersion = naviParams.getNgVersion();
        builder.vector = naviParams.getVector();
        // When the pack strategy is 1, needMjo follows ngPackStrategyFirstMjoEnable from the
        // imported utility. Otherwise it takes the MJO_ENABLED constant from the common package,
        // which is the value the log line below prints in both cases.
        if(naviParams.getNgPackStrategy() == 1){
            builder.needMjo = ApolloHawaii.ngPackStrategyFirstMjoEnable();
        }else {
            builder.needMjo = com.didi.map.common.ApolloHawaii.MJO_ENABLED;
        }
        HWLog.i("NavRequeset", "mjo apollo=" + com.didi.map.common.ApolloHawaii.MJO_ENABLED);
        builder.needMission = naviParams.getNeedMission();
        builder.needTrafficEvent = naviParams.getNeedTrafficEvent();
        builder.isForcedYaw = naviParams.getForcedYaw();
        // parkVersion is 1 only when bizType equals 30023, otherwise 0.
        builder.parkVersion = driverParams.getBizType() == 30023 ? 1 : 0;
        builder.ngPackStrategy = naviParams.getNgPackStrategy();
        builder.needRecommendGp = naviParams.getNeedRecommendGp();
        // needRiskRoad ignores both parameter objects and is read from the utility's
        // isMapRiskRouteEnable switch.
        builder.needRiskRoad = ApolloHawaii.isMapRiskRouteEnable();
        builder.needBestJamRoute = naviParams.getNeedBestJamRoute();
        builder.needFutureEta = naviParams.getNeedFutureEta();
        HWLog.i("switchInfo", "buildSwitchInfo--:" + driverParams.getBizType() + " recommend:" + naviParams.getNeedRecommendGp());
        return builder.build();
    }

    /**
     * Only the trace id varies; the hint code is always 0 and the span id always empty.
     */
    private TraceInfo buildTraceInfo() {
        TraceInfo.Builder builder = new TraceInfo.Builder();
        builder.hintCode = 0L;
        builder.spanId = "";
        builder.traceId = naviParams.getTraceId();
        return builder.build();
    }

    /**
     * coorStart is always set; position and times stay unset when descriptor is null.
     */
    private BindInfo buildBindInfo(NavigationGpsDescriptor descriptor, int coorStart) {
        BindInfo.Builder builder = new BindInfo.Builder();
        builder.coorStart = coorStart;
        if (descriptor != null) {
            // The bind position goes through CoordUtils.toCoordPoint before being stored, whereas
            // buildNaviStatus stores the raw latitude and longitude.
            CoordPoint coord = CoordUtils.toCoordPoint(new LatLng(descriptor.latitude, descriptor.longitude));
            builder.bindPos = buildDoublePoint(coord.latitude, coord.longitude);
            // Both long timestamps are narrowed to int, which keeps only their low 32 bits.
            builder.gpsTime = Long.valueOf(descriptor.time).intValue();
            builder.phoneTime = Long.valueOf(descriptor.localTime).intValue();
        }
        return builder.build();
    }

    /**
     * Narrows both doubles to float, so digits beyond about seven significant places are lost;
     * e.g. 100.12345678 is stored as roughly 100.12346.
     */
    private DoublePoint buildDoublePoint(double lat, double lng) {
        DoublePoint.Builder builder = new DoublePoint.Builder();
        builder.lat = Double.valueOf(lat).floatValue();
        builder.lng = Double.valueOf(lng).floatValue();
        return builder.build();
    }

    /**
     * A null LatLng yields a point with no coordinates set.
     */
    private DoublePoint latLngToDoublePoint(LatLng latLng) {
        DoublePoint.Builder builder = new DoublePoint.Builder();
        if (latLng != null) {
            builder.lat = Double.valueOf(latLng.latitude).floatValue();
            builder.lng = Double.valueOf(latLng.longitude).floatValue();
        }
        return builder.build();
    }

    /**
     * A null POI becomes a zero point with empty name and UID strings; pointSource is left unset
     * in that branch.
     */
    private DoublePoint poiToDoublePoint(NaviPoi poi) {
        DoublePoint.Builder builder = new DoublePoint.Builder();
        if (poi != null) {
            builder.lat = Double.valueOf(poi.point.latitude).floatValue();
            builder.lng = Double.valueOf(poi.point.longitude).floatValue();
            builder.name = poi.name;
            builder.UID = poi.uid;
            builder.pointSource = poi.pointSource;
        } else {
            builder.lat = 0f;
            builder.lng = 0f;
            builder.name = "";
            builder.UID = "";
        }
        return builder.build();
    }

    /**
     * A null list gives an empty list. Null entries become zero points through poiToDoublePoint,
     * so the output has as many points as the input.
     */
    private List<DoublePoint> buildPassPoints(List<NaviPoi> naviPois) {
        List<DoublePoint> list = new ArrayList<>();
        if (naviPois != null) {
            for (NaviPoi poi : naviPois) {
                list.add(poiToDoublePoint(poi));
            }
        }
        return list;
    }

    /**
     * Splits the history fixes into parallel per-fix lists (accuracy, bearing, source, speed,
     * timestamp, satellites, FLP data) and a compressed position track. Null fixes are skipped
     * entirely. All lists start empty, so a null or empty input sends empty lists and a base at
     * (0, 0).
     */
    private HisTraj buildHisTraj(List<NavigationGpsDescriptor> descriptors) {
        HisTraj.Builder builder = new HisTraj.Builder();
        builder.hisAccuracy = new ArrayList<Float>();
        builder.hisDirection = new ArrayList<Integer>();
        builder.hisLocationSource = new ArrayList<LocationSource>();
        builder.hisSpeed = new ArrayList<Integer>();
        builder.hisTimestamp = new ArrayList<Long>();
        builder.satellitesNum = new ArrayList<>();
        builder.flpExt = new ArrayList<>();

        DiffGeoPoints.Builder diffgeobuilder = new DiffGeoPoints.Builder();
        diffgeobuilder.dlats = new ArrayList<Integer>();
        diffgeobuilder.dlngs = new ArrayList<Integer>();
        // This base is used when there are no fixes or the first fix is null.
        diffgeobuilder.base = latLngToDoublePoint(new LatLng(0, 0));

        if (descriptors != null && descriptors.size() > 0) {
            for (int i = 0; i < descriptors.size(); i++) {
                NavigationGpsDescriptor descriptor = descriptors.get(i);
                if (descriptor != null) {
                    builder.hisAccuracy.add(descriptor.accuracy);
                    builder.hisDirection.add((int) descriptor.getBearing());
                    builder.hisLocationSource.add(toLocationSource(descriptor.getSource()));
                    builder.hisSpeed.add((int) descriptor.getSpeed());
                    builder.hisTimestamp.add(descriptor.time);
                    builder.satellitesNum.add(descriptor.satellitesNum);
                    builder.flpExt.add(descriptor.flpPoint);
                    // the first point is the base, the following ones are deltas to their predecessor
                    if (i > 0 && descriptors.get(i - 1) != null) {
                        // E.g. latitude going from 30.00000 to 30.00012 gives a dlat of 1200,
                        // truncated toward zero. When the previous fix is null, no delta is
                        // recorded for this fix, though its per-fix values above still are.
                        int dlat = (int) ((descriptor.latitude - descriptors.get(i - 1).latitude) * 100000 * 100);// 对应1e-7
                        int dlng = (int) ((descriptor.longitude - descriptors.get(i - 1).longitude) * 100000 * 100);
                        diffgeobuilder.dlats.add(dlat);
                        diffgeobuilder.dlngs.add(dlng);
                    } else if (i == 0) {
                        DoublePoint.Builder doublepoint = new DoublePoint.Builder();
                        // The base is scaled by 100,000, not by the factor used for the deltas:
                        // latitude 30.5 is stored as 3,050,000, once as float and once at full
                        // double precision.
                        doublepoint.lat = Double.valueOf(descriptor.latitude * 100000).floatValue();
                        doublepoint.lng = Double.valueOf(descriptor.longitude * 100000).floatValue();
                        doublepoint.dlat = descriptor.latitude * 100000;
                        doublepoint.dlng = descriptor.longitude * 100000;
                        diffgeobuilder.base = doublepoint.build();
                    }
                }
            }
        }

        builder.historyTraj = diffgeobuilder.build();

        return builder.build();
    }

    /**
     * coorStart is always set; the fix fields stay unset when descriptor is null. Accuracy,
     * bearing and speed are widened from float to double.
     */
    private NaviStatus buildNaviStatus(NavigationGpsDescriptor descriptor, int coorStart) {
        NaviStatus.Builder builder = new NaviStatus.Builder();
        builder.coorStart = coorStart;
        if (descriptor != null) {
            builder.accuracy = Float.valueOf(descriptor.accuracy).doubleValue();
            builder.angle = Float.valueOf(descriptor.getBearing()).doubleValue();
            builder.position = latLngToDoublePoint(new LatLng(descriptor.latitude, descriptor.longitude));
            builder.speed = Float.valueOf(descriptor.getSpeed()).doubleValue();
        }
        return builder.build();
    }

    private Time buildTime(int lastBindGpsTime, int phoneTime, int lastRecGpsTime) {
        Time.Builder builder = new Time.Builder();
        builder.lastBindGpsTime = lastBindGpsTime;
        builder.phoneTime = phoneTime;
        builder.lastRecGpsTime = lastRecGpsTime;
        return builder.build();
    }

    /**
     * The source must not be null, since toLowerCase is called on it. Substrings are checked in
     * order, so "GPS_VDR" resolves to GPS. "wifi" and "cell" both map to Network, and anything
     * else maps to Unknown.
     */
    private LocationSource toLocationSource(String source) {
        source = source.toLowerCase();
        if (source.contains("gps")) {
            return LocationSource.GPS;
        } else if (source.contains("vdr")) {
            return LocationSource.VDR;
        } else if (source.contains("wifi") || source.contains("cell")) {
            return LocationSource.Network;
        } else {
            return LocationSource.Unknown;
        }
    }

    /**
     * A null or empty type becomes 0. Any other value must parse as a decimal int, otherwise
     * Integer.valueOf throws NumberFormatException.
     */
    private DispatchInfo buildDispatchInfo(String dispatchId, String dispatchType) {
        DispatchInfo.Builder builder = new DispatchInfo.Builder();
        builder.dispatchId = dispatchId;
        if (TextUtils.isEmpty(dispatchType)) {
            builder.dispatchType = 0;
        } else {
            builder.dispatchType = Integer.valueOf(dispatchType);
        }
        return builder.build();
    }

    /**
     * Maps the seven listed source codes to scenes; every other value, including 0, yields
     * Unknown.
     */
    private NaviScene toNaviScene(int type) {
        NaviScene scene = NaviScene.Unknown;
        switch (type) {
            case 9001:
                scene = NaviScene.Hotnavi;
                break;
            case 9004:
                scene = NaviScene.Intervene;
                break;
            case 9003:
                scene = NaviScene.HomepageDispatch;
                break;
            case 9002:
                scene = NaviScene.Aftermarket;
                break;
            case 9005:
                scene = NaviScene.Xversion;
                break;
            case 9006:
                scene = NaviScene.Selfnavi;
                break;
            case 10000:
                scene = NaviScene.PsgSelfnavi;
                break;
            default:
        }
        return scene;
    }
}
