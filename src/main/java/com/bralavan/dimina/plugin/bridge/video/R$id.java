/*
 * Holds integer view ID constants for the video screens: back, full_screen, pause, title and
 * video_view.
 */
package com.bralavan.dimina.plugin.bridge.video;

public final class R$id {
  public static final int back = 0x7f0a0096;

  public static final int full_screen = 0x7f0a02eb;

  public static final int pause = 0x7f0a052c;

  public static final int title = 0x7f0a06f9;

  public static final int video_view = 0x7f0a0806;
}
