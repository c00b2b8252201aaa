/*
 * A pair of callbacks through which a location plugin hands out each fix or error.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * 定位插件（[DLocationPlugin]）的结果回调
 */
@Keep
interface DLocationListener {
    fun onLocationChanged(location: DLocation)

    fun onLocationError(error: DLocationError)
}
