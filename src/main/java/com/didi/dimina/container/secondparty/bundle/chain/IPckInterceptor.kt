package com.didi.dimina.container.secondparty.bundle.chain

import android.content.Context
import com.didi.dimina.container.DMMina

/**
 * One step of a mini program's package install chain. Each step reads and updates the chain's
 * shared [config]; [process] returns false to stop the chain.
 */
abstract class IPckInterceptor {
    /**
     * context and config must be set before process runs; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var config: PckConfig
    var mina: DMMina? = null
    var jsAppId: String? = null
    var jsSdkId: String? = null

    abstract fun process(): Boolean
}
