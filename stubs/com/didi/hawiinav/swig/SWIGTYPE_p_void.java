// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// An opaque native handle: here it holds the bytes a parser was created with.
package com.didi.hawiinav.swig;

public class SWIGTYPE_p_void {
    final byte[] data;

    SWIGTYPE_p_void(byte[] data) {
        this.data = data;
    }
}
