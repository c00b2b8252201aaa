/*
 * Holds a pair of float anchor fractions, defaulting to the centre 0.5/0.5, with value equality
 * and a hash that agrees with it.
 */
package com.sdk.address.address.confirm.search.page.map

class Anchor(
    var anchorU: Float = 0.5f,
    var anchorV: Float = 0.5f
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Anchor) return false

        // Float.compareTo treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==, which
        // matches how Float.hashCode works.
        return anchorU.compareTo(other.anchorU) == 0 && anchorV.compareTo(other.anchorV) == 0
    }

    override fun hashCode(): Int {
        var result = anchorU.hashCode()
        result = 31 * result + anchorV.hashCode()
        return result
    }

    override fun toString(): String {
        return "Anchor(anchorU=$anchorU, anchorV=$anchorV)"
    }
}
