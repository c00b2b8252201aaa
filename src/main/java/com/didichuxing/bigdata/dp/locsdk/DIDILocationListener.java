package com.didichuxing.bigdata.dp.locsdk;

/**
 * Listener of {@link DIDILocationManager#requestLocationUpdates}.
 */
public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);

    /**
     * errNo takes the ErrInfo codes: 101, 103, 301 or 1000.
     */
    void onLocationError(int errNo, ErrInfo errInfo);

    /**
     * e.g. ("cell", 0/1) when a source goes away or comes back.
     */
    void onStatusUpdate(String name, int status, String desc);
}
