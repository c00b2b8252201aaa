/*
 * Flags a location as invalid when either coordinate is zero or negative.
 */
package com.didichuxing.bigdata.dp.locsdk.common.ext

import com.didichuxing.bigdata.dp.locsdk.common.DLocation

/**
 * @Description: 判断定位坐标是否无效
 */
fun DLocation.isValidError(): Boolean {
    return latitude <= 0 || longitude <= 0
}
