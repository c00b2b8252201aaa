/*
 * Builds a collision-map marker for a mini-bus station by inflating a layout and rendering it to a
 * bitmap. The dot image comes from the PoiType, the title goes through
 * MiniBusStationMarkerTextRules.rule, and the description is set as given. The bitmap is anchored
 * at the dot's center, so the marker's coordinate falls on the dot. Visibility is limited to a
 * zoom-level range, and the z-index comes from PoiType. Null is returned when the view cannot be
 * turned into a bitmap.
 */
package com.didi.map.element.draw.marker

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.collision.AnchorBitmapDescriptor
import com.didi.common.map.model.collision.CollisionMarkerOption
import com.didi.map.element.draw.R
import com.didi.map.element.draw.utils.MapElementDrawUtils

class MiniBusPoiTextMarker {
    companion object {
        @JvmStatic
        fun genMarkerOption(
            context: Context,
            poiType: PoiType,
            text: String,
            desc: String?,
            latlng: LatLng,
            minShowLevel: Int,
            maxShowLevel: Int
        ): CollisionMarkerOption? {
            // Inflating with a null parent means no parent layout params apply to the root view.
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.map_v_minibus_station_text_marker, null, false)
            val markerContainer = contentView as LinearLayout
            markerContainer.setOrientation(LinearLayout.VERTICAL)
            val markerDot = markerContainer.findViewById<ImageView>(R.id.minibus_station_dot)
            markerDot.setImageResource(poiType.resId)
            val titleTextView = markerContainer.findViewById<TextView>(R.id.minibus_marker_title)
            // A one-element array lets rule report how many lines it produced alongside the
            // returned text.
            val lineCounts = intArrayOf(0)
            titleTextView.setText(MiniBusStationMarkerTextRules.rule(text, lineCounts))
            // Multi-line titles are left-aligned and a single line is centered.
            if (lineCounts[0] > 1) {
                titleTextView.setGravity(Gravity.LEFT)
            } else {
                titleTextView.setGravity(Gravity.CENTER)
            }
            val descTextView = markerContainer.findViewById<TextView>(R.id.minibus_marker_desc)
            descTextView.setText(desc)

            val iconBitmap: Bitmap? = MapElementDrawUtils.convertViewToBitmap(markerContainer)

            if (iconBitmap != null) {
                val markerDotSize = context.getResources().getDimensionPixelOffset(R.dimen.map_minibus_station_dot_size)
                // The anchor's y is the dot's half-height divided by the bitmap height. For
                // example, a 20 px dot in an 80 px bitmap gives 10 / 80 = 0.125, and x 0.5 centers
                // it horizontally.
                val dotAnchor: Int = markerDotSize / 2
                return CollisionMarkerOption(latlng).also {
                    // Collision is turned off, so the marker is drawn without collision avoidance.
                    it.setCollisionEnable(false)
                    it.visible(true)
                    // The marker shows only between minShowLevel and maxShowLevel.
                    it.setDisplayRegion(minShowLevel, maxShowLevel)
                    it.addAnchorBitmap(
                        AnchorBitmapDescriptor(
                            BitmapDescriptorFactory.fromBitmap(iconBitmap),
                            0.5f,
                            dotAnchor.toFloat() * 1.0f / iconBitmap.getHeight()
                        )
                    )
                    it.setType(256)
                    it.zIndex(poiType.zIndex)
                }
            }
            // Reached only when convertViewToBitmap returned null.
            return null
        }
    }
}
