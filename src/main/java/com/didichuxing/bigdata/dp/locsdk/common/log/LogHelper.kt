/*
 * Writes location log lines through one lazily created logger; if creating it throws, the logger
 * stays null and all writes are dropped.
 */
package com.didichuxing.bigdata.dp.locsdk.common.log

import android.text.TextUtils
import android.util.Log

import com.didi.sdk.logging.LoggerFactory

object LogHelper {

    private val mLocSDKLogger by lazy {
        try {
            LoggerFactory.getLogger("DLS", "NewLoc")
        } catch (tr: Throwable) {
            null
        }
    }

    /**
     * 此方法不输出日志
     */
    fun logBamai(log: String?) {
        if (TextUtils.isEmpty(log)) return
    }

    /**
     * 强制写以下日志
     */
    fun forceLogBamai(log: String?) {
        // Null or empty input is skipped before it reaches the logger.
        if (TextUtils.isEmpty(log)) return
        mLocSDKLogger?.info(log)
    }

    /**
     * 写错误日志
     */
    fun writeException(throwable: Throwable) {
        forceLogBamai(Log.getStackTraceString(throwable))
    }
}
