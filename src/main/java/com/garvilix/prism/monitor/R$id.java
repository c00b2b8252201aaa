/*
 * Holds a single integer view ID constant, prism_window.
 */
package com.garvilix.prism.monitor;

public final class R$id {
  public static final int prism_window = 0x7f0a0576;
}
