/*
 * Implements the whole map interface with fixed answers so the rest of the map code can run
 * without a vendor map. Listener setters, lifecycle calls, camera moves and data setters do
 * nothing, and queries return null, 0 or the view's size. Marker, line, polygon and circle
 * additions return fresh delegates of this package tagged with MAP_TYPE, while Bezier curves and
 * collision groups return null, so callers of those two must check the result. The only state kept
 * is the context and the blank view.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.IUiSettingsDelegate;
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

import java.util.List;

/**
 * The map of the EMPTY_MAP vendor, the fallback when no real vendor can be built: a blank view,
 * elements made of this package's no-op delegates, and no camera.
 */
public class EmptyMapDelegate implements IMapDelegate {

    /**
     * Tag passed to every element, projection and UI settings delegate this class creates.
     */
    private static final String MAP_TYPE = "EMPTY_MAP";

    private final Context mContext;
    private final View mView;

    public EmptyMapDelegate(Context context) {
        mContext = context;
        // With a null context no view is made, so getView returns null and getWidth and getHeight
        // fall back to 0.
        mView = context != null ? new View(context) : null;
    }

    @Override public void setOnCameraChangeListener(Map.OnCameraChangeListener listener) { }
    @Override public void setOnMapClickListener(Map.OnMapClickListener listener) { }
    @Override public void setOnMapGestureListener(Map.OnMapAllGestureListener listener) { }
    @Override public void setSurfaceChangeListener(Map.SurfaceChangeListener listener) { }
    @Override public MapVendor getMapVendor() { return MapVendor.EMPTY_MAP; }
    @Override public Context getContext() { return mContext; }
    @Override public View getView() { return mView; }
    @Override public void onCreate(Bundle savedInstanceState) { }
    @Override public void onStart() { }
    @Override public void onResume() { }
    @Override public void onPause() { }
    @Override public void onStop() { }
    @Override public void onDestroy() { }

    @Override
    public IMarkerDelegate addMarker(MarkerOptions options) {
        // Each call makes a new delegate; the options are ignored and both other constructor
        // arguments are null.
        return new MarkerDelegate(MAP_TYPE, null, null);
    }

    @Override
    public ILineDelegate addLine(LineOptions options) {
        return new LineDelegate(MAP_TYPE);
    }

    @Override
    public IPolygonDelegate addPolygon(PolygonOptions options) {
        return new PolygonDelegate(MAP_TYPE);
    }

    @Override
    public ICircleDelegate addCircle(CircleOptions options) {
        return new CircleDelegate(MAP_TYPE);
    }

    /**
     * These two return null rather than a placeholder delegate.
     */
    @Override public IBezierCurveDelegate addBezierCurve(BezierCurveOption option) { return null; }
    @Override public ICollisionGroupDelegate addCollisionGroup(CollisionGroupOption option) { return null; }
    @Override public void clear() { }

    @Override
    public IProjectionDelegate getProjectionDelegate() {
        // A new projection delegate is built on every call, sharing only the stored context; the
        // UI settings getter below likewise builds a new one each time.
        return new ProjectionDelegate(MAP_TYPE, mContext);
    }

    @Override
    public IUiSettingsDelegate getUiSettingsDelegate() {
        return new UiSettingsDelegate(MAP_TYPE);
    }

    /**
     * With no camera, position, padding and visible center are all null, and the float zoom-span
     * overload returns 0.
     */
    @Override public CameraPosition getCameraPosition() { return null; }
    @Override public void moveCamera(CameraUpdate update) { }
    @Override public void animateCamera(CameraUpdate update, int durationMs, Map.CancelableCallback callback) { }
    @Override public void stopAnimation() { }
    @Override public void setPadding(int left, int top, int right, int bottom) { }
    @Override public Padding getPadding() { return null; }
    @Override public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng latLng1, LatLng latLng2) { return 0; }
    @Override public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int left, int right, int top, int bottom, LatLng center) { return null; }
    @Override public LatLng getMapVisibleRegionCenter() { return null; }
    @Override public void setCameraCenter(float offsetX, float offsetY, boolean animate) { }
    @Override public void setTrafficEnabled(boolean enabled) { }
    @Override public void setVioParkingRegionData(byte[] data, int length) { }
    @Override public void setAboardPointJson(String json) { }
    @Override public void setMapElementsRect(Rect[] rects) { }
    /**
     * Reports the blank view's current size, which Android keeps at 0 until the view is laid out,
     * and 0 when no view exists.
     */
    @Override public int getWidth() { return mView != null ? mView.getWidth() : 0; }
    @Override public int getHeight() { return mView != null ? mView.getHeight() : 0; }
}
