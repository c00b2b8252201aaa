/*
 * Holds the values of a route request as plain fields behind getters and setters; no setter
 * checks, copies or derives anything, so each value reads back exactly as last set. Strings start
 * empty, os starts as "android" and optionalRouteIds starts as an empty list. Every other object
 * field, including urlParams, the points, routeStrategy and the GPS lists, starts null, so readers
 * must handle null for those. Lists and maps are held by reference, so changing a returned list
 * changes the config.
 */
package com.didi.hawiinav.v2.request.params;

import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The navigation side of a route request (the driver side is DriverParams): points, state of the
 * current navigation and the switches the server reads. The requesters fill the common part and
 * NaviRequestBuilder reads it all. Some values are set under one name and read under another
 * (setVecEnlarge/getVector, setDiaVersion/getDiaUpgrade, setFbRoadName/getFbRoadname,
 * setFishBoneData/getFishbone, setMultiRoute/getMulti, setDdfp/getDDFP,
 * setPassPoints/getPassPois): each pair is one value.
 */
public class RequestConfig {
    private String driverId = "";
    /**
     * reqTime (a long) and reqTimeSeconds (an int) are set separately, and neither is computed
     * from the other here. A requester that sets only one leaves the other at 0.
     */
    private long reqTime;
    private int reqTimeSeconds;
    private String version = "";
    private String ddfp = "";
    private String traceId = "";
    private int platformType;
    /**
     * vecEnlarge, diaVersion, fbRoadName, fishBoneData and multiRoute are plain ints that default
     * to 0. Each is written under one setter name and returned by a differently named getter, with
     * no mapping of the value in between.
     */
    private int vecEnlarge;
    private int diaVersion;
    private int fbRoadName;
    private int fishBoneData;
    private int multiRoute;
    private int sceneType;
    private int ngVersion;
    private int mapType;
    /**
     * needMission, needRawRoute and the other booleans default to false until a requester sets
     * them.
     */
    private boolean needMission;
    private String omegaId = "";
    private boolean needRawRoute;
    /**
     * Null until set. The config keeps the caller's list object, so entries the caller adds to it
     * later also appear when the list is read back.
     */
    private List<NavigationGpsDescriptor> recentGpsList;
    private int eventType;
    private int ngPackStrategy;
    /**
     * Null by default. UrlBuilder.appendParams returns a url unchanged for a null or empty map, so
     * leaving this unset adds no parameters there.
     */
    private Map<String, String> urlParams;
    private NaviPoi startPoi;
    private NaviPoi endPoi;
    /**
     * The same list backs getPassPoints and getPassPois. passPointCnt is a separate field and is
     * not updated when this list is set, so the two hold whatever each was last given.
     */
    private List<NaviPoi> passPoints;
    private String tripId = "";
    /**
     * Null until set; a reader must check it before calling its is- methods.
     */
    private RouteStrategy routeStrategy;
    private String seq = "";
    private String sessionId = "";
    private int packOptimizeMode;
    private boolean searchAlt;
    private int updateCount;
    /**
     * currentGps, bindGps, recentGpsList and historyGps are separate references. Setting one fills
     * none of the others, and all four are null until set.
     */
    private NavigationGpsDescriptor currentGps;
    private int currentIndex;
    private String lastRouteId = "";
    private NavigationGpsDescriptor bindGps;
    private int bindCoorStart;
    private int routeCount;
    private int routeScene;
    private List<NavigationGpsDescriptor> historyGps;
    /**
     * lastBindGpsTime and phoneTime are ints while lastRecGpsTimeMillis is a long; none of them is
     * converted from another here.
     */
    private int lastBindGpsTime;
    private int phoneTime;
    private long lastRecGpsTimeMillis;
    private int yawVersion;
    private int yawType;
    private int naviPage;
    /**
     * Changed only by setPassPointCnt. setPassPoints does not touch it, so a count of 0 beside a
     * non-empty list is possible.
     */
    private int passPointCnt;
    /**
     * guidePointExtend and toRankerJson are held as raw strings; nothing here parses or checks
     * them, so a value is passed on exactly as set.
     */
    private String guidePointExtend = "";
    private String toRankerJson = "";
    /**
     * Unlike the other lists, this one starts as an empty list, so getOptionalRouteIds returns
     * non-null until setOptionalRouteIds is called with null.
     */
    private List<String> optionalRouteIds = new ArrayList<>();
    /**
     * avoidJamGeoIdx defaults to 0 and avoidJamEventId to an empty string; the two are set
     * independently.
     */
    private int avoidJamGeoIdx;
    private String avoidJamEventId = "";
    /**
     * The one string field with a non-empty default; it stays "android" unless setOs is called.
     */
    private String os = "android";
    private String deviceId = "";
    private int cameraDisplay;
    private int ngFlag;
    private boolean needTrafficEvent;
    private boolean forcedYaw;
    private boolean needRecommendGp;
    private boolean needBestJamRoute;
    private boolean needFutureEta;

