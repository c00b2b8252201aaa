package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.GpsLocation;

/**
 * Gives the navigation the host's latest location, or null when there is none.
 */
public interface ILocationChangedListener {
    GpsLocation getLastKnownLocation();
}
