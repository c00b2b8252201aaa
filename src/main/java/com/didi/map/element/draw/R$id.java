/*
 * View identifiers for this module's layouts, used with findViewById on inflated views. Each
 * constant must match an id declared in a layout, or the lookup returns null. The ids are grouped
 * by the prefix of the screen or widget they belong to.
 */
package com.didi.map.element.draw;

public final class R$id {
  public static final int bubble_shadow_container = 0x7f0a00f3;

  public static final int confirm_guide_destination = 0x7f0a0178;

  public static final int departure_live_gallery_close_image = 0x7f0a01ba;

  public static final int departure_live_gallery_confirm_button = 0x7f0a01bb;

  public static final int departure_live_gallery_departure_name_tv = 0x7f0a01bc;

  public static final int departure_live_gallery_item_image = 0x7f0a01be;

  public static final int departure_live_gallery_item_loading = 0x7f0a01bf;

  public static final int departure_live_gallery_loading_iv = 0x7f0a01c0;

  public static final int departure_live_gallery_loading_status_tv = 0x7f0a01c1;

  public static final int departure_live_gallery_recyclerview = 0x7f0a01c2;

  public static final int departure_live_gallery_retry_iv = 0x7f0a01c3;

  public static final int departure_live_gallery_tips_tv = 0x7f0a01c4;

  public static final int departure_live_gallery_title_tv = 0x7f0a01c5;

  public static final int departure_rec_card_confirm_button = 0x7f0a01c7;

  public static final int departure_rec_card_dialog_head = 0x7f0a01c8;

  public static final int departure_rec_card_not_in_current_area_layout = 0x7f0a01ca;

  public static final int departure_rec_card_not_in_current_area_tv = 0x7f0a01cb;

  public static final int departure_rec_card_select_dialog_content = 0x7f0a01cc;

  public static final int departure_rec_card_select_dialog_title = 0x7f0a01cd;

  public static final int en_tv = 0x7f0a0253;

  /**
   * MapElementDrawScene looks this up in map_element_draw_v_gray_poi_layout, casts it to TextView
   * and casts its layout params to RelativeLayout.LayoutParams. The view must therefore be a
   * TextView whose parent is a RelativeLayout.
   */
  public static final int gray_marker_text = 0x7f0a02fd;

  public static final int guide_list = 0x7f0a0302;

  public static final int im_left_icon = 0x7f0a0320;

  public static final int im_right_arrow = 0x7f0a0322;

  public static final int im_shadow = 0x7f0a0323;

  public static final int im_stick = 0x7f0a0324;

  public static final int im_text = 0x7f0a0325;

  public static final int iv_station_confirm_content_text = 0x7f0a0390;

  public static final int iv_station_guide_text = 0x7f0a0391;

  public static final int layout_content = 0x7f0a03ca;

  public static final int ll_station_guide_entrance = 0x7f0a041c;

  public static final int map_station_close_image = 0x7f0a047b;

  public static final int map_station_confirm_back_container = 0x7f0a047e;

  public static final int map_station_welcome_dialog_head = 0x7f0a0480;

  public static final int minibus_marker_desc = 0x7f0a04b0;

  public static final int minibus_marker_title = 0x7f0a04b1;

  public static final int minibus_station_dot = 0x7f0a04bc;

  public static final int search_item_label = 0x7f0a061f;

  public static final int search_item_layout = 0x7f0a0620;

  public static final int search_item_name = 0x7f0a0621;

  public static final int station_compose_page = 0x7f0a0671;

  public static final int station_compose_view = 0x7f0a0672;

  public static final int station_confrim_view = 0x7f0a0673;

  public static final int tv_desc = 0x7f0a0752;

  public static final int tv_one_line = 0x7f0a0795;

  public static final int tv_one_tag = 0x7f0a0796;

  public static final int tv_station_confrim_top_title = 0x7f0a07b5;

  public static final int tv_text = 0x7f0a07c0;

  public static final int tv_two_line = 0x7f0a07d2;

  public static final int tv_two_tag = 0x7f0a07d3;
}
