package com.didi.navi.core.model;

/**
 * NavTrafficSectionSegments of the navigation callbacks.
 */
public class NavTrafficSectionSegments {
}
