package com.didi.common.navigation.data;

/**
 * NavSpeedInfo of the navigation callbacks, as the host sees it.
 */
public class NavSpeedInfo {
}
