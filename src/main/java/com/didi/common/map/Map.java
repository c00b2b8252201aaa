/*
 * Wraps one vendor IMapDelegate behind a vendor-neutral API. The constructor installs one listener
 * of each kind on the delegate; those forward every event to lists that callers fill through the
 * add/remove listener methods. Each add method asks the delegate for a vendor object, wraps it in
 * a model and records it with a Remover, and optionally under a tag, so that remove,
 * removeElementGroupByTag and clear can find it again. Every call that reaches the delegate first
 * checks for a null delegate and catches MapNotExistApiException, handing it to
 * MapExceptionHandler and returning null, 0 or nothing. A Map built with a null delegate therefore
 * does nothing and returns empty results.
 */
package com.didi.common.map;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.internal.ILineDelegate;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IPolygonDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.ICollisionGroupDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map as the app sees it, whatever the vendor: elements are added through the vendor's
 * IMapDelegate and wrapped in the common models; each element may carry a tag so that a group
 * can be removed at once; camera, click and gesture events are fanned out to the listeners added
 * here.
 */
public class Map {

    private static final String TAG = "Map";

    private final Context mContext;
    /**
     * May be null; every public method checks it before use.
     */
    private final IMapDelegate mDelegate;
    /**
     * Taken from the delegate once at construction, and null when there is no delegate.
     */
    private final MapVendor mMapVendor;

    /** Each element added here and how to take it off the vendor map. */
    private final java.util.Map<IMapElement, Remover> mElements = new LinkedHashMap<>();
    /** Elements by the tag they were added with. */
    private final java.util.Map<String, List<IMapElement>> mTagged = new LinkedHashMap<>();
    /**
     * Collision groups are kept apart from mElements: remove() does not look here, only clear()
     * removes them.
     */
    private final List<CollisionGroup> mCollisionGroups = new ArrayList<>();

    /**
     * Copy-on-write lists let a listener add or remove listeners while an event is being
     * dispatched without a ConcurrentModificationException; the cost is a copy on each change.
     */
    private final List<OnCameraChangeListener> mCameraChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mMapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapGestureListener> mGestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapAllGestureListener> mAllGestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnZoomChangeListener> mZoomChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one surface listener is held; setting another replaces it.
     */
    private SurfaceChangeListener mSurfaceChangeListener;
    /**
     * NaN compares unequal to every value, so the first camera change that carries a position
     * always reports its zoom.
     */
    private double mLastZoom = Double.NaN;

    /**
     * One functional type covers every element kind, so remove() can call the right vendor remove
     * without knowing whether it holds a marker, line, polygon, circle or curve.
     */
    private interface Remover {
        void remove() throws MapNotExistApiException;
    }

