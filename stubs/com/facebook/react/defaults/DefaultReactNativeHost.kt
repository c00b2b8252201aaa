// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

/** A ReactNativeHost with the new-architecture and Hermes switches as properties. */
abstract class DefaultReactNativeHost protected constructor(application: Application) : ReactNativeHost(application) {
    protected open val isNewArchEnabled: Boolean
        get() = false

    protected open val isHermesEnabled: Boolean?
        get() = true
}
