/*
 * Records which map gestures happen during a touch and reports each as a tracking event once the
 * fingers lift. While a touch runs, gesture handlers set static flags for scroll, zoom direction,
 * quick zoom and multi-finger use. onActionUp reports single-finger results and onTwoFingerUp
 * reports multi-finger ones, and each clears every flag after reporting so the next touch starts
 * empty. Double-tap and two-finger-tap zooms skip the flags and report at once.
 */
package com.didi.map.common.utils;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.didi.map.MapOmegaUtil;
import com.didi.map.common.ApolloHawaii;

import java.util.HashMap;
import java.util.Map;

@Keep
public class GestureStatistic {

    private static final String GESTURE_EVENT_ID = "Hawaii_Gesture_Happen";

    private static boolean isScroll;
    private static boolean isZoomIn;
    private static boolean isZoomOut;
    private static boolean isMultiFinger;
    private static boolean isQuickZoom;

    public static void setScroll(boolean isScrollParam) {
        isScroll = isScrollParam;
    }

    /**
     * A scale of 1.0 or more marks zoom-out and less marks zoom-in, e.g. 1.2 sets isZoomOut and
     * 0.8 sets isZoomIn; only reset clears these flags, so both directions can be reported for one
     * touch.
     */
    public static void setZoom(float zoomScale, boolean isQuickZoomParam) {
        isQuickZoom = isQuickZoomParam;
        if (zoomScale >= 1.0) {
            isZoomOut = true;
        } else {
            isZoomIn = true;
        }
    }

    public static void setOnDoubleTapZoomIn(int scaleLevel) {
        addStatistcsEvent(scaleLevel, "zoomIn");
    }

    public static void setTwoFingerSingleTapZoomOut(int scaleLevel) {
        addStatistcsEvent(scaleLevel, "zoomOut");
    }

    public static void setMultiFinger(boolean isMultiFingerParam) {
        isMultiFinger = isMultiFingerParam;
    }

    /**
     * Quick-zoom results are reported on any release, but scroll is reported and the flags are
     * cleared only when no second finger took part; otherwise they wait for onTwoFingerUp.
     */
    public static void onActionUp(int scaleLevel) {
        if (isQuickZoom) {
            if (isZoomIn) {
                addStatistcsEvent(scaleLevel, "zoomIn");
            }
            if (isZoomOut) {
                addStatistcsEvent(scaleLevel, "zoomOut");
            }
        }
        if (!isMultiFinger) {
            if (isScroll) {
                addStatistcsEvent(scaleLevel, "scroll");
            }
            reset();
        }
    }

    public static void onTwoFingerUp(int scaleLevel) {
        if (isMultiFinger) {
            if (isScroll) {
                addStatistcsEvent(scaleLevel, "scroll");
            }
            if (isZoomIn) {
                addStatistcsEvent(scaleLevel, "zoomIn");
            }
            if (isZoomOut) {
                addStatistcsEvent(scaleLevel, "zoomOut");
            }
            reset();
        }
    }

    private static void reset() {
        isScroll = false;
        isZoomIn = false;
        isZoomOut = false;
        isMultiFinger = false;
        isQuickZoom = false;
    }

    /**
     * Returns without tracking when ALLOW_GESTURE_STATISTIC is off; the timestamp is SystemClock
     * uptime in milliseconds, sent as a string.
     */
    public static void addStatistcsEvent(int scaleLevel, String gestureType) {
        if (!ApolloHawaii.ALLOW_GESTURE_STATISTIC) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("timeStamp", SystemClock.uptimeMillis() + "");
        params.put("scaleLevel", scaleLevel);
        params.put("typeName", gestureType);
        MapOmegaUtil.trackEvent(GESTURE_EVENT_ID, params);
    }
}
