/*
 * Implements ICircleDelegate with no backing map. The constructor ignores mapType, every setter
 * and remove do nothing, getId returns an empty string and getElement returns null. Each method
 * declares MapNotExistApiException but none throws it, so callers get silent no-ops rather than
 * errors.
 */
package com.didi.common.map.adapter.emptymapadapter;

import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class CircleDelegate implements ICircleDelegate {

    public CircleDelegate(String mapType) {
    }

    @Override
    public String getId() throws MapNotExistApiException {
        return "";
    }

    @Override
    public void setCircleOptions(CircleOptions options) throws MapNotExistApiException {

    }

    @Override
    public void remove() throws MapNotExistApiException {

    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {

    }

    /**
     * Returns null, so code that unwraps the native element must handle a missing object.
     */
    @Override
    public Object getElement() {
        return null;
    }

    @Override
    public void setCenter(LatLng center) throws MapNotExistApiException {

    }

    @Override
    public void setRadius(double radius) throws MapNotExistApiException {

    }

    @Override
    public void setStrokeWidth(float strokeWidth) throws MapNotExistApiException {

    }

    @Override
    public void setFillColor(int fillColor) throws MapNotExistApiException {

    }

    @Override
    public void setStrokeColor(int strokeColor) throws MapNotExistApiException {

    }
}
