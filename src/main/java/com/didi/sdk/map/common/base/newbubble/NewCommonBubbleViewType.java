package com.didi.sdk.map.common.base.newbubble;

/**
 * How the pin bubble is laid out: text only (DEFAULT) or with the departure image (LAYOUT_IMAGE).
 */
public enum NewCommonBubbleViewType {
    DEFAULT,
    LAYOUT_IMAGE
}
