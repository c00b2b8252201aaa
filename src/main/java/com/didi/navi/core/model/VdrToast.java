package com.didi.navi.core.model;

/**
 * A toast of the navigation while it runs on dead reckoning (VDR): whether to show it and its
 * text.
 */
public class VdrToast {
    /**
     * False by default, so a fresh toast is not shown and its content may be null.
     */
    public boolean show;
    public String content;
}
