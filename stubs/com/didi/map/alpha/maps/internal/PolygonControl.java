/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.PolygonOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the polygons of one map by id. */
public class PolygonControl {
    private final Map<String, PolygonOptions> polygons = new LinkedHashMap<>();

    public void add(String id, PolygonOptions options) { polygons.put(id, options); }
    public PolygonOptions get(String id) { return polygons.get(id); }
    public boolean contains(String id) { return polygons.containsKey(id); }
    public int size() { return polygons.size(); }
    public void clear() { polygons.clear(); }
    public void polygon_remove(String id) { polygons.remove(id); }

    public void polygon_setVisible(String id, boolean visible) {
        PolygonOptions o = polygons.get(id);
        if (o != null) {
            o.visible(visible);
        }
    }

    public void setOptions(String id, PolygonOptions options) {
        if (polygons.containsKey(id) && options != null) {
            polygons.put(id, options);
        }
    }

    public Rect getBound(String id) { return new Rect(); }
    public RectF getPixel20Bound(String id, float z) { return null; }
}
