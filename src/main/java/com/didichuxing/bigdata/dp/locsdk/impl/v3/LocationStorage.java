package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * The newest location handed out (any strategy) and the newest network-union location, for
 * getLastKnownLocation and getLastKnownLocationNetUnion.
 */
public class LocationStorage {
    private static volatile LocationStorage sInstance;

    private volatile DIDILocation mLastKnownLocation;
    private volatile DIDILocation mLastLocationNLPUnion;
    private volatile String mLastUpdateFrom = "";

    public static LocationStorage getInstance() {
        if (sInstance == null) {
            synchronized (LocationStorage.class) {
                if (sInstance == null) {
                    sInstance = new LocationStorage();
                }
            }
        }
        return sInstance;
    }

    private LocationStorage() {
    }

    public void init(Context context) {
    }

    public DIDILocation getLastKnownLocation() {
        return mLastKnownLocation;
    }

    /**
     * @param from which path delivered it ("loop", "direct", "nlpunion")
     */
    public void updateCurrentLocation(DIDILocation location, String from) {
        if (location != null) {
            mLastKnownLocation = location;
            mLastUpdateFrom = from;
        }
    }

    public DIDILocation getLastLocationNLPUnion() {
        return mLastLocationNLPUnion;
    }

    public void setLastLocationNLPUnion(DIDILocation location) {
        mLastLocationNLPUnion = location;
    }

    void clear() {
        mLastKnownLocation = null;
        mLastLocationNLPUnion = null;
    }
}
