/*
 * Colour resource identifiers for this module, passed to resource lookups by id.
 */
package com.didi.map.element.draw;

public final class R$color {
  public static final int departure_live_gallery_tips_text_color = 0x7f06006f;

  public static final int departure_live_gallery_title_text_color = 0x7f060070;

  public static final int map_station_address_content_text_color = 0x7f060150;

  public static final int map_station_address_text_normal = 0x7f060151;
}
