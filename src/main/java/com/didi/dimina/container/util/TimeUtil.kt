/*
 * Gives the monotonic nanoTime clock in milliseconds, not wall-clock time.
 */
package com.didi.dimina.container.util

import java.util.concurrent.TimeUnit

/**
 * 时间相关工具类
 *
 */
object TimeUtil {

    @JvmStatic
    fun currentNanoMillis(): Long {
        val nanoTime = System.nanoTime()
        return TimeUnit.NANOSECONDS.toMillis(nanoTime)
    }

}
