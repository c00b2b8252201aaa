// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.defaults

/** Would load the new-architecture native libraries; keeps only whether load() ran. */
object DefaultNewArchitectureEntryPoint {
    @JvmStatic
    var loaded: Boolean = false
        private set

    @JvmStatic
    fun load() {
        loaded = true
    }
}
