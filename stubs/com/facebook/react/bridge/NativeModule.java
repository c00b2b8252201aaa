// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** A module that JS reaches by its name. */
public interface NativeModule {
    String getName();
}
