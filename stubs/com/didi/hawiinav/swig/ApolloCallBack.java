// Stand-in for the native navigation engine's SWIG director class through which the engine asks
// for remote toggles (not rebuilt): keeps no native pointer. Owner: navigation.
package com.didi.hawiinav.swig;

public class ApolloCallBack {
    public ApolloToggle getToggle(byte[] name) {
        return null;
    }

    public static long getCPtr(ApolloCallBack obj) {
        // Identity hash code, not a native address as SWIG gives; two live objects may share it.
        return obj == null ? 0 : System.identityHashCode(obj);
    }
}