    public String getDriverId() {
        return driverId;
    }

    /**
     * Accepts null, which then replaces the empty default; the other string setters behave the
     * same way.
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public int getReqTimeSeconds() {
        return reqTimeSeconds;
    }

    public void setReqTimeSeconds(int reqTimeSeconds) {
        this.reqTimeSeconds = reqTimeSeconds;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDDFP() {
        return ddfp;
    }

    public void setDdfp(String ddfp) {
        this.ddfp = ddfp;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getVector() {
        return vecEnlarge;
    }

    public void setVecEnlarge(int vecEnlarge) {
        this.vecEnlarge = vecEnlarge;
    }

    public int getDiaUpgrade() {
        return diaVersion;
    }

    public void setDiaVersion(int diaVersion) {
        this.diaVersion = diaVersion;
    }

    public int getFbRoadname() {
        return fbRoadName;
    }

    public void setFbRoadName(int fbRoadName) {
        this.fbRoadName = fbRoadName;
    }

    public int getFishbone() {
        return fishBoneData;
    }

    public void setFishBoneData(int fishBoneData) {
        this.fishBoneData = fishBoneData;
    }

    public int getMulti() {
        return multiRoute;
    }

    public void setMultiRoute(int multiRoute) {
        this.multiRoute = multiRoute;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getNgVersion() {
        return ngVersion;
    }

    public void setNgVersion(int ngVersion) {
        this.ngVersion = ngVersion;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean getNeedMission() {
        return needMission;
    }

    public void setNeedMission(boolean needMission) {
        this.needMission = needMission;
    }

    public String getOmegaId() {
        return omegaId;
    }

    public void setOmegaId(String omegaId) {
        this.omegaId = omegaId;
    }

    public boolean getNeedRawRoute() {
        return needRawRoute;
    }

    public void setNeedRawRoute(boolean needRawRoute) {
        this.needRawRoute = needRawRoute;
    }

    public List<NavigationGpsDescriptor> getRecentGpsList() {
        return recentGpsList;
    }

    public void setRecentGpsList(List<NavigationGpsDescriptor> recentGpsList) {
        this.recentGpsList = recentGpsList;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getNgPackStrategy() {
        return ngPackStrategy;
    }

    public void setNgPackStrategy(int ngPackStrategy) {
        this.ngPackStrategy = ngPackStrategy;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    public NaviPoi getStartPoi() {
        return startPoi;
    }

    /**
     * Keeps the NaviPoi object given. toString prints it through NaviPoi.toString, so fields
     * changed on it later show up there.
     */
    public void setStartPoi(NaviPoi startPoi) {
        this.startPoi = startPoi;
    }

    public NaviPoi getEndPoi() {
        return endPoi;
    }

    public void setEndPoi(NaviPoi endPoi) {
        this.endPoi = endPoi;
    }

    public List<NaviPoi> getPassPoints() {
        return passPoints;
    }

