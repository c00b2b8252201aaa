/*
 * Layout resource identifiers for this module, passed to LayoutInflater to build views.
 */
package com.didi.map.element.draw;

public final class R$layout {
  public static final int departure_live_gallery_item_layout = 0x7f0d0059;

  public static final int departure_live_gallery_layout = 0x7f0d005a;

  public static final int departure_live_gallery_loading_layout = 0x7f0d005b;

  public static final int departure_rec_card_view = 0x7f0d005d;

  /**
   * MapElementDrawScene inflates this for the parking text marker, then renders it into a bitmap.
   */
  public static final int map_element_draw_v_gray_poi_layout = 0x7f0d01a8;

  public static final int map_station_card_confirm_view_guidecard_address_item = 0x7f0d01a9;

  public static final int map_station_card_parent_view = 0x7f0d01aa;

  public static final int map_station_card_sub_view = 0x7f0d01ab;

  public static final int map_station_card_view = 0x7f0d01ac;

  public static final int map_v_minibus_station_text_marker = 0x7f0d01ad;

  public static final int mapelement_view_english_text = 0x7f0d01af;

  public static final int minibus_bubble_layout = 0x7f0d01c9;
}
