package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * 定位结果的扩展信息，按实现类的类名存放在 [DLocation.dLocationExtraMap] 里
 */
@Keep
interface DLocationExtra
