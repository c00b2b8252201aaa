/*
 * Exposes the native VDR fusion engine as a DLocationPlugin. start initializes and starts native
 * VDR, opens IMU listening and hooks the native fused-location callback; stop and destroy close
 * IMU listening and stop VDR. All native calls are posted to eskfWorkThreadDispatcher, so they run
 * in order on one thread. Fused locations pass through locationOutPutStrategy to every registered
 * listener.
 */
package com.didi.flp.v3

import androidx.annotation.Keep

import com.didichuxing.bigdata.dp.locsdk.common.DLocation
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
import com.didichuxing.bigdata.dp.locsdk.common.ext.isValidError
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didi.flp.v3.jni.JniUtils
import com.didi.flp.v3.jni.NativeUtils

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

@Keep
object VDRLocationPlugin : DLocationPlugin {
    private val isRunning: AtomicBoolean by lazy { AtomicBoolean(false) }

    /**
     * Being a set, registering the same listener twice keeps one entry; copy-on-write lets the
     * native callback iterate while listeners are added or removed.
     */
    private val mDLocationListenerList: CopyOnWriteArraySet<DLocationListener> by lazy { CopyOnWriteArraySet() }

    /**
     * 释放
     */
    override fun destroy() {
        super.destroy()
        // If running, stops the IMU listener and native VDR and clears the flag.
        if (isRunning.getAndSet(false)) {
            eskfWorkThreadDispatcher.post {
                LocationDataCenter.stopIMUListener()
                JniUtils.stopVDR()
            }
        }
    }

    /**
     * 启动
     */
    override fun start() {
        super.start()

        // Repeat starts while the flag is set do nothing; the flag is set right after posting,
        // before the worker runs the initialization.
        if (isRunning.get()) {
            return
        }

        // 初始化
        eskfWorkThreadDispatcher.post {
            JniUtils.initWrapper(-2, false)
            JniUtils.startVDR()

            // VDR 模块启动配套打开 IMU 监听
            LocationDataCenter.startIMUListener()

            // 更新 VDR 数据
            NativeUtils.setFuseLocNativeListener(object : NativeUtils.FuseLocListener4Native {
                override fun onFuseLocChanged(location: DLocation?) {
                    locationOutPutStrategy(location)
                }
            })
        }
        isRunning.set(true)
    }

    /**
     * 停止
     */
    override fun stop() {
        super.stop()

        if (isRunning.get().not()) {
            return
        }

        eskfWorkThreadDispatcher.post {
            // VDR 模块停止配套关闭 IMU 监听
            LocationDataCenter.stopIMUListener()

            JniUtils.stopVDR()
        }
        isRunning.set(false)
    }

    /**
     * 注册定位监听器
     */
    override fun setLocationListener(locationListener: DLocationListener) {
        super.setLocationListener(locationListener)
        mDLocationListenerList.add(locationListener)
    }

    /**
     * 注销定位监听器
     */
    override fun removeLocationListener(locationListener: DLocationListener) {
        super.removeLocationListener(locationListener)
        mDLocationListenerList.remove(locationListener)
    }

    /**
     * 对外输出策略
     */
    internal fun locationOutPutStrategy(location: DLocation?) {
        // Locations for which isValidError is true are logged and dropped instead of delivered.
        if (location != null && location.isValidError()) {
            LogHelper.forceLogBamai("[VDR] --> location == null || location.latitude <= 0 || location.longitude <= 0")
            return
        }

        for (listener in mDLocationListenerList) {
            listener.onLocationChanged(location!!)
        }
    }

}
