/*
 * Holds integer identifiers for color resources, and the values ascend in the same order as the
 * names sort.
 */
package com.sdk.address;

public final class R$color {

   public static final int address_sync_content_color = 2131099675;
   public static final int address_sync_disable_color = 2131099676;
   public static final int address_sync_title_color = 2131099677;
   public static final int poi_address_item_default_bg = 2131100102;
   public static final int poi_address_item_focus_bg = 2131100104;
   public static final int poi_confirm_tag_default_color = 2131100107;
   public static final int poi_one_address_city_tab_text_selected_color = 2131100110;
   public static final int poi_one_address_text_dark = 2131100132;
   /**
    * The same name also appears in the dimension class with the value 2131165913. The enclosing
    * class, not the name alone, decides which resource an identifier points to.
    */
   public static final int poi_one_address_text_normal = 2131100138;
   public static final int poi_one_address_white = 2131100141;
   public static final int poi_select_content_view_bg_color = 2131100145;
   public static final int poi_select_sub_poi_text_color = 2131100152;
   public static final int way_point_address_item_divide_color = 2131100211;
   public static final int way_point_text_disable_color = 2131100219;
   public static final int way_point_text_normal_color_v6 = 2131100223;
   /**
    * This is a separate resource from poi_one_address_white at 2131100141, despite the similar
    * name.
    */
   public static final int white = 2131100225;
}
