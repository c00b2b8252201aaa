package com.didi.sdk.map.common.base.newbubble;

/**
 * The label shown over the bubble's real-scene picture: none, "real picture" or "picture guide".
 */
public enum NewCommonBubbleRealPicLabelType {
    NONE,
    REAL_PIC,
    PIC_GUIDE
}
