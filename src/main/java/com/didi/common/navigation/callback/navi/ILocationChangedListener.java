package com.didi.common.navigation.callback.navi;

/**
 * Declares no members; it serves only as a type to pass or check.
 */
public interface ILocationChangedListener {
}
