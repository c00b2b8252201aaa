/*
 * Implements IMarkerGroupDelegate without using the group passed to its constructor. isVisible and
 * setVisible always throw MapNotExistApiException, remove does nothing, and getElement returns
 * null.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.internal.IMarkerGroupDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.MarkerGroup;

public class MarkerGroupDelegate implements IMarkerGroupDelegate {

    public MarkerGroupDelegate(MarkerGroup markerGroup) {
    }


    @Override
    public boolean isVisible() throws MapNotExistApiException {
        // Callers must be ready to catch this exception, because no visibility state is ever kept.
        throw new MapNotExistApiException();
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    @Override
    public void remove() throws MapNotExistApiException {
    }

    @Override
    public Object getElement() {
        return null;
    }

}
