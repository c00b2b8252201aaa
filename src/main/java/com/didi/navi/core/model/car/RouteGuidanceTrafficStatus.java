package com.didi.navi.core.model.car;

import com.didi.map.outer.model.LatLng;

/**
 * One traffic section of a route: its status and colour, and where it starts and ends on the
 * route points (index, shape offset and offset ratio).
 */
public class RouteGuidanceTrafficStatus {
    public int shapeType;
    public int color;
    public int status;
    public int eventType;
    /**
     * coorStart and coorEnd are route point indices. The ShapeOffset and OffRatio fields place
     * each end within its segment.
     */
    public int coorStart;
    public int coorEnd;
    public int coorStartShapeOffset;
    public int coorEndShapeOffset;
    /**
     * These ratios are ints, unlike the float rates of NavTrafficSection.
     */
    public int beginShapeOffRatio;
    public int endShapeOffRatio;
    public LatLng startPoint;
    public LatLng endPoint;
}
