/*
 * Writes debug messages to the Android log only while the static DEBUG flag is set; e discards its
 * message.
 */
package com.didichuxing.apollo.sdk.log;

import android.util.Log;

public class LogUtils {
  public static boolean DEBUG;

  public static void d(String tag, String content) {
    if (DEBUG) {
      Log.d(tag,content);
    }
  }

  public static void e(String content) {
  }

}
