/*
 * String resource identifiers for this module, resolved to text through getString or setText with
 * an id.
 */
package com.didi.map.element.draw;

public final class R$string {
  public static final int departure_live_gallery_load_failed_text = 0x7f1100a1;

  public static final int departure_live_gallery_loading_text = 0x7f1100a2;

  public static final int map_station_card_confirm_button_text = 0x7f1103d8;

  public static final int map_station_confirm_button_next_step_text = 0x7f1103da;

  public static final int map_station_rec_departure_text = 0x7f1103de;

  public static final int near = 0x7f110425;
}
