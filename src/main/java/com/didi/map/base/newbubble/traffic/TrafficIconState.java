/*
 * Mutable state shared by the manager and every IconRequest; the defaults mean no current route,
 * no weak mode and no selection.
 */
package com.didi.map.base.newbubble.traffic;

class TrafficIconState {
    public long currentRouteId = -1;
    public int otherIconState = TrafficIconManager.OTHER_ICON_STATE_NOTHING;
    public int currentIndex = 0;
    public double attachOffset = 0.0;

    public long selectedEventId = -1;
    public int selectedSubId = -1;
}
