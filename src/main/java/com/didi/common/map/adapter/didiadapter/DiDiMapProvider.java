package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.MapVendor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Registered as a service provider so the common map layer can find this vendor at runtime.
 */
@ServiceProvider(DiDiCreateMapProvider.class)
public class DiDiMapProvider implements DiDiCreateMapProvider {

    @Override
    public MapVendor getMapVendorType() {
        // Identifies this adapter as the DIDI vendor.
        return MapVendor.DIDI;
    }
}
