/*
 * Implements the public location manager as a process-wide singleton around one LocCenter.
 * requestLocationUpdates wraps each listener with its option, then either starts the center with
 * it or adds it to the running center. removeLocationUpdates stops the center once no listener is
 * left. Both are synchronized, so the start or stop decision matches the listener count. The
 * one-shot and navigation requests are built on these two methods with a high-frequency default
 * option. User fields are kept here and copied into each server request by fillUser; the other
 * setters forward to Config, Utils and the business manager.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.didichuxing.bigdata.dp.locsdk.BuildConfig;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.geo.GeoAddressManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiManager;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.File;

/**
 * The location manager behind {@link com.didichuxing.bigdata.dp.locsdk.DIDILocationManager}: the
 * first listener starts the {@link LocCenter}, the last removal stops it; settings go to
 * {@link Config} and {@link Utils}.
 */
public class DIDILocationManagerImpl implements IDIDILocationManager {

    /** Error codes of the request methods. */
    public static final int SUCCESS = 0;
    /**
     * Returned, with nothing registered or removed, when the listener passed in is null.
     */
    public static final int ERROR_LISTENER_NULL = -1;

    /** Listeners get fixes moved by a random drift (testing aid). */
    public static volatile boolean enableLocDrift = false;

    /**
     * Built once by getInstance under the class lock; it is volatile so other threads see the
     * finished object.
     */
    private static volatile DIDILocationManagerImpl sInstance;

    private final Context mContext;
    private final LocCenter mLocCenter;
    private GeoAddressManager mGeoAddressManager;

    private String mPhonenum = "";
    private String mUid = "";
    private String mAppVersionName = "";
    private String mAppid = "";
    private String mApolloToggleName = "";
    private String mProductId = "";
    private File mLogPath;

    /**
     * NetUtils is initialised with the context, and the single LocCenter is created, once for the
     * life of this singleton.
     */
    private DIDILocationManagerImpl(Context context) {
        mContext = context;
        NetUtils.init(context);
        mLocCenter = new LocCenter(context, true);
    }

