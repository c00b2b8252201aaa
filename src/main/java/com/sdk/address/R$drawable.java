/*
 * Holds integer identifiers for drawable resources, listed in ascending value order that follows
 * the alphabetical order of the names. Every field is a static final int set from a literal, so
 * Java treats it as a compile-time constant and copies the value into each class that reads it. A
 * caller compiled while base_one_address_hot_city_star was 2131230809 keeps using 2131230809 until
 * that caller is recompiled, even if this file changes.
 */
package com.sdk.address;

public final class R$drawable {

   public static final int base_one_address_hot_city_star = 2131230809;
   public static final int departure_guide_card_item_bg = 2131230945;
   public static final int departure_point_guidecard_subpoi_item_selected_bg = 2131230952;
   public static final int departure_shadow_bg = 2131230954;
   public static final int destination_guide_card_item_bg = 2131230964;
   public static final int destination_guidecard_holder_normal = 2131230967;
   public static final int destination_guidecard_holder_up = 2131230968;
   public static final int destination_point_guidecard_subpoi_item_selected_bg = 2131230970;
   public static final int destination_point_guidecard_subpoi_item_selected_for_home_company_bg = 2131230971;
   public static final int list_first_item = 2131231245;
   public static final int list_last_item = 2131231246;
   public static final int map_point_location_regular_bg = 2131231352;
   public static final int map_point_location_regular_pic = 2131231353;
   /**
    * This and minibus_pickup_dropoff_bg at 2131231418 are separate identifiers, so swapping the
    * word order in a reference selects a different resource.
    */
   public static final int minibus_droppoff_pickup_bg = 2131231412;
   public static final int minibus_get_on_zone = 2131231413;
   public static final int minibus_geton_sign = 2131231414;
   public static final int minibus_location_no_open = 2131231416;
   public static final int minibus_network_exception = 2131231417;
   public static final int minibus_pickup_dropoff_bg = 2131231418;
   public static final int minibus_pin_bottom_dot = 2131231419;
   public static final int minibus_stop_off_zone = 2131231425;
   public static final int minibus_stopoff_sign = 2131231426;
   public static final int minibus_url_arrow = 2131231427;
   public static final int minibus_zone_no_station = 2131231428;
   public static final int one_address_powered_by_google_on_white = 2131231483;
   public static final int poi_one_address_alpha_star = 2131231497;
   /**
    * Each on/off pair here sits on consecutive values, 2131231500 and 2131231501. That adjacency
    * is only how the numbers fall, so code should choose between the two constants by name, not by
    * adding one.
    */
   public static final int poi_one_address_backup_server_off = 2131231500;
   public static final int poi_one_address_backup_server_on = 2131231501;
   public static final int poi_one_address_common_backup_server_off = 2131231509;
   public static final int poi_one_address_common_backup_server_on = 2131231510;
   public static final int poi_one_address_commute = 2131231517;
   public static final int poi_one_address_commute_msg = 2131231518;
   public static final int poi_one_address_company = 2131231519;
   public static final int poi_one_address_edittext_delete = 2131231532;
   public static final int poi_one_address_home = 2131231537;
   public static final int poi_one_address_item_selector = 2131231547;
   public static final int poi_one_address_menu_item_selector = 2131231551;
   public static final int poi_one_address_nearby_location_icon = 2131231552;
   public static final int poi_one_address_nearby_location_icon_green = 2131231553;
   public static final int poi_one_address_new_delete_icon = 2131231554;
   /**
    * The _v6 variant has its own identifier, 2131231555, one above the plain icon, so switching a
    * view between the two styles means passing a different constant.
    */
   public static final int poi_one_address_new_delete_icon_v6 = 2131231555;
   public static final int poi_one_address_thumbtack = 2131231568;
   public static final int poi_one_address_thumbtack_v6 = 2131231570;
   public static final int poi_one_address_way_point_add_icon = 2131231576;
   public static final int poi_one_address_way_point_add_icon_gray = 2131231577;
   public static final int poi_one_address_way_point_first_icon = 2131231579;
   public static final int poi_one_address_way_point_second_icon = 2131231581;
   public static final int poi_select_report_green_dot = 2131231588;
   public static final int poi_select_report_orange_dot = 2131231589;
   public static final int real_pic_default_back = 2131231594;
   public static final int reason_cancel = 2131231598;
   public static final int search_map_address_regular_icon = 2131231609;
   public static final int search_map_address_selected_icon = 2131231610;
   public static final int skeleton_loading_front = 2131231615;
   public static final int sug_wrong_report_button_bg = 2131231620;
   public static final int sug_wrong_report_info_icon = 2131231621;
   /**
    * Like every field here, transparent is an ordinary identifier with no special value, and it
    * should not be replaced with zero or another literal.
    */
   public static final int transparent = 2131231643;
   public static final int way_point_address_city_container_bg = 2131231654;
   public static final int way_point_address_holder_bottom_bg = 2131231655;
   public static final int way_point_address_holder_normal_bg = 2131231656;
   public static final int way_point_address_holder_single_bg = 2131231657;
   /**
    * The four holder backgrounds, bottom, normal, single and top, each have their own identifier,
    * from 2131231655 to 2131231658. The listing is sorted by name, not by where each background is
    * drawn.
    */
   public static final int way_point_address_holder_top_bg = 2131231658;
}
