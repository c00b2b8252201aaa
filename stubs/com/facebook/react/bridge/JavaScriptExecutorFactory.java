// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** Would create the JS engine. */
public interface JavaScriptExecutorFactory {
}
