/*
 * Callback contract for an edit text's clear drawable: reports when its visibility changes and
 * when the text is cleared.
 */
package com.sdk.address.waypointV6.widget

interface EditTextActionListener {
    fun onDrawableVisibleChanged(visible: Boolean)
    fun onClear()
}
