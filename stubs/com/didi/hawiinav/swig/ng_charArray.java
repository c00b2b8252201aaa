// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// A native char array: keeps the bytes given.
package com.didi.hawiinav.swig;

public class ng_charArray {
    private final byte[] items;

    public ng_charArray(int nelements) {
        items = new byte[nelements];
    }

    public ng_charArray(byte[] bytes) {
        items = bytes.clone();
    }

    /**
     * Bounds-checked here, unlike native SWIG arrays.
     */
    public short getitem(int index) {
        return items[index];
    }

    public void setitem(int index, short value) {
        items[index] = (byte) value;
    }

    public ng_charArray cast() {
        return this;
    }

    public static ng_charArray frompointer(ng_charArray t) {
        return t;
    }
}
