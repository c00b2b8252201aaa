/*
 * DiDiMapDelegate adapts the common IMapDelegate calls onto a DiDi SDK MapView and the DidiMap it
 * holds. The constructor creates the view, takes its map and moves the camera to the start
 * position when that position has a target. Listener setters bridge each SDK event through an
 * anonymous SDK listener, with Converter changing the model types on the way. Element adders
 * convert the options, add the element to the DidiMap and wrap the result in a package delegate.
 * Camera updates pass through convert, which maps each CameraUpdate type to a CameraUpdateFactory
 * call, and moveCamera and animateCamera do nothing when it yields null.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.adapter.didiadapter.collision.CollisionGroupDelegate;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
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
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.ICollisionGroupDelegate;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;

import java.util.List;

/**
 * The DIDI vendor's map behind the common Map: a DiDi SDK MapView and its DidiMap, with each
 * element wrapped in this package's delegates.
 */
public class DiDiMapDelegate implements IMapDelegate {

    private final Context mContext;
    private final MapView mMapView;
    /**
     * Taken once from mMapView in the constructor; every map call in this class goes to this
     * instance.
     */
    private final DidiMap mDidiMap;

    public DiDiMapDelegate(Context context, CameraPosition cameraPosition) {
        mContext = context;
        mMapView = new MapView(context);
        mDidiMap = mMapView.getMap();
        // A missing position, or one without a target, leaves the SDK's initial camera unchanged.
        if (cameraPosition != null && cameraPosition.target != null) {
            mDidiMap.moveCamera(CameraUpdateFactory.newCameraPosition(Converter.convertToDidiCameraPosition(cameraPosition)));
        }
    }

    public DidiMap getDidiMap() {
        return mDidiMap;
    }

