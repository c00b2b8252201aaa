/*
 * Reads a whole stream into a string.
 */
package com.didi.raven.utils;

import com.didichuxing.foundation.io.StringDeserializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** @return 流的全部内容（UTF-8），流为 null 时为 "" */
    public static String inputStreamToString(InputStream in) throws IOException {
        // Only null is turned into ""; an IOException raised while reading reaches the caller.
        return in == null ? "" : new StringDeserializer().deserialize(in);
    }
}
