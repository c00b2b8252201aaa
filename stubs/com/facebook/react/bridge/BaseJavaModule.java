// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** Base of Java native modules. */
public abstract class BaseJavaModule implements NativeModule {
}
