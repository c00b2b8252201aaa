/*
 * Wraps a vendor circle delegate and mirrors every change the delegate accepts into a
 * CircleOptions, so the getters answer from that options object without asking the delegate. Each
 * setter calls the delegate first and updates the options only if no MapNotExistApiException was
 * thrown. A thrown one goes to MapExceptionHandler, and the stored value stays as it was.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public final class Circle implements IMapElement {

    private ICircleDelegate mDelegate;
    private CircleOptions mOptions;

    public Circle(ICircleDelegate delegate, CircleOptions options) {
        mDelegate = delegate;
        // Null becomes default options, so getters never hit a null object; a given options object
        // is kept by reference, so the setters below change the caller's object too.
        mOptions = options == null ? new CircleOptions() : options;
    }

    public CircleOptions getOptions() {
        return mOptions;
    }

    public void setOptions(IMapElementOptions options) {
        // A null argument or another kind of options is ignored without notice, since instanceof
        // is false for null.
        if (!(options instanceof CircleOptions)) {
            return;
        }
        try {
            mDelegate.setCircleOptions((CircleOptions) options);
            // Swapped in only after the delegate accepted it, so a failed call keeps the old
            // options.
            mOptions = (CircleOptions) options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public void setCenter(LatLng center) {
        try {
            mDelegate.setCenter(center);
            mOptions.center(center);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public void setRadius(double radius) {
        try {
            mDelegate.setRadius(radius);
            mOptions.radius(radius);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setStrokeWidth(float width) {
        try {
            mDelegate.setStrokeWidth(width);
            mOptions.strokeWidth(width);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        try {
            mDelegate.setStrokeColor(color);
            mOptions.strokeColor(color);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public void setFillColor(int color) {
        try {
            mDelegate.setFillColor(color);
            mOptions.fillColor(color);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            mDelegate.setVisible(visible);
            mOptions.visible(visible);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    @Override
    public Object getElement() {
        // No try block here: whatever getElement throws reaches the caller.
        return mDelegate.getElement();
    }
}
