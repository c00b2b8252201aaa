/*
 * Static helpers that measure the window for the container: screen size, density, status bar
 * height and a safe area that excludes the navigation bar. Screen width and height first honour a
 * positive size from a DiminaWindowProvider and otherwise fall back to the display's real size.
 * getSafeArea expects those sizes as arguments. Null activities produce sentinel results (0 or -1)
 * instead of exceptions.
 */
package com.didi.dimina.container.bridge.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.didi.dimina.container.ui.statusbar.ImmersionBar;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

public class DiminaHuaWeiWindowImpl {

    /**
     * Only the bottom edge is trimmed, by the navigation bar height. For example, a 1080×2340
     * screen with a 126 px bar gives left 0, top 0, right 1080, width 1080 and bottom and height
     * 2214. A null activity makes every field 0.
     */
    public static JSONObject getSafeArea(Activity context, int screenWidth, int screenHeight) {
        JSONObject safeArea = new JSONObject();
        if (context == null) {
            JSONUtil.put(safeArea, "left", 0);
            JSONUtil.put(safeArea, "right", 0);
            JSONUtil.put(safeArea, "top", 0);
            JSONUtil.put(safeArea, "bottom", 0);
            JSONUtil.put(safeArea, "width", 0);
            JSONUtil.put(safeArea, "height", 0);
        } else {
            JSONUtil.put(safeArea, "left", 0);
            JSONUtil.put(safeArea, "right", screenWidth);
            JSONUtil.put(safeArea, "top", 0);
            int navigationBarHeight = ImmersionBar.getNavigationBarHeight(context);
            JSONUtil.put(safeArea, "bottom", screenHeight - navigationBarHeight);
            JSONUtil.put(safeArea, "width", screenWidth);
            JSONUtil.put(safeArea, "height", screenHeight - navigationBarHeight);
        }

        return safeArea;
    }

    public static int getStatusBarHeight(Activity context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = ImmersionBar.getStatusBarHeight(context);
        return statusBarHeight;
    }

    public static float getDensity(Activity context) {
        if (context == null) {
            // Returns -1 as a marker that density could not be read, either because there is no
            // activity or no WindowManager.
            return -1;
        }
        WindowManager wm = context.getWindowManager();
        if (wm == null) return -1;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        return density;
    }

    public static int getScreenHeight(Activity context, DiminaWindowProvider windowProvider) {
        if (context == null) {
            return -1;
        }
        // A provider height is used only when greater than 0, so 0 or negative values fall through
        // to the real display height.
        if (null != windowProvider && windowProvider.getDiminaAppHeight() > 0) {
            return windowProvider.getDiminaAppHeight();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point size = new Point();
        // getRealSize includes areas covered by system bars, so this is the full physical display
        // height.
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getScreenWidth(Activity context, DiminaWindowProvider windowProvider) {
        if (context == null) {
            return -1;
        }
        // Same rule as the height: the provider width wins only when positive.
        if (null != windowProvider && windowProvider.getDiminaAppWidth() > 0) {
            return windowProvider.getDiminaAppWidth();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

}
