/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import com.didi.map.base.bubble.BlockBubbleSetting;

/** The engine's label markers: keeps the block bubble shown on the route. */
public class LableMarkerManager_v3 implements ILableBubble {

    private BlockBubbleSetting blockBubble;

    public boolean isBlockBubbleExist() {
        return blockBubble != null;
    }

    public void addBlockBubble(BlockBubbleSetting setting) {
        blockBubble = setting;
    }

    public void updateBlockBubble(BlockBubbleSetting setting) {
        if (blockBubble != null) {
            blockBubble = setting;
        }
    }

    public void removeBlockBubble() {
        blockBubble = null;
    }

    private boolean night;

    /** Draws the block bubble in the night style (or the day style). */
    public void toggleBubbleNight(boolean night) {
        this.night = night;
        if (blockBubble != null) {
            blockBubble.isNight = night;
        }
    }

    public boolean isNight() {
        return night;
    }

    public BlockBubbleSetting getBlockBubble() {
        return blockBubble;
    }
}
