/*
 * Bridges a common-model marker to an SDK Marker. Position, icon, anchor, rotation, alpha,
 * visibility, options and animations are converted through Converter and forwarded. Info-window
 * and click callbacks are wrapped so that SDK events reach the common listeners with the common
 * Marker object. Almost every method first checks the wrapped marker and returns null, false or
 * nothing when it is absent.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.animation.Animation;

public class MarkerDelegate implements IMarkerDelegate {
    /**
     * May be null; methods guard against that instead of throwing.
     */
    private Marker mMarker;


    private DidiMap mTencentMap;

    /**
     * Holds the last listener passed to setOnMarkerClickListener; it is recorded even when no
     * marker is wrapped.
     */
    private Map.OnMarkerClickListener mOnClickListener;
    private int mZIndex = 0;

    /**
     * markerOptions must not be null, because its z-index is read unconditionally. The cast
     * truncates the value, so a z-index of 2.7 is stored as 2.
     */
    public MarkerDelegate(Marker marker, MarkerOptions markerOptions, DidiMap tencentMap) {
        mTencentMap = tencentMap;
        this.mMarker = marker;
        mZIndex = (int) markerOptions.getZIndex();
    }


    @Override
    public void remove() throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        // The order matters: any shown info window is hidden while the marker still exists, and
        // only then is the marker removed.
        if (mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
        }
        mMarker.remove();

    }

    @Override
    public String getId() throws MapNotExistApiException {
        if (mMarker == null) {
            return null;
        }
        return mMarker.getId();
    }

    @Override
    public void setPosition(LatLng latLng) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setPosition(Converter.convertToDidiLatLng(latLng));
    }

    @Override
    public InfoWindow showInfoWindow() throws MapNotExistApiException {
        if (mMarker == null) {
            return null;
        }
        mMarker.showInfoWindow();

        return null;
    }

    @Override
    public InfoWindow showInfoWindowWithGravity(Map.InfoWindowAdapter.Position gravity) throws MapNotExistApiException {
        if (mMarker == null) {
            return null;
        }
        mMarker.showInfoWindowWithGravity(Converter.convertToDidiInfoWindowGravity(gravity));

        return null;
    }

    @Override
    public void hideInfoWindow() throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.hideInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown() throws MapNotExistApiException {
        if (mMarker == null) {
            return false;
        }
        return mMarker.isInfoWindowShown();
    }

    @Override
    public void setInfoWindowAdapter(final Map.InfoWindowAdapter adapter, final com.didi.common.map.model.Marker marker)
            throws MapNotExistApiException {
        if (adapter == null || marker == null)
            return;
        if (mMarker != null) {
            mMarker.setInfoWindowAdapter(new DidiMap.MultiPositionInfoWindowAdapter() {
                @Override
                public View[] getInfoWindow(Marker marker1) {
                    return adapter.getInfoWindow(marker, Map.InfoWindowAdapter.Position.TOP);
                }

                @Override
                public View[] getOverturnInfoWindow(Marker marker1) {
                    return adapter.getInfoWindow(marker, Map.InfoWindowAdapter.Position.BOTTOM);
                }

                @Override
                public View getInfoContents(Marker marker1) {
                    return adapter.getInfoContents(marker, Map.InfoWindowAdapter.Position.TOP);
                }
            });
        }
    }

    @Override
    public void setVisible(boolean isVisible) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setVisible(isVisible);
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setAnchor(anchorU, anchorV);
    }

    @Override
    public void setIcon(Context ctx, BitmapDescriptor icon) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setIcon(Converter.convertToDidiBitmapDescriptor(icon));
    }

    /**
     * The common rotation is passed unchanged as the SDK marker's rotate angle.
     */
    @Override
    public void setRotation(float rotation) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setRotateAngle(rotation);
    }

    @Override
    public void setAlpha(float alpha) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setAlpha(alpha);
    }

    @Override
    public void setAnimationListener(final AnimationListener listener) throws MapNotExistApiException {
        if (mMarker != null) {
            mMarker.setAnimationListener(listener == null ? null : new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd();
                }
            });
        }
    }

    @Override
    public void startAnimation(com.didi.common.map.model.animation.Animation animation) throws MapNotExistApiException {
        if (mMarker != null) {
            mMarker.setAnimation(Converter.convertToDidiAnimation(animation));
            mMarker.startAnimation();
        }
    }

    @Override
    public void setInfoWindowDodgeEnabled(boolean enabled) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setAutoOverturnInfoWindow(enabled);
    }

    @Override
    public Object getElement() {
        return mMarker;
    }

    @Override
    public void setMarkerOptions(com.didi.common.map.model.MarkerOptions markerOptions) throws MapNotExistApiException {
        if (mMarker == null) {
            return;
        }
        mMarker.setMarkerOptions(Converter.convertToDidiMarkerOption(markerOptions));
    }

    @Override
    public void setOnMarkerClickListener(final Map.OnMarkerClickListener listener, final com.didi.common.map.model.Marker marker)
            throws MapNotExistApiException {
        this.mOnClickListener = listener;
        if (mMarker == null) {
            return;
        }

        if (listener == null) {
            mMarker.setOnClickListener(null);
            return;
        }
        mMarker.setOnClickListener(new DidiMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker1) {
                listener.onMarkerClick(marker);
                return false;
            }
        });
    }


    @Override
    public void setInfoWindowEnabled(boolean isInfoWindowEnable) {
        if (mMarker == null) {
            return;
        }
        mMarker.setInfoWindowEnable(isInfoWindowEnable);
    }

    @Override
    public Rect getScreenRect() throws MapNotExistApiException {
        if (mMarker != null) {
            return mMarker.getScreenRect();
        }
        return null;
    }
}
