/*
 * Holds the mutable state of one navigation session: options, identifiers, car and matched
 * positions, per-category car-binding timestamps, route and order ids, status flags and counters.
 * Nearly every field is read and written through plain getters and setters that do no validation
 * or synchronization, so callers own the consistency of these values. Only carMode is fixed; the
 * constructor sets it and uses it to choose the starting naviScene. Position fields start as a
 * (0,0) point rather than null, so readers get a zero coordinate until a real one is set.
 */
package com.didi.hawiinav.request;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.INaviWrapper;

/**
 * 导航会话状态（仅字段与存取方法）。
 */
public class NaviSession {
    private INaviWrapper.Option option;
    private int carindex;
    private String phoneNumber;
    /**
     * Final and assigned only in the constructor, so a session cannot switch between car and
     * non-car mode.
     */
    private final boolean carMode;
    private String clientVersion;
    private String uid;
    //导航scene
    private int naviScene;
    /**
     * Starts at 0 until setNavMode is called.
     */
    private int navMode;
    // 最后一次设置的车点
    private LatLng carpos = new LatLng(0, 0);
    // 上次绑定车点的位置
    private LatLng lastBindPos = new LatLng(0, 0);
    // 距上次绑定车点的时间
    private long carBindNaviTime; // 导航信息绑车点时间
    private long carBindRouteTime; // 路线信息绑车点时间
    private long carBindEventTime; // 事件信息绑车点时间
    private long carBindGpsTime; // gps信息绑车点时间
    private long carBindPhoneTime; // 手机信息绑车点时间
    private long carBindTrackTime; // 轨迹信息绑车点时间

    // 订单信息
    private long routeId;
    /**
     * Starts as an empty string, so getOrderId returns a non-null value unless null is later
     * passed in.
     */
    private String orderId = "";

    /**
     * Starts at 0 and changes only through setMainSideYaw.
     */
    private int mainSideYaw = 0;
    // 上次 gps 时间
    private long lastGpsTime;
    // 导航状态
    private int navigationStatus = 0;

    // 场景
    private int scene = -1;
    // 缺失GPS容忍次数
    private int gpsLostTolerance = 5;
    // 上次导航事件回调时间
    private long lastEventTime = -1;
    // 刷新次数
    private int updateCount = 0;
    //是否当前导航到达终点
    private boolean arrived = false;
    /**
     * Starts enabled; only setYawResidentialEnable turns it off.
     */
    private boolean yawResidentialEnable = true;
    //是否是夜间
    private boolean night = false;

    /**
     * Stays set until a caller clears it with setReroutePending(false); nothing else in this class
     * resets it.
     */
    private boolean reroutePending = false;

    /**
     * Like reroutePending, set and cleared only through its setter.
     */
    private boolean recalcPending = false;

    /**
     * Starts at 0 until setNGVoicePlayMode is called.
     */
    private int ngVoicePlayMode = 0;

    /**
     * Null until setMp3PkgDirName is called.
     */
    private String mp3PkgDirName;

    public INaviWrapper.Option getOption() {
        return option;
    }

