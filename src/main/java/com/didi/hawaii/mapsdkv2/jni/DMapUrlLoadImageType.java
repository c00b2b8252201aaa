/*
 * Typesafe enumeration of four URL-loaded bubble image kinds, each pairing a printable name with
 * an int code for the native side. Codes are handed out in declaration order as the constants are
 * built, and swigToEnum maps a code back to its constant through the swigValues table.
 */
package com.didi.hawaii.mapsdkv2.jni;

public final class DMapUrlLoadImageType {
  public final static DMapUrlLoadImageType DMapUrlLoadImageTypeCongestionBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeCongestionBubble");
  public final static DMapUrlLoadImageType DMapUrlLoadImageTypeAccidentBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeAccidentBubble");
  public final static DMapUrlLoadImageType DMapUrlLoadImageTypeRoadWorkBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeRoadWorkBubble");
  public final static DMapUrlLoadImageType DMapUrlLoadImageTypeConstrolBubble = new DMapUrlLoadImageType("DMapUrlLoadImageTypeConstrolBubble");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries a direct index first, which hits when codes equal array positions, as with 0 to 3 here;
   * otherwise it scans every entry and throws if none matches, e.g. for 4 or -1.
   */
  public static DMapUrlLoadImageType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DMapUrlLoadImageType.class + " with value " + swigValue);
  }

  private DMapUrlLoadImageType(String swigName) {
    this.swigName = swigName;
    // Static fields initialize in textual order, so the four constants take 0, 1, 2 and 3 before
    // swigNext is set back to 0 further down.
    this.swigValue = swigNext++;
  }

  private DMapUrlLoadImageType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Keeps numbering going after an explicit code, so a next constant built with the name-only
    // constructor gets this value plus one.
    swigNext = swigValue+1;
  }

  private DMapUrlLoadImageType(String swigName, DMapUrlLoadImageType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static DMapUrlLoadImageType[] swigValues = { DMapUrlLoadImageTypeCongestionBubble, DMapUrlLoadImageTypeAccidentBubble, DMapUrlLoadImageTypeRoadWorkBubble, DMapUrlLoadImageTypeConstrolBubble };
  private static int swigNext = 0;
}
