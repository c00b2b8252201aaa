/*
 * Implements a line delegate whose constructor ignores mapType and whose remove, setPoints,
 * setVisible and setWidth do nothing. None of the declared MapNotExistApiException throws can
 * occur.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public class LineDelegate implements ILineDelegate {

    public LineDelegate(String mapType) {
    }

    @Override
    public void remove() throws MapNotExistApiException {

    }

    @Override
    public void setPoints(List<LatLng> latLngList) throws MapNotExistApiException {

    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {

    }

    @Override
    public void setWidth(double width) throws MapNotExistApiException {

    }

    /**
     * Returns null because no native line object exists.
     */
    @Override
    public Object getElement() {
        return null;
    }
}
