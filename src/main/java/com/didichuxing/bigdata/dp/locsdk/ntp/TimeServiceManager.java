package com.didichuxing.bigdata.dp.locsdk.ntp;

import android.content.Context;

/**
 * Clock for location timestamps. The network time service is not part of this build: without it
 * the device clock is used.
 */
public class TimeServiceManager {
    private static final TimeServiceManager sInstance = new TimeServiceManager();
    /**
     * Stays 0 unless setOffset is called, so the returned time is the device clock.
     */
    private volatile long mOffset = 0L;

    public static TimeServiceManager getInstance() {
        return sInstance;
    }

    public void start(Context context, boolean isGlobal) {
    }

    public void stop(Context context) {
    }

    /** Offset (ms) of network time over the device clock, when a time service provides one. */
    public void setOffset(long offset) {
        mOffset = offset;
    }

    /**
     * For example, an offset of -1500 and a device clock of 10000 give 8500.
     */
    public long getNTPCurrenTimeMillis() {
        return System.currentTimeMillis() + mOffset;
    }
}
