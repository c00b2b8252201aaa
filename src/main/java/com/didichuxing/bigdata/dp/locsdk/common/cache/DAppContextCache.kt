/*
 * Holds the application context and its cache directories in a process-wide singleton that
 * setApplicationContext fills; until then every property is null.
 */
package com.didichuxing.bigdata.dp.locsdk.common.cache

import android.content.Context

import com.didichuxing.bigdata.dp.locsdk.common.log.LocFileLogger

import java.io.File

/**
 * @Description: application上下文和一些公共的引用
 */
object DAppContextCache {
    var applicationContext: Context? = null
        private set
    var cacheDir: File? = null
        private set
    var externalCacheDir: File? = null
        private set

    /**
     * 从 application 处初始化
     */
    fun setApplicationContext(context: Context) {
        applicationContext = context.applicationContext
        cacheDir = context.cacheDir
        externalCacheDir = context.externalCacheDir
        LocFileLogger.getInstance().init(context)
    }

    /**
     * Returns null before setApplicationContext has run, and otherwise whatever the platform
     * reports for that type.
     */
    fun getExternalFilesDir(type: String?): File? {
        val context: Context? = applicationContext
        return context?.getExternalFilesDir(type)
    }
}
