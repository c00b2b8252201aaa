/*
 * Builds random strings from letters and digits, drawing each character from a SecureRandom.
 */
package com.didi.onehybrid.util;

import java.security.SecureRandom;

public class Util {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each of the length characters is drawn uniformly from the 62 in CHARS. A length of 0 gives
     * "", and a negative length makes the StringBuilder constructor throw.
     */
    public static String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
