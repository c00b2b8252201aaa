/*
 * Holds one location fix (coordinates, accuracy, timing, provider) plus a Bundle of extras and a
 * map of add-on objects keyed by each add-on's runtime class name. A secondary constructor builds
 * it from an Android Location. putDLocationExtra stores add-ons, and both getDLocationExtra
 * variants read them back with the same class-name key: the reified one for Kotlin, the
 * Class-based one for Java.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.Keep

// 定位结果数据模型
@Keep
data class DLocation constructor(
    var longitude: Double, // 经度
    var latitude: Double, // 纬度
    var accuracy: Float = 0F,
    var time: Long = 0L,
    var altitude: Double = 0.0,
    var bearing: Float = 0F,
    var speed: Float = 0F,
    var elapsedRealtimeMs: Long = SystemClock.elapsedRealtime(),
    var verticalAccuracy: Float = 0F,
    var isMockGps: Boolean = false,
    var provider: String = "",
    var source: String = ""
) {

    // 各模块扩展的定位信息可以放在这里 key => dLocationExtraKey => Class<T>(java).name
    // by lazy thread safe
    val dLocationExtraMap by lazy { mutableMapOf<String, DLocationExtra>() }

    // 额外信息
    var extraInfo = Bundle()

    // 本地获得定位结果的时间
    var localTime = System.currentTimeMillis()

    // 原生定位
    constructor(systemLocation: Location) : this(
        systemLocation.longitude,
        systemLocation.latitude,
        systemLocation.accuracy,
        systemLocation.time,
        systemLocation.altitude,
        systemLocation.bearing,
        systemLocation.speed,
        verticalAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && systemLocation.hasVerticalAccuracy()) {
            // Read only on API 26+ when the fix reports it; otherwise 0F.
            systemLocation.verticalAccuracyMeters
        } else {
            0F
        },
        isMockGps = false,
        provider = systemLocation.provider,
        source = systemLocation.provider
    ) {
        // Copies the extras into a new Bundle; null extras give an empty one.
        extraInfo = if (systemLocation.extras != null) systemLocation.extras.clone() as Bundle else Bundle()
    }

    // 获取定位额外扩展信息
    // inline function
    inline fun <reified T : DLocationExtra> getDLocationExtra(): T? {
        // Matches the exact class name, so an add-on stored as a subclass isn't found under its
        // parent type.
        return dLocationExtraMap[T::class.java.name] as? T
    }

    // 供Java调用
    fun <T : DLocationExtra> getDLocationExtra(clazz: Class<T>): T? {
        return dLocationExtraMap[clazz.name]?.let { if (clazz.isInstance(it)) clazz.cast(it) else null }
    }

    // 设置定位额外扩展信息
    fun putDLocationExtra(dLocationExtra: DLocationExtra?) {
        dLocationExtra?.let {
            // Null is ignored, and an add-on of the same class replaces the earlier one.
            dLocationExtraMap[it::class.java.name] = it
        }
    }
}