    public Map(Context context, IMapDelegate delegate) {
        mContext = context;
        mDelegate = delegate;
        // With a null delegate no forwarders are installed, so none of the listener lists ever
        // receives an event.
        mMapVendor = delegate != null ? delegate.getMapVendor() : null;
        if (delegate != null) {
            // Each forwarder installed here reads the listener lists on every event, so listeners
            // added later still receive events.
            delegate.setOnCameraChangeListener(new OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    dispatchCameraChange(position);
                }
            });
            delegate.setOnMapClickListener(new OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    for (OnMapClickListener l : mMapClickListeners) {
                        l.onMapClick(latLng);
                    }
                }
            });
            delegate.setOnMapGestureListener(new GestureFanOut());
            delegate.setSurfaceChangeListener(new SurfaceChangeListener() {
                @Override
                public void onSurfaceChange() {
                    // Read on every event, so a listener set or cleared later takes effect at
                    // once.
                    if (mSurfaceChangeListener != null) {
                        mSurfaceChangeListener.onSurfaceChange();
                    }
                }
            });
        }
    }

    private void dispatchCameraChange(CameraPosition position) {
        // Camera listeners run first, then zoom listeners, and only when the zoom differs from the
        // last one seen.
        for (OnCameraChangeListener l : mCameraChangeListeners) {
            l.onCameraChange(position);
        }
        // With zoom 15.0 then 15.0 then 16.0, zoom listeners fire for the first 15.0 and for 16.0
        // only; a null position reaches camera listeners but not zoom listeners.
        if (position != null && position.zoom != mLastZoom) {
            mLastZoom = position.zoom;
            for (OnZoomChangeListener l : mZoomChangeListeners) {
                l.onZoomChange(position.zoom);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * At most one top view is tracked; a new one replaces it and removeTopView detaches it.
     */
    private View mTopView;

    public MapVendor getMapVendor() {
        return mMapVendor;
    }

    public View getView() {
        return mDelegate != null ? mDelegate.getView() : null;
    }

    IMapDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Puts the view over the map so that its (anchorX, anchorY) point, as fractions of its size,
     * stands on the centre of the map, raised by offsetY pixels. It replaces the top view before.
     */
    public void setTopViewToCenter(View view, float anchorX, float anchorY) {
        setTopViewToCenter(view, anchorX, anchorY, 0);
    }

    public void setTopViewToCenter(View view, float anchorX, float anchorY, int offsetY) {
        // Runs before the checks, so passing null or a map view that is not a ViewGroup still
        // clears the previous top view.
        removeTopView();
        View mapView = getView();
        if (view == null || !(mapView instanceof android.view.ViewGroup)) {
            return;
        }
        android.view.ViewGroup container = (android.view.ViewGroup) mapView;
        // The view is measured unbounded so that its natural size is known before layout, since
        // the margins below depend on it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a 1080x1920 map, a 200x100 view, anchor (0.5, 1) and offsetY 20: left = 540 - 100 =
        // 440 and top = 960 - 100 - 20 = 840, so the view's bottom centre sits 20 px above the map
        // centre.
        params.leftMargin = Math.round(getWidth() / 2f - anchorX * view.getMeasuredWidth());
        params.topMargin = Math.round(getHeight() / 2f - anchorY * view.getMeasuredHeight()) - offsetY;
        container.addView(view, params);
        mTopView = view;
    }

    /** Takes the top view off the map, whichever view it is. */
    public void removeTopView() {
        // The parent check means a view that has already been detached elsewhere does not throw;
        // the field is cleared either way.
        if (mTopView != null && mTopView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mTopView.getParent()).removeView(mTopView);
        }
        mTopView = null;
    }

    public int getWidth() {
        // Without a delegate the size is 0, so a top view would be placed from the top-left
        // corner.
        return mDelegate != null ? mDelegate.getWidth() : 0;
    }

    public int getHeight() {
        return mDelegate != null ? mDelegate.getHeight() : 0;
    }

    // ---- elements ----

    private void track(String tag, IMapElement element, Remover remover) {
        // mElements keeps insertion order; a null tag records the element here only, so it cannot
        // be found by tag.
        mElements.put(element, remover);
        if (tag != null) {
            List<IMapElement> list = mTagged.get(tag);
            if (list == null) {
                // A tag's list is created on first use and grows with each element added under
                // that tag.
                list = new ArrayList<>();
                mTagged.put(tag, list);
            }
            list.add(element);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return addMarker(null, options);
    }

    public Marker addMarker(String tag, MarkerOptions options) {
        // Each add method returns null in four cases: no delegate, null options, a null vendor
        // object, or a map that is gone.
        if (mDelegate == null || options == null) {
            return null;
        }
        try {
            final IMarkerDelegate delegate = mDelegate.addMarker(options);
            if (delegate == null) {
                return null;
            }
            Marker marker = new Marker(delegate, options);
            // The remover captures this marker's vendor delegate, so remove() can later call it
            // without knowing the element type.
            track(tag, marker, delegate::remove);
            return marker;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public Line addLine(LineOptions options) {
        return addLine(null, options);
    }

    public Line addLine(String tag, LineOptions options) {
        if (mDelegate == null || options == null) {
            return null;
        }
        try {
            final ILineDelegate delegate = mDelegate.addLine(options);
            if (delegate == null) {
                return null;
            }
            Line line = new Line(delegate, options);
            track(tag, line, delegate::remove);
            return line;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return addPolygon(null, options);
    }

    public Polygon addPolygon(String tag, PolygonOptions options) {
        if (mDelegate == null || options == null) {
            return null;
        }
        try {
            final IPolygonDelegate delegate = mDelegate.addPolygon(options);
            if (delegate == null) {
                return null;
            }
            // Unlike the other models, Polygon receives its options through setOptions after
            // construction.
            Polygon polygon = new Polygon(delegate);
            polygon.setOptions(options);
            track(tag, polygon, delegate::remove);
            return polygon;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public Circle addCircle(CircleOptions options) {
        return addCircle(null, options);
    }

    public Circle addCircle(String tag, CircleOptions options) {
        if (mDelegate == null || options == null) {
            return null;
        }
        try {
            final ICircleDelegate delegate = mDelegate.addCircle(options);
            if (delegate == null) {
                return null;
            }
            Circle circle = new Circle(delegate, options);
            track(tag, circle, delegate::remove);
            return circle;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /**
     * There is no tagged form, so a curve is tracked untagged and leaves only through remove() or
     * clear().
     */
    public BezierCurve addBezierCurve(BezierCurveOption option) {
        if (mDelegate == null || option == null) {
            return null;
        }
        try {
            final IBezierCurveDelegate delegate = mDelegate.addBezierCurve(option);
            if (delegate == null) {
                return null;
            }
            BezierCurve curve = new BezierCurve(delegate, option);
            track(null, curve, delegate::remove);
            return curve;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /**
     * A group whose overlays the vendor lays out without overlap. Overlays added to it are taken
     * off with the group (remove of each CollisionMarker, or clear()).
     */
    public CollisionGroup addCollisionGroup(CollisionGroupOption option) {
        // A null option is not rejected here; it is passed on to the vendor.
        if (mDelegate == null) {
            return null;
        }
        try {
            ICollisionGroupDelegate delegate = mDelegate.addCollisionGroup(option);
            if (delegate == null) {
                return null;
            }
            CollisionGroup group = new CollisionGroup(delegate);
            // Kept so that clear() can remove the group; remove() does not cover groups.
            mCollisionGroups.add(group);
            return group;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /** Takes one element off the map; null or an element not added here is ignored. */
    public void remove(IMapElement element) {
        if (element == null) {
            return;
        }
        // Tracking is dropped before the vendor call, so even if that call fails the element is
        // forgotten here.
        Remover remover = mElements.remove(element);
        // The element's tag is not stored, so every tag list is searched; the cost grows with the
        // number of tags.
        for (List<IMapElement> list : mTagged.values()) {
            list.remove(element);
        }
        // A collision marker that was never tracked here is told to remove itself; any other
        // untracked element is ignored.
        if (remover == null && element instanceof CollisionMarker) {
            ((CollisionMarker) element).remove();
            return;
        }
        if (remover != null) {
            try {
                remover.remove();
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.handleMapNotExistApiException(e);
            }
        }
    }

    /** Takes off every element added with this tag. */
    public void removeElementGroupByTag(String tag) {
        if (tag == null) {
            return;
        }
        // The tag's list is detached before the loop, so remove() does not change the list being
        // iterated; each element still goes through its vendor remover.
        List<IMapElement> list = mTagged.remove(tag);
        if (list == null) {
            return;
        }
        for (IMapElement element : new ArrayList<>(list)) {
            remove(element);
        }
    }

    /** The elements added with this tag, in the order they were added. */
    public List<IMapElement> getElementGroupByTag(String tag) {
        // Always returns a new list, empty for an unknown tag, so callers may change it without
        // touching the map's tracking.
        List<IMapElement> list = mTagged.get(tag);
        return list == null ? new ArrayList<IMapElement>() : new ArrayList<>(list);
    }

    /** Takes every element and collision group off the map. */
    public void clear() {
        // Tracking is cleared before the vendor call, and vendor elements are removed by the
        // delegate's clear, not by each remover.
        mElements.clear();
        mTagged.clear();
        // Collision groups are removed one by one, even when there is no delegate.
        for (CollisionGroup group : mCollisionGroups) {
            group.remove();
        }
        mCollisionGroups.clear();
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.clear();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    // ---- projection, settings ----

    public Projection getProjection() {
        // A new wrapper is made on each call, and it wraps null when there is no delegate.
        return new Projection(mDelegate != null ? mDelegate.getProjectionDelegate() : null);
    }

    public UiSettings getUiSettings() {
        return new UiSettings(mDelegate != null ? mDelegate.getUiSettingsDelegate() : null);
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        if (mDelegate == null) {
            return null;
        }
        try {
            return mDelegate.getCameraPosition();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public void moveCamera(CameraUpdate update) {
        if (mDelegate == null || update == null) {
            return;
        }
        try {
            mDelegate.moveCamera(update);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Defaults to a 250 ms animation with no callback.
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (mDelegate == null || update == null) {
            return;
        }
        try {
            // The callback is handed to the vendor, which decides when it is called; when the
            // delegate is null or the map is gone it is never called.
            mDelegate.animateCamera(update, durationMs, callback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void stopAnimation() {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.stopAnimation();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    private boolean mZoomInTapCenter;
    private boolean mZoomOutTapCenter;

    /** Whether a double tap zooms in about the view centre (instead of the tapped point). */
    public void setZoomInTapCenterSwitch(boolean center) {
        mZoomInTapCenter = center;
    }

    /** Whether a two-finger tap zooms out about the view centre. */
    public void setZoomOutTapCenterSwitch(boolean center) {
        mZoomOutTapCenter = center;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.setPadding(left, top, right, bottom);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public Padding getPadding() {
        if (mDelegate == null) {
            return null;
        }
        try {
            return mDelegate.getPadding();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    /** The zoom level at which both points fit inside the view less the insets. */
    public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng latLng1, LatLng latLng2) {
        if (mDelegate == null) {
            return 0;
        }
        try {
            return mDelegate.calculateZoomToSpanLevel(left, right, top, bottom, latLng1, latLng2);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return 0;
    }

    public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int left, int right, int top, int bottom) {
        return calculateZoomToSpanLevel(elements, points, left, right, top, bottom, null);
    }

    /** The camera that shows all elements and points inside the insets, centred on center if given. */
    public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int left, int right, int top, int bottom, LatLng center) {
        if (mDelegate == null) {
            return null;
        }
        try {
            return mDelegate.calculateZoomToSpanLevel(elements, points, left, right, top, bottom, center);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public LatLng getMapVisibleRegionCenter() {
        if (mDelegate == null) {
            return null;
        }
        try {
            // Returns null when there is no delegate or the map is gone.
            return mDelegate.getMapVisibleRegionCenter();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return null;
    }

    public void setCameraCenter(float offsetX, float offsetY, boolean animate) {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.setCameraCenter(offsetX, offsetY, animate);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    // ---- vendor layers ----

    public void setTrafficEnabled(boolean enabled) {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.setTrafficEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** The no-parking region layer; null data clears it. */
    public void setVioParkingRegionData(byte[] data, int length) {
        if (mDelegate == null) {
            return;
        }
        try {
            // data and length are passed on unchanged; this class does not check that length fits
            // the array.
            mDelegate.setVioParkingRegionData(data, length);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAboardPointJson(String json) {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.setAboardPointJson(json);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    /** Screen areas the vendor's own labels keep clear of. */
    public void setMapElementsRect(Rect[] rects) {
        if (mDelegate == null) {
            return;
        }
        try {
            mDelegate.setMapElementsRect(rects);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    // ---- listeners ----

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        // Null and duplicates are ignored; duplicates are found with contains, which uses equals.
        if (listener != null && !mCameraChangeListeners.contains(listener)) {
            mCameraChangeListeners.add(listener);
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        // Removing a listener that was never added does nothing.
        mCameraChangeListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        if (listener != null && !mMapClickListeners.contains(listener)) {
            mMapClickListeners.add(listener);
        }
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mMapClickListeners.remove(listener);
    }

    public void addOnMapGestureListener(OnMapGestureListener listener) {
        if (listener != null && !mGestureListeners.contains(listener)) {
            mGestureListeners.add(listener);
        }
    }

    public void removeOnMapGestureListener(OnMapGestureListener listener) {
        mGestureListeners.remove(listener);
    }

    public void addOnMapAllGestureListener(OnMapAllGestureListener listener) {
        if (listener != null && !mAllGestureListeners.contains(listener)) {
            mAllGestureListeners.add(listener);
        }
    }

    public void removeOnMapAllGestureListener(OnMapAllGestureListener listener) {
        mAllGestureListeners.remove(listener);
    }

    public void addOnZoomChangeListener(OnZoomChangeListener listener) {
        if (listener != null && !mZoomChangeListeners.contains(listener)) {
            mZoomChangeListeners.add(listener);
        }
    }

    public void removeOnZoomChangeListener(OnZoomChangeListener listener) {
        mZoomChangeListeners.remove(listener);
    }

    public void setSurfaceChangeListener(SurfaceChangeListener listener) {
        // Replaces the current listener; null stops surface events from being forwarded.
        mSurfaceChangeListener = listener;
    }

    // ---- lifecycle, from MapView ----

    public void onDestroy() {
        // Clears only this object's state: the delegate is not called, so vendor elements stay on
        // the map, and the forwarders set in the constructor stay installed but now reach empty
        // lists.
        mCameraChangeListeners.clear();
        mMapClickListeners.clear();
        mGestureListeners.clear();
        mAllGestureListeners.clear();
        mZoomChangeListeners.clear();
        mSurfaceChangeListener = null;
        mElements.clear();
        mTagged.clear();
        // Groups are forgotten without being removed, unlike in clear().
        mCollisionGroups.clear();
    }

    /** Gesture events from the vendor to both kinds of gesture listeners. */
    private final class GestureFanOut implements OnMapAllGestureListener {

        @Override
        public boolean onDown(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                // The non-short-circuit |= means every listener runs even after one returns true;
                // the result is true when any of them handled the event.
                handled |= l.onDown(x, y);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onDown(x, y);
            }
            return handled;
        }

        @Override
        public boolean onUp(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onUp(x, y);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onUp(x, y);
            }
            return handled;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onSingleTap(x, y);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onSingleTap(x, y);
            }
            return handled;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onDoubleTap(x, y);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onDoubleTap(x, y);
            }
            return handled;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onFling(velocityX, velocityY);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onFling(velocityX, velocityY);
            }
            return handled;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onScroll(distanceX, distanceY);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onScroll(distanceX, distanceY);
            }
            return handled;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            boolean handled = false;
            for (OnMapGestureListener l : mGestureListeners) {
                handled |= l.onLongPress(x, y);
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onLongPress(x, y);
            }
            return handled;
        }

        @Override
        public void onMapStable() {
            // No result to combine, so every listener is simply told.
            for (OnMapGestureListener l : mGestureListeners) {
                l.onMapStable();
            }
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                l.onMapStable();
            }
        }

        @Override
        public boolean onMove(float distanceX, float distanceY) {
            boolean handled = false;
            // Only all-gesture listeners get move events, since the plain interface has no such
            // method.
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onMove(distanceX, distanceY);
            }
            return handled;
        }

        @Override
        public boolean onDoubleTapMove(float x, float y) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onDoubleTapMove(x, y);
            }
            return handled;
        }

        @Override
        public boolean onDoubleTapUp(float x, float y) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onDoubleTapUp(x, y);
            }
            return handled;
        }

        /**
         * Two-finger events have no x and y, and go to all-gesture listeners only.
         */
        @Override
        public boolean onTwoFingerDown() {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerDown();
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerMoveHorizontal(float distance) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerMoveHorizontal(distance);
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerMoveVertical(float distance) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerMoveVertical(distance);
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerMoveAgainst(PointF p1, PointF p2, double d1, double d2) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerMoveAgainst(p1, p2, d1, d2);
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerRotate(PointF p1, PointF p2, float angle) {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerRotate(p1, p2, angle);
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerSingleTap() {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerSingleTap();
            }
            return handled;
        }

        @Override
        public boolean onTwoFingerUp() {
            boolean handled = false;
            for (OnMapAllGestureListener l : mAllGestureListeners) {
                handled |= l.onTwoFingerUp();
            }
            return handled;
        }
    }

    // ---- listener types ----

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        enum Position {
            TOP,
            BOTTOM,
            LEFT,
            RIGHT,
            LEFT_TOP,
            RIGHT_TOP,
            LEFT_BOTTOM,
            RIGHT_BOTTOM
        }

        /**
         * Returns an array of views, while getInfoContents below returns a single view; both
         * receive the position being asked about.
         */
        View[] getInfoWindow(Marker marker, Position position);

        View getInfoContents(Marker marker, Position position);
    }

    /** Info windows at several positions around a marker, and the overturned ones. */
    public interface MultiPositionInfoWindowAdapter {
        View getInfoContents(Marker marker);

        View[] getInfoWindow(Marker marker);

        /**
         * Supplies the overturned windows apart from the normal set returned by getInfoWindow.
         */
        View[] getOverturnInfoWindow(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnZoomChangeListener {
        /**
         * Called from dispatchCameraChange only when the zoom differs from the last one seen.
         */
        void onZoomChange(double zoom);
    }

    public interface SurfaceChangeListener {
        void onSurfaceChange();
    }

    /**
     * Passed to the vendor by animateCamera, which decides whether it finishes or is cancelled.
     */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapGestureListener {
        boolean onDown(float x, float y);

        boolean onUp(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onDoubleTap(float x, float y);

        boolean onFling(float velocityX, float velocityY);

        boolean onScroll(float distanceX, float distanceY);

        boolean onLongPress(float x, float y);

        void onMapStable();
    }

    /**
     * The wider listener gets every plain gesture too, through GestureFanOut's second loop.
     */
    public interface OnMapAllGestureListener extends OnMapGestureListener {
        boolean onMove(float distanceX, float distanceY);

        boolean onDoubleTapMove(float x, float y);

        boolean onDoubleTapUp(float x, float y);

        boolean onTwoFingerDown();

        boolean onTwoFingerMoveHorizontal(float distance);

        boolean onTwoFingerMoveVertical(float distance);

        boolean onTwoFingerMoveAgainst(PointF p1, PointF p2, double d1, double d2);

        boolean onTwoFingerRotate(PointF p1, PointF p2, float angle);

        boolean onTwoFingerSingleTap();

        boolean onTwoFingerUp();
    }
}
