// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/** Told when the instance's context is ready. */
public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
