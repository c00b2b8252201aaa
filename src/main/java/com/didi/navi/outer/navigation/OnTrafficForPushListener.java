package com.didi.navi.outer.navigation;

/**
 * Asked to send a traffic request for a navigation id with its raw payload; true when it was sent.
 */
public interface OnTrafficForPushListener {
    boolean onRequestTraffic(long navigationId, byte[] data);
}
