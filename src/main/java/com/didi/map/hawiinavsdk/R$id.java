/*
 * Integer ids of views inside inflated layouts, such as the destination marker text and the fee
 * bubble text views, used with findViewById.
 */
package com.didi.map.hawiinavsdk;

public final class R$id {
    public static final int dest_marker_text = 2131362264;
    public static final int inner_ic = 2131362641;
    public static final int inner_route_fees_bubble_tv = 2131362642;
    public static final int layout_bg = 2131362755;
    public static final int root_view = 2131363304;
    public static final int route_chooser_fees_bubble_tv = 2131363306;
}
