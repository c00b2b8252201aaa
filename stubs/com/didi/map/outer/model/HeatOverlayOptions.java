/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class HeatOverlayOptions {
    private List<HeatDataNode> data = new ArrayList<>();
    private int radius = 20;
    private float opacity = 1f;

    public HeatOverlayOptions data(List<HeatDataNode> data) { this.data = data; return this; }
    public List<HeatDataNode> getData() { return data; }
    public HeatOverlayOptions radius(int radius) { this.radius = radius; return this; }
    public int getRadius() { return radius; }
    public HeatOverlayOptions opacity(float opacity) { this.opacity = opacity; return this; }
    public float getOpacity() { return opacity; }
}
