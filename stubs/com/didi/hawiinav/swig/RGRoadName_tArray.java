// Stand-in for the native navigation engine's SWIG struct RGRoadName_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGRoadName_tArray {
    private final List<RGRoadName_t> items = new ArrayList<>();

    public RGRoadName_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGRoadName_t());
        }
    }

    /**
     * An out-of-range index throws here. SWIG's array class does no bounds check.
     */
    public RGRoadName_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGRoadName_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGRoadName_t cast() {
        RGRoadName_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGRoadName_tArray frompointer(RGRoadName_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGRoadName_tArray single = new RGRoadName_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
