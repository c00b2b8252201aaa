/*
 * Parses a JSON string into an instance of the given class using one shared Gson. It returns null
 * instead of throwing when the string is empty, the class is null or parsing fails.
 */
package com.didi.bike.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    private static final Gson gson = new GsonBuilder().create();

    public static <T> T objectFromJson(final String jsonString, final Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonString, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

}
