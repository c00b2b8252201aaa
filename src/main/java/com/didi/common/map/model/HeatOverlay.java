/*
 * Heat map layer model that only stores the IHeatOverlayDelegate given at construction.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IHeatOverlayDelegate;

/**
 * 热力画图层
 */
public class HeatOverlay {

    private IHeatOverlayDelegate mDelegate;

    public HeatOverlay(IHeatOverlayDelegate delegate) {
        mDelegate = delegate;
    }
}
