package com.didi.dimina.container.util;

import java.util.Map;

/**
 * Logs what a request sends, for tracing.
 */
public class TraceUtil {
    public static void trackRequestData2(String url, Map<String, String> headers, String dataType, String data) {
        // Headers print as the Map's toString, {key=value}; a null argument prints as "null".
        LogUtil.i("TraceUtil", "request " + url + " headers=" + headers + " dataType=" + dataType + " data=" + data);
    }
}
