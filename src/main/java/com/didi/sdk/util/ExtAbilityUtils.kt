/*
 * Offers navigate, which takes a page scheme and does nothing with it.
 */
package com.didi.sdk.util

object ExtAbilityUtils {
    fun navigate(pageScheme: String) {
        // No-op.
    }
}
