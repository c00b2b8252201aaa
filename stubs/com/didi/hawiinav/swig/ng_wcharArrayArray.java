// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// A native array of wide-char strings (each an int array of code points): keeps the values given.
package com.didi.hawiinav.swig;

public class ng_wcharArrayArray {
    private final int[][] items;

    public ng_wcharArrayArray(int nelements) {
        items = new int[nelements][];
    }

    /**
     * Bounds-checked here, unlike native SWIG arrays.
     */
    public int[] getitem(int index) {
        return items[index];
    }

    public void setitem(int index, int[] value) {
        items[index] = value;
    }

    public ng_wcharArrayArray cast() {
        return this;
    }

    public static ng_wcharArrayArray frompointer(ng_wcharArrayArray t) {
        return t;
    }
}
