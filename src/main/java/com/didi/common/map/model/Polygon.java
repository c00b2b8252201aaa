/*
 * Wraps a map polygon delegate and keeps the last PolygonOptions the delegate accepted, so
 * visibility changes can be mirrored into those options. Delegate failures of type
 * MapNotExistApiException are printed and swallowed by the setters, but getId rethrows them
 * unchecked. Equality and hashing both go through getId, so two wrappers over delegates reporting
 * the same id are equal.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.map.model.throwable.MapRuntimeException;

public final class Polygon implements IMapElement {

    private IPolygonDelegate mDelegate;
    private PolygonOptions mOptions;

    public Polygon(IPolygonDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Options of any other type are ignored without error.
     */
    public void setOptions(IMapElementOptions options) {
        if(!(options instanceof PolygonOptions)) {
            return;
        }

        try {
            // The delegate is called before the cast options are cached, so if it throws, mOptions
            // keeps its previous value.
            mDelegate.setPolygonOptions((PolygonOptions) options);
            mOptions = (PolygonOptions) options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    public String getId() {
        try {
            return mDelegate.getId();
        } catch (MapNotExistApiException e) {
            // Wrapping in MapRuntimeException means equals and hashCode, which call getId, can
            // throw as well.
            throw new MapRuntimeException(e);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        try {
            mDelegate.setVisible(isVisible);
            // mOptions stays null until a setOptions call has succeeded, so there may be nothing
            // to mirror.
            if (mOptions != null) {
                mOptions.visible(isVisible);
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Polygon)) {
            return false;
        }

        // The identity check comes after the type check, so a null argument already returned false
        // above.
        if (this == o) {
            return true;
        }

        String id = getId();
        // A null id makes the polygon unequal even to a different wrapper of the same delegate,
        // though the identity check above still gives true for itself.
        if (id == null) {
            return false;
        }

        return id.equals(((Polygon) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Null ids hash to 0, which keeps hashCode consistent with equals.
        if (id == null) {
            return 0;
        }
        return id.hashCode();
    }

    @Override
    public Object getElement() {
        return mDelegate.getElement();
    }
}
