/*
 * Provides two lazily built, app-wide dispatchers named "Ordinary" and "Log". On first access,
 * each reuses or creates its dispatcher under the manager's write lock, then logs any uncaught
 * exceptions.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper

val ordinaryWorkThreadDispatcher: IThreadDispatcher by lazy {
    // The lookup and the fallback creation run inside one write-locked block, so a single block
    // checks and then creates.
    DLocationThreadDispatcherManager.doInWriteLock {
        getDispatcher("Ordinary") as? DLocationThreadDispatcher
            ?: createDispatcher("Ordinary") as DLocationThreadDispatcher
    }.apply {
        onUncaughtExceptionHandler { t, e ->
            LogHelper.writeException(e)
        }
    }
}

val logWorkThreadDispatcher: IThreadDispatcher by lazy {
    DLocationThreadDispatcherManager.doInWriteLock {
        getDispatcher("Log") as? DLocationThreadDispatcher
            ?: createDispatcher("Log") as DLocationThreadDispatcher
    }.apply {
        onUncaughtExceptionHandler { t, e ->
            LogHelper.writeException(e)
        }
    }
}
