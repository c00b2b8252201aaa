/*
 * Polygon delegate whose shape and style change by handing over a complete PolygonOptions.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface IPolygonDelegate extends IMapElementDelegate {

    void setPolygonOptions(PolygonOptions options) throws MapNotExistApiException;

}
