/*
 * Process-wide location hub: one shared instance takes callbacks from the location SDK through an
 * internal listener and forwards location and status updates to every LocationListener in its
 * list. Each location update restarts a 31-second timer on the main thread. If no further update
 * arrives in time, the timer reports the most recently stored error to all listeners, so SDK
 * errors reach those listeners only through this timeout. A separate one-shot listener slot gets
 * at most one callback of any kind, either from its own SDK listener or its own error task, and is
 * then cleared.
 */
package com.didi.loc.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private final String TAG = "LocationHelper";
    /**
     * Receives every forwarded update, status and timeout error, in list order.
     */
    private List<LocationListener> mLocationListenerList = new ArrayList<>();
    private List<Object> mLocatePoiListenerList = new ArrayList<>();

    private Context mContext;

    /**
     * Only the application context is kept, so the singleton holds no reference to the context
     * passed in. The starting error depends on coarse location permission: with it, a default
     * ErrInfo; without it, ErrInfo(101).
     */
    private LocationHelper(Context context) {
        mContext = context.getApplicationContext();

        mMainHandler = new Handler(Looper.getMainLooper());

        mErrInfo = new ErrInfo();
        if (Util.isHasLocationPermission(mContext)) {
            mErrInfo = new ErrInfo();
        } else {
            mErrInfo = new ErrInfo(101);
        }
    }


    public interface LocationListener {
        /**
         * 位置更新回调
         *
         * @param location 位置信息
         */
        void onLocationUpdate(DIDILocation location);

        /**
         * 位置出错时的回调
         *
         * @param type    错误类型
         * @param message 错误消息
         */
        void onLocationErr(int type, ErrInfo message);

        /**
         * LocationManager的状态回调
         *
         * @param provider 位置源提供者
         * @param status   LocationProvider状态
         * @param extras   LocationProvider附加信息
         */
        void onStatusUpdate(String provider, int status, String extras);
    }


    private DIDILocationListener mInternalListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            // Removing the pending task before reposting keeps a single timeout pending, so each
            // update pushes the deadline back: updates at 0 s and 20 s move the error report to 51
            // s.
            mMainHandler.removeCallbacks(mLocationErrTask);
            mMainHandler.postDelayed(mLocationErrTask, LOCATION_10S_DELAY_NOTIFY);
            for (LocationListener locationListener : mLocationListenerList) {
                locationListener.onLocationUpdate(location);
            }
        }

        @Override
        public void onLocationError(int type, ErrInfo error) {
            // Errors are only recorded, not forwarded. The latest one replaces any earlier one and
            // is reported when the timeout task next runs.
            mErrInfo = error;
        }

        @Override
        public void onStatusUpdate(String locProviderName, int status, String locInfo) {
            for (LocationListener locationListener : mLocationListenerList) {
                locationListener.onStatusUpdate(locProviderName, status, locInfo);
            }
        }
    };

    /**
     * Reads straight from the SDK manager, independent of any listener or the timeout state.
     */
    public DIDILocation getLastLocation() {
        return DIDILocationManager.getInstance(mContext).getLastKnownLocation();
    }

    /**
     * The context from the first call creates the instance; contexts passed later are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (mLocationHelper == null) {
            synchronized (LocationHelper.class) {
                if (mLocationHelper == null) {
                    mLocationHelper = new LocationHelper(context);
                }
            }
        }
        return mLocationHelper;
    }

    private static LocationHelper mLocationHelper;
    private Handler mMainHandler;

    /**
     * Delay in milliseconds, so the timeout fires 31 seconds after the last location update.
     */
    private static final int LOCATION_10S_DELAY_NOTIFY = 31000;
    private ErrInfo mErrInfo;
    private Runnable mLocationErrTask = new Runnable() {
        @Override
        public void run() {
            // fall back to 1000 when no specific error number is known
            int errorCode = 1000;
            // An error number of 0 counts as unset: a stored error with number 0 is reported as
            // 1000, while number 7 would be reported as 7.
            if (mErrInfo.getErrNo() != 0) {
                errorCode = mErrInfo.getErrNo();
            }
            for (LocationHelper.LocationListener locationListener : mLocationListenerList) {
                locationListener.onLocationErr(errorCode, mErrInfo);
            }
        }
    };

    /**
     * One-shot target: every path that calls it sets it to null right after, so it gets at most
     * one callback until it is set again.
     */
    private LocationListener locationListenerOnce;


    /**
     * Same code selection as mLocationErrTask, but aimed only at the one-shot listener, and it
     * does nothing once that listener is cleared.
     */
    private Runnable mLocationErrOnceTask = new Runnable() {
        @Override
        public void run() {
            int errorCode = 1000;
            if (mErrInfo.getErrNo() != 0) {
                errorCode = mErrInfo.getErrNo();
            }
            if (locationListenerOnce != null) {
                locationListenerOnce.onLocationErr(errorCode, mErrInfo);
                locationListenerOnce = null;
            }
        }
    };

    /**
     * Unlike the internal listener, this one forwards errors at once with the SDK's own type, and
     * even a status update uses up the one-shot listener.
     */
    private DIDILocationListener didiLocationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation didiLocation) {
            if (locationListenerOnce != null) {
                locationListenerOnce.onLocationUpdate(didiLocation);
                locationListenerOnce = null;
            }
        }

        @Override
        public void onLocationError(int errType, ErrInfo errInfo) {
            if (locationListenerOnce != null) {
                locationListenerOnce.onLocationErr(errType, errInfo);
                locationListenerOnce = null;
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
            if (locationListenerOnce != null) {
                locationListenerOnce.onStatusUpdate(s, i, s1);
                locationListenerOnce = null;
            }
        }
    };
}