    @Override
    public void setOnCameraChangeListener(final Map.OnCameraChangeListener listener) {
        mDidiMap.addOnCameraChangeListener(new DidiMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(com.didi.map.outer.model.CameraPosition position) {
                // Each SDK position is converted to the common CameraPosition before the common
                // listener sees it.
                listener.onCameraChange(Converter.convertFromDidiCameraPosition(position));
            }
        });
    }

    @Override
    public void setOnMapClickListener(final Map.OnMapClickListener listener) {
        mDidiMap.addOnMapClickListener(new DidiMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.didi.map.outer.model.LatLng latLng) {
                listener.onMapClick(Converter.convertFromDidiLatLng(latLng));
            }
        });
    }

    @Override
    public void setOnMapGestureListener(final Map.OnMapAllGestureListener listener) {
        // The SDK stand-in has no touch input: only the settling of the camera is forwarded.
        mDidiMap.addOnMapStableListener(new DidiMap.OnMapStableListener() {
            @Override
            public void onMapStable() {
                listener.onMapStable();
            }
        });
    }

    @Override
    public void setSurfaceChangeListener(final Map.SurfaceChangeListener listener) {
        mMapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the width or height changes. A layout moving from
                // (0,0,1080,1920) to (0,100,1080,2020) keeps its 1080×1920 size and is ignored,
                // while a change to 1080×1500 calls onSurfaceChange.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    listener.onSurfaceChange();
                }
            }
        });
    }

    @Override
    public MapVendor getMapVendor() {
        return MapVendor.DIDI;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView() {
        return mMapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public IMarkerDelegate addMarker(MarkerOptions options) {
        com.didi.map.outer.model.MarkerOptions didiOptions = Converter.convertToDidiMarkerOption(options);
        // The converted options go into MarkerDelegate along with the SDK marker and the map.
        return new MarkerDelegate(mDidiMap.addMarker(didiOptions), didiOptions, mDidiMap);
    }

    @Override
    public ILineDelegate addLine(LineOptions options) {
        return new LineDelegate(mDidiMap.addPolyline(Converter.convertToDidiPolylineOptions(options)), mContext);
    }

    @Override
    public IPolygonDelegate addPolygon(PolygonOptions options) {
        return new PolygonDelegate(mDidiMap.addPolygon(Converter.convertToDidiPolygonOptions(options)));
    }

    @Override
    public ICircleDelegate addCircle(CircleOptions options) {
        return new CircleDelegate(mDidiMap.addCircle(Converter.convertToDidiCircleOptions(options)));
    }

    @Override
    public IBezierCurveDelegate addBezierCurve(BezierCurveOption option) {
        return new BezierCurveDelegate(mDidiMap.addBezierCurve(Converter.convertToDidiBezierCurveOption(option)));
    }

    @Override
    public ICollisionGroupDelegate addCollisionGroup(CollisionGroupOption option) {
        // Starts from a fresh SDK option and copies only the screen padding, so a null option
        // gives a group with the SDK defaults.
        com.didi.map.outer.model.CollisionGroupOption didiOption = new com.didi.map.outer.model.CollisionGroupOption();
        if (option != null) {
            didiOption.setScreenPadding(option.getScreenPadding());
        }
        return new CollisionGroupDelegate(mDidiMap.addCollisionGroup(didiOption));
    }

    @Override
    public void clear() {
        mDidiMap.clear();
    }

    @Override
    public IProjectionDelegate getProjectionDelegate() {
        // Each call builds a new ProjectionDelegate over the same DidiMap; the UI settings getter
        // below works the same way.
        return new ProjectionDelegate(mDidiMap);
    }

    @Override
    public IUiSettingsDelegate getUiSettingsDelegate() {
        return new UiSettingsDelegate(mDidiMap);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return Converter.convertFromDidiCameraPosition(mDidiMap.getCameraPosition());
    }

    private com.didi.map.outer.map.CameraUpdate convert(CameraUpdate update) {
        CameraUpdate.CameraUpdateParams p = update.getCameraUpdateParams();
        // Params or a type that is null yields null, which moveCamera and animateCamera treat as
        // doing nothing; types without a case below also give null.
        if (p == null || p.type == null) {
            return null;
        }
        switch (p.type) {
            case NEW_CAMERA_POSITION:
                return CameraUpdateFactory.newCameraPosition(Converter.convertToDidiCameraPosition(p.cameraPosition));
            case NEW_LATLNG:
                return CameraUpdateFactory.newLatLng(Converter.convertToDidiLatLng(p.latLng));
            case NEW_LATLNG_ZOOM:
                return CameraUpdateFactory.newLatLngZoom(Converter.convertToDidiLatLng(p.latLng), p.zoom);
            case NEW_LATLNG_BOUNDS:
                // The single padding value is used for all four sides.
                return boundsUpdate(p.bounds, p.padding, p.padding, p.padding, p.padding);
            case NEW_LATLNG_BOUNDS_RECT:
                // boundsUpdate takes its sides as left, right, top, bottom to match
                // newLatLngBoundsRect, unlike setPadding's left, top, right, bottom order.
                return boundsUpdate(p.bounds, p.left, p.right, p.top, p.bottom);
            case NEW_ELEMENTS_BOUNDS_RECT:
                // Only the elements' positions count here, with no extra points. If no element has
                // a usable position, boundsOf returns null and so does boundsUpdate, leaving the
                // camera where it is.
                return boundsUpdate(boundsOf(p.elements, null), p.left, p.right, p.top, p.bottom);
            case ZOOM_TO:
                return CameraUpdateFactory.zoomTo(p.zoom);
            case ZOOM_IN:
                // ZOOM_IN and ZOOM_OUT each change the zoom by one level.
                return CameraUpdateFactory.zoomBy(1);
            case ZOOM_OUT:
                return CameraUpdateFactory.zoomBy(-1);
            case SCROLL_BY:
                return CameraUpdateFactory.scrollBy(p.xPixel, p.yPixel);
            default:
                return null;
        }
    }

    private com.didi.map.outer.map.CameraUpdate boundsUpdate(LatLngBounds bounds, int left, int right, int top, int bottom) {
        if (bounds == null) {
            return null;
        }
        // The common southwest and northeast corners are converted separately into the SDK bounds.
        return CameraUpdateFactory.newLatLngBoundsRect(new com.didi.map.outer.model.LatLngBounds(
                        Converter.convertToDidiLatLng(bounds.southwest), Converter.convertToDidiLatLng(bounds.northeast)),
                left, right, top, bottom);
    }

    /** The bounds of the markers' positions and the points; null when there is nothing. */
    private LatLngBounds boundsOf(List<IMapElement> elements, List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Records whether anything was included, so empty input returns null instead of building
        // bounds with no points.
        boolean any = false;
        if (elements != null) {
            for (IMapElement element : elements) {
                // Only Marker and CollisionMarker elements that have a position count; any other
                // element in the list is skipped.
                if (element instanceof Marker && ((Marker) element).getPosition() != null) {
                    builder.include(((Marker) element).getPosition());
                    any = true;
                } else if (element instanceof com.didi.common.map.model.collision.CollisionMarker
                        && ((com.didi.common.map.model.collision.CollisionMarker) element).getOptions() != null
                        && ((com.didi.common.map.model.collision.CollisionMarker) element).getOptions().getPosition() != null) {
                    builder.include(((com.didi.common.map.model.collision.CollisionMarker) element).getOptions().getPosition());
                    any = true;
                }
            }
        }
        if (points != null) {
            for (LatLng point : points) {
                // Null entries in points are skipped and do not widen the bounds.
                if (point != null) {
                    builder.include(point);
                    any = true;
                }
            }
        }
        return any ? builder.build() : null;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        com.didi.map.outer.map.CameraUpdate didi = convert(update);
        if (didi != null) {
            mDidiMap.moveCamera(didi);
        }
    }

    @Override
    public void animateCamera(CameraUpdate update, int durationMs, final Map.CancelableCallback callback) {
        com.didi.map.outer.map.CameraUpdate didi = convert(update);
        if (didi == null) {
            return;
        }
        // A null common callback is passed on as null. Otherwise the wrapper forwards onFinish and
        // onCancel to it.
        mDidiMap.animateCamera(didi, durationMs, callback == null ? null : new DidiMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void stopAnimation() {
        mDidiMap.stopAnimation();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mDidiMap.setPadding(left, top, right, bottom);
    }

    @Override
    public Padding getPadding() {
        Rect r = mDidiMap.getPadding();
        // Reorders the SDK Rect into Padding as left, top, right, bottom.
        return new Padding(r.left, r.top, r.right, r.bottom);
    }

    @Override
    public float calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng latLng1, LatLng latLng2) {
        // Both corners are converted, and the SDK's zoom level is narrowed to float.
        return (float) mDidiMap.calculateZoomToSpanLevel(left, right, top, bottom,
                Converter.convertToDidiLatLng(latLng1), Converter.convertToDidiLatLng(latLng2));
    }

    @Override
    public CameraPosition calculateZoomToSpanLevel(List<IMapElement> elements, List<LatLng> points, int left, int right, int top, int bottom, LatLng center) {
        LatLngBounds bounds = boundsOf(elements, points);
        if (bounds == null) {
            return null;
        }
        // Without a center, the target is the midpoint of the corners: southwest (30,120) and
        // northeast (32,122) give (31,121).
        LatLng target = center != null ? center : new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        if (center != null) {
            // Centred on a given point: the span is what reaches the farthest corner from it.
            double dLat = Math.max(Math.abs(sw.latitude - center.latitude), Math.abs(ne.latitude - center.latitude));
            double dLng = Math.max(Math.abs(sw.longitude - center.longitude), Math.abs(ne.longitude - center.longitude));
            // For example, center (31,121) with southwest (30,120) and northeast (34,121.5) gives
            // dLat = max(1,3) = 3 and dLng = max(1,0.5) = 1. The span becomes (28,120) to
            // (34,122), symmetric about the center.
            sw = new LatLng(center.latitude - dLat, center.longitude - dLng);
            ne = new LatLng(center.latitude + dLat, center.longitude + dLng);
        }
        float zoom = calculateZoomToSpanLevel(left, right, top, bottom, sw, ne);
        // Only the target and zoom are computed; the other two camera values are zero.
        return new CameraPosition(target, zoom, 0, 0);
    }

    @Override
    public LatLng getMapVisibleRegionCenter() {
        Rect pad = mDidiMap.getPadding();
        // Takes the middle of the area inside the padding: width 1080 with left 100 and right 0
        // gives x = (100 + 1080 − 0) / 2 = 590, and y is found the same way from the top, height
        // and bottom.
        int x = (pad.left + mDidiMap.getWidth() - pad.right) / 2;
        int y = (pad.top + mDidiMap.getHeight() - pad.bottom) / 2;
        // The SDK projection turns that pixel into a LatLng, which is then converted to the common
        // type.
        return Converter.convertFromDidiLatLng(mDidiMap.getProjection().fromScreenLocation(new Point(x, y)));
    }

    @Override
    public void setCameraCenter(float offsetX, float offsetY, boolean animate) {
        mDidiMap.setCameraCenter(offsetX, offsetY, animate);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        mDidiMap.setTrafficEnabled(enabled);
    }

    @Override
    public void setVioParkingRegionData(byte[] data, int length) {
        mDidiMap.setVioParkingRegionData(data, length);
    }

    @Override
    public void setAboardPointJson(String json) {
        mDidiMap.setAboardPointJson(json);
    }

    @Override
    public void setMapElementsRect(Rect[] rects) {
        mDidiMap.setMapElementsRect(rects);
    }

    @Override
    public int getWidth() {
        // Width and height come from the SDK view, so they are 0 until Android has laid it out.
        return mMapView.getWidth();
    }

    @Override
    public int getHeight() {
        return mMapView.getHeight();
    }
}
