/*
 * Declares a MyLocationMarker service provider holding four private boolean display flags:
 * visibility and location circle start true, error and new style start false.
 */
package com.didi.sdk.map.element;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(MyLocationMarker.class)
public class MyLocationMarker {
    private boolean mVisibility = true;
    private boolean mLocationError = false;
    private boolean mLocationCircleVisible = true;
    private boolean mUseNewStyle = false;

}
