/*
 * Integer ids of drawable resources, among them the end marker icon and the day and night animated
 * icons, used for Android resource lookups.
 */
package com.didi.map.hawiinavsdk;

public final class R$drawable {
    public static final int didinavi_end_marker_icon = 2131230991;
    public static final int red_green_light = 2131231600;
    public static final int single_bg = 2131231614;
    public static final int vdr_day_icon_animate = 2131231645;
    public static final int vdr_night_icon_animate = 2131231652;
}
