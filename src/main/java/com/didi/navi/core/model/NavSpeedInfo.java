package com.didi.navi.core.model;

/**
 * NavSpeedInfo of the navigation callbacks.
 */
public class NavSpeedInfo {
}
