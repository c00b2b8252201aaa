/*
 * Each marker wraps one vendor delegate plus a MarkerOptions record of the state it has applied.
 * Setters send the value to the delegate first and write it into the options only when no
 * MapNotExistApiException came back; that exception goes to MapExceptionHandler instead of
 * propagating. Position, rotation, title, icon, visibility and z-index are read from the options.
 * Id, screen rect and info window state come live from the delegate and fall back to null or false
 * on failure. Equality and hashing rest on the delegate's id.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * A marker on the map: it forwards to the vendor delegate and keeps its options in step.
 */
public final class Marker implements IMapElement {

    private IMarkerDelegate mDelegate;
    private MarkerOptions mOptions;

    public Marker(IMarkerDelegate delegate, MarkerOptions options) {
        mDelegate = delegate;
        // Null becomes fresh defaults; given options are kept by reference and mutated by the
        // setters below.
        mOptions = options == null ? new MarkerOptions() : options;
    }

    public String getId() {
        try {
            // Null comes back when the delegate lacks this API, and equals and hashCode below
            // depend on that.
            return mDelegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public void setOptions(IMapElementOptions options) {
        // Null and other kinds of options are ignored.
        if (!(options instanceof MarkerOptions)) {
            return;
        }
        try {
            mDelegate.setMarkerOptions((MarkerOptions) options);
            // Swapped in only after the delegate accepted it, so a failure keeps the previous
            // options.
            mOptions = (MarkerOptions) options;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public void setPosition(LatLng position) {
        try {
            mDelegate.setPosition(position);
            mOptions.position(position);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public float getRotation() {
        return mOptions.getRotation();
    }

    public void setRotation(float rotation) {
        try {
            mDelegate.setRotation(rotation);
            mOptions.rotation(rotation);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public void setIcon(Context context, BitmapDescriptor icon) {
        try {
            mDelegate.setIcon(context, icon);
            mOptions.icon(icon);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAnchor(float anchorU, float anchorV) {
        try {
            mDelegate.setAnchor(anchorU, anchorV);
            mOptions.anchor(anchorU, anchorV);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAlpha(float alpha) {
        try {
            mDelegate.setAlpha(alpha);
            mOptions.alpha(alpha);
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

    public boolean isVisible() {
        return mOptions.isVisible();
    }

    public int getZIndex() {
        return mOptions.getZIndex();
    }

    public Rect getScreenRect() {
        try {
            return mDelegate.getScreenRect();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        try {
            mDelegate.setOnMarkerClickListener(listener, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** The adapter for this marker's info window on the given map, the map this marker is on. */
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Map map) {
        // Goes straight to the one-argument overload, which registers the adapter on this marker's
        // delegate.
        setInfoWindowAdapter(adapter);
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        try {
            mDelegate.setInfoWindowAdapter(adapter, this);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public InfoWindow showInfoWindow() {
        try {
            // The delegate's InfoWindow, or null when the call failed.
            return mDelegate.showInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public InfoWindow showInfoWindowWithGravity(Map.InfoWindowAdapter.Position position) {
        try {
            return mDelegate.showInfoWindowWithGravity(position);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public void hideInfoWindow() {
        try {
            mDelegate.hideInfoWindow();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public boolean isInfoWindowShown() {
        try {
            return mDelegate.isInfoWindowShown();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Also reached when the delegate could not answer, so false does not prove the window is
        // hidden.
        return false;
    }

    public void setInfoWindowEnabled(boolean enabled) {
        try {
            mDelegate.setInfoWindowEnabled(enabled);
            // Recorded in the options as well, unlike the dodge flag below.
            mOptions.setInfoWindowEnable(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setDodgeInfoWindowEnabled(boolean enabled) {
        try {
            // Goes only to the delegate, so getOptions does not show this setting.
            mDelegate.setInfoWindowDodgeEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        try {
            mDelegate.setAnimationListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void startAnimation(Animation animation) {
        try {
            // The animation is neither recorded nor copied here; the delegate runs it.
            mDelegate.startAnimation(animation);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }


    @Override
    public Object getElement() {
        // Not guarded: whatever getElement throws reaches the caller.
        return mDelegate.getElement();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Marker)) {
            return false;
        }
        // Two distinct markers are equal only if both ids are non-null and match; with a null id
        // only the same instance is equal.
        String id = getId();
        return id != null && id.equals(((Marker) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        // The identity hash for a null id keeps this consistent with equals, which then accepts
        // only the same instance.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
