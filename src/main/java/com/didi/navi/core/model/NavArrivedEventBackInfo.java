package com.didi.navi.core.model;

/**
 * NavArrivedEventBackInfo of the navigation callbacks.
 */
public class NavArrivedEventBackInfo {
}
