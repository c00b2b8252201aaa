/*
 * Wraps Android's LocationManager for the GPS provider. Fixes arrive on the main looper, are
 * stamped with the wall-clock time and fan out to the GPSListener list. GPS starts with the first
 * listener and stops when the list empties. Satellite-status and NMEA callbacks are registered
 * whenever GPS is listening, on API N and later; each status update refreshes the satellite counts
 * and signal averages that the getters return. A separate passive-provider subscription per
 * listener forwards GPS fixes that other apps cause. init(context) must run first, because while
 * mLocationManager is null, starting and passive registration do nothing.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Android's GPS provider: fixes to the GPS listeners, satellite status (GnssStatus) and NMEA to
 * the extended-info listeners, and passive fixes for statistics.
 */
public class GpsManager {

    public interface GPSListener {
        void onLocationChanged(OSLocationWrapper location);
    }

    public interface GpsExtendInfoListener {
        void onGpsStatusListener();

        void onNmeaInfoListener(String nmeaSource, long clockTime);
    }

    private static volatile GpsManager sInstance;

    private Context mContext;
    private LocationManager mLocationManager;
    private final CopyOnWriteArrayList<GPSListener> mListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<GpsExtendInfoListener> mExtendInfoListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps each caller's listener to its own passive LocationListener, so the listener can be
     * unregistered later and is not registered twice.
     */
    private final Map<GPSListener, LocationListener> mPassiveListeners = new ConcurrentHashMap<>();
    /**
     * The interval in ms passed to requestLocationUpdates. Changing it only takes effect on the
     * next start, which tryUpdateGpsMonitorInterval forces through rebootGps.
     */
    private volatile long mGpsMonitorInterval = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getValue();
    /**
     * Set only when requestLocationUpdates succeeded. It is guarded by this object's monitor,
     * since every method that changes it is synchronized or called from one.
     */
    private boolean mGpsListening;
    private boolean mExtendInfoListening;

    private volatile GnssStatus mGnssStatus;
    /**
     * Wall-clock time of the last satellite-status callback, or 0 before any.
     */
    private volatile long mGnssStatusTime;
    private volatile int mTotalSatelliteNum;
    private volatile int mFixSatelliteNum;
    private volatile float mSignalLevel;
    private volatile float mFixSignalLevel;
    private volatile boolean mBeiDouGps;

    public static GpsManager getInstance() {
        if (sInstance == null) {
            synchronized (GpsManager.class) {
                if (sInstance == null) {
                    sInstance = new GpsManager();
                }
            }
        }
        return sInstance;
    }

    private GpsManager() {
    }

    public synchronized void init(Context context) {
        if (mContext == null && context != null) {
            // The application context is kept because this singleton outlives callers. Only the
            // first non-null context counts, and later init calls are no-ops.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            // The arrival wall-clock time travels with the fix. GPSFLPUnifier uses it for its
            // validity and reboot timing.
            OSLocationWrapper wrapper = new OSLocationWrapper(location, System.currentTimeMillis());
            for (GPSListener listener : mListeners) {
                listener.onLocationChanged(wrapper);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Null below API N. judgeAndUpdateGpsExtendInfoMonitor returns early there, so the null is
     * never registered.
     */
    private final GnssStatus.Callback mGnssCallback = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? null : new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int used = 0;
            float sum = 0;
            float usedSum = 0;
            boolean beidou = false;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                float cn0 = status.getCn0DbHz(i);
                // All satellites count toward the average signal, and only those used in the fix
                // count toward the fix average. For example, C/N0 values of 30, 40 and 20 with the
                // first two used give a signal level of 30 and a fix level of 35.
                sum += cn0;
                if (status.usedInFix(i)) {
                    used++;
                    usedSum += cn0;
                    // BeiDou counts only when one of its satellites is used in the fix. Satellites
                    // that are merely visible do not count.
                    if (status.getConstellationType(i) == GnssStatus.CONSTELLATION_BEIDOU) {
                        beidou = true;
                    }
                }
            }
            mGnssStatus = status;
            mGnssStatusTime = System.currentTimeMillis();
            mTotalSatelliteNum = status.getSatelliteCount();
            mFixSatelliteNum = used;
            // Zero satellites would divide by zero, so the level is 0 in that case.
            mSignalLevel = status.getSatelliteCount() > 0 ? sum / status.getSatelliteCount() : 0;
            mFixSignalLevel = used > 0 ? usedSum / used : 0;
            mBeiDouGps = beidou;
            // Listeners are notified after all fields are written, so they read values from this
            // update.
            for (GpsExtendInfoListener listener : mExtendInfoListeners) {
                listener.onGpsStatusListener();
            }
        }
    };

