package com.didi.navi.core.model;

/**
 * VdrToast of the navigation callbacks.
 */
public class VdrToast {
}
