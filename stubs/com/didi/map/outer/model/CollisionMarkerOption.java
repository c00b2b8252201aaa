/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class CollisionMarkerOption {

    /** A stretch of a route (shape-point indexes) that a collision marker may be placed along. */
    public static class Section {
        public int startNum;
        public int endNum;
    }

    private LatLng position;
    private final List<AnchorBitmapDescriptor> anchorBitmaps = new ArrayList<>();
    private int type = 256;
    private boolean is3D;
    private float zIndex;
    private boolean flat;
    private float alpha = 1f;
    private boolean visible = true;
    private int priority;
    private boolean needCollision = true;
    private int collisionType;
    private boolean avoidAnnotation;
    private boolean clockwise = true;
    private float angle;
    private boolean noDistanceScale;
    private int minShowLevel;
    private int maxShowLevel = 100;
    private boolean displayRegionEnable;
    private Object data;
    private int glandTag;
    private int glandTagGroup;
    private int animationType;
    private long animationDuration;
    private int animationDelay;

    public CollisionMarkerOption(LatLng position) { this.position = position; }

    public LatLng getPosition() { return position; }
    public CollisionMarkerOption position(LatLng p) { position = p; return this; }
    public void setPosition(LatLng p) { position = p; }
    public CollisionMarkerOption addAnchorBitmap(AnchorBitmapDescriptor d) { anchorBitmaps.add(d); return this; }
    public CollisionMarkerOption setAnchorBitmaps(List<AnchorBitmapDescriptor> list) { anchorBitmaps.clear(); if (list != null) anchorBitmaps.addAll(list); return this; }
    public List<AnchorBitmapDescriptor> getAnchorBitmaps() { return anchorBitmaps; }
    public CollisionMarkerOption setType(int type) { this.type = type; return this; }
    public int getType() { return type; }
    public CollisionMarkerOption is3D(boolean v) { is3D = v; return this; }
    public boolean is3D() { return is3D; }
    public CollisionMarkerOption zIndex(float z) { zIndex = z; return this; }
    public float getZIndex() { return zIndex; }
    public CollisionMarkerOption flat(boolean v) { flat = v; return this; }
    public boolean isFlat() { return flat; }
    public CollisionMarkerOption alpha(float a) { alpha = a; return this; }
    public float getAlpha() { return alpha; }
    public CollisionMarkerOption visible(boolean v) { visible = v; return this; }
    public boolean isVisible() { return visible; }
    public CollisionMarkerOption setPriority(int p) { priority = p; return this; }
    public int getPriority() { return priority; }
    public CollisionMarkerOption setNeedCollision(boolean v) { needCollision = v; return this; }
    public boolean isNeedCollision() { return needCollision; }
    public CollisionMarkerOption setCollisionType(int t) { collisionType = t; return this; }
    public int getCollisionType() { return collisionType; }
    public CollisionMarkerOption avoidAnnocation(boolean v) { avoidAnnotation = v; return this; }
    public boolean isAvoidAnnocation() { return avoidAnnotation; }
    public CollisionMarkerOption clockwise(boolean v) { clockwise = v; return this; }
    public boolean isClockwise() { return clockwise; }
    public CollisionMarkerOption angle(float a) { angle = a; return this; }
    public float getAngle() { return angle; }
    public CollisionMarkerOption noDistanceScale(boolean v) { noDistanceScale = v; return this; }
    public boolean isNoDistanceScale() { return noDistanceScale; }
    public CollisionMarkerOption setNoDistanceScale(boolean v) { noDistanceScale = v; return this; }
    private boolean needSelectBottomRect;
    /** Whether a tap is matched against the bottom rect of the marker only. */
    public CollisionMarkerOption setNeedSelectBottomRect(boolean v) { needSelectBottomRect = v; return this; }
    public boolean isNeedSelectBottomRect() { return needSelectBottomRect; }
    public CollisionMarkerOption setShowLevel(int min, int max) { minShowLevel = min; maxShowLevel = max; return this; }
    public int getMinShowLevel() { return minShowLevel; }
    public int getMaxShowLevel() { return maxShowLevel; }
    public CollisionMarkerOption setDisplayRegionEnable(boolean v) { displayRegionEnable = v; return this; }
    public boolean isDisplayRegionEnable() { return displayRegionEnable; }
    public CollisionMarkerOption setData(Object data) { this.data = data; return this; }
    public Object getData() { return data; }
    public CollisionMarkerOption setGlandTag(int tag) { glandTag = tag; return this; }
    public int getGlandTag() { return glandTag; }
    public CollisionMarkerOption setGlandTagGroup(int group) { glandTagGroup = group; return this; }
    public int getGlandTagGroup() { return glandTagGroup; }
    /** The appear animation: its kind, length (ms) and delay. */
    public CollisionMarkerOption setAnimatiomSetting(int type, long durationMs, int delay) {
        animationType = type;
        animationDuration = durationMs;
        animationDelay = delay;
        return this;
    }
    public int getAnimationType() { return animationType; }
    public long getAnimationDuration() { return animationDuration; }
    public int getAnimationDelay() { return animationDelay; }
    /** The zoom levels the marker shows at. */
    public CollisionMarkerOption setDisplayRegion(int minLevel, int maxLevel) {
        minShowLevel = minLevel;
        maxShowLevel = maxLevel;
        displayRegionEnable = true;
        return this;
    }
}
