// Stand-in for the native navigation engine's SWIG struct RGPbData_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGPbData_tArray {
    private final List<RGPbData_t> items = new ArrayList<>();

    public RGPbData_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGPbData_t());
        }
    }

    /**
     * An out-of-range index throws here. SWIG's array class does no bounds check.
     */
    public RGPbData_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGPbData_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGPbData_t cast() {
        RGPbData_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGPbData_tArray frompointer(RGPbData_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGPbData_tArray single = new RGPbData_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
