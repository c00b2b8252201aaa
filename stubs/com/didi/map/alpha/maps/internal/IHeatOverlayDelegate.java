/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.List;

public interface IHeatOverlayDelegate {
    HeatOverlay addHeatOverlay(HeatOverlayOptions options, HeatOverlayControl control);

    void updateData(List<HeatDataNode> data);

    void updateData(String id, List<HeatDataNode> data);

    void remove(String id);
}
