/*
 * Bundles an order id, a business type string and an integer scene, all set by the constructor yet
 * publicly mutable.
 */
package com.didi.navi.outer.navigation;

public class NavigationExtendInfo {
    public String orderId;
    public String bizType;
    public int scene;

    public NavigationExtendInfo(String orderId, String bizType, int scene) {
        this.orderId = orderId;
        this.bizType = bizType;
        this.scene = scene;
    }
}
