/*
 * Maps view names to the integer identifiers used to find individual views inside inflated
 * layouts.
 */
package com.didi.dimina.container.secondparty;

public final class R$id {
    /**
     * Values are all distinct and rise in the same order as the names, so no two names resolve to
     * the same view.
     */
    public static final int accept = 2131361838;
    public static final int bv_scanner_container = 2131362048;
    public static final int camera = 2131362058;
    public static final int close = 2131362128;
    public static final int iv_back = 2131362658;
    public static final int photo = 2131363125;
    public static final int retake = 2131363250;
    public static final int retake_layout = 2131363251;
    public static final int takePhoto = 2131363501;
    public static final int takePhoto_bg = 2131363502;
    public static final int take_layout = 2131363505;
    public static final int tips = 2131363573;
    public static final int torch_button = 2131363606;
    public static final int torch_view = 2131363607;
    public static final int zxing_rl_surface_loading = 2131363947;
    public static final int zxing_viewfinder_view = 2131363949;
}
