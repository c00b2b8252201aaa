/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import com.didi.map.outer.map.DidiMap;

import java.util.ArrayList;
import java.util.List;

public class CollisionGroup {
    private final String id;
    private final CollisionGroupOption option;
    private final DidiMap map;
    private final List<CollisionMarker> overlays = new ArrayList<>();
    private int seq;

    public CollisionGroup(String id, CollisionGroupOption option, DidiMap map) {
        this.id = id;
        this.option = option;
        this.map = map;
    }

    public String getId() { return id; }
    public CollisionGroupOption getOption() { return option; }

    public CollisionMarker addCollisionOverlay(CollisionMarkerOption option) {
        CollisionMarker marker = new CollisionMarker(id + "_" + (seq++), option, this);
        overlays.add(marker);
        return marker;
    }

    public List<CollisionMarker> getOverlays() { return new ArrayList<>(overlays); }

    void removeOverlay(CollisionMarker marker) { overlays.remove(marker); }

    public void clear() { overlays.clear(); }

    public void remove() {
        overlays.clear();
        if (map != null) {
            map.removeElement(id);
        }
    }
}
