/*
 * Keeps the map view and map for marker views and lazily adds a single transparent FrameLayout
 * covering the whole map view, to host those views.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Color;
import android.util.Pair;
import android.widget.FrameLayout;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;

import java.util.Map;

public class MarkerViewDelegate extends OverlayDelegate {

    private final MapView mapView;
    private final DidiMap map;
    private FrameLayout hostView = null;
    private int addCount = 0;

    public MarkerViewDelegate(GLViewManager viewManager, Map<String, Pair<?, GLOverlayView>> store, MapView mapView, DidiMap map) {
        super(viewManager, store);
        this.mapView = mapView;
        this.map = map;
    }

    /**
     * Only the first call creates and attaches the host; later calls return the same instance, so
     * the map view never gets a second one.
     */
    public FrameLayout ensureHostView() {
        if (hostView == null) {
            hostView = new FrameLayout(context);
            // Alpha 0 keeps the layer invisible over the map.
            hostView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mapView.addView(hostView, params);
        }
        return hostView;
    }

}
