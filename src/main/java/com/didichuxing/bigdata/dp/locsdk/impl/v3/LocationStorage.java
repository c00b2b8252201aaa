/*
 * Keeps the last location handed out, the last network-union location and a bounded history of the
 * last 20 locations handed out. Writers call updateCurrentLocation with a tag naming the delivery
 * path. Readers get the newest fix or a newest-first copy of the history. The history list is also
 * its own lock, and the single references are volatile.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The newest location handed out (any strategy) and the newest network-union location, for
 * getLastKnownLocation and getLastKnownLocationNetUnion.
 */
public class LocationStorage {
    private static volatile LocationStorage sInstance;

    private volatile DIDILocation mLastKnownLocation;
    private volatile DIDILocation mLastLocationNLPUnion;
    private volatile String mLastUpdateFrom = "";
    /** The last locations handed out, newest last. */
    private final LinkedList<DIDILocation> mRecentLocations = new LinkedList<>();
    /**
     * Caps the history. For example, after 25 updates only the 6th to the 25th remain.
     */
    private static final int MAX_RECENT = 20;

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
        // A null location changes nothing, so the last known fix and the history are kept.
        if (location != null) {
            mLastKnownLocation = location;
            mLastUpdateFrom = from;
            synchronized (mRecentLocations) {
                mRecentLocations.add(location);
                // Oldest entries are dropped from the front until at most MAX_RECENT remain.
                while (mRecentLocations.size() > MAX_RECENT) {
                    mRecentLocations.removeFirst();
                }
            }
        }
    }

    /** Up to n of the last locations handed out, newest first. */
    public List<DIDILocation> getRecentLocations(int n) {
        // Returns a new list filled under the lock, so callers can iterate it freely. For example,
        // n = 3 after 25 updates gives the 25th, 24th and 23rd, and n <= 0 gives an empty list.
        List<DIDILocation> ret = new ArrayList<>();
        synchronized (mRecentLocations) {
            for (int i = mRecentLocations.size() - 1; i >= 0 && ret.size() < n; i--) {
                ret.add(mRecentLocations.get(i));
            }
        }
        return ret;
    }

    public DIDILocation getLastLocationNLPUnion() {
        return mLastLocationNLPUnion;
    }

    public void setLastLocationNLPUnion(DIDILocation location) {
        mLastLocationNLPUnion = location;
    }

    void clear() {
        synchronized (mRecentLocations) {
            mRecentLocations.clear();
        }
        mLastKnownLocation = null;
        mLastLocationNLPUnion = null;
    }
}