    public static DIDILocationManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DIDILocationManagerImpl.class) {
                if (sInstance == null) {
                    // The application context is kept when there is one, so the singleton does not
                    // hold the caller's own context; contexts passed by later callers are ignored.
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    sInstance = new DIDILocationManagerImpl(app);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void setPhonenum(String phonenum) {
        mPhonenum = phonenum;
    }

    @Override
    public void setUid(String uid) {
        mUid = uid;
    }

    @Override
    public void setAppVersionName(String appVersionName) {
        mAppVersionName = appVersionName;
        // Besides being kept here, the version is stored through Utils.saveAppVersion with the
        // context.
        Utils.saveAppVersion(mContext, appVersionName);
    }

    @Override
    public void setAppid(String appid) {
        mAppid = appid;
    }

    @Override
    public void setApolloToggleName(String apolloToggle) {
        mApolloToggleName = apolloToggle;
    }

    @Override
    public void setLogPath(File logPath) {
        mLogPath = logPath;
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getBuildVersion() {
        return BuildConfig.BUILD_VERSION;
    }

    @Override
    public String getBuildBranch() {
        return BuildConfig.BUILD_BRANCH;
    }

    @Override
    public void resetLocPermission(boolean enable) {
        Utils.resetLocPermission(enable);
    }

    @Override
    public synchronized int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
        if (listener == null) {
            return ERROR_LISTENER_NULL;
        }
        if (option == null) {
            // A null option is replaced by a fresh default option.
            option = getDefaultLocationUpdateOption();
        }
        // Each call creates a new wrapper that holds the listener and its option.
        LocationListenerWrapper wrapper = new LocationListenerWrapper(listener, option);
        // The first registration starts the center with this wrapper; while the center runs,
        // further wrappers are only added.
        if (!mLocCenter.isRunning()) {
            mLocCenter.start(wrapper);
        } else {
            mLocCenter.addLocListener(wrapper);
        }
        LogHelper.forceLogBamai("requestLocationUpdates " + option);
        return SUCCESS;
    }

    @Override
    public synchronized int removeLocationUpdates(DIDILocationListener listener) {
        if (listener == null) {
            return ERROR_LISTENER_NULL;
        }
        // Removal goes by the caller's own listener. The center is stopped only when it reports
        // zero listeners and is still running.
        mLocCenter.removeLocListener(listener);
        if (mLocCenter.getLocListenersLength() == 0 && mLocCenter.isRunning()) {
            mLocCenter.stop();
        }
        return SUCCESS;
    }

    /**
     * One result (a fix or an error) and the listener is removed again.
     */
    @Override
    public int requestLocationUpdateOnce(final DIDILocationListener listener, String tag) {
        if (listener == null) {
            return ERROR_LISTENER_NULL;
        }
        // Each call builds its own default option, with the caller's tag as module key and the
        // high-frequency interval.
        DIDILocationUpdateOption option = getDefaultLocationUpdateOption();
        option.setModuleKey(tag);
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        return requestLocationUpdates(new DIDILocationListener() {
            // Set by the first fix or error, after which later results are dropped. Status updates
            // are still forwarded until the posted removal has run.
            private boolean mDone;

            @Override
            public void onLocationChanged(DIDILocation location) {
                if (finish()) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onLocationError(int errNo, ErrInfo errInfo) {
                if (finish()) {
                    listener.onLocationError(errNo, errInfo);
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                listener.onStatusUpdate(name, status, desc);
            }

            private boolean finish() {
                if (mDone) {
                    return false;
                }
                mDone = true;
                // The removal is posted to the main thread rather than run here, so it happens
                // after this callback returns. removeLocationUpdates receives this anonymous
                // listener, which is the one that was registered.
                final DIDILocationListener self = this;
                ThreadDispatcher.getMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        removeLocationUpdates(self);
                    }
                });
                return true;
            }
        }, option);
    }

    /** All listeners removed and the location center stopped. */
    public synchronized void removeAllListeners() {
        mLocCenter.removeAllLocListeners();
        if (mLocCenter.isRunning()) {
            mLocCenter.stop();
        }
        // Unlike removeLocationUpdates, this also clears the navigation listener kept in Config.
        Config.mNaviLocListener = null;
    }

    @Override
    public void enableMockLocation(boolean enable) {
        Utils.setIsGpsMocked(enable);
    }

    /**
     * @param coordinateType 0 WGS-84, 1 GCJ-02
     */
    @Override
    public void setCoordinateType(int coordinateType) {
        Utils.setCoordinateType(coordinateType);
    }

    @Override
    public boolean isRunning() {
        return mLocCenter.isRunning();
    }

    @Override
    public DIDILocation getLastKnownLocation() {
        return LocationStorage.getInstance().getLastKnownLocation();
    }

    @Override
    public DIDILocation getLastKnownLocationNetUnion() {
        return LocationStorage.getInstance().getLastLocationNLPUnion();
    }

    /**
     * Created on first use under this object's lock, so the getter and the setter of the last
     * address share one manager.
     */
    private synchronized GeoAddressManager geoAddressManager() {
        if (mGeoAddressManager == null) {
            // 200 m, 30 s, cached locally, GPS fixes only
            mGeoAddressManager = new GeoAddressManager(mContext, new int[]{200, 30, 1, 0});
        }
        return mGeoAddressManager;
    }

    @Override
    public ReverseGeoResult getLastKnownAddress() {
        return geoAddressManager().getLastKnownGeoAddress();
    }

    @Override
    public void setLastKnownAddress(ReverseGeoResult reverseGeoResult, String trace) {
        geoAddressManager().setLastKnownAddress(reverseGeoResult, trace);
    }

    @Override
    public String getListenersInfo() {
        return mLocCenter.getListenersInfo();
    }

    @Override
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    /** 1 when GPS is on, else 0. */
    @Override
    public int getGpsStatus() {
        return SensorMonitor.getInstance(mContext).isGpsEnabled() ? 1 : 0;
    }

    /** 1 when wifi is on, else 0. */
    @Override
    public int getWifiStatus() {
        return DIDIWifiManager.getInstance(mContext).wifiEnabled() ? 1 : 0;
    }

    /** 1 when a cell is detected, else 0. */
    @Override
    public int getCellStatus() {
        // Reads the cells detected at this moment; an empty list gives 0.
        return CellManager.getInstance(mContext).getDetectedCgiList().isEmpty() ? 0 : 1;
    }

    /**
     * The navigation listener gets every GPS/FLP fix at once, without the interval.
     */
    @Override
    public int startNavLocate(DIDILocationListener listener, String named) {
        if (listener == null) {
            return ERROR_LISTENER_NULL;
        }
        // The listener is stored in Config before it is registered, which is how stopNavLocate
        // finds it later.
        Config.mNaviLocListener = listener;
        DIDILocationUpdateOption option = getDefaultLocationUpdateOption();
        option.setModuleKey(named);
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        return requestLocationUpdates(listener, option);
    }

    @Override
    public void stopNavLocate() {
        DIDILocationListener listener = Config.mNaviLocListener;
        // Config is cleared before the removal, so a second stopNavLocate finds null and does
        // nothing.
        Config.mNaviLocListener = null;
        if (listener != null) {
            removeLocationUpdates(listener);
        }
    }

    @Override
    public void setUseFlp(boolean useFlp) {
        Config.setUseFlp(useFlp);
    }

    @Override
    public boolean isHighAccuracyLocationAvailable() {
        // True only when both GPS and network location are available. For example, GPS on with no
        // data connection gives false.
        return isGpsLocationAvailable() && isNetLocationAvailable();
    }

    @Override
    public boolean isGpsLocationAvailable() {
        return Utils.isLocationPermissionGranted(mContext) && SensorMonitor.getInstance(mContext).isGpsEnabled();
    }

    @Override
    public boolean isNetLocationAvailable() {
        // Needs the location permission, the system location switch on and a connected network,
        // checked in that order.
        return Utils.isLocationPermissionGranted(mContext) && !Utils.isLocationSwitchOff(mContext)
                && NetUtils.isNetWorkConnected(mContext);
    }

    @Override
    public boolean isLocationSwitchOff() {
        return Utils.isLocationSwitchOff(mContext);
    }

    @Override
    public void setOnlyOSLocationAbroad(boolean abroad) {
        Utils.setOnlyOSLocationAbroad(abroad);
    }

    @Override
    public void setLocatePermissonStrategy(Config.LocatePermissonStrategy locStrategy) {
        if (locStrategy != null) {
            Config.sPermissionStrategy = locStrategy;
        }
    }

    @Override
    public void setLocateMode(Config.LocateMode locateMode) {
        Config.setLocateMode(locateMode);
    }

    /** A time service: an object giving the network time offset as a Number (ms). */
    @Override
    public void setTimeServiceImpl(Object timeServiceImpl) {
        // Only a Number is used, as the offset in milliseconds handed to TimeServiceManager; any
        // other object is ignored.
        if (timeServiceImpl instanceof Number) {
            TimeServiceManager.getInstance().setOffset(((Number) timeServiceImpl).longValue());
        }
    }

    /**
     * Whether this business may use the network-union location (off forbids it).
     */
    @Override
    public void setBusinessNetUnion(boolean enable) {
        LocBizManager.getInstance().setBusinessNetUnion(enable);
        // The center's forbid flag is read back from LocBizManager after the update, not derived
        // from enable here.
        mLocCenter.setForbidNlpUnionLoc(LocBizManager.getInstance().isForbidNlpUnionLoc());
    }

    @Override
    public void setProductId(String productId) {
        mProductId = productId;
        LocBizManager.getInstance().setProductId(productId);
    }

    /** The set user goes along with each request to the location server. */
    void fillUser(LocationServiceRequest request) {
        // Called from the DIDINLPRequester constructor, so each request carries the values set at
        // that moment; values never set go as empty strings.
        request.app_id = mAppid;
        request.uid = mUid;
        request.phone = mPhonenum;
        request.product_id = mProductId;
    }

    @Override
    public void enableLocDrift(boolean enable) {
        enableLocDrift = enable;
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastKnownOsLocation(String provider) {
        // A missing LocationManager, or any thrown error such as a missing-permission
        // SecurityException, gives null.
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? null : lm.getLastKnownLocation(provider);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void startFlp() {
        // Starting and stopping FLP only set the Config flag, the same as setUseFlp does.
        Config.setUseFlp(true);
    }

    @Override
    public void stopFlp() {
        Config.setUseFlp(false);
    }

    /** ms the fused stream lags behind GPS in every scene; no delay is added here. */
    @Override
    public int getFlpAllSceneDelayTime() {
        return 0;
    }
}
