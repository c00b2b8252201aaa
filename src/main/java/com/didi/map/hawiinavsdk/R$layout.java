/*
 * Integer ids of layout resources, passed to a layout inflater.
 */
package com.didi.map.hawiinavsdk;

public final class R$layout {
    public static final int dest_marker_layout = 2131558511;
    public static final int innerroute_bg_wrapper = 2131558753;
    public static final int toll_bg_wrapper = 2131559007;
}
