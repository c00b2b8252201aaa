/*
 * Merges two sources into one stream of GPS-type fixes for the registered strategy listeners.
 * Android GPS fixes arrive through GpsManager, and fused fixes arrive through FLPManager. The
 * first listener to register starts GPS, and FLP starts once applyUseFlp(true) has been called and
 * there is at least one listener. While FLP is listening, GPS fixes are dropped, so listeners only
 * receive fused output. Both paths store the newest fix in mLastLocation, which
 * getValidGPSFLPLocation and tryRebootGPS read. init(context) must run before FLP can start,
 * because FLPManager is initialised with mContext.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didi.flp.data_structure.FLPLocation;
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
 * While FLP is used and there are listeners, the fused provider's fixes take their place.
 */
public class GPSFLPUnifier {
    /** A GPS fix older than this no longer counts as valid (ms). */
    private static final long VALID_TIME = 10000L;
    /** Without a fix for this long, GPS is restarted (ms). */
    private static final long REBOOT_TIME = 30000L;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile GPSFLPUnifier sInstance;

    private Context mContext;
    /**
     * Copy-on-write, so the callbacks can iterate over it while requestListenLoc or
     * removeListenLoc change it on another thread.
     */
    private final CopyOnWriteArrayList<LocationUpdateInternalListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Written by both the GPS callback and the FLP callback. It is set to null when the last
     * listener leaves, so a stale fix is not reported after listening resumes.
     */
    private volatile GPSFLPLocationWrapper mLastLocation;
    /**
     * Wall-clock time of the first registration or of the last reboot. It stays 0 until the first
     * registration, and that blocks tryRebootGPS.
     */
    private volatile long mListenStartTime;
    private volatile boolean mUseFlp;
    /**
     * True while mFlpListener is registered. The GPS callback also reads it to mute itself.
     */
    private volatile boolean mFlpListening;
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
        // The application context lives as long as the process, so this singleton does not hold a
        // short-lived caller context. The given context is used when no application context
        // exists.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GpsManager.getInstance().init(mContext);
    }

    private final GpsManager.GPSListener mGpsListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper wrapper) {
            // Fixes that fail Utils.locCorrect are ignored. Fixes are also ignored while FLP is
            // listening, because the fused stream then takes their place.
            if (mFlpListening || !Utils.locCorrect(wrapper.getLocation())) {
                return;
            }
            // The conversion can return null, and such fixes are dropped before they are stored.
            DIDILocation location = DIDILocation.loadFromSystemLoc(wrapper, ETraceSource.gps, Utils.getCoordinateType());
            if (location == null) {
                return;
            }
            // The wrapper's local time is the wall clock at arrival, stamped in GpsManager, so it
            // can be compared with System.currentTimeMillis() later.
            mLastLocation = new GPSFLPLocationWrapper(location, wrapper.getLocalTime());
            for (LocationUpdateInternalListener listener : mListeners) {
                // The second argument is the fix's elapsed realtime, not a loop count.
                listener.onLocationUpdate(location, location.getElapsedRealtime());
            }
        }
    };

    private final FLPManager.FLPListener mFlpListener = new FLPManager.FLPListener() {
        @Override
        public void onLocationChanged(FLPLocation flpLocation) {
            DIDILocation location = loadFromFLPLoc(flpLocation);
            mLastLocation = new GPSFLPLocationWrapper(location, location.getLocalTime());
            for (LocationUpdateInternalListener listener : mListeners) {
                listener.onLocationUpdate(location, location.getElapsedRealtime());
            }
        }

        @Override
        public void onLocationErr(int errno) {
        }
    };

    /**
     * A fused fix (GCJ-02) as a DIDILocation: the GPS passed through, dead reckoning (sources
     * 4/5/7), inertial (6) or any other fused output.
     */
    private static DIDILocation loadFromFLPLoc(FLPLocation flpLocation) {
        DIDILocation location = new DIDILocation();
        location.setLongitude(flpLocation.getLongitude());
        location.setLatitude(flpLocation.getLatitude());
        location.setAltitude(flpLocation.getAltitude());
        location.setAccuracy(flpLocation.getAccuracy());
        location.setBearing(flpLocation.getBearing());
        location.setSpeed(flpLocation.getSpeed());
        location.setTime(flpLocation.getTimestamp());
        location.setElapsedRealtime(flpLocation.getElapsedRealtime());
        location.setCoordinateType(flpLocation.getCoordinateType());
        // The provider is always "gps", so the source field is the only thing that tells the fused
        // kinds apart.
        location.setProvider("gps");
        int source = flpLocation.getSource();
        // The provider is checked first, so a GPS fix passed through takes SOURCE_FLP_GPS whatever
        // its source number.
        if (FLPLocation.PROVIDER_GPS.equals(flpLocation.getProvider())) {
            location.setSource(DIDILocation.SOURCE_FLP_GPS);
        } else if (source == 4 || source == 5 || source == 7) {
            location.setSource(DIDILocation.SOURCE_FLP_VDR);
        } else if (source == 6) {
            location.setSource(DIDILocation.SOURCE_FLP_INERTIAL);
        } else {
            location.setSource(DIDILocation.SOURCE_FLP_FLP);
        }
        return location;
    }

    /** Listens to the fused provider exactly while FLP is used and there are listeners. */
    private void updateFlpListening() {
        // For example, useFlp true with zero listeners gives false, and FLP is stopped.
        boolean listen = mUseFlp && !mListeners.isEmpty();
        if (listen && !mFlpListening) {
            // FLPManager is initialised every time listening starts. This needs mContext from
            // init().
            FLPManager.getInstance().init(mContext);
            FLPManager.getInstance().requestListenFLP(mFlpListener);
        } else if (!listen && mFlpListening) {
            FLPManager.getInstance().removeListenFLP(mFlpListener);
        }
        // The state is recorded even when nothing changed, so repeated calls are no-ops.
        mFlpListening = listen;
    }

    public synchronized void requestListenLoc(LocationUpdateInternalListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // Only the first listener starts GPS and resets the reboot clock. Later listeners share
        // the same GPS subscription.
        if (mListeners.size() == 1) {
            mListenStartTime = System.currentTimeMillis();
            GpsManager.getInstance().requestListenGps(mGpsListener);
        }
        // Runs after the add, so FLP starts when this is the first listener and FLP is enabled.
        updateFlpListening();
    }

    public synchronized void removeListenLoc(LocationUpdateInternalListener listener) {
        if (listener == null || !mListeners.remove(listener)) {
            return;
        }
        if (mListeners.isEmpty()) {
            GpsManager.getInstance().removeListenGps(mGpsListener);
            // Dropping the fix keeps getValidGPSFLPLocation from returning a fix taken before
            // listening stopped.
            mLastLocation = null;
        }
        updateFlpListening();
    }

    /**
     * The newest GPS fix if it is recent enough, else null.
     */
    public GPSFLPLocationWrapper getValidGPSFLPLocation() {
        GPSFLPLocationWrapper last = mLastLocation;
        // For example, a fix stored at local time 50000 is returned up to 60000 and gives null at
        // 60001.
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
        // The clock counts from the later of the last fix and the listen start. For example,
        // listening started at 1000 and the last fix came at 5000, so since is 5000 and a reboot
        // happens once the time passes 35000.
        long since = last != null ? Math.max(last.getLocalTime(), mListenStartTime) : mListenStartTime;
        // since > 0 means listening has started at least once. With no listeners no reboot
        // happens.
        if (!mListeners.isEmpty() && since > 0 && System.currentTimeMillis() - since > REBOOT_TIME) {
            LogHelper.logBamai("GPSFLPUnifier reboot gps");
            // Resetting the start time makes the next reboot wait another REBOOT_TIME.
            mListenStartTime = System.currentTimeMillis();
            GpsManager.getInstance().rebootGps();
        }
    }

    /**
     * Synchronized together with register and remove, so updateFlpListening sees a consistent
     * listener set and flag.
     */
    public synchronized void applyUseFlp(boolean useFlp) {
        mUseFlp = useFlp;
        updateFlpListening();
    }

    public void applyLocateMode(Config.LocateMode locateMode, long interval) {
        if (locateMode != null) {
            // A null mode keeps the previous one.
            mLocateMode = locateMode;
        }
        // The GPS interval is recomputed from Config, not from the interval argument.
        GpsManager.getInstance().tryUpdateGpsMonitorInterval();
    }
}
