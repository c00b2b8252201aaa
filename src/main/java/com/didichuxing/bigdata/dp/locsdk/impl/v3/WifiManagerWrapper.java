package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.IDIDIWifiManager;

/**
 * Keeps wifi scans going while the regular strategy runs, at most once per loop interval.
 */
public class WifiManagerWrapper {
    private static volatile WifiManagerWrapper sInstance;

    private IDIDIWifiManager mWifiManager;
    /**
     * 30 s by default. updateWifiScanInterval never lets it go below 10 s.
     */
    private volatile long mScanInterval = 30000L;
    private long mLastScanTime;

    public static WifiManagerWrapper getInstance() {
        if (sInstance == null) {
            synchronized (WifiManagerWrapper.class) {
                if (sInstance == null) {
                    sInstance = new WifiManagerWrapper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mWifiManager = DIDIWifiManager.getInstance(context);
        scan();
    }

    public void destroy() {
        mWifiManager = null;
    }

    public void updateWifiScanInterval(long interval) {
        // For example, 5000 becomes 10000 and 60000 stays 60000. The scan that follows only starts
        // if the new interval has already passed since the last scan.
        mScanInterval = Math.max(interval, 10000L);
        scan();
    }

    private void scan() {
        IDIDIWifiManager wifiManager = mWifiManager;
        long now = System.currentTimeMillis();
        // mLastScanTime starts at 0, so the first check after init passes the time test. When wifi
        // is off the call is not counted, and the next call tries again.
        if (wifiManager != null && wifiManager.wifiEnabled() && now - mLastScanTime >= mScanInterval) {
            mLastScanTime = now;
            wifiManager.startScan();
        }
    }
}
