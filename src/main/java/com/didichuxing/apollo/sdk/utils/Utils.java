/*
 * Computes an MD5 digest of a string and returns it as concatenated hexadecimal text.
 */
package com.didichuxing.apollo.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

  /**
   * MD5摘要，每个字节转成不补零的十六进制
   */
  public static String md5(String context) {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
      digest.update(context.getBytes());
      byte bytes[] = digest.digest();
      StringBuffer stringBuffer = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        // Without padding, a byte 0x0A becomes "a" and 0x1F becomes "1f", so results can be
        // shorter than 32 characters.
        stringBuffer.append(Integer.toHexString(0xFF & bytes[i]));
      }
      return stringBuffer.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Reached only when the MD5 algorithm is unavailable, after the stack trace has been printed.
    return "";
  }
}
