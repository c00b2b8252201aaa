package com.didi.hawiinav.outer.navigation;

/**
 * The navigation state the car engine reports.
 */
public class NavigationInfo {
}
