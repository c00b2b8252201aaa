/*
 * Registers under ALIAS_DEFAULT an implementation with no overrides, so each call only writes the
 * inherited log line.
 */
package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * @Description: DLocationPlugin的默认实现
 */
@ServiceProvider(
        value = [DLocationPlugin::class],
        alias = DLocationPlugin.ALIAS_DEFAULT
)
@Keep
class DefaultDLocationPlugin : DLocationPlugin
