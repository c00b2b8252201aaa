/*
 * Reads the status bar and navigation bar heights in pixels from the platform's own dimension
 * resources, answering 0 when the device defines no such resource.
 */
package com.didi.dimina.container.ui.statusbar;

import android.content.Context;
import android.content.res.Resources;

public class ImmersionBar {
    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which this check turns into a height of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
