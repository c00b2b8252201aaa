/*
 * Registered through the ServiceProvider annotation as a DiDiCreateMapProvider. It reports
 * MapVendor.DIDI as its vendor and builds a DiDiMapDelegate from the given context and starting
 * camera position.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DiDiCreateMapProvider.class)
public class DiDiMapProvider implements DiDiCreateMapProvider {

    @Override
    public MapVendor getMapVendorType() {
        return MapVendor.DIDI;
    }

    @Override
    public IMapDelegate getMapDelegate(Context context, CameraPosition cameraPosition, boolean isCustomMode) {
        return new DiDiMapDelegate(context, cameraPosition);
    }
}
