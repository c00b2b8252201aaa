/*
 * Defines the contract for a worker built on a HandlerThread: start or stop it, post, delay or
 * cancel work on its Handler, and set a hook for uncaught exceptions. The handler, looper and
 * thread getters return nullable values, so callers must handle their absence.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

interface IThreadDispatcher {

    fun getHandler(): Handler?

    fun getLooper(): Looper?

    fun getThread(): HandlerThread?

    fun isAlive(): Boolean

    fun isCurrentThread(): Boolean

    fun start()

    fun stop()

    fun post(runnable: Runnable?)

    fun postDelayed(runnable: Runnable?, delayMillis:Long)

    fun postDelayed(what:Int, runnable: Runnable?, delayMillis:Long)

    fun run(runnable: Runnable?)

    fun onUncaughtExceptionHandler(handler: (Thread, Throwable) -> Unit)

    fun removeCallbacks(runnable: Runnable?)

    fun removeCallbacks(what:Int)

}
