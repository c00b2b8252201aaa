// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** A JS function passed to a module method. */
public interface Callback {
    void invoke(Object... args);
}
