// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.turbomodule.core.interfaces;

/** Marks a module of the new architecture. */
public interface TurboModule {
}
