/*
 * Dimension resource identifiers for this module, used wherever code resolves a size from
 * resources by id.
 */
package com.didi.map.element.draw;

public final class R$dimen {
  public static final int map_minibus_station_dot_size = 0x7f0701c6;

  public static final int map_station__address_text_normal = 0x7f0701c7;

  public static final int map_station_address_search_common_item_bottom_Margin = 0x7f0701c8;

  public static final int map_station_address_text_middle = 0x7f0701ca;

  public static final int map_station_address_text_tag = 0x7f0701cb;
}
