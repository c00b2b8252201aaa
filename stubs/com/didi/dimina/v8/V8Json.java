// Stand-in for the mini-program JS engine (com.didi.dimina.v8): JSON.stringify of its values.
package com.didi.dimina.v8;

import org.json.JSONArray;
import org.json.JSONObject;

final class V8Json {
    private V8Json() {
    }

    static String stringify(Object value) {
        Object json = toJson(value);
        // A null value gives null here, while JSON.stringify(null) gives the text null.
        return json == null ? null : (json instanceof String ? JSONObject.quote((String) json) : json.toString());
    }

    private static Object toJson(Object value) {
        if (value instanceof V8Array) {
            V8Array array = (V8Array) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                result.put(toJson(array.get(i)));
            }
            return result;
        }
        if (value instanceof V8Function) {
            return null;
        }
        if (value instanceof V8Object) {
            V8Object object = (V8Object) value;
            JSONObject result = new JSONObject();
            for (String key : object.getKeys()) {
                try {
                    // A value that org.json rejects, such as NaN, drops its key here, while
                    // JSON.stringify writes null for it.
                    result.put(key, toJson(object.get(key)));
                } catch (Exception ignore) {
                }
            }
            return result;
        }
        return value;
    }
}
