/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10;
    private float zIndex;
    private boolean visible = true;
    private int lineType;
    private boolean arrow;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions add(LatLng... pts) { for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions setPoints(List<LatLng> pts) { points.clear(); return addAll(pts); }
    public List<LatLng> getPoints() { return points; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public int getColor() { return color; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public float getWidth() { return width; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public float getZIndex() { return zIndex; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
    private final List<LatLng> newPoints = new ArrayList<>();
    private final java.util.Map<Integer, Integer> originalToNewIndex = new java.util.HashMap<>();
    private int[] colors;
    private int[] colorIndexes;

    /** The points after the traffic colour breaks are inserted, filled by the caller. */
    public List<LatLng> getNewPoints() { return newPoints; }
    public java.util.Map<Integer, Integer> getOriginalToNewIndexMap() { return originalToNewIndex; }
    public void setColors(int[] colors, int[] indexes) { this.colors = colors; this.colorIndexes = indexes; }
    /** {colours, start indexes} as set by setColors, or null. */
    public int[][] getColors() { return colors == null ? null : new int[][]{colors, colorIndexes}; }

    /** The engine's colour code for a traffic status: the status value itself, 0 for none. */
    public int convertColors(Integer status) { return status == null ? 0 : status; }

    /** Road names along the line, shown by the engine on route lines. */
    public List<com.didi.map.base.RouteSectionWithName> mRoadNames;
    private boolean road;
    private float alpha = 1f;
    private boolean routeAnimate;
    private boolean collisionAble;
    private boolean marker;
    private boolean lineCap = true;
    private String arrowTextureName;
    private boolean erase;
    private String textureName;
    private int textureCount;
    private long routeId;
    private boolean mainRoute;

    public PolylineOptions road(boolean road) { this.road = road; return this; }
    public boolean isRoad() { return road; }
    public PolylineOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public float getAlpha() { return alpha; }
    public PolylineOptions enableRouteAnimate(boolean v) { routeAnimate = v; return this; }
    public boolean isEnableRouteAnimate() { return routeAnimate; }
    public PolylineOptions collisionAble(boolean v) { collisionAble = v; return this; }
    public boolean isCollisionAble() { return collisionAble; }
    public PolylineOptions marker(boolean v) { marker = v; return this; }
    public boolean isMarker() { return marker; }
    public PolylineOptions lineCap(boolean v) { lineCap = v; return this; }
    public boolean getLineCap() { return lineCap; }
    public PolylineOptions arrowTextureName(String name) { arrowTextureName = name; return this; }
    public String getArrowTextureName() { return arrowTextureName; }
    public PolylineOptions erase(boolean v) { erase = v; return this; }
    public boolean isErase() { return erase; }
    public PolylineOptions texture(String name, int count) { textureName = name; textureCount = count; return this; }
    public String getTextureName() { return textureName; }
    public int getTextureCount() { return textureCount; }
    public PolylineOptions routeId(long id) { routeId = id; return this; }
    public long getRouteId() { return routeId; }
    public PolylineOptions mainRoute(boolean v) { mainRoute = v; return this; }
    public boolean isMainRoute() { return mainRoute; }

    public PolylineOptions lineType(int lineType) { this.lineType = lineType; return this; }
    public int getLineType() { return lineType; }
    public PolylineOptions arrow(boolean arrow) { this.arrow = arrow; return this; }
    public boolean isArrow() { return arrow; }
}
