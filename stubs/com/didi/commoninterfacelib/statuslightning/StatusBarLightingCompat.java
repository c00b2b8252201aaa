// Stand-in for the host's status-bar helper (com.didi.commoninterfacelib, not served): paints the
// status bar with the colour asked for and sets the light-bar flag on the window.
package com.didi.commoninterfacelib.statuslightning;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarLightingCompat {
    public static void setStatusBarBgLightning(Activity activity, boolean light, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
