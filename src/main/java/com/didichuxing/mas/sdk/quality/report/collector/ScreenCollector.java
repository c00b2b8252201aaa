/*
 * Reports the screen size in pixels from the Context stored by init, as a width-by-height string.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

@SuppressLint("NewApi")
public class ScreenCollector {

    private static Context mContext;

    public static void init(Context mContext){
        ScreenCollector.mContext = mContext;
    }

    /**
     * 获取屏幕尺寸
     *
     * @return  屏幕尺寸
     */
    public static String getScreenSize() {
        int width = 0;
        int height = 0;

        try {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } catch (Exception e) {
        }

        // Both stay 0 if init was not called or the lookup fails, giving "0x0"; a 1080 by 2340
        // display gives "1080x2340".
        return width + "x" + height;
    }

}
