package com.didi.common.sensor;

/**
 * Told the device heading by OrientationManager: the azimuth in degrees 0..359, then two angles
 * the manager always passes as 0.
 */
public interface OrientationListener {

    /**
     * Pitch and roll carry no data here; use only the azimuth.
     */
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
