package com.didi.dimina.container.util

/**
 * The bridge functions that read the user's private data, named when asking PrivacyUtil.
 */
enum class PrivacyFunction {
    MAP_BRIDGE
}
