/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import com.didi.map.alpha.maps.internal.BezierCurveControl;

public final class BezierCurve {
    private final String id;
    private final BezierCurveOption option;
    private final BezierCurveControl control;

    public BezierCurve(String id, BezierCurveOption option, BezierCurveControl control) {
        this.id = id;
        this.option = option;
        this.control = control;
    }

    public String getId() { return id; }
    public BezierCurveOption getOption() { return option; }

    public void update(float ratio) {
        if (control != null) {
            control.update(id, ratio);
        }
    }

    public void remove() {
        if (control != null) {
            control.remove(id);
        }
    }
}
