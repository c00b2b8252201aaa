/*
 * Callback interface that delivers a route personalization result as an error number and message.
 */
package com.didi.map.hawaii;

public interface DidiRoutePersonalCallback {
    public void onRoutePersonalResult(int errno, String errmsg);
}
