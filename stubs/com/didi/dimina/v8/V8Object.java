// Stand-in for the mini-program JS engine (com.didi.dimina.v8): a JS object as a key-value map.
package com.didi.dimina.v8;

import java.util.LinkedHashMap;
import java.util.Map;

public class V8Object extends V8Value {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public V8Object(V8 runtime) {
        super(runtime);
    }

    public V8Object add(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        if (!(value instanceof String)) {
            throw new V8ResultUndefined();
        }
        return (String) value;
    }

    public V8Object getObject(String key) {
        Object value = mValues.get(key);
        return value instanceof V8Object ? (V8Object) value : null;
    }

    public boolean contains(String key) {
        return mValues.containsKey(key);
    }

    public String[] getKeys() {
        return mValues.keySet().toArray(new String[0]);
    }
}
