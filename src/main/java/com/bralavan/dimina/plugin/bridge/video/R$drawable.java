/*
 * Holds two drawable constants, one for entering full screen and one for exiting it.
 */
package com.bralavan.dimina.plugin.bridge.video;

public final class R$drawable {
  public static final int exo_ic_fullscreen_enter = 0x7f0801ac;

  public static final int exo_ic_fullscreen_exit = 0x7f0801ad;
}
