/*
 * Keeps the newest satellite status snapshots in arrival order in one shared, synchronized
 * instance. Once the cap (10 by default) is passed, the oldest are dropped.
 */
package com.didi.flp.gnss;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The last satellite status snapshots, at most a set number of them.
 */
public class GnssStore {
    private static final GnssStore sInstance = new GnssStore();

    private final LinkedList<GnssStatusInfo> mList = new LinkedList<>();
    private int mMaxCount = 10;

    public static GnssStore getInstance() {
        return sInstance;
    }

    public synchronized void setMaxGnssStatusInfoCount(int maxCount) {
        // A cap below 1 becomes 1, and a smaller cap trims at once: cap 3 with 5 held leaves the
        // newest 3.
        mMaxCount = Math.max(1, maxCount);
        trim();
    }

    public synchronized void addGnssStatus(GnssStatusInfo info) {
        if (info != null) {
            mList.add(info);
            trim();
        }
    }

    private void trim() {
        while (mList.size() > mMaxCount) {
            mList.removeFirst();
        }
    }

    /**
     * Returns a copy, so later adds or trims do not change the list the caller holds.
     */
    public synchronized List<GnssStatusInfo> getGnssStatusList() {
        return new ArrayList<>(mList);
    }

    public synchronized void clear() {
        mList.clear();
    }
}