    public void setOption(INaviWrapper.Option option) {
        this.option = option;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getNavMode() {
        return navMode;
    }

    public void setNavMode(int navMode) {
        this.navMode = navMode;
    }

    public int getNaviScene() {
        return naviScene;
    }

    public void setNaviScene(int scene) {
        this.naviScene = scene;
    }

    /**
     * Returns the stored instance itself, not a copy.
     */
    public LatLng getCarPos() {
        return carpos;
    }

    /**
     * No null check: passing null makes getCarPos return null instead of the (0,0) default.
     */
    public void setCarPos(LatLng pos) {
        this.carpos = pos;
    }

    public LatLng getLastBindPos() {
        return lastBindPos;
    }

    public void setLastBindPos(LatLng lastBindPos) {
        this.lastBindPos = lastBindPos;
    }

    public int getCarindex() {
        return carindex;
    }

    public long getCarBindTrackTime() {
        return carBindTrackTime;
    }

    public void setCarBindTrackTime(long carBindTrackTime) {
        this.carBindTrackTime = carBindTrackTime;
    }

    public void setCarindex(int carindex) {
        this.carindex = carindex;
    }

    public long getCarBindGpsTime() {
        return carBindGpsTime;
    }

    public void setCarBindGpsTime(long carBindGpsTime) {
        this.carBindGpsTime = carBindGpsTime;
    }

    public long getCarBindPhoneTime() {
        return carBindPhoneTime;
    }

    public void setCarBindPhoneTime(long carBindPhoneTime) {
        this.carBindPhoneTime = carBindPhoneTime;
    }

    public long getRouteId() {
        return routeId;
    }

    public long getLastRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Starts at (0,0) like carpos, so an unset matched position reads as a zero coordinate.
     */
    private LatLng matchedPos = new LatLng(0, 0);// 匹配后的车点

    public LatLng getMatchedPos() {
        return matchedPos;
    }

    public void setMatchedPos(LatLng matchedPos) {
        this.matchedPos = matchedPos;
    }

    public long getCarBindNaviTime() {
        return carBindNaviTime;
    }

    public void setCarBindNaviTime(long carBindNaviTime) {
        this.carBindNaviTime = carBindNaviTime;
    }

    public long getCarBindRouteTime() {
        return carBindRouteTime;
    }

    public void setCarBindRouteTime(long carBindRouteTime) {
        this.carBindRouteTime = carBindRouteTime;
    }

    public long getCarBindEventTime() {
        return carBindEventTime;
    }

    public void setCarBindEventTime(long carBindEventTime) {
        this.carBindEventTime = carBindEventTime;
    }

    /**
     * Starts at 0 until setVoiceState is called.
     */
    private int voiceState = 0;

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    /**
     * Starts at 0 until setToastBehavior is called.
     */
    private int toastBehavior = 0;

    public int getToastBehavior() {
        return toastBehavior;
    }

    public void setToastBehavior(int toastBehavior) {
        this.toastBehavior = toastBehavior;
    }

    public int getMainSideYaw() {
        return mainSideYaw;
    }

    public void setMainSideYaw(int mainSideYaw) {
        this.mainSideYaw = mainSideYaw;
    }

    public long getLastGpsTime() {
        return lastGpsTime;
    }

    public void setLastGpsTime(long lastGpsTime) {
        this.lastGpsTime = lastGpsTime;
    }

    public int getNavigationStatus() {
        return navigationStatus;
    }

    public void setNavigationStatus(int navigationStatus) {
        this.navigationStatus = navigationStatus;
    }

    /**
     * Separate from naviScene: scene starts at -1 in both modes and the constructor leaves it
     * alone.
     */
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Defaults to 5 until setGpsLostTolerance replaces it.
     */
    public int getGpsLostTolerance() {
        return gpsLostTolerance;
    }

    public void setGpsLostTolerance(int gpsLostTolerance) {
        this.gpsLostTolerance = gpsLostTolerance;
    }

    public boolean isArrived() {
        return arrived;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    /**
     * Passing true marks night; isNight reads the same flag back.
     */
    public void setDayNight(boolean night) {
        this.night = night;
    }

    public boolean isNight() {
        return night;
    }

    public void setReroutePending(boolean reroutePending) {
        this.reroutePending = reroutePending;
    }

    public boolean isReroutePending() {
        return reroutePending;
    }

    public boolean isYawResidentialEnable() {
        return yawResidentialEnable;
    }

    public void setYawResidentialEnable(boolean yawResidentialEnable) {
        this.yawResidentialEnable = yawResidentialEnable;
    }

    public boolean isCarMode() {
        return carMode;
    }

    /**
     * Stays -1 until setLastEventTime stores a value.
     */
    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public boolean isRecalcPending() {
        return recalcPending;
    }

    public void setRecalcPending(boolean recalcPending) {
        this.recalcPending = recalcPending;
    }

    public String getMp3PkgDirName() {
        return mp3PkgDirName;
    }

    public void setMp3PkgDirName(String mp3PkgDirName) {
        this.mp3PkgDirName = mp3PkgDirName;
    }

    public void setNGVoicePlayMode(int playMode){
        this.ngVoicePlayMode = playMode;
    }

    public int getNGVoicePlayMode(){
        return this.ngVoicePlayMode;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * The counter only grows and has no reset here; after Integer.MAX_VALUE increments it wraps to
     * a negative value.
     */
    public void incrementUpdateCount() {
        updateCount++;
    }

    /**
     * Only carMode is decided at construction; every other field keeps its declared default.
     */
    public NaviSession(boolean carMode) {
        this.carMode = carMode;
        // 车端导航场景为 0，否则为 -1
        if (carMode) {
            // Car mode starts naviScene at 0; any other mode starts it at -1.
            naviScene = 0;
        } else {
            naviScene = -1;
        }
    }

}
