/*
 * Contract between the common map facade and one vendor backend, covering lifecycle forwarding,
 * element creation, camera control and a few data feeds. Each add method returns the backend's
 * element handle, which may be null: the empty backend returns null for Bezier curves and
 * collision groups. Most map calls declare MapNotExistApiException, which the common layer hands
 * to MapExceptionHandler; the listener setters, lifecycle callbacks and the vendor, context, view,
 * projection, UI settings and size getters declare none.
 */
package com.didi.common.map.internal;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.ICollisionGroupDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * One vendor's map as the common Map facade drives it. A provider builds it
 * (DiDiCreateMapProvider.getMapDelegate); the facade adds elements through it and wraps what it
 * returns. Events come back through the listeners the facade sets.
 */
public interface IMapDelegate {

    /** The facade sets one listener of each kind and fans the events out to its own lists. */
    void setOnCameraChangeListener(Map.OnCameraChangeListener listener);

    void setOnMapClickListener(Map.OnMapClickListener listener);

    void setOnMapGestureListener(Map.OnMapAllGestureListener listener);

    void setSurfaceChangeListener(Map.SurfaceChangeListener listener);

    MapVendor getMapVendor();

    Context getContext();

    View getView();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    IMarkerDelegate addMarker(MarkerOptions options) throws MapNotExistApiException;

    ILineDelegate addLine(LineOptions options) throws MapNotExistApiException;

    IPolygonDelegate addPolygon(PolygonOptions options) throws MapNotExistApiException;

    ICircleDelegate addCircle(CircleOptions options) throws MapNotExistApiException;

    IBezierCurveDelegate addBezierCurve(BezierCurveOption option) throws MapNotExistApiException;

    ICollisionGroupDelegate addCollisionGroup(CollisionGroupOption option) throws MapNotExistApiException;

    void clear() throws MapNotExistApiException;

    IProjectionDelegate getProjectionDelegate();

    IUiSettingsDelegate getUiSettingsDelegate();

    CameraPosition getCameraPosition() throws MapNotExistApiException;

    void moveCamera(CameraUpdate update) throws MapNotExistApiException;

    void animateCamera(CameraUpdate update, int durationMs, Map.CancelableCallback callback) throws MapNotExistApiException;

    void stopAnimation() throws MapNotExistApiException;

    /**
     * Padding is given in left, top, right, bottom order, unlike the two zoom-span methods below,
     * which take left, right, top, bottom.
     */
    void setPadding(int left, int top, int right, int bottom) throws MapNotExistApiException;

    Padding getPadding() throws MapNotExistApiException;

    /**
     * Float overload: from four insets, in left, right, top, bottom order, and two points it
     * yields a zoom level; the empty backend returns 0.
     */
    float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng latLng1, LatLng latLng2) throws MapNotExistApiException;

    /**
     * List overload: from elements, points, insets in the same left, right, top, bottom order and
     * a center it yields a whole camera position; the empty backend returns null.
     */
    CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int left, int right, int top, int bottom, LatLng center) throws MapNotExistApiException;

    LatLng getMapVisibleRegionCenter() throws MapNotExistApiException;

    void setCameraCenter(float offsetX, float offsetY, boolean animate) throws MapNotExistApiException;

    void setTrafficEnabled(boolean enabled) throws MapNotExistApiException;

    void setVioParkingRegionData(byte[] data, int length) throws MapNotExistApiException;

    void setAboardPointJson(String json) throws MapNotExistApiException;

    void setMapElementsRect(Rect[] rects) throws MapNotExistApiException;

    /**
     * The empty backend reports its blank view's width here, or 0 with no view.
     */
    int getWidth();

    int getHeight();
}
