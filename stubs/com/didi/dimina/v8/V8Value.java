// Stand-in for the mini-program JS engine (com.didi.dimina.v8): base of the engine's values.
package com.didi.dimina.v8;

public abstract class V8Value {
    protected final V8 mRuntime;
    private boolean mReleased;

    protected V8Value(V8 runtime) {
        mRuntime = runtime;
    }

    public V8 getRuntime() {
        return mRuntime;
    }

    public boolean isUndefined() {
        return false;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void close() {
        mReleased = true;
    }

    public void release() {
        close();
    }
}
