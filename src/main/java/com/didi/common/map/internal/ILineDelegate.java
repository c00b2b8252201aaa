/*
 * Contract for a line element whose vertex list and width can be replaced, on top of
 * IMapElementDelegate's visibility and removal.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public interface ILineDelegate extends IMapElementDelegate {

    /**
     * Takes the full vertex list at once.
     */
    void setPoints(List<LatLng> points) throws MapNotExistApiException;

    void setWidth(double width) throws MapNotExistApiException;

}
