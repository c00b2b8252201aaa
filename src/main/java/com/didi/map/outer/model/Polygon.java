/*
 * Acts as a handle to one polygon held by a PolygonControl. Each operation forwards its id to the
 * control, and the options passed in are kept as a local copy. Visibility and option changes go to
 * the control first and then update that copy.
 */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.alpha.maps.internal.PolygonControl;

public final class Polygon implements IMapElement {//TODO 此类对所有操作状态都不限定

    private String id;
    private PolygonControl control;
    private PolygonOptions options;

    public Polygon(PolygonOptions options, PolygonControl control, String id) {
        this.id = id;
        this.options = options;
        this.control = control;
    }

    public void remove() {
        if (control == null) {
            return;
        }
        control.polygon_remove(id);
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible){
        control.polygon_setVisible(id,visible);
        options.visible(visible);
    }

    public void setOptions(PolygonOptions options){
        // The control is given the new options before this handle replaces its own reference.
        control.setOptions(this.id, options);
        this.options=options;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Polygon))
            return false;
        final Polygon other = (Polygon) object;
        // Equality rests only on the id, so two handles with the same id are equal whatever their
        // options.
        return this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public Rect getBound() {
        // With no control, an empty Rect is returned instead of a query.
        return control == null ? new Rect() : control.getBound(id);
    }


    /**
     * 获取地图最大放大级别下的 边框 左上角 以及 右下角的 屏幕坐标
     */
    @Override
    public RectF getPixel20Bound(float z, float state, float outSize) {
        // Without a control this returns null; otherwise the control computes the bound from the
        // id and zoom z.
        return control == null ? null : control.getPixel20Bound(id, z);
    }

}
