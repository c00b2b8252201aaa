/*
 * Implements a polygon delegate with no backing map: the constructor ignores mapType, and
 * setPolygonOptions, remove and setVisible do nothing.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class PolygonDelegate implements IPolygonDelegate {

    public PolygonDelegate(String mapType) {
    }

    /**
     * Returns null rather than the empty string that the circle and marker delegates in this
     * package give, so id lookups must handle null here.
     */
    @Override
    public String getId() throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setPolygonOptions(PolygonOptions options) throws MapNotExistApiException {

    }

    @Override
    public void remove() throws MapNotExistApiException {

    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {

    }

    @Override
    public Object getElement() {
        return null;
    }
}
