/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

/** Labels drawn on a route (block bubbles) and the kinds of their traffic sections. */
public interface ILableBubble {

    /**
     * Kinds of traffic section beyond the plain jam (0), school (3), hospital (4) and jam picture (5):
     * 6 an ecology (reported) event, 7 a single traffic event.
     */
    final class LableBubbleUtils {
        public static final int TYPE_ECOLOGY_EVENT = 6;
        public static final int TYPE_TRAFFIC_SINGLE_EVENT = 7;

        private LableBubbleUtils() {
        }

        public static boolean isEcologyEvent(int type) {
            return type == TYPE_ECOLOGY_EVENT;
        }

        public static boolean isTrafficSingleEvent(int type) {
            return type == TYPE_TRAFFIC_SINGLE_EVENT;
        }
    }
}
