/*
 * Runs tasks on one HandlerThread that is created on demand and recreated after stop. Every post
 * method calls checkAndStart first, so a stopped or never-started dispatcher starts itself. The
 * remove calls act only on the current handler and do nothing before start. Delayed tasks can be
 * tagged with an Int key and later removed as a group through the shared token map.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 实现[IThreadDispatcher]的默认线程调度器
 *
 * 内部使用 [HandlerThread]
 */
class DLocationThreadDispatcher(private val threadName: String) : IThreadDispatcher {

    /**
     * A new thread replaces this one on each restart, so a handler or looper obtained earlier
     * belongs to that earlier run only.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * 线程状态
     */
    private var isStarted = AtomicBoolean(false)

    /**
     * 异常捕获
     */
    private var exceptionHandler: ((Thread, Throwable) -> Unit)? = null

    /**
     * One boxed token per `what`: the handler matches tokens by identity, and an Int boxed twice
     * outside -128..127 gives two objects.
     */
    private val tokens = ConcurrentHashMap<Int, Any>()

    override fun start() {
        if (handlerThread?.isAlive == true) return

        // 线程不存活时重新创建一个
        handlerThread = HandlerThread(threadName).apply {
            // The lambda reads exceptionHandler when an exception occurs, so a handler set after
            // start still applies.
            setUncaughtExceptionHandler { thread, e -> exceptionHandler?.invoke(thread, e) }
            start()
            // 获取Looper，此过程是阻塞的，直到Looper创建完成
            handler = Handler(looper)
        }
        isStarted.set(true)
    }

    override fun stop() {
        // 如果没有start不需要stop
        if (!isStarted.get()) return

        // quitSafely lets messages that are already due run, but drops delayed ones that are still
        // pending.
        handlerThread?.quitSafely()

        handlerThread = null
        handler = null
        isStarted.set(false)
    }

    override fun isAlive(): Boolean {
        return handlerThread?.isAlive ?: false
    }

    override fun isCurrentThread(): Boolean {
        return handlerThread?.id == Thread.currentThread().id
    }

    override fun getHandler(): Handler? {
        return handler
    }

    override fun getLooper(): Looper? {
        return handlerThread?.looper
    }

    override fun getThread(): HandlerThread? {
        return handlerThread
    }

    override fun run(runnable: Runnable?) {
        if (runnable == null) return
        // On the dispatcher thread the task runs inline and synchronously; from any other thread
        // it is queued.
        if (isCurrentThread()) {
            runnable.run()
        } else {
            checkAndStart()
            handler?.post(runnable)
        }
    }

    override fun post(runnable: Runnable?) {
        if (runnable == null) return
        checkAndStart()
        handler?.post(runnable)
    }

    override fun postDelayed(runnable: Runnable?, delayMillis: Long) {
        if (runnable == null) return
        checkAndStart()
        handler?.postDelayed(runnable, delayMillis)
    }

    override fun postDelayed(what: Int, runnable: Runnable?, delayMillis: Long) {
        if (runnable == null) return
        checkAndStart()
        // The task is scheduled on the uptime clock: at uptime 10000 with a 500 ms delay it runs
        // at 10500, unless removeCallbacks(what) drops it first.
        handler?.postAtTime(runnable, tokens.getOrPut(what) { what }, SystemClock.uptimeMillis() + delayMillis)
    }

    override fun removeCallbacks(runnable: Runnable?) {
        if (runnable == null) return
        handler?.removeCallbacks(runnable)
    }

    override fun removeCallbacks(what: Int) {
        // Also removes messages posted with the same token, and creates the token if the key was
        // never used.
        handler?.removeCallbacksAndMessages(tokens.getOrPut(what) { what })
    }

    override fun onUncaughtExceptionHandler(e: (thread: Thread, throwable: Throwable) -> Unit) {
        exceptionHandler = e
    }

    /**
     * 检查并开启
     */
    @Synchronized
    private fun checkAndStart() {
        if (!isStarted.get()) start()
    }
}
