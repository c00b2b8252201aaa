package com.didi.sdk.map.common.base.widget;

import android.content.Context;

import com.didi.sdk.map.common.base.newbubble.NewCommonAnimationBubble;

/**
 * The expand/collapse background of the minibus pin bubble: the same drawing and animations as
 * NewCommonAnimationBubble, plus the background colour that MiniBusPinBubble sets (white is what
 * the base draws).
 */
public class CommonPoiSelectAnimationBubble extends NewCommonAnimationBubble {
    /**
     * Defaults to white, the colour the base draws.
     */
    private int bubbleBgColor = 0xFFFFFFFF;

    public CommonPoiSelectAnimationBubble(Context context) {
        super(context);
    }

    /**
     * Only stores the colour; nothing here redraws the bubble.
     */
    public void setBubbleBgColor(int color) {
        this.bubbleBgColor = color;
    }

    /** Collapses at once, without the start delay. */
    public void startInAnim() {
        // The flag asks the base for the start delay; false means none.
        startInAnim(false);
    }

    /** Expands at once, without the start delay. */
    public void startOutAnim() {
        startOutAnim(false);
    }

    public int getBubbleBgColor() {
        return bubbleBgColor;
    }
}
