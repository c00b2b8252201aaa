/*
 * Reduces the location permission and the location switch to one of four combined states.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

/**
 * Combined state of the location permission and the location switch.
 */
public class PermissionSwitchUtils {
    public enum PermissionSwitchState {
        PERMISSION_ON_SWITCH_ON,
        PERMISSION_ON_SWITCH_OFF,
        PERMISSION_OFF_SWITCH_ON,
        PERMISSION_OFF_SWITCH_OFF
    }

    public static PermissionSwitchState getPermissionSwitchState(Context context) {
        // Permission comes from Utils.isLocationPermissionGranted, and the switch is on when
        // Utils.isLocationSwitchOff is false; each of the four pairs maps to exactly one state.
        boolean permission = Utils.isLocationPermissionGranted(context);
        boolean switchOn = !Utils.isLocationSwitchOff(context);
        if (permission) {
            return switchOn ? PermissionSwitchState.PERMISSION_ON_SWITCH_ON : PermissionSwitchState.PERMISSION_ON_SWITCH_OFF;
        }
        return switchOn ? PermissionSwitchState.PERMISSION_OFF_SWITCH_ON : PermissionSwitchState.PERMISSION_OFF_SWITCH_OFF;
    }
}
