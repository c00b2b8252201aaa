/*
 * Gives the my-location arrow a source of device heading by forwarding listener registration to
 * the OrientationManager returned by getInstance for this context. Add and remove go to that same
 * instance, so a listener must be removed through this class or that manager for it to stop
 * receiving updates.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import android.content.Context;

import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;

/**
 * The device heading for the my-location arrow, from the map part's orientation sensor.
 */
public class MyOrientationManager {
    private final OrientationManager mManager;

    public MyOrientationManager(Context context) {
        // The manager comes from getInstance, so listener state may be shared beyond this wrapper.
        mManager = OrientationManager.getInstance(context);
    }

    public void addOrientationListener(OrientationListener listener) {
        mManager.addOrientationListener(listener);
    }

    public void removeOrientationListener(OrientationListener listener) {
        mManager.removeOrientationListener(listener);
    }
}
