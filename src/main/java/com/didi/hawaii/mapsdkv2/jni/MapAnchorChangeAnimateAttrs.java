/*
 * Java handle over a native animation-attributes struct for anchor changes, holding its address
 * and whether this object must free it. Each accessor passes the stored address to
 * MapEngineJNIBridge, and the two enum fields cross as int codes via swigValue and swigToEnum. The
 * public constructor allocates a native instance and takes ownership of it, and delete, also
 * reached from finalize, releases it at most once.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class MapAnchorChangeAnimateAttrs {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing pointer; cMemoryOwn decides whether delete will free it or only forget it.
   */
  protected MapAnchorChangeAnimateAttrs(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MapAnchorChangeAnimateAttrs obj) {
    // A null wrapper yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and ownership is cleared before the native free, so repeated or concurrent calls
   * free the struct once; a borrowed pointer is only zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_MapAnchorChangeAnimateAttrs(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setAnimationType(DiAnimationType value) {
    MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_animationType_set(swigCPtr, this, value.swigValue());
  }

  public DiAnimationType getAnimationType() {
    return DiAnimationType.swigToEnum(MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_animationType_get(swigCPtr, this));
  }

  public void setInterpolatorType(DiInterpolatorType value) {
    MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_interpolatorType_set(swigCPtr, this, value.swigValue());
  }

  public DiInterpolatorType getInterpolatorType() {
    return DiInterpolatorType.swigToEnum(MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_interpolatorType_get(swigCPtr, this));
  }

  public void setNeedAnimate(boolean value) {
    MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_needAnimate_set(swigCPtr, this, value);
  }

  public boolean getNeedAnimate() {
    return MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_needAnimate_get(swigCPtr, this);
  }

  public void setDuration(int value) {
    MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_duration_set(swigCPtr, this, value);
  }

  public int getDuration() {
    return MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_duration_get(swigCPtr, this);
  }

  public MapAnchorChangeAnimateAttrs() {
    this(MapEngineJNIBridge.new_MapAnchorChangeAnimateAttrs(), true);
  }

}
