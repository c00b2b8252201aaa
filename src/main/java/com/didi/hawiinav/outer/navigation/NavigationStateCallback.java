package com.didi.hawiinav.outer.navigation;

/**
 * Told how the GPS signal of the navigation stands: normal or not, and its state code.
 */
public interface NavigationStateCallback {
    /**
     * Whether the signal is usable; setGpsSignalState gives the finer code.
     */
    void setGpsSignalNormal(boolean normal);

    void setGpsSignalState(int state);
}
