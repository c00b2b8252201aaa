// Stand-in for the native navigation engine's SWIG struct RGToastInfo_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGToastInfo_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGToastInfo_tArray array;

    private RGToastKindEnum kind;

    public RGToastKindEnum getKind() {
        return kind;
    }

    public void setKind(RGToastKindEnum value) {
        this.kind = value;
    }

    private int[] text;

    public int[] getText() {
        return text;
    }

    /**
     * Keeps this array itself, where SWIG copies it.
     */
    public void setText(int[] value) {
        this.text = value;
    }
}
