/*
 * Holds two integer layout constants whose values sit next to each other.
 */
package com.bralavan.dimina.plugin.bridge.camera;

public final class R$layout {
  public static final int dimina_camera_scan_code_view = 0x7f0d007c;

  public static final int dimina_camera_scan_multi_code_view = 0x7f0d007d;
}
