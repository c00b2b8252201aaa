package com.didi.map.base.bubble;

/** The old bubble layer's rules: the collision kind of a bubble type. */
public final class BubbleManager {

    private BubbleManager() {
    }

    /** Bubbles collide with the markers and bubbles of every type but their own. */
    public static int getCollisionType(int bubbleType) {
        // Bitwise complement: every type bit is set except the bubble's own, e.g. type 0b0100
        // gives ...11111011.
        return ~bubbleType;
    }
}
