/*
 * Reads a JSON string field, returning an empty string when the object is null, the key is missing
 * or getString throws.
 */
package com.didi.hawaii.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public JsonUtil() {
    }

    public static String getString(JSONObject json, String key) {
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
            }
        }

        return "";
    }
}
