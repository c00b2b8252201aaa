/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core.overlay;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;

import java.util.ArrayList;
import java.util.List;

public class GLHeatMap extends GLOverlayView {
    /** A point of heat: position and weight. */
    public static final class Node {
        public final double lat;
        public final double lng;
        public final double value;

        public Node(double lat, double lng, double value) {
            this.lat = lat;
            this.lng = lng;
            this.value = value;
        }
    }

    public static class Option {
        public List<Node> nodes = new ArrayList<>();
        public int radius;
        public float opacity = 1f;
    }

    private Option option;

    public GLHeatMap(GLViewManager viewManager, Option option) {
        super(viewManager);
        this.option = option == null ? new Option() : option;
    }

    public Option getOption() { return option; }

    public void reloadHeatMap(List<Node> nodes) {
        option.nodes = nodes == null ? new ArrayList<Node>() : nodes;
    }
}
