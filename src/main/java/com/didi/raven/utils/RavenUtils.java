/*
 * Converts JSON object text into plain Java values. jsonToMap parses the text, then toMap and
 * toValue call each other to walk nested objects and arrays, mapping objects to maps and arrays to
 * lists. Any other value is kept as it is.
 */
package com.didi.raven.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Raven 的工具。
 */
public final class RavenUtils {

    private RavenUtils() {
    }

    /**
     * @return JSON 对象文本的内容（嵌套对象为 Map，数组为 List）；空串或不是 JSON 对象时为 null
     */
    public static Map<String, Object> jsonToMap(String json) {
        // Null and "" both give null without trying to parse.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A LinkedHashMap keeps the keys in the order that keys() yields them.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /**
     * Recursion depth follows how deeply the JSON is nested. For example, {"a":[1,{"b":null}]}
     * becomes a map of a to a list holding 1 and the map {b=null}.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // The JSON null marker becomes a Java null, so readers never see JSONObject.NULL.
        return value == JSONObject.NULL ? null : value;
    }
}
