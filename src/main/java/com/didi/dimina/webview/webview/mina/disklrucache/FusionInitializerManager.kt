/*
 * Initializes the Fusion web engine once and registers the WebView bridge module with it; init
 * ignores a null Application, and calls after the first return early through the invoked flag.
 */
package com.didi.dimina.webview.webview.mina.disklrucache

import android.app.Application
import android.util.Log

import com.didi.dimina.container.bridge.DMWebViewJSModule
import com.didi.dimina.webview.FusionEngine
import com.didi.dimina.webview.FusionInitConfig
import com.didi.dimina.webview.dmwebview.DMBusinessAgent

/**
 * Fusion FusionEngine 初始化管理器
 */
object FusionInitializerManager {

    private const val TAG = "Dimina FusionInit"

    /**
     * Set before FusionEngine.init runs, so a repeated call skips both the engine init and the
     * module export.
     */
    private var invoked = false

    fun init(app: Application?) {
        app ?: return
        Log.i(TAG, "FusionInitializerManager initStart>>>")
        initInternal(app)
        Log.i(TAG, "FusionInitializerManager initStart end>>>")
    }

    /**
     * 内部初始化逻辑
     */
    private fun initInternal(app: Application) {
        if (invoked) {
            return
        }
        Log.i(TAG, "initInternal >>>")
        invoked = true

        FusionEngine.init(
            app, FusionInitConfig.Builder()
                .setBusinessAgent(DMBusinessAgent(app))
                .build()
        )

        FusionEngine.export("DMWebViewBridgeModule", DMWebViewJSModule::class.java)
    }
}
