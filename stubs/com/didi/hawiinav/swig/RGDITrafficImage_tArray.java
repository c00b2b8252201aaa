// Stand-in for the native navigation engine's SWIG struct RGDITrafficImage_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGDITrafficImage_tArray {
    private final List<RGDITrafficImage_t> items = new ArrayList<>();

    public RGDITrafficImage_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGDITrafficImage_t());
        }
    }

    /**
     * An out-of-range index throws here. SWIG's array class does no bounds check.
     */
    public RGDITrafficImage_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGDITrafficImage_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGDITrafficImage_t cast() {
        RGDITrafficImage_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGDITrafficImage_tArray frompointer(RGDITrafficImage_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGDITrafficImage_tArray single = new RGDITrafficImage_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
