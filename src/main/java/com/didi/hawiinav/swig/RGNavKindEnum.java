/*
 * Wraps native navigation-kind codes as Java constants: each pairs a name with an int fetched from
 * swig_hawiinav_didiJNI at class load, swigValue() passes that int to native code, and swigToEnum
 * maps a native int back to its constant.
 */
package com.didi.hawiinav.swig;

public final class RGNavKindEnum {
  public final static RGNavKindEnum RGNavKind_None = new RGNavKindEnum("RGNavKind_None", swig_hawiinav_didiJNI.RGNavKind_None_get());
  public final static RGNavKindEnum RGNavKind_Driver = new RGNavKindEnum("RGNavKind_Driver", swig_hawiinav_didiJNI.RGNavKind_Driver_get());
  public final static RGNavKindEnum RGNavKind_Passenger = new RGNavKindEnum("RGNavKind_Passenger", swig_hawiinav_didiJNI.RGNavKind_Passenger_get());
  public final static RGNavKindEnum RGNavKind_CarNav = new RGNavKindEnum("RGNavKind_CarNav", swig_hawiinav_didiJNI.RGNavKind_CarNav_get());
  public final static RGNavKindEnum RGNavKind_Walk = new RGNavKindEnum("RGNavKind_Walk", swig_hawiinav_didiJNI.RGNavKind_Walk_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the first constant in swigValues order holding the argument; with five constants, 99
   * skips the index shortcut because 99 ≥ 5, and it throws unless some constant holds 99.
   */
  public static RGNavKindEnum swigToEnum(int swigValue) {
    // Values usually match their index; fall back to a linear search otherwise.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RGNavKindEnum.class + " with value " + swigValue);
  }

  private RGNavKindEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RGNavKindEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private RGNavKindEnum(String swigName, RGNavKindEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Initialized after the constants above in textual order, so it holds them already set;
   * swigNext's initializer then runs and resets the counter to 0.
   */
  private static RGNavKindEnum[] swigValues = { RGNavKind_None, RGNavKind_Driver, RGNavKind_Passenger, RGNavKind_CarNav, RGNavKind_Walk };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
