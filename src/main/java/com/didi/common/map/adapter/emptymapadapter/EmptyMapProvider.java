/*
 * Registers an empty map implementation as a DiDiCreateMapProvider through the @ServiceProvider
 * annotation, and reports MapVendor.EMPTY_MAP as its vendor type.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DiDiCreateMapProvider.class)
public class EmptyMapProvider implements DiDiCreateMapProvider {

    public EmptyMapProvider() {
    }

    @Override
    public MapVendor getMapVendorType() {
        return MapVendor.EMPTY_MAP;
    }

    /**
     * Builds an EmptyMapDelegate from the context alone; the camera position and the custom-mode
     * flag are ignored.
     */
    @Override
    public IMapDelegate getMapDelegate(Context context, CameraPosition cameraPosition, boolean isCustomMode) {
        return new EmptyMapDelegate(context);
    }
}
