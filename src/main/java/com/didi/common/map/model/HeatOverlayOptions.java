/*
 * Empty options type for heat overlays, holding no fields or methods.
 */
package com.didi.common.map.model;

public class HeatOverlayOptions {
}
