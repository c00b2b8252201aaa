/*
 * Drawable resource identifiers for this module, each passed to resource lookups such as
 * getResources decoding.
 */
package com.didi.map.element.draw;

public final class R$drawable {
  /**
   * MapElementDrawScene decodes this as the fallback parking pin when the Glide load fails or
   * returns no bitmap.
   */
  public static final int map_departure_parking_default = 0x7f080273;

  public static final int map_flow_card_bg_with_shape = 0x7f080276;

  public static final int map_minibus_station_icon = 0x7f080277;

  public static final int map_station_compose_page_default = 0x7f080280;

  public static final int map_station_dialog_bg = 0x7f080286;

  public static final int map_station_dialog_parent_view_bg = 0x7f080287;

  public static final int map_station_guide_card_item_bg = 0x7f080288;

  public static final int map_station_guidecard_subpoi_item_selected_bg = 0x7f08028a;

  public static final int map_station_welcom_page_default = 0x7f08028e;

  public static final int minibus_address_arrow = 0x7f0802af;

  public static final int minibus_bubble_shadow_bg = 0x7f0802b3;

  public static final int minibus_get_on_zone = 0x7f0802b5;

  public static final int minibus_geton_sign = 0x7f0802b6;

  public static final int minibus_location_no_open = 0x7f0802b8;

  public static final int minibus_network_exception = 0x7f0802b9;

  public static final int minibus_pin_bottom_dot = 0x7f0802bb;

  public static final int minibus_pin_end_dot = 0x7f0802bc;

  public static final int minibus_pin_sync_start_dot = 0x7f0802bd;

  public static final int minibus_stop_off_zone = 0x7f0802c1;

  public static final int minibus_stopoff_sign = 0x7f0802c2;

  public static final int minibus_url_arrow = 0x7f0802c3;

  public static final int minibus_zone_no_station = 0x7f0802c4;
}
