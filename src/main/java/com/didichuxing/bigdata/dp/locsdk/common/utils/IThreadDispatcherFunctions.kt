/*
 * Adds receiver-style helpers for IThreadDispatcher and a lazily built Handler on the main looper.
 */
@file:JvmName("IThreadDispatcherKt")

package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.Looper

fun IThreadDispatcher.dsl(block: IThreadDispatcher.() -> Unit): IThreadDispatcher {
    return apply { block() }
}

/**
 * Unlike dsl, this passes the block to the dispatcher's run and returns nothing.
 */
fun IThreadDispatcher.runDsl(block: IThreadDispatcher.() -> Unit) {
    run(Runnable {
        block()
    })
}

val mainThread by lazy {
    Handler(Looper.getMainLooper())
}
