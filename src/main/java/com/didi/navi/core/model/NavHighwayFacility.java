package com.didi.navi.core.model;

/**
 * NavHighwayFacility of the navigation callbacks.
 */
public class NavHighwayFacility {
}
