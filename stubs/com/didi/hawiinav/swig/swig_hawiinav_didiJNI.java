// Stand-in for the native navigation engine's JNI class (libhawiinav, not rebuilt): the enum value
// getters answer the values in declaration order. Owner: navigation.
package com.didi.hawiinav.swig;

public class swig_hawiinav_didiJNI {
    public static int RGNavKind_None_get() { return 0; }
    public static int RGNavKind_Driver_get() { return 1; }
    public static int RGNavKind_Passenger_get() { return 2; }
    public static int RGNavKind_CarNav_get() { return 3; }
    public static int RGNavKind_Walk_get() { return 4; }

    public static int RGYawVoiceInteractionKind_Null_get() { return 0; }
    public static int RGYawVoiceInteractionKind_NarrowRoad_get() { return 1; }
    public static int RGYawVoiceInteractionKind_MergeTooLate_get() { return 2; }

    public static int RG_ToastKind_FutureTrafficTag_get() { return 0; }

    public static int RG_VOICE_PLAY_FINISH_get() { return 0; }
    public static int RG_VOICE_PLAY_CANCEL_get() { return 1; }
    public static int RG_VOICE_PLAY_ERROR_get() { return 2; }
}
