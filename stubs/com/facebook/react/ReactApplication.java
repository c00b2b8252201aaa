// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react;

/** An Application that owns the React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
