/*
 * Gives the container device facts: the app's package name and the battery charge as a percent
 * string.
 */
package com.didi.dimina.container.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Device facts the container asks the host for.
 */
public class WsgService {
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public String getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // intent and subscribes to nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras (-1) or a zero scale give an empty string, which also avoids dividing by
        // zero; level 45 on scale 50 gives "90".
        if (level < 0 || scale <= 0) {
            return "";
        }
        return String.valueOf(level * 100 / scale);
    }
}
