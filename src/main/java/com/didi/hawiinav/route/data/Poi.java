/*
 * Describes a place by uid, name, address and LatLng point, with the text fields defaulting to
 * empty strings.
 */
package com.didi.hawiinav.route.data;

import com.didi.hawaii.utils.ObjectUtil;
import com.didi.hawiinav.request.BaseModel2;
import com.didi.map.outer.model.LatLng;

public class Poi extends BaseModel2 {
    public LatLng point;
    public String uid = "";
    public String name = "";
    public String addr = "";


    /**
     * Copies uid, name and addr, and makes a new LatLng from point; the result is always a plain
     * Poi, even when called on a PassPoint or IndexedPoi.
     */
    public Poi briefClone() {
        Poi poi = new Poi();
        poi.uid = this.uid;
        poi.name = this.name;
        poi.addr = this.addr;
        if (null != this.point) {
            poi.point = new LatLng(this.point);
        }
        return poi;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Poi) {
            Poi oPoi = (Poi) obj;
            if (!ObjectUtil.isEqual(oPoi.name, this.name)) {
                return false;
            }
            if (!ObjectUtil.isEqual(oPoi.addr, this.addr)) {
                return false;
            }
            if (!ObjectUtil.isEqual(oPoi.point, this.point)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