    private final OnNmeaMessageListener mNmeaListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? null : new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            for (GpsExtendInfoListener listener : mExtendInfoListeners) {
                listener.onNmeaInfoListener(message, timestamp);
            }
        }
    };

    public synchronized void requestListenGps(GPSListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // startGps is guarded by mGpsListening, so a second listener does not register with the
        // system again.
        startGps();
    }

    public synchronized void removeListenGps(GPSListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            // GPS stops only when no listener is left. Removing an absent listener leaves GPS
            // running.
            stopGps();
        }
    }

    @SuppressLint("MissingPermission")
    private void startGps() {
        // Before init, or after a failed registration, mGpsListening stays false, so a later
        // request tries again.
        if (mGpsListening || mLocationManager == null) {
            return;
        }
        try {
            // Minimum distance 0, so fixes are limited by the interval only. Callbacks run on the
            // main looper.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mGpsMonitorInterval, 0,
                    mGpsListener, Looper.getMainLooper());
            mGpsListening = true;
        } catch (Throwable e) {
            LogHelper.forceLogBamai("GpsManager requestLocationUpdates " + e);
        }
        // Called even when the registration failed, so the extended-info state follows
        // mGpsListening either way.
        judgeAndUpdateGpsExtendInfoMonitor();
    }

    private void stopGps() {
        if (!mGpsListening || mLocationManager == null) {
            return;
        }
        try {
            mLocationManager.removeUpdates(mGpsListener);
        } catch (Throwable e) {
            LogHelper.forceLogBamai("GpsManager removeUpdates " + e);
        }
        // Cleared even if removeUpdates threw, so a later start registers again.
        mGpsListening = false;
        judgeAndUpdateGpsExtendInfoMonitor();
    }

    /** GPS stopped and started again, when no valid fix is coming. */
    synchronized void rebootGps() {
        // Does nothing while GPS is stopped. A new interval then applies at the next startGps.
        if (mGpsListening) {
            stopGps();
            startGps();
        }
    }

    public void addGpsExtendInfoListener(GpsExtendInfoListener listener) {
        if (listener != null && !mExtendInfoListeners.contains(listener)) {
            mExtendInfoListeners.add(listener);
        }
        // Re-checks the registration even for duplicate or null listeners. The registration
        // follows mGpsListening, not the size of this list.
        judgeAndUpdateGpsExtendInfoMonitor();
    }

    public void removeGpsExtendInfoListener(GpsExtendInfoListener listener) {
        mExtendInfoListeners.remove(listener);
        judgeAndUpdateGpsExtendInfoMonitor();
    }

    /** Satellite status and NMEA are listened to while GPS is. */
    @SuppressLint("MissingPermission")
    public synchronized void judgeAndUpdateGpsExtendInfoMonitor() {
        if (mLocationManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            if (mGpsListening && !mExtendInfoListening) {
                // Both callbacks are delivered on the main looper, like the location fixes.
                Handler handler = new Handler(Looper.getMainLooper());
                mLocationManager.registerGnssStatusCallback(mGnssCallback, handler);
                mLocationManager.addNmeaListener(mNmeaListener, handler);
                mExtendInfoListening = true;
            } else if (!mGpsListening && mExtendInfoListening) {
                mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
                mLocationManager.removeNmeaListener(mNmeaListener);
                mExtendInfoListening = false;
            }
        } catch (Throwable e) {
            LogHelper.logBamai("GpsManager extend info " + e);
        }
    }

    /** GPS listens at 1 s in navigation, else at the SDK's smallest listener interval. */
    public synchronized void tryUpdateGpsMonitorInterval() {
        // The result is the listener minimum, capped at the NORMAL value. A smaller listener
        // minimum wins, and a larger one is cut down to NORMAL.
        long interval = Config.isNaviState() ? DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getValue()
                : Math.min(Config.sLocListenMinInterval, DIDILocationUpdateOption.IntervalMode.NORMAL.getValue());
        // Only a real change restarts GPS, so repeated calls with the same config cost nothing.
        if (interval != mGpsMonitorInterval) {
            mGpsMonitorInterval = interval;
            rebootGps();
        }
    }

    public long getGpsMonitorInterval() {
        return mGpsMonitorInterval;
    }

    @SuppressLint("MissingPermission")
    public void requestSysPassiveListener(Context context, final GPSListener listener) {
        init(context);
        if (mLocationManager == null || listener == null || mPassiveListeners.containsKey(listener)) {
            return;
        }
        LocationListener passive = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The passive provider also carries network and fused fixes, and only GPS-provider
                // fixes are forwarded.
                if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    listener.onLocationChanged(new OSLocationWrapper(location, System.currentTimeMillis()));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Interval and distance 0, so every passive fix is delivered as it comes.
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passive, Looper.getMainLooper());
            // The listener is stored only after a successful registration, so a failed one can be
            // retried.
            mPassiveListeners.put(listener, passive);
        } catch (Throwable e) {
            LogHelper.logBamai("GpsManager passive " + e);
        }
    }

    public void removeSysPassiveListener(Context context, GPSListener listener) {
        // Removing the entry first means a second call finds nothing and does not call
        // removeUpdates again.
        LocationListener passive = listener == null ? null : mPassiveListeners.remove(listener);
        if (passive != null && mLocationManager != null) {
            mLocationManager.removeUpdates(passive);
        }
    }

    public GnssStatus getSystemGnssStatus() {
        return mGnssStatus;
    }

    public long getSystemGpsStatusTime() {
        return mGnssStatusTime;
    }

    public int getTotalSatelliteNumber() {
        return mTotalSatelliteNum;
    }

    public int getFixLocSatelliteNum() {
        return mFixSatelliteNum;
    }

    public float getGpsSignalLevel() {
        return mSignalLevel;
    }

    public float getFixLocGpsSignalLevel() {
        return mFixSignalLevel;
    }

    public boolean isBeiDouGps() {
        return mBeiDouGps;
    }
}
