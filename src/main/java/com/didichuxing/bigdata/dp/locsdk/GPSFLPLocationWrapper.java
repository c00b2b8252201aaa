package com.didichuxing.bigdata.dp.locsdk;

/**
 * The newest GPS or fused fix, already as a DIDILocation (GCJ-02 unless WGS-84 was asked).
 */
public class GPSFLPLocationWrapper {
    private final DIDILocation locationGCJ02;
    private final long localTime;

    /**
     * Holds whatever coordinate type was asked for, despite the name. localTime is kept beside the
     * location's own local time.
     */
    public GPSFLPLocationWrapper(DIDILocation locationGCJ02, long localTime) {
        this.locationGCJ02 = locationGCJ02;
        this.localTime = localTime;
    }

    public DIDILocation getLocationGCJ02() {
        return locationGCJ02;
    }

    public long getLocalTime() {
        return localTime;
    }
}
