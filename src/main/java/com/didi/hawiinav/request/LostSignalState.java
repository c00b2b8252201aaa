/*
 * Side effects of entering the lost-signal state: it notifies the listener with code 2, marks the
 * signal as not normal, sets signal state 2 and shows tip 1 with the value 60; the controller
 * hides tip 1 when it leaves this state.
 */
package com.didi.hawiinav.request;

/**
 * 无信号
 */
class LostSignalState extends LocationState {

    LostSignalState(LocationSwitchController switchController) {
        super(switchController);
    }

    @Override
    public void enter() {

        if (switchController.getNavigationListener() != null) {
            switchController.getNavigationListener().onGpsSignalChange(2);
        }

        switchController.getNavigationCallback().setGpsSignalNormal(false);
        switchController.getNavigationCallback().setGpsSignalState(2);

        switchController.getNavigationFlagProvider().showGpsSignalTip(
                1, "卫星导航信号弱，安途导航智能定位已开启",
                60);
    }

}
