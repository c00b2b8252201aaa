package com.didi.dimina.container.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Page-url helpers: one strips the query, the other reads query parameters into a JSON object by
 * parsing the url as a hierarchical uri.
 */
public class HttpUtil {
    /**
     * "/pages/a/index?x=1" → "/pages/a/index".
     */
    public static String splitPath(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    /**
     * The query of a page url as an object: "/pages/a?x=1&y=b" → {x:"1", y:"b"}.
     */
    public static JSONObject parseUrlQueryJSONObject(String appId, String url) {
        JSONObject result = new JSONObject();
        // Without a query the result is an empty object, never null.
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return result;
        }
        Uri uri = Uri.parse("dimina://" + (appId == null ? "" : appId) + (url.startsWith("/") ? "" : "/") + url);
        for (String key : uri.getQueryParameterNames()) {
            // Values come back percent-decoded, and for a repeated key getQueryParameter returns
            // its first value.
            JSONUtil.put(result, key, uri.getQueryParameter(key));
        }
        return result;
    }
}
