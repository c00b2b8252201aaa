/*
 * SPI contract for map providers: each reports its vendor and builds a map delegate from a
 * context, an initial camera position and a custom-mode flag.
 */
package com.didi.common.map;

import android.content.Context;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface DiDiCreateMapProvider {

    MapVendor getMapVendorType();

    IMapDelegate getMapDelegate(Context context, CameraPosition cameraPosition, boolean isCustomMode);
}
