package com.didi.navi.core.model;

import java.util.List;

/**
 * The traffic stretches ahead on the route, where the report comes from, and the distance and
 * time left.
 */
public class NavTrafficSectionSegments {
    public int from;
    public int leftDistance;
    public int leftTime;
    /**
     * Null until set. Readers must handle both null and an empty list.
     */
    public List<NavTrafficSection> navTrafficSectionList;
}
