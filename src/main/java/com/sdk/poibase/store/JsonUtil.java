/*
 * Static Gson helpers used by the stores to turn objects into JSON strings and JSON text back into
 * a typed object or a list. Single-object conversion catches every Throwable and returns null.
 * Callers therefore see null for null input, empty text, a null class or malformed JSON. List
 * conversion lets Gson's exceptions propagate.
 */
package com.sdk.poibase.store;

import android.text.TextUtils;

import com.didi.sdk.log.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class JsonUtil {
    /**
     * One Gson instance with default settings is reused by every call.
     */
    private static final Gson gson = (new GsonBuilder()).create();

    public JsonUtil() {
    }

    public static String jsonFromObject(Object src) {
        if (src == null) {
            return null;
        } else {
            try {
                return gson.toJson(src);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static <T> T objectFromJson(String tag, String json, Class<T> classOfT) {
        // The tag only produces a debug log line; it has no effect on parsing.
        if (!TextUtils.isEmpty(tag)) {
            Logger.d("JsonUtil", tag);
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        } else if (classOfT == null) {
            return null;
        } else {
            try {
                return gson.fromJson(json, classOfT);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static <T> T objectFromJson(String json, Class<T> classOfT) {
        return objectFromJson(null, json, classOfT);
    }

    /**
     * Parses in two passes, first into generic JSON elements and then each element into elemType,
     * so the element class is known despite generic erasure.
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> elemType) {
        ArrayList<T> result = new ArrayList();
        Type type;
        Iterator iterator;
        // Primitive classes such as int.class read each element as a JsonPrimitive; any other
        // class expects each array element to be a JSON object.
        if (elemType.isPrimitive()) {
            type = (new TypeToken<ArrayList<JsonPrimitive>>() {
            }).getType();
            ArrayList<JsonPrimitive> jsonObjs = (ArrayList)gson.fromJson(json, type);
            iterator = jsonObjs.iterator();

            while(iterator.hasNext()) {
                JsonPrimitive jsonPrimitive = (JsonPrimitive)iterator.next();
                result.add(gson.fromJson(jsonPrimitive, elemType));
            }
        } else {
            type = (new TypeToken<ArrayList<JsonObject>>() {
            }).getType();
            ArrayList<JsonObject> jsonObjs = (ArrayList)gson.fromJson(json, type);
            iterator = jsonObjs.iterator();

            while(iterator.hasNext()) {
                JsonObject jsonObject = (JsonObject)iterator.next();
                result.add(gson.fromJson(jsonObject, elemType));
            }
        }

        // An empty JSON array gives an empty list.
        return result;
    }
}
