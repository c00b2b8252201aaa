/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.List;

public class HeatOverlayControl {
    private final IHeatOverlayDelegate delegate;

    public HeatOverlayControl(IHeatOverlayDelegate delegate) {
        this.delegate = delegate;
    }

    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) { return delegate.addHeatOverlay(options, this); }
    public void updateData(String id, List<HeatDataNode> data) { delegate.updateData(id, data); }
    public void remove(String id) { delegate.remove(id); }
}
