/*
 * Maps the three native voice-playback outcomes to Java constants; each int comes from
 * swig_hawiinav_didiJNI when the class loads, and swigToEnum converts a state reported by native
 * code back to its constant.
 */
package com.didi.hawiinav.swig;

public final class RGVoicePlayStateEnum {
  /**
   * Declaration order sets swigValues order, which decides the winner if two states share a value.
   */
  public final static RGVoicePlayStateEnum RG_VOICE_PLAY_FINISH = new RGVoicePlayStateEnum("RG_VOICE_PLAY_FINISH", swig_hawiinav_didiJNI.RG_VOICE_PLAY_FINISH_get());
  public final static RGVoicePlayStateEnum RG_VOICE_PLAY_CANCEL = new RGVoicePlayStateEnum("RG_VOICE_PLAY_CANCEL", swig_hawiinav_didiJNI.RG_VOICE_PLAY_CANCEL_get());
  public final static RGVoicePlayStateEnum RG_VOICE_PLAY_ERROR = new RGVoicePlayStateEnum("RG_VOICE_PLAY_ERROR", swig_hawiinav_didiJNI.RG_VOICE_PLAY_ERROR_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static RGVoicePlayStateEnum swigToEnum(int swigValue) {
    // Values usually match their index; fall back to a linear search otherwise.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Reached when the value is negative, at least 3, or not at its own index; returns the first
    // match in array order.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RGVoicePlayStateEnum.class + " with value " + swigValue);
  }

  private RGVoicePlayStateEnum(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RGVoicePlayStateEnum(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias carrying another constant's value, so the next auto-numbered constant
   * continues after it.
   */
  private RGVoicePlayStateEnum(String swigName, RGVoicePlayStateEnum swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static RGVoicePlayStateEnum[] swigValues = { RG_VOICE_PLAY_FINISH, RG_VOICE_PLAY_CANCEL, RG_VOICE_PLAY_ERROR };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
