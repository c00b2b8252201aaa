/*
 * Process-wide holder of the application context for file logging. The instance is created lazily
 * on first access, and context stays null until init is called.
 */
package com.didichuxing.bigdata.dp.locsdk.common.log

import android.content.Context

/**
 * 定位 SDK 的文件日志入口；[init] 记下应用上下文，日志经 [LogHelper] 输出
 */
class LocFileLogger private constructor() {

    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    companion object {
        private val INSTANCE by lazy { LocFileLogger() }

        @JvmStatic
        fun getInstance(): LocFileLogger = INSTANCE
    }
}
