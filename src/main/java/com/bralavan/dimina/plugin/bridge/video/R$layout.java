/*
 * Holds two layout constants: the full-screen activity layout and the player controller layout.
 */
package com.bralavan.dimina.plugin.bridge.video;

public final class R$layout {
  public static final int dimina_video_full_screen_activity = 0x7f0d00b8;

  public static final int dimina_video_player_controller = 0x7f0d00b9;
}
