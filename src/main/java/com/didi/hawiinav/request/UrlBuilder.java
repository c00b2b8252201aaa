/*
 * Returns url as given when it or params is null, or when params is empty; otherwise each entry is
 * appended as an encoded query parameter in the map's iteration order.
 */
package com.didi.hawiinav.request;

import android.net.Uri;

import java.util.Map;

/**
 * Appends query parameters to a url.
 */
public class UrlBuilder {
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
