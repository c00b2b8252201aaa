package com.didi.sdk.map.mappoiselect.listener;

/**
 * Asked by the recommended-marker click listeners whether a click must go through the departure
 * task queue (both true) or be handled at once.
 */
public interface IControllerMessageCallBack {
    boolean isVersionMin();

    /**
     * A click is queued only when this and isVersionMin are both true.
     */
    boolean isNeedTrriger();
}
