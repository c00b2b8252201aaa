/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.didi.map.alpha.maps.internal.BezierCurveControl;
import com.didi.map.alpha.maps.internal.CamerParameter;
import com.didi.map.alpha.maps.internal.IBezierCurveDelegate;
import com.didi.map.alpha.maps.internal.IProjectionDelegate;
import com.didi.map.alpha.maps.internal.PolygonControl;
import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The vendor map: elements by id, the camera, padding and the layers set on it. The projection
 * is a plain linear mapping of the view: the camera target sits at the view centre and one pixel
 * spans 360 / (256 * 2^zoom) degrees. Moving the camera calls the camera listeners at once and
 * posts one onMapStable to the main looper.
 */
public class DidiMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);
    }

    public interface MultiPositionInfoWindowAdapter extends InfoWindowAdapter {
        View[] getInfoWindow(Marker marker);

        View[] getOverturnInfoWindow(Marker marker);
    }

    public interface OnCollisionMarkerClickListener {
        boolean onMarkerClick(CollisionMarker marker);

        boolean onMarkerClick(CollisionMarker marker, float x, float y);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Told when the compass is tapped (the compass of this stand-in is never tapped). */
    public interface OnCompassClickedListener {
    }

    /** Told once the camera has settled after a move. */
    public interface OnMapStableListener {
        void onMapStable();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public static final double MIN_ZOOM = 3;
    public static final double MAX_ZOOM = 22;

    private final Context context;
    private final View view;
    private final java.util.Map<String, Object> elements = new LinkedHashMap<>();
    private final PolygonControl polygonControl = new PolygonControl();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapStableListener> stableListeners = new CopyOnWriteArrayList<>();
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable stableNotifier = new Runnable() {
        @Override
        public void run() {
            for (OnMapStableListener l : stableListeners) {
                l.onMapStable();
            }
        }
    };
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 16, 0, 0);
    private int padLeft;
    private int padTop;
    private int padRight;
    private int padBottom;
    private boolean trafficEnabled;
    private byte[] vioParkingRegionData;
    private String aboardPointJson;
    private Rect[] elementsRects;
    private int seq;

    private final BezierCurveControl bezierControl = new BezierCurveControl(new IBezierCurveDelegate() {
        @Override
        public BezierCurve addBezierCurve(BezierCurveOption option, BezierCurveControl control) {
            BezierCurve curve = new BezierCurve(nextId("bezier"), option, control);
            elements.put(curve.getId(), curve);
            return curve;
        }

        // In this stub, turning a Bezier curve by a degree is ignored: the call changes nothing
        // that is stored, so the curve keeps no angle.
        @Override
        public void update(String id, float degree) {
        }

        @Override
        public void remove(String id) {
            elements.remove(id);
        }
    });

    public DidiMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public Context getContext() { return context; }
    public View getView() { return view; }

    private String nextId(String kind) {
        return kind + "_" + (seq++);
    }

    // ---- elements ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(nextId("marker"), options, this);
        elements.put(marker.getId(), marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(nextId("polyline"), options, this);
        elements.put(line.getId(), line);
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        String id = nextId("polygon");
        polygonControl.add(id, options);
        Polygon polygon = new Polygon(options, polygonControl, id);
        elements.put(id, polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(nextId("circle"), options, this);
        elements.put(circle.getId(), circle);
        return circle;
    }

    public CollisionGroup addCollisionGroup(CollisionGroupOption option) {
        CollisionGroup group = new CollisionGroup(nextId("collision"), option, this);
        elements.put(group.getId(), group);
        return group;
    }

    public BezierCurve addBezierCurve(BezierCurveOption option) {
        return bezierControl.addBezierCurve(option);
    }

    /** Takes the element of this id off the map. */
    public void removeElement(String id) {
        elements.remove(id);
        polygonControl.polygon_remove(id);
    }

    public void clear() {
        elements.clear();
        polygonControl.clear();
    }

    /** The elements on the map of one kind (Marker, Polyline, Polygon, Circle, CollisionGroup, BezierCurve). */
    public <T> List<T> getElements(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : elements.values()) {
            if (type.isInstance(o) && !(o instanceof Polygon && !polygonControl.contains(((Polygon) o).getId()))) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    public List<Marker> getMarkers() { return getElements(Marker.class); }

    /** The options a polygon of this map holds now. */
    public PolygonOptions getPolygonOptions(String id) { return polygonControl.get(id); }

    // ---- settings and layers ----

    public UiSettings getUiSettings() { return uiSettings; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setVioParkingRegionData(byte[] data, int length) {
        vioParkingRegionData = data == null ? null : java.util.Arrays.copyOf(data, Math.max(0, Math.min(length, data.length)));
    }

    public byte[] getVioParkingRegionData() { return vioParkingRegionData; }
    public void setAboardPointJson(String json) { aboardPointJson = json; }
    public String getAboardPointJson() { return aboardPointJson; }
    private float centerOffsetX = 0.5f;
    private float centerOffsetY = 0.5f;

    /** Where on the view (fractions of width and height) the camera target is drawn. */
    public void setCameraCenter(float offsetX, float offsetY, boolean animate) {
        // In this stub the animate flag is never read, and the two offsets are only stored and
        // handed back by getCameraCenter.
        centerOffsetX = offsetX;
        centerOffsetY = offsetY;
    }

    public float[] getCameraCenter() { return new float[]{centerOffsetX, centerOffsetY}; }

    private OnCompassClickedListener compassClickedListener;
    private int skewAngle;
    private int rotateAngle;
    private boolean modDark;
    private boolean annotationShowLight;
    private byte[] trafficEventData;
    private int trafficEventIconCustomSize;
    private Object lableMarkerCallback = new com.didi.map.alpha.maps.internal.LableMarkerManager_v3();

    public void setOnCompassClickedListener(OnCompassClickedListener l) { compassClickedListener = l; }
    public OnCompassClickedListener getOnCompassClickedListener() { return compassClickedListener; }
    /**
     * In this stub the skew and rotate angles are only stored and read back; the camera's tilt and
     * bearing stay as they were, and so does the projection.
     */
    public void setSkewAngle(int angle) { skewAngle = angle; }
    public int getSkewAngle() { return skewAngle; }
    public void setRotateAngle(int angle) { rotateAngle = angle; }
    public int getRotateAngle() { return rotateAngle; }
    /** Stops what the camera is doing. */
    public void clearActions() { stopAnimation(); }
    public void setModDark(boolean dark) { modDark = dark; }
    public boolean isModDark() { return modDark; }
    public void setAnnotationShowLight(boolean light) { annotationShowLight = light; }
    public boolean isAnnotationShowLight() { return annotationShowLight; }
    /** Where on the view the screen centre is (fractions of width and height). */
    public void setMapScreenCenterProportion(float x, float y) { setCameraCenter(x, y, false); }
    public void setTrafficEventData(byte[] data) { trafficEventData = data; }
    public byte[] getTrafficEventData() { return trafficEventData; }
    private int[] trafficColors;
    public void setTrafficColor(int[] colors) { trafficColors = colors; }
    public int[] getTrafficColor() { return trafficColors; }
    public void setTrafficEventIconCustomSize(int size) { trafficEventIconCustomSize = size; }
    public int getTrafficEventIconCustomSize() { return trafficEventIconCustomSize; }
    /** The engine's label marker manager (block bubbles). */
    public Object getLableMarkerCallback() { return lableMarkerCallback; }
    /** The whole zoom level of the camera. */
    public int getCurScaleLevel() { return (int) camera.zoom; }
    public MapView getMapView() { return view instanceof MapView ? (MapView) view : null; }

    public void setMapElementsRect(Rect[] rects) { elementsRects = rects; }
    public Rect[] getMapElementsRect() { return elementsRects; }

    // ---- camera ----

    public void addOnCameraChangeListener(OnCameraChangeListener l) { if (l != null) cameraListeners.add(l); }
    public void removeOnCameraChangeListener(OnCameraChangeListener l) { cameraListeners.remove(l); }
    public void addOnMapClickListener(OnMapClickListener l) { if (l != null) clickListeners.add(l); }
    public void removeOnMapClickListener(OnMapClickListener l) { clickListeners.remove(l); }
    public void addOnMapStableListener(OnMapStableListener l) { if (l != null) stableListeners.add(l); }
    public void removeOnMapStableListener(OnMapStableListener l) { stableListeners.remove(l); }

    /** The tap the engine would report at this screen point. */
    public void performClick(Point point) {
        // In this stub taps reach the click listeners only through this method. The point is
        // turned into a coordinate with the same linear projection that getProjection hands out.
        LatLng latLng = getProjection().fromScreenLocation(point);
        for (OnMapClickListener l : clickListeners) {
            l.onMapClick(latLng);
        }
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    public Rect getPadding() { return new Rect(padLeft, padTop, padRight, padBottom); }

    public int getWidth() { return view == null ? 0 : view.getWidth(); }
    public int getHeight() { return view == null ? 0 : view.getHeight(); }

    private double degreesPerPixel(double zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null || update.getParams() == null) {
            return;
        }
        CamerParameter p = update.getParams();
        LatLng target = camera.target;
        double zoom = camera.zoom;
        switch (p.type) {
            case CamerParameter.NEW_CAMERA_POSITION:
                if (p.cameraPosition == null) {
                    return;
                }
                setCamera(p.cameraPosition);
                return;
            case CamerParameter.NEW_LATLNG:
                target = p.latLng;
                break;
            case CamerParameter.NEW_LATLNG_ZOOM:
                target = p.latLng;
                zoom = p.zoom;
                break;
            case CamerParameter.NEW_LATLNG_BOUNDS_RECT:
                if (p.bounds == null || p.bounds.southwest == null || p.bounds.northeast == null) {
                    return;
                }
                target = new LatLng((p.bounds.southwest.latitude + p.bounds.northeast.latitude) / 2,
                        (p.bounds.southwest.longitude + p.bounds.northeast.longitude) / 2);
                zoom = calculateZoomToSpanLevel(p.left, p.right, p.top, p.bottom, p.bounds.southwest, p.bounds.northeast);
                break;
            case CamerParameter.ZOOM_TO:
                zoom = p.zoom;
                break;
            case CamerParameter.ZOOM_BY:
                zoom = zoom + p.zoom;
                break;
            case CamerParameter.SCROLL_BY:
                double dpp = degreesPerPixel(zoom);
                target = new LatLng(target.latitude - p.yPixel * dpp, target.longitude + p.xPixel * dpp);
                break;
            default:
                return;
        }
        if (target == null) {
            return;
        }
        setCamera(new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), camera.tilt, camera.bearing));
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        for (OnCameraChangeListener l : cameraListeners) {
            l.onCameraChange(position);
        }
        // The camera settles at once (no frames): tell the stable listeners once, on the main
        // looper, after the moves made in a row.
        mainHandler.removeCallbacks(stableNotifier);
        mainHandler.post(stableNotifier);
    }

    /** Moves at once and reports the move finished: there are no frames to draw. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // In this stub durationMs is never read and onCancel is never called. onFinish runs even
        // when moveCamera returned early on a null update or an unknown type, so the callback
        // cannot tell a moved camera from an ignored one.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * In this stub this body is empty. It does not take back an onMapStable that setCamera has
     * already posted, so stable listeners still hear of a move made before this call.
     */
    public void stopAnimation() {
    }

    /** The zoom at which both points fit in the view less the insets (the inverse of the projection). */
    public double calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng a, LatLng b) {
        if (a == null || b == null) {
            return camera.zoom;
        }
        double width = Math.max(1, getWidth() - left - right);
        double height = Math.max(1, getHeight() - top - bottom);
        double dLng = Math.abs(a.longitude - b.longitude);
        double dLat = Math.abs(a.latitude - b.latitude);
        if (dLng == 0 && dLat == 0) {
            return MAX_ZOOM;
        }
        double dpp = Math.max(dLng / width, dLat / height);
        double zoom = Math.log(360.0 / (256.0 * dpp)) / Math.log(2);
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public Projection getProjection() {
        return new Projection(new IProjectionDelegate() {
            @Override
            public LatLng fromScreenLocation(Point point) {
                if (point == null) {
                    return null;
                }
                double dpp = degreesPerPixel(camera.zoom);
                return new LatLng(camera.target.latitude - (point.y - getHeight() / 2.0) * dpp,
                        camera.target.longitude + (point.x - getWidth() / 2.0) * dpp);
            }

            @Override
            public Point toScreenLocation(LatLng latLng) {
                if (latLng == null) {
                    return null;
                }
                double dpp = degreesPerPixel(camera.zoom);
                return new Point((int) Math.round(getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) / dpp),
                        (int) Math.round(getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) / dpp));
            }

            @Override
            public double metersPerPixel(double latitude) {
                return degreesPerPixel(camera.zoom) * 111320.0 * Math.cos(Math.toRadians(latitude));
            }
        });
    }
}
