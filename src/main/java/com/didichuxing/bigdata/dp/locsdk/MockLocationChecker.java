/*
 * Reads the "allow mock locations" secure setting and reduces it to a boolean.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the developer setting "allow mock locations" is on.
 */
public class MockLocationChecker {
    public static boolean isMockSettingsOn(Context context) {
        try {
            // A missing value or "0" means off; any other value means on.
            String value = Settings.Secure.getString(context.getContentResolver(), "mock_location");
            return value != null && !"0".equals(value);
        } catch (Throwable e) {
            return false;
        }
    }
}
