// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// A native uint64 array: keeps the values given.
package com.didi.hawiinav.swig;

import java.math.BigInteger;

public class ng_uint64Array {
    private final BigInteger[] items;

    public ng_uint64Array(int nelements) {
        items = new BigInteger[nelements];
    }

    public BigInteger getitem(int index) {
        // Unset items read null; SWIG zero-fills.
        return items[index];
    }

    public void setitem(int index, BigInteger value) {
        items[index] = value;
    }

    public ng_uint64Array cast() {
        return this;
    }

    public static ng_uint64Array frompointer(ng_uint64Array t) {
        return t;
    }
}
