/*
 * Holds integer Android resource identifiers for the drawables that the map's bubble overlays use,
 * grouped by bubble kind. Each value must stay in step with the app's packaged resource table,
 * because a lookup resolves the number itself and not the field name.
 */
package com.didi.map.mapbase;

public final class R$drawable {
    /**
     * Live jam backgrounds come in four corner variants, one for each pairing of left or right
     * with top or bottom.
     */
    public static final int bubble_alive_jam_load_failed = 2131230832;
    public static final int bubble_livejam_bg_lb = 2131230833;
    public static final int bubble_livejam_bg_lt = 2131230834;
    public static final int bubble_livejam_bg_rb = 2131230835;
    public static final int bubble_livejam_bg_rt = 2131230836;
    /**
     * Accident icons pair each of the four corners with a day and a night variant, which makes
     * eight constants in all.
     */
    public static final int nav_accident_left_bottom_day = 2131231451;
    public static final int nav_accident_left_bottom_night = 2131231452;
    public static final int nav_accident_left_top_day = 2131231453;
    public static final int nav_accident_left_top_night = 2131231454;
    public static final int nav_accident_right_bottom_day = 2131231455;
    public static final int nav_accident_right_bottom_night = 2131231456;
    public static final int nav_accident_right_top_day = 2131231457;
    public static final int nav_accident_right_top_night = 2131231458;
    /**
     * Block and mixed-block icons have only the four corner variants and no day or night split.
     */
    public static final int nav_block_left_bottom = 2131231459;
    public static final int nav_block_left_top = 2131231460;
    public static final int nav_block_right_bottom = 2131231461;
    public static final int nav_block_right_top = 2131231462;
    public static final int nav_mix_block_left_bottom = 2131231463;
    public static final int nav_mix_block_left_top = 2131231464;
    public static final int nav_mix_block_right_bottom = 2131231465;
    public static final int nav_mix_block_right_top = 2131231466;
}
