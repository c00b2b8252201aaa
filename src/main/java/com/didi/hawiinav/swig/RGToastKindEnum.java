/*
 * Wraps the single native toast-kind code as a Java constant whose int is read from
 * swig_hawiinav_didiJNI at class load and mapped back by swigToEnum.
 */
package com.didi.hawiinav.swig;

public final class RGToastKindEnum {
  public final static RGToastKindEnum RG_ToastKind_FutureTrafficTag = new RGToastKindEnum("RG_ToastKind_FutureTrafficTag", swig_hawiinav_didiJNI.RG_ToastKind_FutureTrafficTag_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the constant's name, not its int; use swigValue() for native calls.
   */
  public String toString() {
    return swigName;
  }

  /**
   * With one constant, any argument other than its native value falls through the loop and throws
   * IllegalArgumentException.
   */
  public static RGToastKindEnum swigToEnum(int swigValue) {
    // Values usually match their index; fall back to a linear search otherwise.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RGToastKindEnum.class + " with value " + swigValue);
  }

  /**
   * Assigns the next counter value, one more than the last explicitly valued constant.
   */
  private RGToastKindEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RGToastKindEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private RGToastKindEnum(String swigName, RGToastKindEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static RGToastKindEnum[] swigValues = { RG_ToastKind_FutureTrafficTag };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
