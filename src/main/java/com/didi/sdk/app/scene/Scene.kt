/*
 * Pairs a business id with a scene name; as a data class, equality compares both fields.
 */
package com.didi.sdk.app.scene

import androidx.annotation.Keep

@Keep
data class Scene(
    var businessId: String,
    var scene: String
)
