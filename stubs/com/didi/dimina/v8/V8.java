// Stand-in for the mini-program JS engine (J2V8-style runtime, com.didi.dimina.v8); no JS is run.
// It keeps the globals and Java callbacks that callers register, runs a registered callback when
// its function is executed (as the mini-program JS would call it), records every other function
// execution for callers to read back, and offers JSON.stringify over its own objects.
package com.didi.dimina.v8;

import java.util.ArrayList;
import java.util.List;

public class V8 extends V8Object {

    /**
     * One executed global function that no Java callback answers: its name and arguments.
     */
    public static class Call {
        public final String name;
        public final V8Array params;

        Call(String name, V8Array params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<Call> mCalls = new ArrayList<>();
    private boolean mReleased;

    public static V8 createV8Runtime() {
        return new V8();
    }

    private V8() {
        super(null);
        V8Object json = new V8Object(this);
        json.add("stringify", new V8Function(this, (receiver, parameters) -> V8Json.stringify(parameters.get(0))));
        add("JSON", json);
    }

    @Override
    public V8 getRuntime() {
        return this;
    }

    public V8Function getV8Function(String objectName, String functionName) {
        Object object = get(objectName);
        if (object instanceof V8Object) {
            Object function = ((V8Object) object).get(functionName);
            if (function instanceof V8Function) {
                return (V8Function) function;
            }
        }
        return null;
    }

    public V8Object getV8Object(String name) {
        Object object = get(name);
        return object instanceof V8Object ? (V8Object) object : null;
    }

    public V8Object registerJavaMethod(JavaVoidCallback callback, String name) {
        add(name, new V8Function(this, (receiver, parameters) -> {
            callback.invoke(receiver, parameters);
            return null;
        }));
        return this;
    }

    public V8Object registerJavaMethod(JavaCallback callback, String name) {
        add(name, new V8Function(this, callback));
        return this;
    }

    /**
     * Runs the global function {@code name}: a registered Java callback if there is one, else the
     * call is recorded.
     */
    public Object executeFunction(String name, V8Array parameters) {
        Object function = get(name);
        if (function instanceof V8Function) {
            return ((V8Function) function).call(this, parameters);
        }
        synchronized (mCalls) {
            mCalls.add(new Call(name, parameters));
        }
        return null;
    }

    public void executeVoidFunction(String name, V8Array parameters) {
        executeFunction(name, parameters);
    }

    public List<Call> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
