/*
 * Singleton bridge into a native location library, loaded when the object is first used. Its
 * external functions forward GPS fixes, gyroscope and accelerometer samples, map-match link info,
 * tunnel flags and points, route ids and raw byte buffers into native code. They also start and
 * stop the VDR part. Every call is declared to throw Throwable.
 */
package com.didi.flp.v3.jni

import android.location.Location
import androidx.annotation.Keep
import com.didi.vdr.entity.GeoPoint
import com.didi.vdr.entity.VDRLinkInfo

// @Keep stops the shrinker from removing the native bindings
@Keep
object JniUtils {
    /**
     * Runs once, on first access to the object, so the library is loaded before any external
     * function is bound. A load failure surfaces at that first access.
     */
    init {
        System.loadLibrary("didi_loc_flp_v3")
    }

    // Wrapper
    @Throws(Throwable::class)
    @Keep external fun initWrapper(carType:Int, isDebug:Boolean)

    @Throws(Throwable::class)
    @Keep external fun lostESKF()

    @Throws(Throwable::class)
    @Keep external fun updateTunnelFlag(flag:Int)

    @Throws(Throwable::class)
    @Keep external fun updateRouteIds(allRouteIds:LongArray, currentRouteId:Long)

    @Throws(Throwable::class)
    @Keep external fun updateGps(location: Location, enabledGetVerticalAccuracyMeters: Boolean)

    @Throws(Throwable::class)
    @Keep external fun updateMM(info: VDRLinkInfo)

    @Throws(Throwable::class)
    @Keep external fun updateGyroscope(gyroscope: FloatArray, localTimeMillis: Long, bootTime: Long)

    @Throws(Throwable::class)
    @Keep external fun updateAcceleration(acceleration: FloatArray, localTimeMillis: Long, bootTime: Long)



    @Throws(Throwable::class)
    @Keep external fun setTunnelGeoPoints(geoPoints: Array<GeoPoint>)

    // VDR part
    @Throws(Throwable::class)
    @Keep external fun startVDR()

    @Throws(Throwable::class)
    @Keep external fun stopVDR()

    @Throws(Throwable::class)
    @Keep external fun updateRgBytes(data:ByteArray, len:Int)


}
