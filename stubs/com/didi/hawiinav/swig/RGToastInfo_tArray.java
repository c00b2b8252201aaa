// Stand-in for the native navigation engine's SWIG struct RGToastInfo_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGToastInfo_tArray {
    private final List<RGToastInfo_t> items = new ArrayList<>();

    public RGToastInfo_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGToastInfo_t());
        }
    }

    /**
     * Out-of-range indexes throw here; SWIG's native array does no bounds check.
     */
    public RGToastInfo_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGToastInfo_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGToastInfo_t cast() {
        RGToastInfo_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGToastInfo_tArray frompointer(RGToastInfo_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGToastInfo_tArray single = new RGToastInfo_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
