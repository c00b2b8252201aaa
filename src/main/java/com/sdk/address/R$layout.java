/*
 * Maps each screen, card, header and list-item layout name used by the address and place-selection
 * code to a fixed integer identifier, one public static final int per layout. These are
 * compile-time constants, so Java copies their values into every class that reads them, and a
 * changed value reaches callers only after they are recompiled. The values rise in the same order
 * as the names sort by character, with underscores and suffixes counted.
 */
package com.sdk.address;

/**
 * Final and holding nothing but constants, so callers only read its fields statically and never
 * need an instance.
 */
public final class R$layout {
   /**
    * The activity_ entries come first only because of their name prefix; the order of the
    * constants says nothing about screen flow.
    */
   public static final int activity_departure_confirm = 2131558433;
   public static final int activity_minibus_departure = 2131558440;
   public static final int activity_minibus_destination = 2131558441;
   public static final int activity_poi_select = 2131558442;
   public static final int activity_search_confirm = 2131558445;
   public static final int activity_show_departure_and_destination = 2131558446;
   public static final int activity_way_point_v6 = 2131558447;
   public static final int base_one_address_pinned_header = 2131558451;
   public static final int base_text_marker_view = 2131558455;
   public static final int channel_view = 2131558463;
   public static final int common_adddress_backup_server = 2131558464;
   /**
    * The _v2 card further down is a separate constant (2131558486 against 2131558481), and its
    * name is spelled differently beyond the suffix, so each must be referenced exactly as
    * declared.
    */
   public static final int departure_confirm_bottom_card_layout = 2131558481;
   public static final int departure_confirm_city_address_header = 2131558483;
   public static final int departure_confirm_list_fragment = 2131558484;
   public static final int departure_confrim_bottom_card_layout_v2 = 2131558486;
   public static final int departure_guide_card_address_item = 2131558487;
   public static final int departure_guide_head_item_layout = 2131558488;
   public static final int departure_search_city_and_address_item = 2131558494;
   public static final int departure_special_card_layout = 2131558495;
   public static final int destination_confirm_city_address_header = 2131558512;
   public static final int destination_confirm_list_fragment = 2131558513;
   public static final int destination_search_city_and_address_item = 2131558516;
   /**
    * The two minibus entries sit together only because of their shared prefix: 2131558858 and
    * 2131558859.
    */
   public static final int minibus_confirm_bottom_card_view = 2131558858;
   public static final int minibus_show_departure_and_destination_bottom_view = 2131558859;
   public static final int one_address_address_power_by_google_view = 2131558917;
   public static final int poi_one_adddress_backup_server = 2131558922;
   public static final int poi_one_address_activity_address = 2131558923;
   public static final int poi_one_address_activity_city = 2131558924;
   public static final int poi_one_address_activity_common_address = 2131558925;
   public static final int poi_one_address_activity_station = 2131558926;
   public static final int poi_one_address_address_item = 2131558927;
   public static final int poi_one_address_address_list_header_view = 2131558928;
   /**
    * The rv_ family (container, header, sub footer, title) takes four consecutive-by-name ids,
    * 2131558930 to 2131558933; adding one means choosing the exact constant, not an offset from
    * the container.
    */
   public static final int poi_one_address_address_rv_container = 2131558930;
   public static final int poi_one_address_address_rv_header_view = 2131558931;
   public static final int poi_one_address_address_rv_sub_footer_view = 2131558932;
   public static final int poi_one_address_address_rv_title_view = 2131558933;
   public static final int poi_one_address_common_address_view = 2131558936;
   /**
    * One above the plain common_address_view (2131558936 versus 2131558937); the two are
    * independent ids, so switching to the v6 layout means passing this constant instead.
    */
   public static final int poi_one_address_common_address_view_v6 = 2131558937;
   public static final int poi_one_address_common_loading = 2131558938;
   /**
    * The _v2 loading layout likewise has its own id, one above the plain version.
    */
   public static final int poi_one_address_common_loading_v2 = 2131558939;
   public static final int poi_one_address_fastframe_activity_base = 2131558944;
   public static final int poi_one_address_location_button = 2131558946;
   /**
    * The en_item variant sorts before item because 'e' precedes 'i', so it gets the lower id
    * (2131558947 against 2131558948).
    */
   public static final int poi_one_address_poi_select_address_en_item = 2131558947;
   public static final int poi_one_address_poi_select_address_item = 2131558948;
   public static final int poi_one_address_report_item = 2131558949;
   public static final int poi_one_address_report_reasons = 2131558950;
   public static final int poi_one_address_search_city_list = 2131558951;
   public static final int poi_one_address_sub_poi = 2131558952;
   public static final int poi_one_address_tag = 2131558956;
   public static final int poi_one_address_transit = 2131558957;
   public static final int poi_one_address_view_address_header = 2131558958;
   public static final int poi_one_address_view_city_header = 2131558959;
   public static final int poi_one_address_view_common_address_item = 2131558960;
   public static final int poi_one_address_view_empty = 2131558961;
   public static final int poi_select_city_address_header = 2131558962;
   public static final int poi_select_search_city_and_address_container = 2131558963;
   /**
    * Same en_item and item pairing as in the poi_one_address group, under a search_address prefix,
    * with ids 2131558969 and 2131558970.
    */
   public static final int search_address_poi_select_address_en_item = 2131558969;
   public static final int search_address_poi_select_address_item = 2131558970;
   public static final int search_address_top_tips_view = 2131558971;
   public static final int search_bottom_layout = 2131558972;
   public static final int search_confirm_bottom_guide_layout = 2131558973;
   public static final int search_confirm_city_address_header = 2131558974;
   public static final int search_guide_head_item_layout = 2131558975;
   /**
    * guidecard sorts after guide_head_item because '_' has a lower character code than 'c'.
    */
   public static final int search_guidecard_address_item = 2131558976;
   public static final int search_list_layout = 2131558977;
   public static final int search_record_switch_view = 2131558978;
   public static final int view_english_text = 2131559024;
   public static final int view_wrong_report_button = 2131559026;
   public static final int way_point_city_address_header_v6 = 2131559032;
   public static final int way_point_search_city_and_address_holder = 2131559033;
   /**
    * The largest layout id here, 2131559035, is still below the smallest text id, 2131820621.
    */
   public static final int way_point_tips_layout_view_v6 = 2131559035;
}
