// Stand-in for the native library "flp-vdr-trans-v2p" (JNI bindings of the location SDK), which is
// not part of this build. It computes nothing: the coordinate call hands back the coordinates it
// was given, so GCJ02Transform's own formula does the work. Owner: helper "location".
package com.didichuxing.bigdata.dp.locsdk.jni;

public class JniUtils {
    /**
     * @return {lon, lat} scaled as given (degrees * 3686400)
     */
    public static int[] wgToChinaGjc(int flag, int lon, int lat, int speed, int weekNum, int weekSeconds) {
        return new int[]{lon, lat};
    }
}
