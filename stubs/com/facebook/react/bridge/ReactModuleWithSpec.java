// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** Marks a module generated from a JS spec. */
public interface ReactModuleWithSpec {
}
