/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import com.didi.map.alpha.maps.internal.HeatOverlayControl;

import java.util.List;

public class HeatOverlay {
    private final HeatOverlayControl control;
    private final String id;
    private final HeatOverlayOptions options;

    public HeatOverlay(HeatOverlayControl control, String id, HeatOverlayOptions options) {
        this.control = control;
        this.id = id;
        this.options = options;
    }

    public String getId() { return id; }
    public HeatOverlayOptions getOptions() { return options; }

    public void updateData(List<HeatDataNode> data) {
        if (control != null) {
            control.updateData(id, data);
        }
    }

    public void remove() {
        if (control != null) {
            control.remove(id);
        }
    }
}
