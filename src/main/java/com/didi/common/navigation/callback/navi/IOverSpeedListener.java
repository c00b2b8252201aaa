/*
 * Declares the empty over-speed listener type, which has no methods to implement.
 */
package com.didi.common.navigation.callback.navi;

public interface IOverSpeedListener {
}
