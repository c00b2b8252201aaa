/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.RectF;

/** An engine element that accessibility services can find and read. */
public interface IAccessibilityElement {
    int getAccessNodeId();

    RectF getScreenBound();

    String getTouchableContent();

    boolean isAccessibilityEnable();

    boolean isVisible();

    /** The tap an accessibility click stands for. */
    boolean performHoverEventClick();
}
