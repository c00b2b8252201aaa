/*
 * Implements IHeatOverlayDelegate with no members beyond a constructor that ignores both type
 * arguments.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.IHeatOverlayDelegate;

public class HeatOverlayDelegate implements IHeatOverlayDelegate {

    public HeatOverlayDelegate(String mapType, String heatOverlayType) {
    }
    
}
