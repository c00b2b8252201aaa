/*
 * Side effects of returning to normal signal: listener code 0 and signal state 1, with the normal
 * flag set only when the session allows it.
 */
package com.didi.hawiinav.request;

class NormalSignalState extends LocationState {

    NormalSignalState(LocationSwitchController switchController) {
        super(switchController);
    }

    @Override
    public void enter() {
        if (switchController.getNavigationListener() != null) {
            switchController.getNavigationListener().onGpsSignalChange(0);
        }
        if (isNavigationFlagOn()) {
            switchController.getNavigationCallback().setGpsSignalNormal(true);
        }
        switchController.getNavigationCallback().setGpsSignalState(1);
    }

    /**
     * True when there is no session; otherwise only a GPS-lost tolerance of 1 or 3 allows it.
     */
    public boolean isNavigationFlagOn() {
        NaviSession naviSession = switchController.getNavigationFlag();
        boolean result = true;
        if (naviSession != null) {
            int tolerance = switchController.getNavigationFlag().getGpsLostTolerance();
            result = (1 == tolerance || 3 == tolerance);
        }
        return result;
    }

}
