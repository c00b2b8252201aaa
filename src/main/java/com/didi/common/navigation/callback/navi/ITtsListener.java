/*
 * Declares the empty TTS listener type, with no methods to implement.
 */
package com.didi.common.navigation.callback.navi;

public interface ITtsListener {
}
