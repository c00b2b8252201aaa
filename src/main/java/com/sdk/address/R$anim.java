/*
 * Holds integer identifiers for animation resources, one per named transition. Each value is
 * distinct and has no meaning beyond identifying its resource, so callers should refer to the
 * constant by name rather than its number.
 */
package com.sdk.address;

public final class R$anim {

   public static final int departure_confirm_fragment_right_in = 2130772004;
   public static final int departure_confirm_fragment_right_out = 2130772005;
   public static final int poi_one_address_alpha_out = 2130772042;
   public static final int poi_one_address_bottom_in = 2130772043;
   public static final int poi_one_address_bottom_out = 2130772044;
   public static final int poi_one_address_bottom_out_for_map_select = 2130772045;
   public static final int poi_one_address_right_in = 2130772046;
   public static final int poi_one_address_right_in_no_alpha = 2130772047;
   public static final int poi_one_address_right_out = 2130772048;
}
