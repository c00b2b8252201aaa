/*
 * Spaces out navigation calls using a shared last-run timestamp, where zero means nothing has run
 * yet. A call within 100 ms of the previous run is posted through UIHandlerUtil with a 100 ms
 * delay. Otherwise it runs immediately and records the current time.
 */
package com.didi.dimina.container.util

object SafeNavigateUtil {
    private var lastRunTime: Long = 0
    private var invokeGapTime: Long = 100

     @JvmStatic
     fun setLastRunTime(lastRunTime: Long) {
        this.lastRunTime = lastRunTime
    }

    @JvmStatic
    fun safeNavigate(navigateMethod: () -> Unit) {
        if (lastRunTime == 0L) {
            navigateMethod.invoke()
            lastRunTime = System.currentTimeMillis()
        } else {
            val invokeTime = System.currentTimeMillis() - lastRunTime
            if (invokeTime < invokeGapTime) {
                UIHandlerUtil.postDelayed(
                    object : Runnable {
                        override fun run() {
                            navigateMethod.invoke()
                            setLastRunTime(System.currentTimeMillis())
                        }
                    }, invokeGapTime)
            } else {
                navigateMethod.invoke()
                lastRunTime = System.currentTimeMillis()
            }
        }
    }
}
