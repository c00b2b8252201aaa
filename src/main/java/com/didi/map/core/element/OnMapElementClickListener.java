package com.didi.map.core.element;

/** Told when a traffic icon or a jam bubble on the map is tapped. */
public interface OnMapElementClickListener {

    void onTrafficIconClick(MapTrafficIcon icon);

    /**
     * The default does nothing, so a listener need handle only icon taps.
     */
    default void onClickBubble(ClickBlockBubbleParam param) {
    }
}
