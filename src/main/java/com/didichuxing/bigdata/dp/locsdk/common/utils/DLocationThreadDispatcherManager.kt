/*
 * Keeps a named registry of thread dispatchers behind a read-write lock, creating them on request
 * and stopping them all together.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object DLocationThreadDispatcherManager {
    /**
     * Public because the inline getOrCreateDispatcher reads it; the write-lock holder may also
     * take the read lock, which getDispatcher needs when called inside getOrCreateDispatcher.
     */
    val lock = ReentrantReadWriteLock()

    private val dispatchers: MutableMap<String, IThreadDispatcher> = LinkedHashMap<String, IThreadDispatcher>()

    fun getDispatcher(name: String): IThreadDispatcher? {
        return lock.read {
            dispatchers[name]
        }
    }

    fun createDispatcher(name: String): IThreadDispatcher {
        return lock.write {
            val dispatcher = DLocationThreadDispatcher(name)
            // An existing entry under the same name is overwritten.
            dispatchers[name] = dispatcher
            dispatcher
        }
    }

    /**
     * 获取或者创建线程调度器
     */
    inline fun <reified T : IThreadDispatcher> getOrCreateDispatcher(name: String): T {
        lock.write {
            return getDispatcher(name) as? T ?: createDispatcher(name) as T
        }
    }

    fun <T> doInWriteLock(block: DLocationThreadDispatcherManager.() -> T): T = lock.write { block() }

    /**
     * 停止管理的所有线程调度器
     */
    fun stopAllDispatchers() {
        lock.write {
            // LinkedHashMap order means dispatchers stop in the order they were created.
            dispatchers.values.forEach { it.stop() }
            dispatchers.clear()
        }
    }
}
