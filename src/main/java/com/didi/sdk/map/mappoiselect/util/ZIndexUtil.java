package com.didi.sdk.map.mappoiselect.util;

/**
 * The z-index of each layer of the departure page's map elements, the same scale as the common
 * pins' (com.didi.sdk.map.common.base.util.ZIndexUtil).
 */
public class ZIndexUtil {
    /**
     * This delegates so that departure layers stay on the same scale as the common pins.
     */
    public static int getZIndex(int level) {
        return com.didi.sdk.map.common.base.util.ZIndexUtil.getZIndex(level);
    }
}
