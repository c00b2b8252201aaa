/*
 * Declares the empty traffic push listener type, which has no methods.
 */
package com.didi.common.navigation.callback.navi;

public interface ITrafficForPushListener {
}
