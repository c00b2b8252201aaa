// Stand-in for React Native (com.facebook.react, AAR/native only): a plain host without a JS engine.
package com.facebook.react.bridge;

import android.os.Bundle;

/** Builds the plain maps handed to JS. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** Copies a Bundle: strings, numbers and booleans as they are, nested bundles as maps. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else {
                // Stringified here; React Native converts arrays and lists, and throws for other
                // types.
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}
