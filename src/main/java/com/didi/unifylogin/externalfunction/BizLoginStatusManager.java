package com.didi.unifylogin.externalfunction;

import android.content.Context;

import com.didi.unifylogin.utils.LoginLog;

/**
 * Business login status requests. This app's passport offers none of them, so they are logged
 * only.
 */
public class BizLoginStatusManager {

    /**
     * Only writes a log line; the context is never read.
     */
    public static void requestBizStatus(Context context) {
        LoginLog.write("BizLoginStatusManager", "requestBizStatus: no business status service");
    }

    public static void requestAllNavList(Context context) {
        LoginLog.write("BizLoginStatusManager", "requestAllNavList: no nav list service");
    }
}
