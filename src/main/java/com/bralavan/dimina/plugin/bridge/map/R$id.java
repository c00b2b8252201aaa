/*
 * Holds integer view ID constants for the map screens, one value per field and none repeated. The
 * three dimina_open_* IDs have consecutive values, and common_title and map_view belong to the
 * same set.
 */
package com.bralavan.dimina.plugin.bridge.map;

public final class R$id {
  public static final int common_title = 0x7f0a0163;

  public static final int dimina_map_sheet_close = 0x7f0a01ff;

  public static final int dimina_map_sheet_destination = 0x7f0a0200;

  public static final int dimina_open_baidu = 0x7f0a0205;

  public static final int dimina_open_gaode = 0x7f0a0206;

  public static final int dimina_open_tencent = 0x7f0a0207;

  public static final int imgPickupAvatar = 0x7f0a0343;

  public static final int map_reset_button = 0x7f0a0478;

  public static final int map_view = 0x7f0a0481;

  public static final int tv_location_address = 0x7f0a077d;

  public static final int tv_location_name = 0x7f0a077e;
}
