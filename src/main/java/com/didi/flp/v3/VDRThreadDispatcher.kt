/*
 * Provides the single worker dispatcher named VDR that all ESKF setup and computation are posted
 * to, created lazily on first use.
 */
package com.didi.flp.v3

import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcher
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcherManager
import com.didichuxing.bigdata.dp.locsdk.common.utils.IThreadDispatcher

/**
 * ESKF 模块相关初始化、算法计算都要走这个单线程池
 */
val eskfWorkThreadDispatcher: IThreadDispatcher by lazy {
    val manager = DLocationThreadDispatcherManager
    // The write lock makes get-or-create atomic, so concurrent first users share one VDR
    // dispatcher.
    manager.lock.writeLock().lock()
    val dispatcher: DLocationThreadDispatcher
    try {
        dispatcher = manager.getDispatcher("VDR") as? DLocationThreadDispatcher
            ?: manager.createDispatcher("VDR") as DLocationThreadDispatcher
    } finally {
        manager.lock.writeLock().unlock()
    }
    // Exceptions escaping posted tasks are written to the log.
    dispatcher.onUncaughtExceptionHandler { _, e -> LogHelper.writeException(e) }
    dispatcher
}
