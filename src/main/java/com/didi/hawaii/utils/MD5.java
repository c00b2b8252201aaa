package com.didi.hawaii.utils;

/** MD5 of a string as lower-case hex (the session and request ids). */
public final class MD5 {

    private MD5() {
    }

    public static String toMD5(String text) {
        return Md5Util.getMD5(text);
    }
}
