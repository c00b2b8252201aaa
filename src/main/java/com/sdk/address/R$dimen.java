/*
 * Holds integer identifiers for dimension resources. Gaps such as 2131165907 to 2131165910 show
 * the numbers are not dense, so no identifier should be computed from a neighbour's value.
 */
package com.sdk.address;

public final class R$dimen {

   public static final int dimen_14_dp = 2131165404;
   public static final int poi_one_address_district_high_light_text = 2131165905;
   public static final int poi_one_address_search_common_item_bottom_Margin = 2131165907;
   public static final int poi_one_address_search_last_item_bottomMargin = 2131165910;
   public static final int poi_one_address_text_middle = 2131165912;
   public static final int poi_one_address_text_normal = 2131165913;
   public static final int poi_one_address_text_small = 2131165914;
   public static final int poi_one_address_text_tag = 2131165916;
}
