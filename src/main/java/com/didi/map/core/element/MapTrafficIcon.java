/*
 * Holds one traffic event icon's id, kind, position, media links and route placement.
 * newMapTrafficIcon fills one from a route point. Setters then let callers record whether the tap
 * came through a bubble, and the jam bubble's status and type. No field is checked or defaulted
 * beyond Java's zero values.
 */
package com.didi.map.core.element;

import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.outer.model.LatLng;

/** A traffic event icon as the map hands it to its click listeners. */
public class MapTrafficIcon {

    private long id;
    private int subId;
    private int type;
    /**
     * Set only by the constructor; there is no setter.
     */
    private boolean show;
    private LatLng position;
    private boolean fromBubble;
    private String imgUrl;
    private String videoImgUrl;
    private int blockBubbleStatus;
    private int blockType;
    private int coorIndex;
    private double shapeOffset;
    private long routeId;

    public MapTrafficIcon() {
    }

    public MapTrafficIcon(long id, int subId, int type, boolean show, LatLng position) {
        this.id = id;
        this.subId = subId;
        this.type = type;
        this.show = show;
        this.position = position;
    }

    /**
     * A null point gives null. A built icon is always shown. fromBubble, blockBubbleStatus and
     * blockType stay false or 0 until set.
     */
    public static MapTrafficIcon newMapTrafficIcon(TrafficEventRoutePoint point) {
        if (point == null) {
            return null;
        }
        MapTrafficIcon icon = new MapTrafficIcon(point.eventId, point.mSubId, point.mType, true, point.pos);
        // The picture and video thumbnails and the route placement come from the point, and the
        // constructor does not take them.
        icon.imgUrl = point.thumbnail_url;
        icon.videoImgUrl = point.vThumbnailUrl;
        icon.coorIndex = point.coorIdx;
        icon.shapeOffset = point.shapeOffset;
        icon.routeId = point.mRouteId;
        return icon;
    }

    public long getId() { return id; }
    public int getSubId() { return subId; }
    public int getType() { return type; }
    public boolean isShow() { return show; }
    public LatLng getPosition() { return position; }
    public boolean isFromBubble() { return fromBubble; }
    public void setFromBubble(boolean fromBubble) { this.fromBubble = fromBubble; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getVideoImgUrl() { return videoImgUrl; }
    public void setVideoImgUrl(String videoImgUrl) { this.videoImgUrl = videoImgUrl; }
    public int getBlockBubbleStatus() { return blockBubbleStatus; }
    public void setBlockBubbleStatus(int blockBubbleStatus) { this.blockBubbleStatus = blockBubbleStatus; }
    public int getBlockType() { return blockType; }
    public void setBlockType(int blockType) { this.blockType = blockType; }
    public int getCoorIndex() { return coorIndex; }
    public void setCoorIndex(int coorIndex) { this.coorIndex = coorIndex; }
    public double getShapeOffset() { return shapeOffset; }
    public long getRouteId() { return routeId; }

    @Override
    public String toString() {
        // Lists only id, subId, type and position; media and route fields are left out.
        return "MapTrafficIcon{id=" + id + ", subId=" + subId + ", type=" + type + ", position=" + position + "}";
    }
}
