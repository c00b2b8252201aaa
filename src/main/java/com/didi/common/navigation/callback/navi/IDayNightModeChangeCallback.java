/*
 * Declares the empty day and night mode callback type; implementers supply no methods.
 */
package com.didi.common.navigation.callback.navi;

public interface IDayNightModeChangeCallback {
}
