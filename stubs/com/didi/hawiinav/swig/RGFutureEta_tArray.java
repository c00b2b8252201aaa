// Stand-in for the native navigation engine's SWIG struct RGFutureEta_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGFutureEta_tArray {
    private final List<RGFutureEta_t> items = new ArrayList<>();

    public RGFutureEta_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGFutureEta_t());
        }
    }

    /**
     * An out-of-range index throws here. SWIG's array class does no bounds check.
     */
    public RGFutureEta_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGFutureEta_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGFutureEta_t cast() {
        RGFutureEta_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGFutureEta_tArray frompointer(RGFutureEta_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGFutureEta_tArray single = new RGFutureEta_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
