package com.didi.hawiinav.outer.navigation;

import com.didi.navi.outer.json.NavigationData;

/**
 * The traffic of a navigation either comes pushed through the host (the host sends the request
 * and hands back the reply) or is pulled from the traffic server; TrafficPushCallback is how the
 * traffic manager reaches its controller for both.
 */
public class TrafficPushHelper {
    public interface TrafficPushCallback {
        /**
         * Asks the host to send a traffic request; true when it was sent.
         */
        boolean onRequestTraffic(long driverId, byte[] data);

        /**
         * No pushed traffic came within the report interval.
         */
        void onPushTimeOut();

        /**
         * Traffic pulled from the server.
         */
        void onPullTraffic(NavigationData data);
    }
}
