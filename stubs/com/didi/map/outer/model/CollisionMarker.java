/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import com.didi.map.outer.map.DidiMap;

import java.util.List;

public class CollisionMarker {
    private final String id;
    private CollisionMarkerOption options;
    private final CollisionGroup group;
    private DidiMap.OnCollisionMarkerClickListener listener;

    public CollisionMarker(String id, CollisionMarkerOption options, CollisionGroup group) {
        this.id = id;
        this.options = options;
        this.group = group;
    }

    public String getId() { return id; }
    public CollisionMarkerOption getOptions() { return options; }
    public void setCollisionOption(CollisionMarkerOption options) { if (options != null) this.options = options; }
    public void setVisible(boolean visible) { if (options != null) options.visible(visible); }
    public boolean isVisible() { return options != null && options.isVisible(); }
    public void setAlpha(float alpha) { if (options != null) options.alpha(alpha); }
    public void setPosition(LatLng p) { if (options != null) options.setPosition(p); }
    public LatLng getPosition() { return options == null ? null : options.getPosition(); }
    public void setZIndex(float z) { if (options != null) options.zIndex(z); }
    public void setPriority(int p) { if (options != null) options.setPriority(p); }
    public void setAnchorBitmap(List<AnchorBitmapDescriptor> list) { if (options != null) options.setAnchorBitmaps(list); }
    public void setOnClickListener(DidiMap.OnCollisionMarkerClickListener l) { listener = l; }
    public DidiMap.OnCollisionMarkerClickListener getOnClickListener() { return listener; }

    public void remove() {
        if (group != null) {
            group.removeOverlay(this);
        }
    }
}
