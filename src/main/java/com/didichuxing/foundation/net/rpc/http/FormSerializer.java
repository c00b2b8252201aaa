/*
 * Turns a map into a URL-encoded form body in UTF-8, joining entries in the map's iteration order
 * as key=value pairs separated by '&'. A null or empty map yields an empty stream.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Serializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 把 Map 写成 <code>application/x-www-form-urlencoded</code> 表单；值取其字符串形式，null 值写成空串。
 */
public class FormSerializer implements Serializer<Map<String, ?>> {

    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    @Override
    public InputStream serialize(Map<String, ?> map) throws IOException {
        return new ByteArrayInputStream(encode(map).getBytes(StandardCharsets.UTF_8));
    }

    static String encode(Map<String, ?> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                // Keys and values both go through URLEncoder, so {"a b": "x&y", "c": null} becomes
                // "a+b=x%26y&c="; a null key turns into the text "null".
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
