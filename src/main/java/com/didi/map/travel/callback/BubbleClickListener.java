/*
 * Callback invoked with the map id and marker when a bubble is clicked.
 */
package com.didi.map.travel.callback;

import androidx.annotation.Keep;

import com.didi.map.outer.map.DMarker;

@Keep
public interface BubbleClickListener {

    void onClick(String mapId, DMarker dMarker);

}
