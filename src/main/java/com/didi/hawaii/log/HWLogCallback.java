package com.didi.hawaii.log;

/**
 * The host's receiver of the map SDK's log lines (NavigationGlobal.setNavigationLogger): HWLog
 * hands it every line besides writing it to logcat.
 */
public interface HWLogCallback {
    void onLog(String tag, String msg);
}
