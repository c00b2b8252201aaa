/*
 * Represents native yaw voice-interaction kinds as Java constants whose ints are fetched from
 * swig_hawiinav_didiJNI on class load; swigValue() exposes the int, toString() the name, and
 * swigToEnum reverses the mapping.
 */
package com.didi.hawiinav.swig;

public final class RGYawVoiceInteractionKindEnum {
  /**
   * Every initializer runs a native call, so this class cannot finish loading until those calls
   * return.
   */
  public final static RGYawVoiceInteractionKindEnum RGYawVoiceInteractionKind_Null = new RGYawVoiceInteractionKindEnum("RGYawVoiceInteractionKind_Null", swig_hawiinav_didiJNI.RGYawVoiceInteractionKind_Null_get());
  public final static RGYawVoiceInteractionKindEnum RGYawVoiceInteractionKind_NarrowRoad = new RGYawVoiceInteractionKindEnum("RGYawVoiceInteractionKind_NarrowRoad", swig_hawiinav_didiJNI.RGYawVoiceInteractionKind_NarrowRoad_get());
  public final static RGYawVoiceInteractionKindEnum RGYawVoiceInteractionKind_MergeTooLate = new RGYawVoiceInteractionKindEnum("RGYawVoiceInteractionKind_MergeTooLate", swig_hawiinav_didiJNI.RGYawVoiceInteractionKind_MergeTooLate_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If NarrowRoad held 1 it would be found at index 1 directly; a value held at another index is
   * found only by the loop below.
   */
  public static RGYawVoiceInteractionKindEnum swigToEnum(int swigValue) {
    // Values usually match their index; fall back to a linear search otherwise.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Unknown values throw here instead of mapping to RGYawVoiceInteractionKind_Null.
    throw new IllegalArgumentException("No enum " + RGYawVoiceInteractionKindEnum.class + " with value " + swigValue);
  }

  private RGYawVoiceInteractionKindEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets swigNext to one past this value so an auto-numbered constant declared next would follow
   * it; swigNext's own initializer later resets it to 0.
   */
  private RGYawVoiceInteractionKindEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private RGYawVoiceInteractionKindEnum(String swigName, RGYawVoiceInteractionKindEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static RGYawVoiceInteractionKindEnum[] swigValues = { RGYawVoiceInteractionKind_Null, RGYawVoiceInteractionKind_NarrowRoad, RGYawVoiceInteractionKind_MergeTooLate };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
