/*
 * Holds two integer drawable constants used by the map screens.
 */
package com.bralavan.dimina.plugin.bridge.map;

public final class R$drawable {
  public static final int dimina_map_location = 0x7f08013a;

  public static final int dimina_map_sheet_background = 0x7f08013f;
}
