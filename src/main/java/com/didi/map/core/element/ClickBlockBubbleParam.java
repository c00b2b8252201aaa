package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A jam picture on a route: where it is, what it shows and the images and videos behind its bubble. */
public class ClickBlockBubbleParam {

    public long eventId;
    public String routeId;
    /** Shape-point index of the jam on its route. */
    public int index;
    public LatLng latLng;
    public String blockRoadName;
    public int updateInterval;
    public int blockLength;
    public String imgSource;
    public int priority;
    public int status;
    /**
     * The lists start empty rather than null, unless a caller assigns null.
     */
    public List<String> blockImgUrl = new ArrayList<>();
    public List<String> thumbUrl = new ArrayList<>();
    public List<String> blockVideoUrls = new ArrayList<>();
    public List<String> blockVideoThumbUrls = new ArrayList<>();

    /**
     * Only the ids, the place and the road name; the URL lists and the counts are left out. A null
     * param prints "null".
     */
    public static String simpleToString(ClickBlockBubbleParam param) {
        if (param == null) {
            return "null";
        }
        return "{eventId=" + param.eventId + ", routeId=" + param.routeId + ", index=" + param.index
                + ", latLng=" + param.latLng + ", roadName=" + param.blockRoadName + "}";
    }

    @Override
    public String toString() {
        return simpleToString(this);
    }
}
