// Stand-in for the multi-code scanning library (com.didi.multicode, an AAR): no camera decoding.
// The camera of a scan view; it keeps the light state.
package com.didi.multicode.camera;

public class CameraManager {
    private boolean mLightOn;

    public void openLight() {
        mLightOn = true;
    }

    public void offLight() {
        mLightOn = false;
    }

    public boolean isLightOn() {
        return mLightOn;
    }
}
