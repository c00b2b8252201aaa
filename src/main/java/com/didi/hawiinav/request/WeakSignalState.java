/*
 * Side effects of entering the weak-signal state: listener code 1, a toast at most once every 20
 * seconds, signal state 4 and tip 2 with the value 20.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.utils.HWSystem;

/**
 * 弱信号
 */
class WeakSignalState extends LocationState {
    private long enterTime;
    private long lastToastTime;

    WeakSignalState(LocationSwitchController switchController) {
        super(switchController);
    }

    @Override
    public void enter() {
        if (switchController.getNavigationListener() != null) {
            switchController.getNavigationListener().onGpsSignalChange(1);
            // The toast and the lastToastTime update happen only when a listener is set;
            // lastToastTime starts at 0, so the first entry is compared against the raw clock
            // value.
            if (isWeakSignalTimeout()) {
                lastToastTime = HWSystem.currentTime();
                switchController.getNavigationListener().onShowToastText(1, "卫星导航信号弱，请谨慎驾驶");
            }
        }

        switchController.getNavigationCallback().setGpsSignalNormal(false);
        switchController.getNavigationCallback().setGpsSignalState(4);

        enterTime = HWSystem.currentTime();

        switchController.getNavigationFlagProvider().showGpsSignalTip(
                2, "卫星导航信号弱，请谨慎驾驶",
                20);
    }

    private boolean isWeakSignalTimeout() {
        // Re-entering 15 s after the last toast gives 15 < 20, so no toast is shown.
        return (HWSystem.currentTime() - lastToastTime) / 1000 >= 20;
    }
}
