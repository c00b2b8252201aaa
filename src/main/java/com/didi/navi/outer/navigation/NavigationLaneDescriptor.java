package com.didi.navi.outer.navigation;

/**
 * A lane picture of the navigation: its link, and how many lanes it has and how many are empty.
 */
public class NavigationLaneDescriptor {
    public long linkId;
    public int laneCount;
    public int emptyCount;
}
