// Stand-in for the mini-program JS engine (com.didi.dimina.v8): a JS array as a list.
package com.didi.dimina.v8;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds items in a plain Java list with no engine behind it, and an index outside the list reads
 * as null.
 */
public class V8Array extends V8Object {
    private final List<Object> mItems = new ArrayList<>();

    public V8Array(V8 runtime) {
        super(runtime);
    }

    public V8Array push(Object value) {
        mItems.add(value);
        return this;
    }

    public int length() {
        return mItems.size();
    }

    public Object get(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public Integer getInteger(int index) {
        Object value = get(index);
        if (!(value instanceof Number)) {
            throw new V8ResultUndefined();
        }
        return ((Number) value).intValue();
    }

    public String getString(int index) {
        Object value = get(index);
        if (!(value instanceof String)) {
            throw new V8ResultUndefined();
        }
        return (String) value;
    }

    public V8Object getObject(int index) {
        Object value = get(index);
        return value instanceof V8Object ? (V8Object) value : null;
    }
}