    public void setPassPoints(List<NaviPoi> passPoints) {
        this.passPoints = passPoints;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public RouteStrategy getRouteStrategy() {
        return routeStrategy;
    }

    /**
     * Holds the RouteStrategy object itself, so later setter calls on that object change what this
     * config reports.
     */
    public void setRouteStrategy(RouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getPackOptimizeMode() {
        return packOptimizeMode;
    }

    public void setPackOptimizeMode(int packOptimizeMode) {
        this.packOptimizeMode = packOptimizeMode;
    }

    public boolean getSearchAlt() {
        return searchAlt;
    }

    public void setSearchAlt(boolean searchAlt) {
        this.searchAlt = searchAlt;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public NavigationGpsDescriptor getCurrentGps() {
        return currentGps;
    }

    public void setCurrentGps(NavigationGpsDescriptor currentGps) {
        this.currentGps = currentGps;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getLastRouteId() {
        return lastRouteId;
    }

    public void setLastRouteId(String lastRouteId) {
        this.lastRouteId = lastRouteId;
    }

    public NavigationGpsDescriptor getBindGps() {
        return bindGps;
    }

    public void setBindGps(NavigationGpsDescriptor bindGps) {
        this.bindGps = bindGps;
    }

    public int getBindCoorStart() {
        return bindCoorStart;
    }

    public void setBindCoorStart(int bindCoorStart) {
        this.bindCoorStart = bindCoorStart;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }

    public int getRouteScene() {
        return routeScene;
    }

    public void setRouteScene(int routeScene) {
        this.routeScene = routeScene;
    }

    public List<NavigationGpsDescriptor> getHistoryGps() {
        return historyGps;
    }

    public void setHistoryGps(List<NavigationGpsDescriptor> historyGps) {
        this.historyGps = historyGps;
    }

    public int getLastBindGpsTime() {
        return lastBindGpsTime;
    }

    public void setLastBindGpsTime(int lastBindGpsTime) {
        this.lastBindGpsTime = lastBindGpsTime;
    }

    public int getPhoneTime() {
        return phoneTime;
    }

    public void setPhoneTime(int phoneTime) {
        this.phoneTime = phoneTime;
    }

    public long getLastRecGpsTimeMillis() {
        return lastRecGpsTimeMillis;
    }

    public void setLastRecGpsTimeMillis(long lastRecGpsTimeMillis) {
        this.lastRecGpsTimeMillis = lastRecGpsTimeMillis;
    }

    public int getYawVersion() {
        return yawVersion;
    }

    public void setYawVersion(int yawVersion) {
        this.yawVersion = yawVersion;
    }

    public int getYawType() {
        return yawType;
    }

    public void setYawType(int yawType) {
        this.yawType = yawType;
    }

    public int getNaviPage() {
        return naviPage;
    }

    public void setNaviPage(int naviPage) {
        this.naviPage = naviPage;
    }

    public int getPassPointCnt() {
        return passPointCnt;
    }

    public void setPassPointCnt(int passPointCnt) {
        this.passPointCnt = passPointCnt;
    }

    public String getGuidePointExtend() {
        return guidePointExtend;
    }

    public void setGuidePointExtend(String guidePointExtend) {
        this.guidePointExtend = guidePointExtend;
    }

    public String getToRankerJson() {
        return toRankerJson;
    }

    public void setToRankerJson(String toRankerJson) {
        this.toRankerJson = toRankerJson;
    }

    /**
     * Returns the held list itself; adding to it changes the config's ids without a setter call.
     */
    public List<String> getOptionalRouteIds() {
        return optionalRouteIds;
    }

    public void setOptionalRouteIds(List<String> optionalRouteIds) {
        this.optionalRouteIds = optionalRouteIds;
    }

    public int getAvoidJamGeoIdx() {
        return avoidJamGeoIdx;
    }

    public void setAvoidJamGeoIdx(int avoidJamGeoIdx) {
        this.avoidJamGeoIdx = avoidJamGeoIdx;
    }

    public String getAvoidJamEventId() {
        return avoidJamEventId;
    }

    public void setAvoidJamEventId(String avoidJamEventId) {
        this.avoidJamEventId = avoidJamEventId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCameraDisplay() {
        return cameraDisplay;
    }

    public void setCameraDisplay(int cameraDisplay) {
        this.cameraDisplay = cameraDisplay;
    }

    public int getNgFlag() {
        return ngFlag;
    }

    public void setNgFlag(int ngFlag) {
        this.ngFlag = ngFlag;
    }

    public boolean getNeedTrafficEvent() {
        return needTrafficEvent;
    }

    public void setNeedTrafficEvent(boolean needTrafficEvent) {
        this.needTrafficEvent = needTrafficEvent;
    }

    public boolean getForcedYaw() {
        return forcedYaw;
    }

    public void setForcedYaw(boolean forcedYaw) {
        this.forcedYaw = forcedYaw;
    }

    public boolean getNeedRecommendGp() {
        return needRecommendGp;
    }

    public void setNeedRecommendGp(boolean needRecommendGp) {
        this.needRecommendGp = needRecommendGp;
    }

    public boolean getNeedBestJamRoute() {
        return needBestJamRoute;
    }

    public void setNeedBestJamRoute(boolean needBestJamRoute) {
        this.needBestJamRoute = needBestJamRoute;
    }

    public boolean getNeedFutureEta() {
        return needFutureEta;
    }

    public void setNeedFutureEta(boolean needFutureEta) {
        this.needFutureEta = needFutureEta;
    }

    /**
     * Returns the passPoints field itself, the same reference that getPassPoints gives, so a
     * change made through either is seen through both.
     */
    public List<NaviPoi> getPassPois() {
        return passPoints;
    }

    @Override
    public String toString() {
        // Prints only eventType, tripId, the two end points and traceId. startPoi and endPoi print
        // through NaviPoi.toString, or as null when unset, and the GPS lists, url params and
        // strategy are left out.
        return "RequestConfig{eventType=" + eventType + ", tripId='" + tripId + "', startPoi=" + startPoi
                + ", endPoi=" + endPoi + ", traceId='" + traceId + "'}";
    }
}
