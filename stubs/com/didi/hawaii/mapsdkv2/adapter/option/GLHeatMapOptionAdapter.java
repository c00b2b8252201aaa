/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.adapter.option;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLHeatMap;
import com.didi.map.outer.model.HeatDataNode;
import com.didi.map.outer.model.HeatOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** SDK heat-map options to the engine's. */
public class GLHeatMapOptionAdapter {
    public GLHeatMap.Option get(HeatOverlayOptions options, GLViewManager viewManager) {
        GLHeatMap.Option option = new GLHeatMap.Option();
        if (options != null) {
            option.nodes = changeHeatDataNode(options.getData());
            option.radius = options.getRadius();
            option.opacity = options.getOpacity();
        }
        return option;
    }

    public List<GLHeatMap.Node> changeHeatDataNode(List<HeatDataNode> data) {
        List<GLHeatMap.Node> nodes = new ArrayList<>();
        if (data != null) {
            for (HeatDataNode n : data) {
                if (n != null && n.getPoint() != null) {
                    nodes.add(new GLHeatMap.Node(n.getPoint().latitude, n.getPoint().longitude, n.getValue()));
                }
            }
        }
        return nodes;
    }
}
