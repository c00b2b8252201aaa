/*
 * Marker interface with no members, used only as a listener type.
 */
package com.sdk.address.waypointV6.widget

interface OnAddressSelectedListener
