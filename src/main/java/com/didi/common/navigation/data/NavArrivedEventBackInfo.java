package com.didi.common.navigation.data;

/**
 * NavArrivedEventBackInfo of the navigation callbacks, as the host sees it.
 */
public class NavArrivedEventBackInfo {
}
