/*
 * Feeds GPS fixes and IMU samples into native fusion code through JniUtils, always on the single
 * eskfWorkThreadDispatcher thread, so native updates arrive in posting order. startIMUListener
 * registers one lazily built sensor listener with VDRSensorManager, and stopIMUListener removes
 * that same instance. updateGps rewrites each fix's time before passing it on.
 */
package com.didi.flp.v3

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import android.os.SystemClock

import com.didi.flp.v3.jni.JniUtils
import com.didi.vdr.VDRSensorManager
import com.didi.vdr.VDRSensorManager.VDRSensorListener

/**
 * 数据中心，数据收集后向外传递
 */
object LocationDataCenter {

    /**
     * 打开 IMU 监听
     */
    @SuppressLint("MissingPermission")
    fun startIMUListener(): Boolean {
        // Any Throwable from registration is swallowed and reported as false, so callers must
        // check the result to know whether IMU samples will arrive.
        return try {
            VDRSensorManager.getInstance().requestListenSensor(mVDRSensorListener)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 关闭 IMU 监听
     */
    @SuppressLint("MissingPermission")
    fun stopIMUListener() {
        VDRSensorManager.getInstance().removeListenSensor(mVDRSensorListener)
    }

    fun updateGps(location: Location) {
        eskfWorkThreadDispatcher.post {
            val oldTime = location.time
            val currentTimeMillis = System.currentTimeMillis()
            // Both clocks are read in the same task, so the fix's age on the monotonic clock is
            // applied to current wall time. For example, a fix at 10,000 ms elapsed read at 10,300
            // ms gives a difference of -300, so the time becomes wall time minus 300 ms, whatever
            // the queueing delay was.
            val fixedTimeDiffMs = ((location.elapsedRealtimeNanos / 1_000_000) - SystemClock.elapsedRealtime())
            val correctTimestamp = currentTimeMillis + fixedTimeDiffMs

            location.time = correctTimestamp

            JniUtils.updateGps(location, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        }
    }

    /**
     * IMUDataListener
     */
    private val mVDRSensorListener: VDRSensorListener by lazy {
        // Built once by lazy, so register and remove receive the same object and the removal
        // matches the registration. Only the three-argument accelerometer, gyroscope and
        // uncalibrated gyroscope callbacks forward data; every other overload ignores its samples.
        object : VDRSensorListener {
            override fun onSensorAccChanged(acc: FloatArray) {}

            override fun onSensorGyroChanged(gyro: FloatArray) {}

            override fun onSensorMagChanged(mag: FloatArray) {}

            override fun onSensorPresChanged(pres: FloatArray) {}

            override fun onSensorAccChanged(acc: FloatArray, localTimeMills: Long) {}

            override fun onSensorGyroChanged(gyro: FloatArray, localTimeMills: Long) {}

            override fun onSensorMagChanged(mag: FloatArray, localTimeMills: Long) {}

            override fun onSensorPresChanged(pres: FloatArray, localTimeMills: Long) {}

            override fun onSensorAccChanged(
                acc: FloatArray,
                localTimeMills: Long,
                timeStampMs: Long
            ) {
                eskfWorkThreadDispatcher.post {
                    JniUtils.updateAcceleration(
                        /* acc = */ acc,
                        /* localTimeMills = */ localTimeMills,
                        /* timeStampMs = */ timeStampMs
                    )
                }
            }

            override fun onSensorGyroChanged(
                gyro: FloatArray,
                localTimeMills: Long,
                timeStampMs: Long
            ) {
                eskfWorkThreadDispatcher.post {
                    JniUtils.updateGyroscope(
                        /* gyro = */ gyro,
                        /* localTimeMills = */ localTimeMills,
                        /* timeStampMs = */ timeStampMs
                    )
                }
            }

            /**
             * Uncalibrated gyroscope samples go to the same native updateGyroscope call as
             * calibrated ones.
             */
            override fun onSensorGyroUncalChanged(
                gyro: FloatArray,
                localTimeMills: Long,
                timeStampMs: Long
            ) {
                eskfWorkThreadDispatcher.post {
                    JniUtils.updateGyroscope(
                        /* gyro = */ gyro,
                        /* localTimeMills = */ localTimeMills,
                        /* timeStampMs = */ timeStampMs
                    )
                }
            }

            override fun onSensorGyroUncalChanged(gyro: FloatArray, localTimeMills: Long) {}
        }
    }
}
