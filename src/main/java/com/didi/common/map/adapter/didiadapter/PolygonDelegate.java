/*
 * Wraps an SDK Polygon for the common IPolygonDelegate interface. Options are converted through
 * Converter, while the id, visibility and removal are forwarded directly. When no polygon is
 * wrapped, every call does nothing or returns null.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.Polygon;

public class PolygonDelegate implements IPolygonDelegate {

    private Polygon mPolygon;

    public PolygonDelegate(Polygon polygon) {
        // The early return leaves the field at its default of null, which has the same effect as
        // assigning it.
        if (polygon == null) {
            return;
        }
        mPolygon = polygon;
    }


    @Override
    public void setPolygonOptions(PolygonOptions polygonOptions) throws MapNotExistApiException {
        if (mPolygon != null) {
            mPolygon.setOptions(Converter.convertToDidiPolygonOptions(polygonOptions));
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (mPolygon == null) {
            return null;
        }
        return mPolygon.getId();
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (mPolygon != null) {
            mPolygon.remove();
        }
    }

    @Override
    public void setVisible(boolean isVisible) throws MapNotExistApiException {
        if (mPolygon != null) {
            mPolygon.setVisible(isVisible);
        }
    }

    @Override
    public Object getElement() {
        return null;
    }
}
