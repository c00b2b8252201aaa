/*
 * Wraps an SDK Polyline behind ILineDelegate, converting common LatLng points to SDK points and
 * forwarding width, visibility and removal. When no polyline is wrapped, every call does nothing
 * except getElement, which returns the stored polyline even if it is null.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class LineDelegate implements ILineDelegate {
    private Polyline mLine;
    private Context mContext;

    public LineDelegate(Polyline line, Context ctx) {
        this.mLine = line;
        this.mContext = ctx;

    }

    @Override
    public void setPoints(List<LatLng> points) throws MapNotExistApiException {
        if (mLine == null) {
            return;
        }

        if (points != null && !points.isEmpty()) {
            List<com.didi.map.outer.model.LatLng> latLngs = new ArrayList<>(points.size());
            for (LatLng point : points) {
                latLngs.add(Converter.convertToDidiLatLng(point));
            }
            mLine.setPoints(latLngs);
        }
    }


    @Override
    public void setWidth(double width) throws MapNotExistApiException {
        if (mLine == null) {
            return;
        }
        mLine.setWidth((float) width);
    }


    @Override
    public void remove() throws MapNotExistApiException {
        if (mLine == null) {
            return;
        }
        mLine.remove();
    }

    @Override
    public void setVisible(boolean isVisible) throws MapNotExistApiException {
        if (mLine == null) {
            return;
        }
        mLine.setVisible(isVisible);
    }

    @Override
    public Object getElement() {
        return mLine;
    }


}
