// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

/** The kind of a value in a ReadableMap. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
