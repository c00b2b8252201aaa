// Stand-in for the native navigation engine's SWIG struct RGNaviGuidePbData_tArray (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

import java.util.ArrayList;
import java.util.List;

public class RGNaviGuidePbData_tArray {
    private final List<RGNaviGuidePbData_t> items = new ArrayList<>();

    public RGNaviGuidePbData_tArray(int nelements) {
        for (int i = 0; i < nelements; i++) {
            items.add(new RGNaviGuidePbData_t());
        }
    }

    /**
     * An out-of-range index throws here. SWIG's array class does no bounds check.
     */
    public RGNaviGuidePbData_t getitem(int index) {
        return items.get(index);
    }

    public void setitem(int index, RGNaviGuidePbData_t value) {
        items.set(index, value);
    }

    /** The pointer to the first element, as the struct fields hold it. */
    public RGNaviGuidePbData_t cast() {
        RGNaviGuidePbData_t first = items.get(0);
        first.array = this;
        return first;
    }

    /** Null for a null pointer; a single struct not cast from an array reads as a one-element array. */
    public static RGNaviGuidePbData_tArray frompointer(RGNaviGuidePbData_t t) {
        if (t == null) {
            return null;
        }
        if (t.array == null) {
            RGNaviGuidePbData_tArray single = new RGNaviGuidePbData_tArray(0);
            single.items.add(t);
            t.array = single;
        }
        return t.array;
    }
}
