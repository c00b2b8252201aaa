// Stand-in for the native navigation engine (libhawiinav, not rebuilt). Owner: navigation.
// A pointer to an RGPbData_t pointer that Nav_GetPbData fills.
package com.didi.hawiinav.swig;

public class RGPbData_t_pp {
    private RGPbData_t value;

    /**
     * Returns this object, where SWIG's pointer class returns a separate raw-pointer wrapper.
     */
    public RGPbData_t_pp cast() {
        return this;
    }

    public RGPbData_t value() {
        return value;
    }

    public void assign(RGPbData_t value) {
        this.value = value;
    }
}
