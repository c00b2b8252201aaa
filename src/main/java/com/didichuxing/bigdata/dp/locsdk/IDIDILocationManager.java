/*
 * Declares the full set of calls of the location manager: identity and app settings, listener
 * registration and removal, last known location, address and OS fix queries, per-source status,
 * navigation locating, FLP control, and the permission strategy and locate mode that Config holds.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;

/**
 * The location manager behind {@link DIDILocationManager}, which forwards every call to it.
 */
public interface IDIDILocationManager {
    void setPhonenum(String phonenum);
    void setUid(String uid);
    void setAppVersionName(String appVersionName);
    void setAppid(String appid);
    void setApolloToggleName(String apolloToggle);
    void setLogPath(File logPath);
    String getVersion();
    String getBuildVersion();
    String getBuildBranch();
    void resetLocPermission(boolean enable);
    int requestLocationUpdateOnce(DIDILocationListener listener, String tag);
    /**
     * The option supplies the interval, module key, direct-notify flag and NLP strategy defined in
     * DIDILocationUpdateOption.
     */
    int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option);
    int removeLocationUpdates(DIDILocationListener listener);
    void enableMockLocation(boolean enable);
    void setCoordinateType(int coordinateType);
    boolean isRunning();
    DIDILocation getLastKnownLocation();
    DIDILocation getLastKnownLocationNetUnion();
    ReverseGeoResult getLastKnownAddress();
    void setLastKnownAddress(ReverseGeoResult reverseGeoResult, String trace);
    String getListenersInfo();
    DIDILocationUpdateOption getDefaultLocationUpdateOption();
    int getGpsStatus();
    int getWifiStatus();
    int getCellStatus();
    /**
     * Pairs with stopNavLocate; Config.isNaviState reports navigation as active while
     * Config.mNaviLocListener is non-null.
     */
    int startNavLocate(DIDILocationListener listener, String named);
    void stopNavLocate();
    void setUseFlp(boolean useFlp);
    boolean isHighAccuracyLocationAvailable();
    boolean isGpsLocationAvailable();
    boolean isNetLocationAvailable();
    boolean isLocationSwitchOff();
    void setOnlyOSLocationAbroad(boolean abroad);
    void setLocatePermissonStrategy(Config.LocatePermissonStrategy locStrategy);
    void setLocateMode(Config.LocateMode locateMode);
    void setBusinessNetUnion(boolean enable);
    void setTimeServiceImpl(Object timeServiceImpl);
    void setProductId(String productId);
    void enableLocDrift(boolean enable);
    Location getLastKnownOsLocation(String provider);
    void startFlp();
    void stopFlp();
    int getFlpAllSceneDelayTime();
}
