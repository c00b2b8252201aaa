// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// The traffic status of a traffic line; swigValue() is the status code the engine sets.
package com.didi.hawiinav.swig;

public final class RGTrafficStatusEnum {
    private final int swigValue;

    public RGTrafficStatusEnum(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
