/*
 * Holds the display settings for an info window as chainable setters that return the same options
 * object. The window is shown by default, and dodging starts off; callers read each setting back
 * through its getter.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * 气泡window options
 */
public final class InfoWindowOptions extends IMapElementOptions {

    private boolean isInfoWindowEnable = true;
    private boolean isBubbleInfoWindow = false;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.5f;
    private boolean infoWindowOnTapMapHidden = false;
    private boolean infoWindowDodgeEnabled = false;


    /**
     * @return 是否显示 infoWindow
     */
    public boolean isInfoWindowEnable() {
        return isInfoWindowEnable;
    }

    /**
     * 是否显示 infoWindow
     */
    public InfoWindowOptions infoWindowEnable(boolean infoWindowEnable) {
        isInfoWindowEnable = infoWindowEnable;
        return this;
    }

    /**
     * infoWindow 是否避让
     *
     * @param dodgeEnable true/false
     */
    public InfoWindowOptions dodge(boolean dodgeEnable) {
        // The flag is only stored here; whatever reads the options through isDodgeEnabled decides
        // what dodging does.
        this.infoWindowDodgeEnabled = dodgeEnable;
        return this;
    }

    public boolean isDodgeEnabled() {
        return infoWindowDodgeEnabled;
    }
}
