/*
 * A plain mutable holder for one traffic stretch, built up through its setters and read back
 * through its getters. Every setter stores the value as given, with no checks and no copies. Until
 * a setter runs, numbers read 0, references read null and the engine flag reads false.
 */
package com.didi.navi.core.model;

import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.model.LatLng;

/**
 * A traffic stretch ahead on the route (a jam or an event): where it starts and ends (route point
 * index, shape offset and rate, position), its type, its event and bubble, and the distance and
 * time left to it.
 */
public class NavTrafficSection {
    /**
     * startNum and endNum are set separately, so nothing here keeps startNum at or below endNum; a
     * reader that needs that order must check it itself.
     */
    private int startNum;
    private int endNum;
    private int startShapeOffset;
    private int endShapeOffset;
    /**
     * Both rates are plain floats with no range enforced by this class; a caller may store any
     * value, including negative ones or values above 1.
     */
    private float startOffsetRate;
    private float endOffsetRate;
    /**
     * startPoint, endPoint and flexibleStartPoint are stored as the caller's own objects, so
     * changing a LatLng after setting it also changes what this section returns.
     */
    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng flexibleStartPoint;
    /**
     * A bare int type code with no named constants here; it reads 0 until set.
     */
    private int trafficSectionType;
    private MapTrafficIcon mapTrafficIcon;
    /**
     * Defaults to false, so a section whose source was never set reads as not coming from the
     * engine.
     */
    private boolean fromMapEngine;
    private int distance;
    private int time;
    /**
     * May stay null when no accident text was set; readers must allow for that.
     */
    private String accidentInfo;
    private ClickBlockBubbleParam blockBubbleParam;
    /**
     * Reads 0 until set, so 0 cannot tell a missing event id from a real id of 0.
     */
    private long eventId;

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getStartShapeOffset() {
        return startShapeOffset;
    }

    public void setStartShapeOffset(int startShapeOffset) {
        this.startShapeOffset = startShapeOffset;
    }

    public int getEndShapeOffset() {
        return endShapeOffset;
    }

    public void setEndShapeOffset(int endShapeOffset) {
        this.endShapeOffset = endShapeOffset;
    }

    public float getStartOffsetRate() {
        return startOffsetRate;
    }

    public void setStartOffsetRate(float startOffsetRate) {
        this.startOffsetRate = startOffsetRate;
    }

    public float getEndOffsetRate() {
        return endOffsetRate;
    }

    public void setEndOffsetRate(float endOffsetRate) {
        this.endOffsetRate = endOffsetRate;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public LatLng getFlexibleStartPoint() {
        return flexibleStartPoint;
    }

    public void setFlexibleStartPoint(LatLng flexibleStartPoint) {
        this.flexibleStartPoint = flexibleStartPoint;
    }

    public int getTrafficSectionType() {
        return trafficSectionType;
    }

    public void setTrafficSectionType(int trafficSectionType) {
        this.trafficSectionType = trafficSectionType;
    }

    public MapTrafficIcon getMapTrafficIcon() {
        return mapTrafficIcon;
    }

    public void setMapTrafficIcon(MapTrafficIcon mapTrafficIcon) {
        this.mapTrafficIcon = mapTrafficIcon;
    }

    public boolean isFromMapEngine() {
        return fromMapEngine;
    }

    public void setFromMapEngine(boolean fromMapEngine) {
        this.fromMapEngine = fromMapEngine;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAccidentInfo() {
        return accidentInfo;
    }

    public void setAccidentInfo(String accidentInfo) {
        this.accidentInfo = accidentInfo;
    }

    public ClickBlockBubbleParam getBlockBubbleParam() {
        return blockBubbleParam;
    }

    public void setBlockBubbleParam(ClickBlockBubbleParam blockBubbleParam) {
        this.blockBubbleParam = blockBubbleParam;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
