// Stand-in for the mini-program JS engine (com.didi.dimina.v8): a function; only functions backed
// by a Java callback can be called.
package com.didi.dimina.v8;

public class V8Function extends V8Object {
    private final JavaCallback mCallback;

    public V8Function(V8 runtime, JavaCallback callback) {
        super(runtime);
        mCallback = callback;
    }

    public Object call(V8Object receiver, V8Array parameters) {
        return mCallback == null ? null : mCallback.invoke(receiver, parameters);
    }
}
