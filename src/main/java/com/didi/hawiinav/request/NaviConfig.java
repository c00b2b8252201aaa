/*
 * Process-wide pass-point navigation mode, written by NaviEngine.setPassPointNavMode; volatile so
 * other threads see updates.
 */
package com.didi.hawiinav.request;

public class NaviConfig {
    public static volatile int passPointNavMode = 0;
}
