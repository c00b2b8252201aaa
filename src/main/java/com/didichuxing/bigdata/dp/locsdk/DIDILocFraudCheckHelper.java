/*
 * Holds, as one process-wide singleton, the most recent raw OS location, the call stack captured
 * with it, and the time both were stored. updateData overwrites all three together.
 * checkNeedUpdate compares the stored time with a 30-second window, and the getters return the
 * stored references.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/**
 * 记录调用者堆栈信息，用于篡改判断。
 */
public class DIDILocFraudCheckHelper {
    //30秒没有更新，置定位检测结果无效
    public static final long UPDATE_DETAL_TIME  = 30 * 1000;
    private StackTraceElement[] mOsStackOfOnLocationChanged;
    private Location            mOsLocation;
    /**
     * Zero until the first updateData, so checkNeedUpdate returns true before any data exists.
     */
    private long                mUpdateTimeMillis;


    public static DIDILocFraudCheckHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DIDILocFraudCheckHelper() {
    }

    /**
     * 存储原始定位的堆栈和地址信息
     * @param res
     * @param osLoc
     */
    public void updateData(StackTraceElement[] res, Location osLoc) {
        mOsStackOfOnLocationChanged = res;
        mOsLocation = osLoc;
        mUpdateTimeMillis = System.currentTimeMillis();
    }


    public boolean checkNeedUpdate() {
        long deltaTime = System.currentTimeMillis() - mUpdateTimeMillis;
        // The comparison is strictly greater: data stored at t gives false for a check at t+30000
        // ms and true at t+30001 ms.
        if (deltaTime > UPDATE_DETAL_TIME) {
            return true;
        }
        return false;
    }

    public StackTraceElement[] getOsStackOfOnLocationChanged() {
        return mOsStackOfOnLocationChanged;
    }

    public Location getOsLocation() {
        return mOsLocation;
    }

    private static class SingletonHolder {
        static final DIDILocFraudCheckHelper INSTANCE = new DIDILocFraudCheckHelper();
    }
}
