/*
 * Helpers over org.json and one shared Gson that turn empty or bad input into an empty value or
 * null instead of an exception. toJSONObject, toJSONArray and jsonToList return a fresh empty
 * container for empty or malformed text, while jsonToObject returns null. The put helpers skip
 * null targets and swallow JSONException. combineJson builds a new object from two others through
 * copyInto, which reuses the null-tolerant put.
 */
package com.didi.dimina.container.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONUtil {
    /**
     * One Gson instance serves every method; Gson is thread-safe, so sharing it needs no locking.
     */
    private static final Gson sGson = new Gson();

    /**
     * A null object or key makes this a no-op; a value org.json rejects, such as a NaN double, is
     * only printed, and the object is left unchanged.
     */
    public static void put(JSONObject jsonObject, String key, Object value) {
        if (jsonObject == null || key == null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void put(JSONArray jsonArray, Object value) {
        if (jsonArray != null) {
            jsonArray.put(value);
        }
    }

    public static JSONObject toJSONObject(String json) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray toJSONArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static Object jsonToObject(String json, Class<?> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // JSONObject and JSONArray targets are parsed with org.json rather than Gson, so
            // callers get real org.json objects back.
            if (clazz == JSONObject.class) {
                return new JSONObject(json);
            }
            if (clazz == JSONArray.class) {
                return new JSONArray(json);
            }
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // TypeToken.getParameterized builds the type List<clazz>, so Gson creates clazz
            // elements rather than generic maps; for example, "[{...},{...}]" with a bean class
            // gives two bean objects.
            List<T> parsed = sGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            // Gson returns null for the JSON literal null, and that leaves the list empty.
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (Exception ignore) {
        }
        return list;
    }

    /**
     * Keys of the second object are put over those of the first; either may be null.
     */
    public static JSONObject combineJson(JSONObject first, JSONObject second) {
        // Example: {"a":1,"b":2} combined with {"b":3} gives {"a":1,"b":3}; neither input is
        // modified.
        JSONObject result = new JSONObject();
        copyInto(first, result);
        copyInto(second, result);
        return result;
    }

    private static void copyInto(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt gives the stored value, JSONObject.NULL included, so explicit nulls are carried
            // over as JSON null.
            put(to, key, from.opt(key));
        }
    }
}
