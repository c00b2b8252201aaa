/*
 * Integer resource identifiers for dimension values, such as multi-tap, multi-finger and shove
 * thresholds and minimum fling and move distances; each is resolved through Android resources, not
 * used as pixels.
 */
package com.map.gesture;

public final class R$dimen {
  public static final int dmap_defaultMultiTapMovementThreshold = 2131165430;
  
  public static final int dmap_defaultMutliFingerSpanThreshold = 2131165431;
  
  public static final int dmap_defaultShovePixelThreshold = 2131165433;
  
  public static final int dmap_internalScaleMinSpan24 = 2131165435;
  
  public static final int dmap_shove_y_threshold = 2131165436;
  
  public static final int min_fling_distance = 2131165696;
  
  public static final int min_multi_move_distance = 2131165697;
}
