package com.didi.navi.core.model;

/**
 * NavTrafficSection of the navigation callbacks.
 */
public class NavTrafficSection {
}
