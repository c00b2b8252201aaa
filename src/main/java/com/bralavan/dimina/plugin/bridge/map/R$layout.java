/*
 * Holds three integer layout constants for the map screens: the pickup bubble, the sheet and the
 * open-location layout.
 */
package com.bralavan.dimina.plugin.bridge.map;

public final class R$layout {
  public static final int dimina_map_self_pickup_bubble_view = 0x7f0d0097;

  public static final int dimina_map_sheet_layout = 0x7f0d0098;

  public static final int dimina_open_location = 0x7f0d009a;
}
