/*
 * Declares an empty logger type for navigation code, with no members.
 */
package com.didi.common.navigation.callback;

public interface NavLogger {
}
