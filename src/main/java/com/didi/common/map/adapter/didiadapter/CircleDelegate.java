/*
 * Wraps an SDK Circle so callers that use the common model can move, restyle, show, hide or remove
 * it. Common LatLng and CircleOptions values are converted through Converter into SDK types before
 * they are forwarded. Every mutator returns silently when no circle is wrapped. getElement and
 * getId return null whether or not a circle is wrapped.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.Circle;

public class CircleDelegate implements ICircleDelegate {

    /**
     * Set once in the constructor and may be null; every method that uses it checks it first
     * instead of throwing.
     */
    private Circle mCircle;


    public CircleDelegate(Circle circle) {
        this.mCircle = circle;

    }

    @Override
    public void setCenter(LatLng latLng) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setCenter(Converter.convertToDidiLatLng(latLng));
    }

    @Override
    public void setFillColor(int fillColor) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setFillColor(fillColor);
    }

    @Override
    public void setRadius(double radius) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setRadius(radius);
    }

    @Override
    public void setStrokeColor(int strokeColor) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setStrokeWidth(strokeWidth);
    }

    @Override
    public Object getElement() {
        return null;
    }

    @Override
    public String getId() throws MapNotExistApiException {
        return null;
    }

    @Override
    public void setCircleOptions(CircleOptions options) throws MapNotExistApiException {
        if (mCircle != null) {
            mCircle.setOptions(Converter.convertToDidiCircleOptions(options));
        }
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.remove();
    }

    @Override
    public void setVisible(boolean isVisible) throws MapNotExistApiException {
        if (mCircle == null) {
            return;
        }
        mCircle.setVisible(isVisible);
    }


}
