/*
 * Base for the signal states; the controller calls enter only when its state code changes.
 */
package com.didi.hawiinav.request;

abstract class LocationState {

    protected final LocationSwitchController switchController;

    LocationState(LocationSwitchController switchController) {
        this.switchController = switchController;
    }

    abstract void enter();
}
