/*
 * Maps the address module's text names, covering error, hint, toast, tip and dialog messages, to
 * integer identifiers, one constant each. As compile-time constants their values are copied into
 * callers when those callers compile. Values ascend in name order and, starting at 2131820621, sit
 * above every layout identifier (at most 2131559035), so a text id in this package never equals a
 * layout id.
 */
package com.sdk.address;

public final class R$string {
   public static final int backup_server_home_company_fail = 2131820621;
   public static final int base_one_address_from = 2131820624;
   public static final int base_one_address_input_company = 2131820625;
   public static final int base_one_address_input_home = 2131820626;
   public static final int base_one_address_to = 2131820630;
   public static final int info_transit_collect_update_failure = 2131821182;
   public static final int mfv_departure_lowaccuracy = 2131821558;
   public static final int minibus_error_and_retry = 2131821561;
   /**
    * The station name and station distance texts alternate for departure and destination:
    * 2131821562, 2131821563, then 2131821564, 2131821565.
    */
   public static final int minibus_show_departure_station = 2131821562;
   public static final int minibus_show_departure_station_distance = 2131821563;
   public static final int minibus_show_destination_station = 2131821564;
   public static final int minibus_show_destination_station_distance = 2131821565;
   public static final int minibus_tips_current_not_in_operation = 2131821566;
   /**
    * end_location sorts before start_location, so the end prompt has the lower id (2131821567
    * against 2131821568).
    */
   public static final int minibus_tips_plz_change_end_location = 2131821567;
   public static final int minibus_tips_plz_change_start_location = 2131821568;
   public static final int poi_address_my_location_acquisition_failed = 2131821622;
   public static final int poi_one_address_add_address = 2131821623;
   public static final int poi_one_address_address_wrong = 2131821628;
   public static final int poi_one_address_base_activity_waiting = 2131821632;
   public static final int poi_one_address_city = 2131821637;
   public static final int poi_one_address_commute_msg_summary = 2131821644;
   public static final int poi_one_address_commute_msg_title = 2131821645;
   public static final int poi_one_address_commute_summary = 2131821646;
   public static final int poi_one_address_commute_title = 2131821647;
   public static final int poi_one_address_company = 2131821648;
   /**
    * The _param entry is its own id, one above the plain company text, and likewise for home
    * further down.
    */
   public static final int poi_one_address_company_param = 2131821649;
   public static final int poi_one_address_confirm_destination_bubble_end_text = 2131821652;
   public static final int poi_one_address_confirm_drop_off_in_map = 2131821655;
   public static final int poi_one_address_delete = 2131821657;
   public static final int poi_one_address_departure_confirm_button_bottom_text = 2131821660;
   public static final int poi_one_address_enter_address_to_search = 2131821668;
   public static final int poi_one_address_error_message = 2131821669;
   public static final int poi_one_address_error_net = 2131821670;
   public static final int poi_one_address_error_search = 2131821671;
   /**
    * Two keyword-change error texts exist, the from_map one sorting first; callers pick one by
    * constant, not by offset.
    */
   public static final int poi_one_address_error_search_change_from_map_keyword = 2131821672;
   public static final int poi_one_address_error_search_change_keyword = 2131821673;
   public static final int poi_one_address_fastframe_server_error_rec = 2131821677;
   public static final int poi_one_address_fastframe_server_error_sug = 2131821678;
   public static final int poi_one_address_fastframe_waiting = 2131821679;
   public static final int poi_one_address_finish = 2131821681;
   public static final int poi_one_address_home = 2131821683;
   public static final int poi_one_address_home_param = 2131821684;
   public static final int poi_one_address_no_location_permission = 2131821694;
   public static final int poi_one_address_search_cur_city = 2131821704;
   public static final int poi_one_address_search_hot_group_name_without_star = 2131821708;
   public static final int poi_one_address_select_city_default_name = 2131821722;
   public static final int poi_one_address_select_destination_end_text = 2131821728;
   public static final int poi_one_address_select_destination_location_address = 2131821729;
   public static final int poi_one_address_set_common_address = 2131821735;
   public static final int poi_one_address_set_company = 2131821736;
   public static final int poi_one_address_set_home = 2131821737;
   public static final int poi_one_address_setting = 2131821738;
   public static final int poi_one_address_star = 2131821741;
   public static final int poi_one_address_update_address_succ = 2131821745;
   /**
    * The _v6 success text is a separate id, one above the plain update success text.
    */
   public static final int poi_one_address_update_address_succ_v6 = 2131821746;
   public static final int poi_one_address_waiting = 2131821747;
   /**
    * The three way-point hints sort as end, plain, start, giving 2131821749, 2131821750,
    * 2131821751, not journey order.
    */
   public static final int poi_one_address_way_point_end_hint = 2131821749;
   public static final int poi_one_address_way_point_hint = 2131821750;
   public static final int poi_one_address_way_point_start_hint = 2131821751;
   public static final int poi_one_common_address_confirm_selection = 2131821754;
   public static final int rec_delete_error_msg = 2131821785;
   public static final int rec_delete_loading_msg = 2131821786;
   public static final int rec_delete_net_error_msg = 2131821787;
   public static final int search_drag_failed_top_content = 2131821797;
   /**
    * The batch open and close failures have their own ids, but there is only one batch success
    * text.
    */
   public static final int search_record_batch_close_fail = 2131821799;
   public static final int search_record_batch_open_fail = 2131821800;
   public static final int search_record_batch_success = 2131821801;
   public static final int search_record_clear_history_cancel_msg = 2131821802;
   /**
    * Departure and destination get separate clear-history tips, 2131821804 and 2131821805.
    */
   public static final int search_record_clear_history_departure_tips = 2131821804;
   public static final int search_record_clear_history_destination_tips = 2131821805;
   public static final int search_record_clear_history_ok_msg = 2131821807;
   public static final int search_record_clear_history_title = 2131821808;
   public static final int search_record_switch_tips_close = 2131821809;
   public static final int search_record_switch_tips_open = 2131821810;
   public static final int search_select_failed_top_content = 2131821812;
   public static final int set_fail = 2131821813;
   public static final int set_successful = 2131821814;
   public static final int sug_close_access_helper_text = 2131821829;
   public static final int sync_dialog_cancel_msg = 2131821838;
   public static final int sync_dialog_content_msg = 2131821839;
   public static final int sync_dialog_ok_msg = 2131821840;
   public static final int sync_dialog_title_msg = 2131821841;
   /**
    * Ids follow spelled-out names, not counts: one is 2131821859, two is 2131821860 and zero is
    * 2131821861, so a count cannot be added to a base id to pick a text.
    */
   public static final int way_point_add_point_tips_text_one = 2131821859;
   public static final int way_point_add_point_tips_text_two = 2131821860;
   public static final int way_point_add_point_tips_text_zero = 2131821861;
   public static final int way_point_delete_content_description = 2131821867;
   public static final int way_point_toast_input_place_end = 2131821870;
   /**
    * way_point1 and way_point2 are adjacent ids, 2131821871 and 2131821872, after the end toast at
    * 2131821870.
    */
   public static final int way_point_toast_input_place_way_point1 = 2131821871;
   public static final int way_point_toast_input_place_way_point2 = 2131821872;
   /**
    * The largest text id here; the style id 2131886675 lies above it.
    */
   public static final int waypoints_change_failure_passby = 2131821874;
}
