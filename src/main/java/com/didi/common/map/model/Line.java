/*
 * Wraps a line's platform delegate and keeps a LineOptions copy of what was set. Each setter calls
 * the delegate first and updates the options only if that call succeeds. A MapNotExistApiException
 * is passed to MapExceptionHandler, so callers never see it. getElement goes to the delegate with
 * no such handling.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

public final class Line implements IMapElement {

    private ILineDelegate delegate;
    private LineOptions mOptions;

    public Line(ILineDelegate delegate, LineOptions options) {
        this.delegate = delegate;
        mOptions = options;
    }

    /**
     * 设置坐标点。
     */
    public void setPoints(List<LatLng> points) {
        try {
            delegate.setPoints(points);
            // Options may be null, in which case only the delegate is changed.
            if (mOptions != null) {
                mOptions.setPoints(points);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /**
     * 设置宽度。
     */
    public void setWidth(double width) {
        try {
            delegate.setWidth(width);
            if (mOptions != null) {
                mOptions.width(width);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            delegate.setVisible(visible);
            if (mOptions != null) {
                mOptions.visible(visible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public Object getElement() {
        // Unlike the setters, any exception from the delegate here reaches the caller.
        return delegate.getElement();
    }
}
