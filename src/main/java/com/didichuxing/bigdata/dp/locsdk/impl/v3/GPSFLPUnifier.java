package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One stream of GPS fixes for the strategies: Android's GPS fixes, as DIDILocation in the SDK's
 * coordinate type, are pushed at once to the direct listeners and kept as the newest valid fix.
 */
public class GPSFLPUnifier {
    /** A GPS fix older than this no longer counts as valid (ms). */
    private static final long VALID_TIME = 10000L;
    /** Without a fix for this long, GPS is restarted (ms). */
    private static final long REBOOT_TIME = 30000L;

    private static volatile GPSFLPUnifier sInstance;

    private Context mContext;
    private final CopyOnWriteArrayList<LocationUpdateInternalListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile GPSFLPLocationWrapper mLastLocation;
    private volatile long mListenStartTime;
    private volatile boolean mUseFlp;
    private volatile Config.LocateMode mLocateMode = Config.LocateMode.HIGH_ACCURACY;

    public static GPSFLPUnifier getInstance() {
        if (sInstance == null) {
            synchronized (GPSFLPUnifier.class) {
                if (sInstance == null) {
                    sInstance = new GPSFLPUnifier();
                }
            }
        }
        return sInstance;
    }

    private GPSFLPUnifier() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GpsManager.getInstance().init(mContext);
    }

    private final GpsManager.GPSListener mGpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper wrapper) {
            if (!Utils.locCorrect(wrapper.getLocation())) {
                return;
            }
            DIDILocation location = DIDILocation.loadFromSystemLoc(wrapper, ETraceSource.gps, Utils.getCoordinateType());
            if (location == null) {
                return;
            }
            mLastLocation = new GPSFLPLocationWrapper(location, wrapper.getLocalTime());
            for (LocationUpdateInternalListener listener : mListeners) {
                listener.onLocationUpdate(location, location.getElapsedRealtime());
            }
        }
    };

    public synchronized void requestListenLoc(LocationUpdateInternalListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            mListenStartTime = System.currentTimeMillis();
            GpsManager.getInstance().requestListenGps(mGpsListener);
        }
    }

    public synchronized void removeListenLoc(LocationUpdateInternalListener listener) {
        if (listener == null || !mListeners.remove(listener)) {
            return;
        }
        if (mListeners.isEmpty()) {
            GpsManager.getInstance().removeListenGps(mGpsListener);
            mLastLocation = null;
        }
    }

    /**
     * The newest GPS fix if it is recent enough, else null.
     */
    public GPSFLPLocationWrapper getValidGPSFLPLocation() {
        GPSFLPLocationWrapper last = mLastLocation;
        if (last != null && System.currentTimeMillis() - last.getLocalTime() <= VALID_TIME) {
            return last;
        }
        return null;
    }

    /**
     * Restarts GPS when it has listened for a while without any fix.
     */
    public void tryRebootGPS() {
        GPSFLPLocationWrapper last = mLastLocation;
        long since = last != null ? last.getLocalTime() : mListenStartTime;
        if (!mListeners.isEmpty() && since > 0 && System.currentTimeMillis() - since > REBOOT_TIME) {
            LogHelper.logBamai("GPSFLPUnifier reboot gps");
            mListenStartTime = System.currentTimeMillis();
            GpsManager.getInstance().rebootGps();
        }
    }

    public void applyUseFlp(boolean useFlp) {
        mUseFlp = useFlp;
    }

    public void applyLocateMode(Config.LocateMode locateMode, long interval) {
        if (locateMode != null) {
            mLocateMode = locateMode;
        }
        GpsManager.getInstance().tryUpdateGpsMonitorInterval();
    }
}
