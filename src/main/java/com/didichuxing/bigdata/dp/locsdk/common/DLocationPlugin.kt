/*
 * Defines a location plugin contract whose default methods only log the call, tagged with the
 * alias from the implementing class's ServiceProvider annotation, plus a lookup that picks an
 * implementation by alias. getDLocationPlugin asks ServiceLoader for the requested alias and falls
 * back to the ALIAS_DEFAULT provider when none is found. Implementations override start, stop,
 * destroy and the listener methods as they need.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * @Description: 一些常用的定位插件
 */
@Keep
interface DLocationPlugin {

    /**
     * 主要被可插拔访问使用
     */
    @Keep
    fun start() {
        LogHelper.forceLogBamai("${getServiceProvider()?.alias} start")
    }

    @Keep
    fun stop() {
        LogHelper.forceLogBamai("${getServiceProvider()?.alias} stop")
    }

    @Keep
    fun destroy() {
        LogHelper.forceLogBamai("${getServiceProvider()?.alias} destroy")
    }

    @Keep
    fun setLocationListener(locationListener: DLocationListener) {
        LogHelper.forceLogBamai("${getServiceProvider()?.alias} setLocationListener ${locationListener::class.java.name}")
    }

    @Keep
    fun removeLocationListener(locationListener: DLocationListener) {
        LogHelper.forceLogBamai("${getServiceProvider()?.alias} removeLocationListener ${locationListener::class.java.name}")
    }

    /**
     * Reads the ServiceProvider annotation of the runtime class, so it is null for an unannotated
     * implementation, and the log lines above then begin with "null".
     */
    fun getServiceProvider(): ServiceProvider? {
        return this::class.java.getAnnotation(ServiceProvider::class.java)
    }

    companion object {
        /**
         * 默认定位，找不到对应插件时使用
         */
        const val ALIAS_DEFAULT = "alias_default"

        /**
         * 兼容系统定位
         */
        const val ALIAS_GPS = "alias_gps"

        /**
         * 兼容系统定位
         */
        const val ALIAS_NLP = "alias_nlp"

        /**
         * 滴滴VDR
         */
        const val ALIAS_DIDI_VDR = "alias_didi_vdr"

        /**
         * 滴滴FLP+WIFI
         */
        const val ALIAS_DIDI_FLP = "alias_didi_flp"

        /**
         * 滴滴RTK
         */
        const val ALIAS_DIDI_RTK = "alias_didi_rtk"

        /**
         * 滴滴北斗
         */
        const val ALIAS_DIDI_BD = "alias_didi_bd"

        /**
         * 滴滴WIFI
         */
        const val ALIAS_DIDI_WIFI = "alias_didi_wifi"

        /**
         * 获取一个DLocationPlugin
         * @param alias
         * @see Alias
         */
        @Alias(
            values = [ALIAS_DEFAULT,
                ALIAS_GPS,
                ALIAS_NLP,
                ALIAS_DIDI_VDR,
                ALIAS_DIDI_FLP,
                ALIAS_DIDI_RTK,
                ALIAS_DIDI_BD,
                ALIAS_DIDI_WIFI]
        )
        /**
         * For an alias with no registered provider, for example "unknown", the first get() yields
         * null and the ALIAS_DEFAULT provider is returned instead.
         */
        fun getDLocationPlugin(alias: String): DLocationPlugin {
            return ServiceLoader.load(DLocationPlugin::class.java, alias).get()
                            ?: ServiceLoader.load(DLocationPlugin::class.java, ALIAS_DEFAULT).get()
        }

        /**
         * RUNTIME retention keeps the list of accepted aliases readable by reflection.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Alias(val values: Array<String>)
    }
}
