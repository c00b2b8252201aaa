/*
 * Holds a single integer view ID constant, bv_scanner_container.
 */
package com.bralavan.dimina.plugin.bridge.camera;

public final class R$id {
  public static final int bv_scanner_container = 0x7f0a0100;
}
