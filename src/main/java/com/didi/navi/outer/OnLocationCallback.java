package com.didi.navi.outer;

/**
 * Receives location callbacks; NavigationWrapper extends it.
 */
public interface OnLocationCallback {
}
