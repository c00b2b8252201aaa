/*
 * Serves as the location SDK's public entry point. It loads a native library when the class is
 * initialised, keeps one process-wide instance, and forwards every interface call to a delegate
 * from DIDILocationManagerImpl.getInstance. The delegate lives in a static field that getInstance
 * refreshes on each call. Because getInstance is the only way to obtain the instance, the delegate
 * is set before any instance method can run. A few forwards add a Bamai log line, and
 * removeAllListeners reaches past the interface to the concrete implementation.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;

public class DIDILocationManager implements IDIDILocationManager {

    static {
        // Runs once at class initialisation; any Throwable, including UnsatisfiedLinkError, is
        // caught and only logged, so the class still loads when the library cannot be found.
        try {
            System.loadLibrary("flp-vdr-trans-v2p");
            LogHelper.forceLogBamai("[OLDSO] --> load flp-vdr-trans-v2p so success");
        } catch (Throwable localThrowable) {
            LogHelper.forceLogBamai("[FLP] --> load so exception : " + localThrowable.toString());
        }
    }

    /**
     * 定位管理器实现类
     */
    private static IDIDILocationManager sLocationManagerImpl;

    /**
     * Static synchronized, so it locks DIDILocationManager.class, the same monitor the
     * double-checked block in getInstance uses.
     */
    private static synchronized void initDefaultImpl(Context context) {
            sLocationManagerImpl = DIDILocationManagerImpl.getInstance(context);
    }

    /**
     * Read under the class lock, so a caller sees the delegate most recently stored by
     * initDefaultImpl.
     */
    private static synchronized IDIDILocationManager getDefaultImpl() {
        return sLocationManagerImpl;
    }

    /**
     * 单例对象
     */
    private static volatile DIDILocationManager sLocationManager;


    private DIDILocationManager() {}


    /**
     * 获取单例对象, context 为 null 时返回 null
     */
    public static DIDILocationManager getInstance(Context context) {
        // A null context yields null rather than an exception, so callers must check the result.
        if (context == null) {
            LogHelper.logBamai("DIDILocationManager getInstance => The context cannot be null");
            return null;
        }
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built object, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (sLocationManager == null) {
            synchronized (DIDILocationManager.class) {
                if (sLocationManager == null) {
                    sLocationManager = new DIDILocationManager();
                }
            }
        }

        // 强制使用应用的上下文
        Context applicationContext = context.getApplicationContext();
        // Runs on every call, not only the first, so each getInstance reassigns the shared
        // delegate; existing holders of the instance pick it up because every method fetches the
        // delegate afresh.
        initDefaultImpl(applicationContext);

        return sLocationManager;
    }

    /**
     * Static and independent of the delegate, so logging can be switched before getInstance is
     * ever called.
     */
    public static void setAllowBamaiLog(boolean allowBamaiLog) {
        LogHelper.setAllowBamaiLog(allowBamaiLog);
    }

    /**
     * This setter and the ones below pass their argument to the delegate unchanged; no checking
     * happens here.
     */
    @Override
    public void setPhonenum(String phonenum) {
        getDefaultImpl().setPhonenum(phonenum);
    }

    @Override
    public void setUid(String uid) {
        getDefaultImpl().setUid(uid);
    }


    @Override
    public void setAppVersionName(String appVersionName) {
        getDefaultImpl().setAppVersionName(appVersionName);
    }


    @Override
    public void setAppid(String appid) {
        getDefaultImpl().setAppid(appid);
    }



    @Override
    public void setApolloToggleName(String apolloToggle) {
        getDefaultImpl().setApolloToggleName(apolloToggle);
    }


    @Override
    public void setLogPath(File logPath) {
        getDefaultImpl().setLogPath(logPath);
    }

    @Override
    public String getVersion() {
        return getDefaultImpl().getVersion();
    }

    @Override
    public String getBuildVersion() {
        return getDefaultImpl().getBuildVersion();
    }

    @Override
    public String getBuildBranch() {
        return getDefaultImpl().getBuildBranch();
    }

    @Override
    public void resetLocPermission(boolean enable) {
        getDefaultImpl().resetLocPermission(enable);
    }

    /**
     * The int is the delegate's own return code, returned unchanged, as in the two methods below.
     */
    @Override
    public int requestLocationUpdateOnce(DIDILocationListener listener, String tag) {
        return getDefaultImpl().requestLocationUpdateOnce(listener, tag);
    }

    @Override
    public int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        return getDefaultImpl().requestLocationUpdates(listener, option);
    }

    @Override
    public int removeLocationUpdates(DIDILocationListener listener) {
        return getDefaultImpl().removeLocationUpdates(listener);
    }


    /**
     * Logs the current call stack, taken from a fresh Throwable, so the log shows who asked for
     * all listeners to be removed.
     */
    private void removeAllListeners() {
        LogHelper.forceLogBamai("DIDILocationManager removeAllListeners trace="+ Log.getStackTraceString(new Throwable()));
            // 仅 DIDILocationManagerImpl 支持移除全部监听
            IDIDILocationManager locationManager = getDefaultImpl();
            // removeAllListeners is not on the interface, so it runs only for a
            // DIDILocationManagerImpl delegate; otherwise, or for null, nothing happens beyond the
            // log line.
            if (locationManager instanceof DIDILocationManagerImpl) {
                ((DIDILocationManagerImpl) locationManager).removeAllListeners();
            }

    }


    @Override
    public void enableMockLocation(boolean enable) {
        getDefaultImpl().enableMockLocation(enable);
    }

    @Override
    public void setCoordinateType(int coordinateType) {
        getDefaultImpl().setCoordinateType(coordinateType);
    }

    @Override
    public boolean isRunning() {
        return getDefaultImpl().isRunning();
    }

    @Override
    public DIDILocation getLastKnownLocation() {
        return getDefaultImpl().getLastKnownLocation();
    }

    @Override
    public DIDILocation getLastKnownLocationNetUnion() {
        return getDefaultImpl().getLastKnownLocationNetUnion();
    }

    @Override
    public ReverseGeoResult getLastKnownAddress() {
        return getDefaultImpl().getLastKnownAddress();
    }

    @Override
    public void setLastKnownAddress(ReverseGeoResult reverseGeoResult, String trace) {
        getDefaultImpl().setLastKnownAddress(reverseGeoResult,trace);
    }

    @Override
    public String getListenersInfo() {
        return getDefaultImpl().getListenersInfo();
    }

    @Override
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return getDefaultImpl().getDefaultLocationUpdateOption();
    }

    @Override
    public int getGpsStatus() {
        return getDefaultImpl().getGpsStatus();
    }

    @Override
    public int getWifiStatus() {
        return getDefaultImpl().getWifiStatus();
    }

    @Override
    public int getCellStatus() {
        return getDefaultImpl().getCellStatus();
    }


    @Override
    public int startNavLocate(DIDILocationListener listener, String named) {
        // The delegate's error code is logged before it is returned.
        int errorCode = getDefaultImpl().startNavLocate(listener, named);
        LogHelper.forceLogBamai("startNavLocate errCode="+errorCode);
        return errorCode;
    }

    @Override
    public void stopNavLocate() {
        getDefaultImpl().stopNavLocate();
    }


    /**
     * The flag is logged before forwarding; the three setters after isLocationSwitchOff follow the
     * same pattern.
     */
    @Override
    public void setUseFlp(boolean useFlp) {
        LogHelper.logBamai("set use flp:" + useFlp);
        getDefaultImpl().setUseFlp(useFlp);
    }

    @Override
    public boolean isHighAccuracyLocationAvailable() {
        return getDefaultImpl().isHighAccuracyLocationAvailable();
    }

    @Override
    public boolean isGpsLocationAvailable() {
        return getDefaultImpl().isGpsLocationAvailable();
    }

    @Override
    public boolean isNetLocationAvailable() {
        return getDefaultImpl().isNetLocationAvailable();
    }

    @Override
    public boolean isLocationSwitchOff() {
        return getDefaultImpl().isLocationSwitchOff();
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean abroad) {
        LogHelper.logBamai("setOnlyOSLocationAbroad " + abroad);
        getDefaultImpl().setOnlyOSLocationAbroad(abroad);
    }

    @Override
    public void setLocatePermissonStrategy(Config.LocatePermissonStrategy locStrategy) {
        LogHelper.logBamai("setLocatePermissonStrategy strategy=" + locStrategy);
        getDefaultImpl().setLocatePermissonStrategy(locStrategy);
    }

    @Override
    public void setLocateMode(Config.LocateMode locateMode) {
        LogHelper.logBamai("setLocateMode mode=" + locateMode);
        getDefaultImpl().setLocateMode(locateMode);
    }

    /**
     * Although deprecated, it still forwards the untyped Object to the delegate unchanged.
     */
    @Override
    @Deprecated
    public void setTimeServiceImpl(Object timeServiceImpl) {
        getDefaultImpl().setTimeServiceImpl(timeServiceImpl);
    }

    @Override
    public void setBusinessNetUnion(boolean enable) {
        getDefaultImpl().setBusinessNetUnion(enable);
    }

    @Override
    public void setProductId(String productId) {
        getDefaultImpl().setProductId(productId);
    }

    @Override
    public void enableLocDrift(boolean enable) {
        getDefaultImpl().enableLocDrift(enable);
    }

    @Override
    public Location getLastKnownOsLocation(String provider) {
        return getDefaultImpl().getLastKnownOsLocation(provider);
    }


    /**
     * startFlp and stopFlp only forward, so any pairing or repeat-call rules belong to the
     * delegate.
     */
    @Override
    public void startFlp() {
        getDefaultImpl().startFlp();
    }

    @Override
    public void stopFlp() {
        getDefaultImpl().stopFlp();
    }

    @Override
    public int getFlpAllSceneDelayTime() {
        return getDefaultImpl().getFlpAllSceneDelayTime();
    }

}
