/*
 * A bubble bitmap option with a fixed priority, whose resource path key is the base class's
 * toString text followed by "camera|".
 */
package com.didi.hawiinav.request;

import com.didi.map.base.bubble.BaseBubbleBitmapOpt;

public class CameraBubbleBitmapOpt extends BaseBubbleBitmapOpt {
    private final int priority;

    /**
     * @param resourceID 气泡的id
     * @param resourcePath 气泡的路径
     */
    public CameraBubbleBitmapOpt(long resourceID, String resourcePath, int priority) {
        super(resourcePath, resourceID);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String getResourcePaths() {
        return super.toString() + "camera|";
    }

}
