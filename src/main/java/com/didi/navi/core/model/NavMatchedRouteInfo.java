/*
 * Holds an immutable snapshot of where the navigation engine matched the current position on a
 * route: the matched link, the shape point index and the offset along it. It also keeps the raw
 * GPS fix behind the match (position, heading, accuracy, speed, time, source) and the route id.
 * Every field is final and set only by the constructor, so an instance cannot change after it is
 * built.
 */
package com.didi.navi.core.model;

import com.didi.map.outer.model.LatLng;

/**
 * 当前位置导航引擎匹配到的路线信息
 */
public class NavMatchedRouteInfo {

    /**
     * 当前坐标匹配到link的id
     */
    private final String linkId;
    /**
     * Stored apart from linkId; the constructor takes both as given and does not derive one from
     * the other.
     */
    private final String linkIdRaw;
    /**
     * 当前坐标匹配到shape点的下标
     */
    private final int coorIndex;
    /**
     * 当前坐标匹配到的shape点的偏移
     */
    private final double shapeOffset;
    /**
     * 原始的gpscoor信息
     */
    private final LatLng pos;
    /**
     * 原始的gps信息,方向
     */
    private final float heading;

    private final float accuracy;

    private final float velocity;
    /**
     *数据的时间
     */
    private final long timeStamp;

    private final String source;

    private final String routeId;


    public String getLinkId() {
        return linkId;
    }

    public float getVelocity() {
        return velocity;
    }

    /**
     * Copies each argument into its field in parameter order, with no null or range checks, so a
     * null linkId, pos or routeId is stored as is and later returned by the getters.
     */
    public NavMatchedRouteInfo(String linkId,
                               String linkIdRaw,
                               int coorIndex,
                               double shapeOffset,
                               LatLng pos,
                               float heading,
                               float accuracy,
                               float velocity,
                               long timeStamp,
                               String source,
                               String routeId) {
        this.linkId = linkId;
        this.linkIdRaw = linkIdRaw;
        this.coorIndex = coorIndex;
        this.shapeOffset = shapeOffset;
        this.pos = pos;
        this.heading = heading;
        this.accuracy = accuracy;
        this.velocity = velocity;
        this.timeStamp = timeStamp;
        this.source = source;
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }
}
