/*
 * Connects the public heat-overlay interface to GL heat maps. addHeatOverlay converts the options
 * into a GLHeatMap, wraps it in a HeatOverlay carrying the GL map's id, and stores both under the
 * overlay's id. updateData with an id then looks that entry up and reloads the GL map with
 * converted nodes, and remove drops it through the parent store.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.util.Pair;

import com.didi.hawaii.mapsdkv2.adapter.option.GLHeatMapOptionAdapter;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLHeatMap;
import com.didi.map.alpha.maps.internal.HeatOverlayControl;
import com.didi.map.alpha.maps.internal.IHeatOverlayDelegate;
import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.List;
import java.util.Map;

public class HeatMapDelegate extends OverlayDelegate implements IHeatOverlayDelegate {
    /**
     * Static, so one adapter converts options and data nodes for every instance of this delegate.
     */
    private static final GLHeatMapOptionAdapter HEAT_MAP_OPTION_ADAPTER = new GLHeatMapOptionAdapter();

    public HeatMapDelegate(GLViewManager viewManager, Map<String, Pair<?, GLOverlayView>> store) {
        super(viewManager, store);
    }

    @Override
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options, HeatOverlayControl heatOverlayControl) {
        GLHeatMap heatMap = new GLHeatMap(viewManager, HEAT_MAP_OPTION_ADAPTER.get(options, viewManager));
        HeatOverlay heatOverlay = new HeatOverlay(heatOverlayControl, heatMap.getId(), options);
        add(heatOverlay.getId(), heatOverlay, heatMap);
        return heatOverlay;
    }

    @Override
    public void updateData(List<HeatDataNode> mData) {

    }

    @Override
    public void updateData(String id, List<HeatDataNode> mData) {
        // An unknown id, or one whose stored view is not a GLHeatMap, gives null, and the update
        // is then skipped without error.
        GLHeatMap heatMap = findHeatMapById(id);
        if (heatMap != null) {
            heatMap.reloadHeatMap(HEAT_MAP_OPTION_ADAPTER.changeHeatDataNode(mData));
        }
    }

    @Override
    public void remove(String id) {
        super.remove(id);
    }

    private GLHeatMap findHeatMapById(String id) {
        final Pair<?, GLOverlayView> pair = findPairById(id);
        if (pair != null && pair.second instanceof GLHeatMap) {
            return (GLHeatMap) pair.second;
        }
        return null;
    }
}
