/*
 * Wraps a marker-group delegate as a map element, forwarding visibility changes to it. A
 * MapNotExistApiException thrown by the delegate goes to MapExceptionHandler instead of reaching
 * the caller, and getElement returns null.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerGroupDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 覆盖物组
 *
 */
public final class MarkerGroup implements IMapElement {

    private IMarkerGroupDelegate delegate;

    public MarkerGroup(IMarkerGroupDelegate delegate) {
        // Not checked for null here, but setVisible dereferences it, so it must be non-null before
        // that call.
        this.delegate = delegate;
    }
    /**
     * 设置marker覆盖物是否可见
     * @param visible 是否可见
     */
    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public Object getElement() {
        return null;
    }
}
