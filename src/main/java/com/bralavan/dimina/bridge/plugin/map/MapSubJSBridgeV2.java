/*
 * Connects a page's web view to a native map. JSON commands become markers, collision markers,
 * polygons, polylines, circles, arcs and camera moves, and map taps, marker taps, region changes
 * and finished animations go back as messages. One instance per page lives in a static weak map
 * and is created on demand. Each command waits for the map through requireMap, which does nothing
 * until getDMap has created the DMap. Overlays are cached by id so later updates can reuse,
 * replace or remove them. The last raw JSON text of each overlay kind is kept so unchanged input
 * is skipped and restoreMap can replay it.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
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
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationSet;
import com.didi.common.map.model.animation.RotateAnimation;
import com.didi.common.map.model.animation.TranslateAnimation;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.common.sensor.OrientationListener;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bundle.BundleManager;
import com.didi.dimina.container.bundle.RemoteBundleMangerStrategy;
import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.location.LocationHelper;
import com.didi.dimina.container.service.ImageLoaderService;
import com.didi.dimina.container.ui.map.view.DMCornerImageView;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.ColorUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PathUtil;
import com.didi.dimina.container.util.PixUtil;
import com.didi.dimina.container.util.PrivacyFunction;
import com.didi.dimina.container.util.PrivacyUtil;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.hawaii.utils.BitmapUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.bralavan.dimina.bridge.plugin.map.location.DMMapInfoWindowView;
import com.bralavan.dimina.bridge.plugin.map.location.MapCompat;
import com.bralavan.dimina.bridge.plugin.map.location.MyLocationMarker;
import com.bralavan.dimina.bridge.plugin.map.location.MyOrientationManager;
import com.bralavan.dimina.bridge.plugin.map.util.MapUtil;
import com.bralavan.dimina.plugin.bridge.map.R;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map bridge and also receives sensor orientation updates, which turn the arrow of
 * the my-location marker.
 */
public class MapSubJSBridgeV2 implements IMapSubJSBridge, OrientationListener {
    /**
     * One bridge per page. Keys are weak, so an entry disappears once its page is no longer
     * strongly referenced elsewhere.
     */
    private static final WeakHashMap<DMPage, MapSubJSBridgeV2> sWebViewFragmentJSBridgeMap = new WeakHashMap<>();
    private final LocationHelper mLocationHelper;
    /**
     * Arcs keyed by the integer "id" given to addArc, so removeArc can find the curve to take off
     * the map.
     */
    private final java.util.Map<Integer, BezierCurve> mArcBezierCurveMap = new ConcurrentHashMap<>();
    private final Context mContext;
    /**
     * Overlay caches keyed by string id. They are concurrent maps, so their loops may remove
     * entries while iterating without a ConcurrentModificationException.
     */
    private final java.util.Map<String, Polygon> mPolygonCacheMap;
    private final java.util.Map<String, Marker> mMarkerCacheMap;
    private final java.util.Map<String, CollisionMarker> mCollisionMarkerCacheMap;
    private final java.util.Map<String, Line> mPolylineCacheMap;
    private final java.util.Map<String, Circle> mCircleCacheMap;
    private WebViewEngine mDiminaWebView;
    /**
     * Last "points" (and for includePoints also "padding") sent by the page, replayed by
     * restoreMap; destroy sets it to null.
     */
    private JSONObject mHistoryIncludePoints = new JSONObject();
    private DMap mDMap;
    /**
     * Raw JSON text last applied for each overlay kind. A new call whose text equals the stored
     * one is skipped, and restoreMap feeds these strings back in.
     */
    private String mHistoryShowLocation;
    /**
     * Component id taken from setMapProperties' "id"; it is copied into every event sent back to
     * the page.
     */
    private String mCompId;
    private String mHistoryPolylines;
    private String mHistoryPolygons;
    private String mHistoryMarkers;
    private String mHistoryCircles;
    private MyLocationMarker mMyLocationMarker;
    private MyOrientationManager mOrientationManager;
    /**
     * Region-change state: scrolling and zooming come from gestures, update from programmatic
     * camera moves. Each set flag means a "begin" event was sent and an "end" is still owed.
     */
    private boolean mIsScrolling = false;
    private boolean mIsZooming = false;
    private boolean mIsUpdate = false;
    /**
     * Cause reported with the next "end" region event: "drag", "scale" or "update".
     */
    private String mCausedBy = "";
    /**
     * Shared by animateCenterIfNeed and the zoom listener; 0 means no zoom has been applied yet,
     * which makes animateCenterIfNeed fall back to 18.
     */
    private double mLastZoomLevel;
    /**
     * Keeps registerMapListenersIfNeed from adding the listeners twice; clearMap resets it after
     * removing them.
     */
    private boolean mHaveRegisteredListeners = false;
    /**
     * Listener instances are held so clearMap can pass the same objects to the remove methods.
     */
    private Map.OnMapClickListener mMapClickListener;
    private Map.OnMapGestureListener mOnMapGestureListener;
    private Map.OnZoomChangeListener mOnZoomChangeListener;
    /**
     * Guards against adding this object to the orientation manager more than once; cleared by
     * clearMap and destroy.
     */
    private boolean isAddSensorListeners = false;

    /**
     * Mutated in place rather than replaced. A value of 0/0 means no center has been set, so
     * restoreMap only replays it when both coordinates are non-zero.
     */
    private final LatLng mCenterLatLng = new LatLng(0, 0);

    /**
     * Takes the context and web view from the page once. Overlay caches start empty and are filled
     * only after the map is available.
     */
    MapSubJSBridgeV2(DMPage fragment) {
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "MapSubJSBridge init: ");
        this.mContext = fragment.getContext();
        mPolygonCacheMap = new ConcurrentHashMap<>();
        mMarkerCacheMap = new ConcurrentHashMap<>();
        mCollisionMarkerCacheMap = new ConcurrentHashMap<>();
        mPolylineCacheMap = new ConcurrentHashMap<>();
        mCircleCacheMap = new ConcurrentHashMap<>();
        mDiminaWebView = fragment.getWebViewContainer().getWebView();
        mLocationHelper = new LocationHelper(mContext);
    }

    /**
     * Returns the page's existing bridge or creates and stores a new one; a null page yields null.
     */
    public static MapSubJSBridgeV2 getJSBridgeOrCreate(DMPage fragment) {
        if (fragment == null) {
            return null;
        }
        MapSubJSBridgeV2 jsBridge = sWebViewFragmentJSBridgeMap.get(fragment);
        if (jsBridge == null) {
            jsBridge = new MapSubJSBridgeV2(fragment);
            sWebViewFragmentJSBridgeMap.put(fragment, jsBridge);
        }
        // Checked on every call, so orientation updates start only once the user has agreed for
        // the map bridge; addOrientationListener's flag keeps repeated calls from registering
        // twice.
        if (PrivacyUtil.INSTANCE.isUserAgreePrivacy(fragment.getDMMina(), PrivacyFunction.MAP_BRIDGE, null)) {
            jsBridge.addOrientationListener();
        }
        return jsBridge;
    }

    /**
     * Removes the page's bridge and destroys it. Any exception thrown here is caught and dropped.
     */
    public static void removeJSBridge(DMPage fragment) {
        try {
            MapSubJSBridgeV2 remove = sWebViewFragmentJSBridgeMap.remove(fragment);
            if (remove != null) {
                remove.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the orientation manager lazily, only when a context exists, then registers this
     * object once.
     */
    public void addOrientationListener() {
        if (mOrientationManager == null) {
            if (mContext != null) {
                mOrientationManager = new MyOrientationManager(mContext);
            }
        }
        if (mOrientationManager != null) {
            if (!isAddSensorListeners) {
                isAddSensorListeners = true;
                mOrientationManager.addOrientationListener(this);
            }
        }
    }

    /**
     * Passes the action to the DMap. Before getDMap has been called, or after destroy, mDMap is
     * null and the action is dropped without running.
     */
    public void requireMap(IDMCommonAction<Map> action) {
        if (mDMap != null) {
            mDMap.requireMap(action);
        }
    }

    /**
     * Creates the DMap on first use; this call is what makes requireMap start delivering the map.
     */
    @Override
    public DMap getDMap() {
        if (mDMap == null) {
            mDMap = new DMap();
        }
        return mDMap;
    }

    /**
     * Sends a "bindregionchange" event with the current zoom and the visible region's center,
     * looked up when the map action runs.
     */
    private void regionChanged(final String type, final String causedBy) {
        requireMap(map -> {
            if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                return;
            }
            JSONObject data = new JSONObject();
            JSONUtil.put(data, "id", mCompId);
            JSONUtil.put(data, "type", type); // "begin", "end"
            JSONUtil.put(data, "causedBy", causedBy); // "update", "scale", "drag"
            JSONObject detail = new JSONObject();
            JSONUtil.put(detail, "type", type);
            JSONUtil.put(detail, "causedBy", causedBy);
            CameraPosition cameraPosition = map.getCameraPosition();
            if (cameraPosition != null) {
                JSONUtil.put(detail, "scale", cameraPosition.zoom);
            }
            LatLng latLng = map.getMapVisibleRegionCenter();
            JSONObject area = new JSONObject();
            if (latLng != null) {
                JSONUtil.put(area, "longitude", latLng.longitude);
                JSONUtil.put(area, "latitude", latLng.latitude);
            }
            JSONUtil.put(detail, "centerLocation", area);
            JSONUtil.put(data, "detail", detail);
            // Wraps the payload with the page's web view id and its navigator index so the
            // container routes it to this page.
            JSONObject msgJson = new MessageWrapperBuilder()
                    .data(data)
                    .webViewId(mDiminaWebView.getDmPage().getWebViewId())
                    .stackId(mDiminaWebView.getDmPage().getNavigator().getIndex()).build();
            mDiminaWebView.getDmPage().getDMMina().getMessageTransfer().sendMessageToWebView(mDiminaWebView, "bindregionchange", msgJson);
        });
    }

    /**
     * 设置地图基本配置
     */
    @Override
    public void setMapProperties(final JSONObject paras, final CallbackFunction callbackFunction) {
        // Applies a full property set: gestures, traffic, listeners, my-location, overlays and
        // then the camera. Each overlay step compares its text with the last applied value, so a
        // repeated call redraws only the kinds whose text changed.
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "setMapProperties(), 总体信息 -> " + paras);
        requireMap(map -> {
            if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "setMapProperties(), 地图为 null");
                return;
            }
            // The id is kept only when given, so a later call without "id" keeps the earlier one.
            if (paras.has("id")) {
                mCompId = paras.optString("id");
            }
            UiSettings uiSettings = map.getUiSettings();
            if (uiSettings != null) {
                // Zoom and scroll gestures default to enabled when their keys are missing.
                uiSettings.setZoomEnabled(paras.optBoolean("enableZoom", true));
                uiSettings.setScrollEnabled(paras.optBoolean("enableScroll", true));
                // Rotation gestures default to false, so omitting the key disables rotation.
                uiSettings.setRotateGesturesEnabled(paras.optBoolean("enableRotate", false));
            }
            map.setTrafficEnabled(paras.optBoolean("enableTraffic", false));
            // Listeners are registered before overlays are drawn and the camera moves, so region
            // events from the camera move below are already observed.
            registerMapListenersIfNeed(map);
            showMyLocationIfNeed(map, paras);
            // false: markers left out of the new list are removed from the map.
            showMarkersOrCollisionMarkerIfNeed(map, paras, false);
            showPolygonsIfNeed(map, paras);
            showPolylinesIfNeed(map, paras);
            showCircleIfNeed(map, paras);
            animateCenterIfNeed(map, paras);
        });
    }

    @Override
    public void toScreenLocation(JSONObject paras, CallbackFunction callbackFunction) {
        requireMap(map -> {
            if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                return;
            }
            double latitude = paras.optDouble("latitude", 0);
            double longitude = paras.optDouble("longitude", 0);
            LatLng point = new LatLng(latitude, longitude);
            PointF screenLocation = map.getProjection().toScreenLocation(point);
            java.util.Map<String, Object> param = new HashMap<>(2);
            param.put("x", screenLocation.x);
            param.put("y", screenLocation.y);
            CallBackUtil.onSuccess(param, callbackFunction);
        });
    }

    /**
     * Redraws circles when the "circles" text changed. For example, cache {a, b} with new list [a,
     * c]: a is replaced, c is added and b is removed.
     */
    private void showCircleIfNeed(Map map, JSONObject paras) {
        // optString returns an empty string for a missing key, so absent, empty and unchanged
        // input all return here before any drawing.
        String curCircles = paras.optString("circles");
        if (!paras.has("circles") || TextUtils.isEmpty(curCircles)
                || TextUtils.equals(curCircles, mHistoryCircles)) {
            return;
        }
        mHistoryCircles = curCircles;
        // The value may arrive as an array or as JSON text; text is parsed, and a parse that
        // yields null ends the update.
        Object obj = paras.opt("circles");
        JSONArray jsonArray = null;
        if (obj instanceof JSONArray) {
            jsonArray = (JSONArray) obj;
        } else if (obj != null) {
            jsonArray = JSONUtil.toJSONArray(obj.toString());
        }
        if (jsonArray == null) {
            return;
        }
        // Starts as every cached id; ids drawn below are struck out, and what remains is removed
        // as stale.
        java.util.List<String> displayIds = new ArrayList<>(mCircleCacheMap.keySet());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject circle = jsonArray.getJSONObject(i);
                CircleOptions circleOptions = new CircleOptions();
                // A missing coordinate becomes Double.MAX_VALUE and is passed on unchecked.
                circleOptions.center(new LatLng(circle.optDouble("latitude", Double.MAX_VALUE), circle.optDouble("longitude", Double.MAX_VALUE)));
                String curColor = circle.optString("color", "");
                if (!TextUtils.isEmpty(curColor)) {
                    circleOptions.strokeColor(ColorUtil.rgbaToArgb(curColor, "#00000000"));
                }
                String curFillColor = circle.optString("fillColor", "");
                if (!TextUtils.isEmpty(curFillColor)) {
                    circleOptions.fillColor(ColorUtil.rgbaToArgb(curFillColor, "#00000000"));
                }
                circleOptions.radius(circle.optDouble("radius", 0));
                circleOptions.strokeWidth((float) circle.optDouble("strokeWidth", 1));
                // Without an "id" the position in the list becomes the key, so reordering an
                // id-less list changes which cached circle each entry replaces.
                String curMarkerId = circle.optString("id", "circle" + i);
                // The old circle under this id is removed and a new one added rather than updated
                // in place.
                map.remove(mCircleCacheMap.get(curMarkerId));
                Circle circleLibrary = map.addCircle(curMarkerId, circleOptions);
                mCircleCacheMap.put(curMarkerId, circleLibrary);
                displayIds.remove(curMarkerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Circles whose id was not struck out are removed. An entry that threw above still has its
        // id here, so a cached circle with that id is removed too.
        for (String idKey : displayIds) {
            Circle oldCircle = mCircleCacheMap.remove(idKey);
            map.remove(oldCircle);
        }
        displayIds.clear();
    }

    /**
     * Draws plain markers. Bitmaps arrive through a callback that may be asynchronous for remote
     * icons, so cache updates happen later than this loop. The stale-id removal below runs right
     * away, unless keepUnlisted keeps the markers that markerArray leaves out.
     */
    private void showMarkersIfNeed(final Map map, JSONArray markerArray, boolean keepUnlisted) {
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "刷新普通markers, markers=" + markerArray);
        if (markerArray == null) {
            return;
        }
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "showMarkers:" + markerArray.length());
        // With keepUnlisted the list starts empty, so no cached marker is treated as stale.
        List<String> displayIds = keepUnlisted ? new ArrayList<>() : new ArrayList<>(mMarkerCacheMap.keySet());
        for (int i = 0; i < markerArray.length(); i++) {
            JSONObject mark = markerArray.optJSONObject(i);
            if (mark == null) {
                continue;
            }
            // The index string is the default id, for example "0" for the first entry;
            // removeMarkers and translateMarker look markers up by this key.
            final String markerId = mark.optString("id", String.valueOf(i));
            final double latitude = mark.optDouble("latitude", Double.MAX_VALUE);
            final double longitude = mark.optDouble("longitude", Double.MAX_VALUE);
            double width = mark.optDouble("width", 0);
            double height = mark.optDouble("height", 0);
            String iconPath = mark.optString("iconPath", "");
            String avatarUrl = mark.optString("avatar", "");
            String rotate = mark.optString("rotate", "");
            String anchor = mark.optString("anchor", "");
            String title = mark.optString("title", "");
            String areaName = mark.optString("area_name", "");
            // -1 means "no angle" and leaves the rotation unset.
            double angle = mark.optDouble("angle", -1);
            final int zIndex = mark.optInt("zIndex", 0);
            final double alpha = mark.optDouble("alpha", 1.0d);
            String cloutPropName = "callout";
            boolean markerCustom = false;
            // An avatar with a label switches to the bubble style: the avatar becomes the icon, is
            // wrapped in the bubble layout, and "label" replaces "callout" as the info source.
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (!TextUtils.isEmpty(mark.optString("label"))) {
                    cloutPropName = "label";
                    markerCustom = true;
                    iconPath = avatarUrl;
                } else {
                    cloutPropName = "callout";
                    markerCustom = false;
                }
            }
            // A missing or unparsable callout becomes {"content": title}, so a marker with only a
            // title still gets an info view.
            JSONObject callout = null;
            if (mark.has(cloutPropName)) {
                callout = JSONUtil.toJSONObject(mark.optString(cloutPropName));
            }
            if (callout == null) {
                java.util.Map<String, Object> content = new HashMap<>(1);
                content.put("content", title);
                callout = new JSONObject(content);
            }
            // "anchor" is parsed from its string form; when parsing gives null the anchor defaults
            // to 0.5, 1 below.
            JSONObject calloutAnchorPoint = JSONUtil.toJSONObject(anchor);
            final String textAlign = callout.optString("textAlign", "");
            // The id is struck out before the icon loads. If loading yields null, the callback
            // returns early and the marker already drawn under this id stays on the map.
            if (displayIds.contains(markerId)) {
                displayIds.remove(markerId);
            }
            // Width and height are in dp; both default to 0, which parseBitmapDescriptor passes on
            // to the loader or decoder.
            final float markerIconWidth = PixUtil.dip2px(mContext, (float) width);
            final float markerIconHeight = PixUtil.dip2px(mContext, (float) height);
            final String finalTitle = title;
            final String finalAreaName = areaName;
            final double finalAngle = angle;
            final String finalRotate = rotate;
            final JSONObject finalCallout = callout;
            // This callback may run at once for local images or later for remote ones, so several
            // icons can finish in any order.
            parseBitmapDescriptor(iconPath, markerCustom, (int) markerIconWidth, (int) markerIconHeight, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                // A cached marker's own options object is reused and changed in place, then handed
                // back to setOptions in showMarker.
                Marker marker = mMarkerCacheMap.get(markerId);
                MarkerOptions markerOptions;
                if (marker != null && marker.getOptions() != null) {
                    markerOptions = marker.getOptions();
                } else {
                    markerOptions = new MarkerOptions();
                }
                // The icon is copied with the alpha applied before it is wrapped; alpha 1 reuses
                // the same bitmap.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(setAlpha(alpha, bitmap)))
                        .position(new LatLng(latitude, longitude))
                        .flat(true)
                        .title(TextUtils.isEmpty(finalTitle) ? finalAreaName : finalTitle);
                markerOptions.zIndex(zIndex);
                // The numeric angle is applied first; a parsable "rotate" string then takes its
                // place, and an unparsable one is logged and ignored.
                if (finalAngle != -1) {
                    markerOptions.rotation((float) finalAngle);
                }
                if (!TextUtils.isEmpty(finalRotate)) {
                    try {
                        markerOptions.rotation(Float.parseFloat(finalRotate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A callout without "display" counts as "BYCLICK".
                String display = finalCallout.has("display") ? finalCallout.optString("display") : "BYCLICK";
                boolean displayByClick = TextUtils.equals(display, "BYCLICK");
                markerOptions.setInfoWindowEnable(true);
                // The default anchor 0.5, 1 puts the icon's bottom center on the coordinate.
                if (calloutAnchorPoint != null) {
                    markerOptions.anchor((float) calloutAnchorPoint.optDouble("x", 0.5), (float) calloutAnchorPoint.optDouble("y", 1));
                } else {
                    markerOptions.anchor(0.5f, 1f);
                }
                // The callout's info window takes type 2 (under the route lines), set through
                // reflection.
                try {
                    Class<MarkerOptions> cls = MarkerOptions.class;
                    Method show = cls.getDeclaredMethod("setInfoWindowType", int.class);
                    show.setAccessible(true);
                    show.invoke(markerOptions, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Adds or refreshes the marker and its click handling; the info window state is
                // set again below.
                Marker tempMarker = showMarker(map, markerId, markerOptions, displayByClick);
                // The view is built before the display check, so a callout with display "ALWAYS"
                // but no view is hidden.
                View infoView = createMarkerMapView(finalCallout);
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "showMarkersIfNeed(), 普通 marker, 最终使用的View, infoView=" + infoView);
                if (infoView != null) {
                    infoView.setAlpha((float) alpha);
                    // A tap on the callout view sends "bindcallouttap" with the marker's id and
                    // coordinate.
                    infoView.setOnClickListener(v -> {
                        JSONObject data = new JSONObject();
                        JSONUtil.put(data, "id", mCompId);
                        JSONUtil.put(data, "markerId", markerId);
                        JSONUtil.put(data, "longitude", longitude);
                        JSONUtil.put(data, "latitude", latitude);
                        JSONObject msgJson = new MessageWrapperBuilder()
                                .data(data)
                                .webViewId(mDiminaWebView.getDmPage().getWebViewId())
                                .stackId(mDiminaWebView.getDmPage().getNavigator().getIndex()).build();
                        mDiminaWebView.getDmMina().getMessageTransfer().sendMessageToWebView(mDiminaWebView, "bindcallouttap", msgJson);
                    });
                    // The adapter always returns the same view instance for this marker.
                    tempMarker.setInfoWindowAdapter(new Map.InfoWindowAdapter() {
                        @Override
                        public View[] getInfoWindow(Marker marker, Position position) {
                            return new View[]{infoView};
                        }

                        @Override
                        public View getInfoContents(Marker marker, Position position) {
                            return null;
                        }
                    }, map);
                }
                // Decides the final window state. showMarker may already have shown it for a
                // display other than "BYCLICK", so values such as "NONE" are hidden here.
                if (!TextUtils.equals(display, "ALWAYS") || infoView == null) {
                    tempMarker.hideInfoWindow();
                } else {
                    if (TextUtils.isEmpty(textAlign)) {
                        tempMarker.showInfoWindow();
                    } else {
                        tempMarker.showInfoWindowWithGravity(transStrToPosition(textAlign));
                    }
                }
            });
        }
        // Stale markers are removed as soon as the loop ends, which can be before the icons of the
        // new markers have loaded.
        for (String id : displayIds) {
            Marker removeMarker = mMarkerCacheMap.remove(id);
            map.remove(removeMarker);
        }
        displayIds.clear();
    }

    /**
     * Maps "left" and "right" to the same sides; "center" and any other value map to TOP.
     */
    private Map.InfoWindowAdapter.Position transStrToPosition(String textAlign) {
        Map.InfoWindowAdapter.Position result;
        switch (textAlign) {
            case "left": {
                result = Map.InfoWindowAdapter.Position.LEFT;
                break;
            }
            case "center": {
                result = Map.InfoWindowAdapter.Position.TOP;
                break;
            }
            case "right": {
                result = Map.InfoWindowAdapter.Position.RIGHT;
                break;
            }
            default: {
                result = Map.InfoWindowAdapter.Position.TOP;
                break;
            }
        }
        return result;
    }

    /**
     * Asks the host's map service for a custom callout view first. Without one, a default info
     * view is built only when "content" is not empty, otherwise null. Exceptions are logged and
     * also give null.
     */
    private View createMarkerMapView(JSONObject callout) {
        try {
            View view = mDiminaWebView.getDmMina().getConfig().getAdapterConfig().getMapService().getCustomMarkerInfoView(callout);
            if (view != null || !TextUtils.isEmpty(callout.optString("content", ""))) {
                return view == null ? new DMMapInfoWindowView(mContext, callout) : view;
            }
        } catch (Exception e) {
            LogUtil.eRelease("MapSubJSBridgeV2, mapPlugin", "createMarkerMapView(), 发生异常 " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits the "markers" list by the "collision" flag. Both halves are redrawn whenever the JSON
     * text changes, even if only one half changed. With keepUnlisted, markers missing from the
     * list stay on the map.
     */
    private void showMarkersOrCollisionMarkerIfNeed(Map map, JSONObject paras, boolean keepUnlisted) {
        String curMarkers = paras.optString("markers");
        // Only the full "markers" text is compared, so a change to any single marker redraws both
        // the plain and the collision markers.
        if (TextUtils.isEmpty(curMarkers) || TextUtils.equals(curMarkers, mHistoryMarkers)) {
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "markers本次不再刷新, 是否和历史marker相同:"
                    + TextUtils.equals(curMarkers, mHistoryMarkers) + ", curMarkers=" + curMarkers);
            return;
        }
        mHistoryMarkers = curMarkers;
        Object obj = paras.opt("markers");
        JSONArray jsonArray = null;
        if (obj instanceof JSONArray) {
            jsonArray = (JSONArray) obj;
        } else if (obj != null) {
            jsonArray = JSONUtil.toJSONArray(obj.toString());
        }

        JSONArray markers = new JSONArray();
        JSONArray collisionMarkers = new JSONArray();
        // A marker goes to the collision list only when "collision" is true; the relative order
        // within each list is kept.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mark = jsonArray.optJSONObject(i);
            if (mark == null) {
                continue;
            }
            if (mark.optBoolean("collision", false)) {
                collisionMarkers.put(mark);
            } else {
                markers.put(mark);
            }
        }
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "所有marker.length = " + jsonArray.length() + ", 普通marker.length=" + markers.length() + ", collisionMarker.length=" + collisionMarkers.length());
        showMarkersIfNeed(map, markers, keepUnlisted);
        showCollisionMarkersIfNeed(map, collisionMarkers, keepUnlisted);
    }

    /**
     * Redraws polylines when the "polyline" text changed; unlike circles and polygons, the value
     * is always parsed from its string form.
     */
    private void showPolylinesIfNeed(Map map, JSONObject paras) {
        String curPolyline = paras.optString("polyline");
        if (!paras.has("polyline") || TextUtils.isEmpty(curPolyline)
                || TextUtils.equals(curPolyline, mHistoryPolylines)) {
            return;
        }
        mHistoryPolylines = curPolyline;
        // A string that does not parse as an array ends the update, but the history already holds
        // the new text, so the same text is skipped next time.
        JSONArray jsonArray = JSONUtil.toJSONArray(curPolyline);
        if (jsonArray == null) {
            return;
        }
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "showPolylines:" + jsonArray.length());
        List<String> displayIds = new ArrayList<>(mPolylineCacheMap.keySet());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject polylines = jsonArray.optJSONObject(i);
            if (polylines == null) {
                continue;
            }
            JSONArray array = polylines.optJSONArray("points");

            List<LatLng> latLngs = new ArrayList<>();
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject location = array.optJSONObject(j);
                    if (location == null) {
                        continue;
                    }
                    double latitude = location.optDouble("latitude", Double.MAX_VALUE);
                    double longitude = location.optDouble("longitude", Double.MAX_VALUE);
                    LatLng point = new LatLng(latitude, longitude);
                    latLngs.add(point);
                }
            }
            // A line with no usable points is skipped. Its id stays in displayIds, so a line
            // cached under that id is removed below.
            if (latLngs.isEmpty()) {
                continue;
            }

            LineOptions polylineOptions = new LineOptions();
            polylineOptions.add(latLngs);
            // When "colorList" is present the single "color" is ignored; the list itself is not
            // read here.
            JSONArray colorList = polylines.optJSONArray("colorList");
            if (colorList == null) {
                String color = polylines.optString("color", "");
                if (!TextUtils.isEmpty(color)) {
                    polylineOptions.color(ColorUtil.rgbaToArgb(color, "#00000000"));
                }
            }
            // Width defaults to 10 dp and is converted to pixels.
            float width = (float) polylines.optDouble("width", 10);
            polylineOptions.width(PixUtil.dip2px(mContext, width));
            boolean dottedLine = polylines.optBoolean("dottedLine", false);
            // "dottedLine" picks the line type 2, otherwise 0.
            if (dottedLine) {
                polylineOptions.type(2);
            } else {
                polylineOptions.type(0);
            }
            boolean arrowLine = polylines.optBoolean("arrowLine", false);
            polylineOptions.directionArrow(arrowLine);
            polylineOptions.lineEndType(1);
            // Id-less lines are keyed "line_" plus their index, for example "line_0".
            String lineTag = polylines.optString("id", "line_" + i);
            map.remove(mPolylineCacheMap.get(lineTag));
            Line line = map.addLine(lineTag, polylineOptions);
            mPolylineCacheMap.put(lineTag, line);
            displayIds.remove(lineTag);
        }
        for (String idKey : displayIds) {
            Line oldLine = mPolylineCacheMap.remove(idKey);
            map.remove(oldLine);
        }
        displayIds.clear();
    }

    /**
     * Each collision marker is drawn as the pin under its own id, plus an optional callout under
     * id+suffix. Both keys are struck from displayIds so neither is removed as stale; with
     * keepUnlisted nothing is removed as stale.
     */
    private void showCollisionMarkersIfNeed(final Map map, final JSONArray array, boolean keepUnlisted) {
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "showCollisionMarkersIfNeed(), paras:" + array);
        // Holds both pin ids and their suffixed callout ids, because both kinds live in the same
        // cache.
        java.util.List<String> displayIds = keepUnlisted ? new ArrayList<>() : new ArrayList<>(mCollisionMarkerCacheMap.keySet());
        for (int i = 0; i < array.length(); i++) {
            JSONObject mark = array.optJSONObject(i);
            if (mark == null) {
                continue;
            }
            // Same index-string default as plain markers, for example "0".
            final String curMarkerId = mark.optString("id", String.valueOf(i));
            final double latitude = mark.optDouble("latitude", Double.MAX_VALUE);
            final double longitude = mark.optDouble("longitude", Double.MAX_VALUE);
            double width = mark.optDouble("width", 0);
            double height = mark.optDouble("height", 0);
            final String iconPath = mark.optString("iconPath", "");
            String avatarUrl = mark.optString("avatar", "");
            String rotate = mark.optString("rotate", "");
            JSONObject anchor = mark.optJSONObject("anchor");
            String title = mark.optString("title", "");
            String areaName = mark.optString("area_name", "");
            double angle = mark.optDouble("angle", -1);
            int zIndex = mark.optInt("zIndex", 0);
            String cloutPropName = mark.has("customCallout") ? "customCallout" : "callout";
            // "customCallout" takes precedence over "callout". A missing or unparsable callout
            // is treated as an empty one.
            JSONObject callout = JSONUtil.toJSONObject(mark.optString(cloutPropName));
            if (callout == null) {
                callout = new JSONObject();
            }
            JSONObject calloutData = null;
            // Style comes from the callout's "data.type"; with no "data" object it stays 0 and
            // calloutData stays null.
            int style = 0;  // 样式，0：普通样式，2：大头针样式
            if (callout.has("data") && callout.optJSONObject("data") != null) {
                calloutData = callout.optJSONObject("data");
                style = calloutData.optInt("type", 0);
            }
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "callout的style=" + style + ", calloutData=" + calloutData);

            // The pin id is struck out before any image loads; the callout's suffixed id is struck
            // out inside the callback.
            if (displayIds.contains(curMarkerId)) {
                displayIds.remove(curMarkerId);
            }
            // Pixel sizes are reused for the pin image and for the pin-style callout image.
            final int markerIconWidth = (int) PixUtil.dip2px(mContext, (float) width);
            final int markerIconHeight = (int) PixUtil.dip2px(mContext, (float) height);
            final JSONObject finalCalloutData = calloutData;
            final JSONObject customCallout = callout;
            final int finalStyle = style;
            // The suffixed callout id is struck from displayIds only inside this callback. When
            // the callback runs after the stale loop below, a cached callout for this marker has
            // already been removed as stale.
            parseBitmapDescriptor(iconPath, false, markerIconWidth, markerIconHeight, bitmap -> {
                if (finalCalloutData != null && bitmap == null) {
                    LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "底部大头针类型为null, 我们使用透明的Bitmap");
                    bitmap = createTranslatePinBitmap();
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                // Collision pins default to a centered anchor, 0.5 and 0.5, unlike plain markers.
                float markerAnchorX = 0.5f;
                float markerAnchorY = 0.5f;
                if (anchor != null) {
                    markerAnchorX = (float) anchor.optDouble("x", 0.5);
                    markerAnchorY = (float) anchor.optDouble("y", 0.5);
                }
                float anchorOffsetX = (float) customCallout.optDouble("anchorX", 0);
                float anchorOffsetY = (float) customCallout.optDouble("anchorY", 0);
                // No default here: a missing "display" is neither "BYCLICK" nor "ALWAYS", so no
                // callout is shown and an existing one is removed.
                String display = customCallout.optString("display");
                boolean displayByClick = TextUtils.equals(display, "BYCLICK");
                boolean showInfoWindow = TextUtils.equals(display, "ALWAYS");
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "相关锚点和偏移量, id=" + curMarkerId
                        + ",anchorX=" + markerAnchorX + ",anchorY=" + markerAnchorY + ", anchorOffsetX=" + anchorOffsetX + ",anchorOffsetY=" + anchorOffsetY);
                // Style 2 draws the callout from a second image, "data.iconPath", loaded at the
                // pin's pixel size.
                if (finalStyle == 2) {
                    // 大头针类型
                    String iconPath2 = finalCalloutData.optString("iconPath");
                    // Struck out here so the suffixed callout survives the stale loop when this
                    // callback runs before it.
                    final String iconMarkerId = curMarkerId + MapUtil.getCollisionMarkerIdSuffix();
                    displayIds.remove(iconMarkerId);
                    final BitmapDescriptor finalBitmapDescriptor = bitmapDescriptor;
                    final float markerAnchorX2 = markerAnchorX;
                    final float markerAnchorY2 = markerAnchorY;
                    parseBitmapDescriptor(iconPath2, false, markerIconWidth, markerIconHeight, bitmap2 -> {
                        try {
                            // 不能和marker的ID重合， 所以增加一个后缀
                            String calloutImageId = curMarkerId + MapUtil.getCollisionMarkerIdSuffix();
                            // The loaded callout image is stored under a derived key, and the key
                            // goes into the callout JSON before it is handed to the host's view
                            // factory. After the callout is shown, the bitmap is removed from the
                            // helper.
                            String calloutIconKey = MapResourceHelper.INSTANCE.createSpecialKey(calloutImageId);
                            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "calloutImageId=" + calloutImageId + ", calloutIconKey=" + calloutIconKey);
                            MapResourceHelper.INSTANCE.putBitmap(calloutIconKey, bitmap2);
                            CollisionMarker imageMarker = mCollisionMarkerCacheMap.get(calloutImageId);
                            CollisionMarkerOption imageMarkerOptions;
                            // A cached callout's options object is reused, so position and zIndex
                            // are refreshed on it.
                            if (imageMarker != null && imageMarker.getOptions() != null) {
                                imageMarkerOptions = imageMarker.getOptions();
                            } else {
                                imageMarkerOptions = new CollisionMarkerOption(new LatLng(latitude, longitude));
                            }
                            imageMarkerOptions.setPosition(new LatLng(latitude, longitude));
                            imageMarkerOptions.zIndex(zIndex);
                            customCallout.put("bitmap_key_efmdfd", calloutIconKey);
                            View customMarkerInfoView = mDiminaWebView.getDmMina().getConfig().getAdapterConfig().getMapService().getCustomMarkerInfoView(customCallout);
                            // The callout is drawn only with a host-provided view and display
                            // "ALWAYS"; otherwise any cached callout for this marker has remove()
                            // called on it.
                            if (customMarkerInfoView != null && showInfoWindow) {
                                Bitmap bitmap3 = BitmapUtil.convertViewToBitmap(customMarkerInfoView);
                                int customMarkerWidth = bitmap3.getWidth();
                                int customMarkerHeight = bitmap3.getHeight();
                                int pinWidth = finalBitmapDescriptor.getBitmap().getWidth();
                                int pinHeight = finalBitmapDescriptor.getBitmap().getHeight();
                                // 将大头针锚点换算为相对 callout 图片尺寸的比例，使 callout 位于大头针上方
                                float imageAnchorX = -((pinWidth - customMarkerWidth) / 2.0f) + pinWidth * markerAnchorX2;
                                float imageAnchorY = pinHeight * markerAnchorY2 + customMarkerHeight;
                                imageAnchorX /= customMarkerWidth;
                                imageAnchorY /= customMarkerHeight;
                                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "添加顶部 Image callout, calloutImageId"
                                        + calloutImageId + ",imageAnchorX=" + imageAnchorX + ",imageAnchorY=" + imageAnchorY + ",imageWidth=" + customMarkerWidth + ",imageHeight=" + customMarkerHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);
                                // Old anchor bitmaps are dropped so a reused options object
                                // carries only the new image.
                                imageMarkerOptions.getRects().clear();
                                AnchorBitmapDescriptor descriptor = new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap3), imageAnchorX, imageAnchorY);
                                imageMarkerOptions.addAnchorBitmap(descriptor);
                                showCollisionMarker(map, calloutImageId, imageMarkerOptions, displayByClick);
                                MapResourceHelper.INSTANCE.removeBitmap(calloutIconKey);
                            } else {
                                // Reached when the host gives no view or display is not "ALWAYS".
                                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "imageMarker需要删除, 数据=" + mCollisionMarkerCacheMap.get(calloutImageId));
                                if (mCollisionMarkerCacheMap.get(calloutImageId) != null) {
                                    mCollisionMarkerCacheMap.get(calloutImageId).remove();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.eRelease("MapSubJSBridgeV2, mapPlugin", "创造图片 callout发生异常:" + Log.getStackTraceString(e));
                        }
                    });
                } else {
                    // Styles other than 2 draw the callout from createMarkerMapView, so a
                    // non-empty "content" without a host view still gets the default info view.
                    final String markerContentAnchorId = curMarkerId + MapUtil.getCollisionMarkerIdSuffix();
                    displayIds.remove(markerContentAnchorId);
                    try {
                        CollisionMarker twoLineMarker = mCollisionMarkerCacheMap.get(markerContentAnchorId);
                        CollisionMarkerOption markerOptions;
                        if (twoLineMarker != null && twoLineMarker.getOptions() != null) {
                            markerOptions = twoLineMarker.getOptions();
                        } else {
                            markerOptions = new CollisionMarkerOption(new LatLng(latitude, longitude));
                        }
                        markerOptions.setPosition(new LatLng(latitude, longitude));
                        markerOptions.zIndex(zIndex);
                        // Unlike style 2, this path falls back to the default info view when the
                        // host returns none.
                        View customMarkerInfoView = createMarkerMapView(customCallout);
                        // 有图标+自定义文案
                        if (customMarkerInfoView != null && showInfoWindow) {
                            Bitmap customBitmap = BitmapUtil.convertViewToBitmap(customMarkerInfoView);
                            // 自定义titleView的宽高
                            int customMarkerWidth = customBitmap.getWidth();
                            int customMarkerHeight = customBitmap.getHeight();
                            int pinWidth = bitmapDescriptor.getBitmap().getWidth();
                            int pinHeight = bitmapDescriptor.getBitmap().getHeight();

                            // 将大头针锚点换算为相对自定义 view 尺寸的比例，使 view 位于大头针上方
                            float contentAnchorX = -((pinWidth - customMarkerWidth) / 2.0f) + pinWidth * markerAnchorX;
                            float contentAnchorY = pinHeight * markerAnchorY + customMarkerHeight;
                            contentAnchorX /= customMarkerWidth;
                            contentAnchorY /= customMarkerHeight;
                            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "添加顶部 content区域的 callout, id=" + markerContentAnchorId
                                    + ",markerAnchorX=" + contentAnchorX + ",markerAnchorY=" + contentAnchorY + ",customMarkerWidth=" + customMarkerWidth + ",customMarkerHeight=" + customMarkerHeight + ",pinWidth=" + pinWidth + ",pinHeight=" + pinHeight);
                            markerOptions.getRects().clear();
                            AnchorBitmapDescriptor descriptor = new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(customBitmap), contentAnchorX, contentAnchorY);
                            markerOptions.addAnchorBitmap(descriptor);
                            showCollisionMarker(map, markerContentAnchorId, markerOptions, displayByClick);
                        } else {
                            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "顶部 Content 区域 marker, 需要删除, 数据=" + mCollisionMarkerCacheMap.get(markerContentAnchorId));
                            if (mCollisionMarkerCacheMap.get(markerContentAnchorId) != null) {
                                mCollisionMarkerCacheMap.get(markerContentAnchorId).remove();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", " 顶部 twoLineMarker 出现 异常");
                        e.printStackTrace();
                    }
                }
                // Logged and skipped when there is no pin descriptor.
                if (bitmapDescriptor == null) {
                    LogUtil.eRelease("MapSubJSBridgeV2, mapPlugin", "下载大头针链接,转化为 icon 内容时为 null");
                    return;
                }
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "添加 大头针的 marker, id=" + curMarkerId + ",anchorX=" + markerAnchorX + ", anchorY=" + markerAnchorY + ", bitmap=" + bitmapDescriptor.getBitmap());

                // The pin is drawn last, under the plain id, after its callout.
                CollisionMarker marker = mCollisionMarkerCacheMap.get(curMarkerId);
                CollisionMarkerOption markerOptions;
                if (marker != null && marker.getOptions() != null) {
                    markerOptions = marker.getOptions();
                } else {
                    markerOptions = new CollisionMarkerOption(new LatLng(latitude, longitude));
                }
                markerOptions.setPosition(new LatLng(latitude, longitude));
                // Cleared so the reused options hold only the current pin image.
                markerOptions.getRects().clear();
                AnchorBitmapDescriptor descriptor = new AnchorBitmapDescriptor(bitmapDescriptor, markerAnchorX, markerAnchorY);
                markerOptions.addAnchorBitmap(descriptor);
                showCollisionMarker(map, curMarkerId, markerOptions, displayByClick);
            });
        }
        // 移除本次不再展示的 marker 及其带后缀的 callout marker
        for (String idKey : displayIds) {
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "本次数据中不再展示的 marker,则进行删除, key=" + idKey);
            CollisionMarker oldMarker = mCollisionMarkerCacheMap.remove(idKey);
            if (oldMarker != null) {
                oldMarker.remove();
            }

            CollisionMarker obtainOldMarker = mCollisionMarkerCacheMap.remove(idKey + MapUtil.getCollisionMarkerIdSuffix());
            if (obtainOldMarker != null) {
                obtainOldMarker.remove();
            }
        }
        displayIds.clear();
    }

    @Override
    public void removeMarkers(JSONObject paras, CallbackFunction callbackFunction) {
        // For each id, both collision entries (pin and suffixed callout) and the plain marker are
        // removed. Success is reported right after requireMap, whether or not the map action found
        // a map.
        try {
            JSONArray markerIds = paras.optJSONArray("markerIds");
            requireMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(Map map) {
                    if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null || markerIds == null) {
                        return;
                    }
                    for (int i = 0; i < markerIds.length(); i++) {
                        // Ids are read as integers and turned back into strings, so they match the
                        // index-string or numeric ids used as keys.
                        int markerId = markerIds.optInt(i);
                        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "removeMarkers(), id=" + markerId);
                        // 缓存的 key 是字符串形式的 id
                        String key = String.valueOf(markerId);
                        if (mCollisionMarkerCacheMap.get(key) != null) {
                            mCollisionMarkerCacheMap.remove(key).remove();
                        }
                        if (mCollisionMarkerCacheMap.get(key + MapUtil.getCollisionMarkerIdSuffix()) != null) {
                            mCollisionMarkerCacheMap.remove(key + MapUtil.getCollisionMarkerIdSuffix()).remove();
                        }
                        if (mMarkerCacheMap.get(key) != null) {
                            map.remove(mMarkerCacheMap.remove(key));
                        }
                    }
                }
            });
            CallBackUtil.onSuccess(callbackFunction);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "removeMarkers(), 发生异常," + Log.getStackTraceString(e));
        }
    }

    @Override
    public void addMarkers(JSONObject params, CallbackFunction callbackFunction) {
        try {
            // With "clear", all markers go before the redraw and mHistoryMarkers is reset, so
            // the same markers text is drawn again.
            final boolean clearMarks = params.optBoolean("clear", false);
            // "clear" removes every marker first and then redraws with removal of unlisted
            // markers; without it the call only adds or updates.
            requireMap(map -> {
                if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                    return;
                }
                if (clearMarks) {
                    removeAllMarkers(map);
                    mHistoryMarkers = null;
                }
                // Without "clear", the markers already on the map stay.
                showMarkersOrCollisionMarkerIfNeed(map, params, !clearMarks);
            });
            // Reported after handing the work to requireMap, not after the icons have loaded.
            CallBackUtil.onSuccess(callbackFunction);
        } catch (Exception e) {
            LogUtil.eRelease("MapSubJSBridgeV2, mapPlugin", "addMarkers发生错误," + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Empties both marker caches and takes each entry off the map; suffixed callouts are removed
     * with their pins.
     */
    void removeAllMarkers(Map map) {
        // Removing while iterating is allowed because the cache is a concurrent map; a suffixed
        // key reached after its pin's pass finds nothing left to remove.
        for (String key : mCollisionMarkerCacheMap.keySet()) {
            if (mCollisionMarkerCacheMap.get(key) != null) {
                mCollisionMarkerCacheMap.remove(key).remove();
            }

            if (mCollisionMarkerCacheMap.get(key + MapUtil.getCollisionMarkerIdSuffix()) != null) {
                mCollisionMarkerCacheMap.remove(key + MapUtil.getCollisionMarkerIdSuffix()).remove();
            }
        }
        for (String key : mMarkerCacheMap.keySet()) {
            if (mMarkerCacheMap.get(key) != null) {
                map.remove(mMarkerCacheMap.remove(key));
            }
        }
    }

    /**
     * Redraws polygons when the "polygons" text changed, with the same replace-and-prune steps as
     * circles.
     */
    private void showPolygonsIfNeed(Map map, JSONObject paras) {
        String curPolygons = paras.optString("polygons");
        if (!paras.has("polygons") || TextUtils.isEmpty(curPolygons)
                || TextUtils.equals(curPolygons, mHistoryPolygons)) {
            return;
        }
        mHistoryPolygons = curPolygons;
        Object obj = paras.opt("polygons");
        JSONArray jsonArray = null;
        if (obj instanceof JSONArray) {
            jsonArray = (JSONArray) obj;
        } else if (obj != null) {
            jsonArray = JSONUtil.toJSONArray(obj.toString());
        }
        if (jsonArray == null) {
            return;
        }
        java.util.List<String> displayIds = new ArrayList<>(mPolygonCacheMap.keySet());
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "showPolygons:" + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject polygon = jsonArray.getJSONObject(i);
                double strokeWidth = polygon.optDouble("strokeWidth", -1);
                JSONArray points = polygon.optJSONArray("points");
                // Fewer than three points or a missing strokeWidth skips the polygon. Its id stays
                // in displayIds, so a polygon cached under that id is removed.
                if (points == null || points.length() < 3 || strokeWidth == -1) {
                    continue;
                }
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.geodesic(true);
                // Id-less polygons are keyed "polygon_" plus their index.
                String tag = polygon.optString("id", "polygon_" + i);
                polygonOptions.fillColor(ColorUtil.rgbaToArgb(polygon.optString("fillColor"), "#00000000"));
                polygonOptions.strokeColor(ColorUtil.rgbaToArgb(polygon.optString("strokeColor"), "#00000000"));
                polygonOptions.strokeWidth((float) strokeWidth);
                polygonOptions.zIndex(polygon.optInt("zIndex", 0));
                for (int j = 0; j < points.length(); j++) {
                    JSONObject pointJson = points.optJSONObject(j);
                    if (pointJson == null) {
                        continue;
                    }
                    double latitude = pointJson.optDouble("latitude", Double.MAX_VALUE);
                    double longitude = pointJson.optDouble("longitude", Double.MAX_VALUE);
                    // Points lacking either coordinate are dropped, so a polygon can end with
                    // fewer than three vertices.
                    if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
                        LatLng latLng = new LatLng(latitude, longitude);
                        polygonOptions.add(latLng);
                    }
                }
                // The cached polygon is removed and a new one added rather than updated.
                map.remove(mPolygonCacheMap.get(tag));
                Polygon libPolygon = map.addPolygon(tag, polygonOptions);
                mPolygonCacheMap.put(tag, libPolygon);
                displayIds.remove(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (String idKey : displayIds) {
            Polygon oldPolygon = mPolygonCacheMap.remove(idKey);
            map.remove(oldPolygon);
        }
        displayIds.clear();
    }

    /**
     * Applies "showLocation" when its text changed. The marker is created on first use and placed
     * at the last known position, or, when there is none, at a one-time fix once it arrives.
     */
    private void showMyLocationIfNeed(Map map, JSONObject paras) {
        String curShowLocation = paras.optString("showLocation");
        if (!paras.has("showLocation") || TextUtils.isEmpty(curShowLocation)
                || TextUtils.equals(curShowLocation, mHistoryShowLocation)) {
            return;
        }
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "showMyLocation");
        mHistoryShowLocation = curShowLocation;
        // The text may be "true" or "false"; optBoolean turns it into the visibility flag,
        // defaulting to false.
        boolean needShowLocation = paras.optBoolean("showLocation", false);
        if (mMyLocationMarker == null) {
            mMyLocationMarker = new MyLocationMarker(mContext, map);
        }
        mMyLocationMarker.setVisible(needShowLocation);
        mMyLocationMarker.setOnMarkerClickListener(marker -> {
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "you touch me" + marker.getTitle());
            return false;
        });
        // Both lookups ask for "gcj02" coordinates.
        DIDILocation lastLocation = mLocationHelper.getLastLocation("gcj02");
        if (lastLocation == null) {
            mLocationHelper.getOnceLocation("gcj02", 5000L, new IDMCommonAction<DIDILocation>() {
                @Override
                public void callback(DIDILocation location) {
                    // The marker may have been removed by clearMap before the fix arrives, hence
                    // the null check.
                    if (mMyLocationMarker != null && location != null) {
                        mMyLocationMarker.updatePosition(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                    LogUtil.d("showMyLocation getOnceLocation", (location != null) + "");
                }
            });
        } else {
            mMyLocationMarker.updatePosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            LogUtil.d("showMyLocation getLastLocation");
        }
    }

    /**
     * Moves the camera to the center, the scale and the includePoints. A coordinate of 0 counts
     * as "not given" for the center.
     */
    private void animateCenterIfNeed(Map map, JSONObject params) {
        LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), params:" + params);
        // A zero latitude or longitude means "not given"; for example, latitude 0 with longitude
        // 116 sets no center.
        double latitude = params.optDouble("latitude", 0);
        double longitude = params.optDouble("longitude", 0);
        LatLng target = null;
        if (latitude != 0 && longitude != 0) {
            target = new LatLng(latitude, longitude);
            mCenterLatLng.latitude = latitude;
            mCenterLatLng.longitude = longitude;
        }
        // A given "scale" wins. Without it, the last zoom is kept, or 18 is used when no zoom has
        // been applied yet.
        double finalZoom = mLastZoomLevel;
        if (params.has("scale")) {
            finalZoom = params.optDouble("scale");
        } else if (mLastZoomLevel == 0) {
            // 设置默认的缩放大小
            finalZoom = 18;
        }

        List<LatLng> includePoints = new ArrayList<>();
        // Points lacking either coordinate are skipped, and the raw array is saved for restoreMap.
        if (params.has("includePoints")) {
            Object obj = params.opt("includePoints");
            JSONArray array = null;
            if (obj instanceof JSONArray) {
                array = (JSONArray) obj;
            } else if (obj != null) {
                array = JSONUtil.toJSONArray(obj.toString());
            }
            if (array != null) {
                JSONUtil.put(mHistoryIncludePoints, "points", array);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject latLngJson = array.optJSONObject(i);
                    // Each element is read as an object; the lookup has no null check.
                    double lat = latLngJson.optDouble("latitude", Double.MAX_VALUE);
                    double lng = latLngJson.optDouble("longitude", Double.MAX_VALUE);
                    if (lat != Double.MAX_VALUE && lng != Double.MAX_VALUE) {
                        LatLng latLng = new LatLng(lat, lng);
                        includePoints.add(latLng);
                    }
                }
            }
        }
        // Nothing moves when there are no points, no center and the zoom equals the last one. For
        // example, a second call with no center, scale or points returns here.
        if (includePoints.isEmpty() && (target == null && finalZoom == mLastZoomLevel)) {
            return;
        }
        LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), 开始计算cameraUpdate, sacle=" + finalZoom + ", includePoints=" + includePoints);
        // The center, the points and the zoom are combined into one camera update with empty
        // padding.
        CameraUpdate updateBounds = MapUtil.createBoundsRectCameraUpdate(map, target, includePoints, new Padding(), (float) finalZoom);
        LogUtil.iRelease("最佳视野", "animateCenterIfNeed(), 开始moveCamera");
        MapCompat.moveCamera(map, updateBounds);
        // Stored after the move so the next call compares against the zoom just applied.
        mLastZoomLevel = finalZoom;
    }

    @Override
    public void getCenterLocation(CallbackFunction callbackFunction) {
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "MapSubJSBridge getCenterLocation");
        requireMap(map -> {
            if (map == null) {
                CallBackUtil.onFail("未获取到map实例", callbackFunction);
                return;
            }
            final LatLng center = map.getMapVisibleRegionCenter();
            if (center == null) {
                CallBackUtil.onFail("未获取到地图中心点坐标", callbackFunction);
                return;
            }
            final java.util.Map<String, Object> param = new HashMap<>();
            param.put("longitude", center.longitude);
            param.put("latitude", center.latitude);
            CallBackUtil.onSuccess(param, callbackFunction);
        });
    }

    @Override
    public void moveToLocation(final JSONObject paras, final CallbackFunction callbackFunction) {
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "moveToLocation");
        requireMap(map -> {
            if (map == null) {
                CallBackUtil.onFail("未获取到map实例", callbackFunction);
                return;
            }
            // optDouble without a default gives NaN for a missing or non-numeric key. In that case
            // the my-location marker's position is used, or the call fails.
            double longitude = paras.optDouble("longitude");
            double latitude = paras.optDouble("latitude");
            if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
                if (mMyLocationMarker != null && mMyLocationMarker.getPosition() != null) {
                    longitude = mMyLocationMarker.getPosition().longitude;
                    latitude = mMyLocationMarker.getPosition().latitude;
                } else {
                    CallBackUtil.onFail("invalid longitude and latitude", callbackFunction);
                    return;
                }
            }
            // Saved as the center that restoreMap replays.
            mCenterLatLng.latitude = latitude;
            mCenterLatLng.longitude = longitude;
            MapCompat.moveCamera(map, CameraUpdateFactory.newLatLng(new LatLng(mCenterLatLng.latitude, mCenterLatLng.longitude)));
            // Success is reported before the region events below are sent.
            CallBackUtil.onSuccess(callbackFunction);
            CameraPosition cameraPosition = map.getCameraPosition();
            if (cameraPosition == null) {
                return;
            }
            LatLng centerPos = cameraPosition.target;
            // When the camera target does not yet equal the requested point, a move is in progress
            // and the region events below are sent.
            final boolean isChangeCenter = longitude != centerPos.longitude || latitude != centerPos.latitude;
            if (!isChangeCenter) {
                return;
            }
            // A gesture region still open is ended with its own cause, then an "update" region
            // begins; onMapStable or onDown sends its "end".
            if (mIsZooming || mIsScrolling) {
                regionChanged("end", mCausedBy);
                mIsZooming = false;
                mIsScrolling = false;
            }
            if (!mIsUpdate) {
                mCausedBy = "update";
                regionChanged("begin", mCausedBy);
                mIsUpdate = true;
            }
        });
    }

    @Override
    public void setCenterOffset(JSONObject paras, CallbackFunction callbackFunction) {
        requireMap(map -> {
            if (map == null) {
                CallBackUtil.onFail("未获取到map实例", callbackFunction);
                return;
            }
            JSONArray array = paras.optJSONArray("offset");
            // The offset must be exactly two numbers, x and y; anything else fails.
            if (array == null || array.length() != 2) {
                CallBackUtil.onFail("参数错误", callbackFunction);
                return;
            }

            final float centerOffsetX = (float) array.optDouble(0);
            final float centerOffsetY = (float) array.optDouble(1);
            map.setCameraCenter(centerOffsetX, centerOffsetY, true);
            CallBackUtil.onSuccess(callbackFunction);
        });
    }

    @Override
    public void includePoints(JSONObject paras, CallbackFunction callbackFunction) {
        // Requires a non-empty "points" array; the points and padding are saved for restoreMap
        // before the map is touched.
        final JSONArray points = paras.optJSONArray("points");
        final JSONArray padding = paras.optJSONArray("padding");
        if (points == null || points.length() == 0) {
            CallBackUtil.onFail("points is null", callbackFunction);
            return;
        }
        JSONUtil.put(mHistoryIncludePoints, "points", points);
        JSONUtil.put(mHistoryIncludePoints, "padding", padding);
        // Padding is converted to pixels before requireMap, so the lambda only reads the finished
        // array.
        final int[] paddingArr = fillIncludePointsPadding(padding);
        StringBuilder paddingBuilder = new StringBuilder();
        for (int i : paddingArr) {
            paddingBuilder.append(i).append(", ");
        }
        LogUtil.iRelease("最佳视野", "计算出来的,paddingArr=" + paddingBuilder);
        requireMap(map -> {
            if (map == null) {
                CallBackUtil.onFail("未获取到map实例", callbackFunction);
                return;
            }
            java.util.List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject pointJson = points.optJSONObject(i);
                if (pointJson == null) {
                    continue;
                }
                double latitude = pointJson.optDouble("latitude", Double.MAX_VALUE);
                double longitude = pointJson.optDouble("longitude", Double.MAX_VALUE);
                if (latitude != Double.MAX_VALUE && longitude != Double.MAX_VALUE) {
                    latLngs.add(new LatLng(latitude, longitude));
                }
            }

            LogUtil.iRelease("最佳视野", "计算出来的,includePoints:" + latLngs);
            // The fourth padding entry is passed first, followed by the first three; the resulting
            // left, top, right and bottom fields go to setPadding.
            Padding tempPadding = new Padding(paddingArr[3], paddingArr[0], paddingArr[1], paddingArr[2]);
            LogUtil.iRelease("最佳视野", "计算出来的,padding:" + tempPadding);
            MapCompat.setPadding(map, tempPadding.left, tempPadding.top, tempPadding.right, tempPadding.bottom);
            // The padding is set on the map first and then recalculated with the map's help before
            // the bounds are fitted.
            final Padding rePadding = MapUtil.reCalculatePadding(mContext, map, tempPadding);
            LogUtil.iRelease("最佳视野", "计算出来的,rePadding:" + rePadding);
            // No center is passed, so the camera is fitted to the points alone, with 18 as the
            // zoom argument.
            CameraUpdate updateBounds = MapUtil.createBoundsRectCameraUpdate(map, null, latLngs, rePadding, (float) 18);
            MapCompat.moveCamera(map, updateBounds);
            CallBackUtil.onSuccess(callbackFunction);
            // The same region-event steps as moveToLocation: end any gesture region, then begin an
            // "update" region.
            if (mIsZooming || mIsScrolling) {
                regionChanged("end", mCausedBy);
                mIsZooming = false;
                mIsScrolling = false;
            }
            if (!mIsUpdate) {
                mCausedBy = "update";
                regionChanged("begin", mCausedBy);
                mIsUpdate = true;
            }
        });
    }

    /**
     * Converts dp values to pixels, cutting off fractions first, and copies the last entry into
     * missing slots. For example [10, 20] becomes [px(10), px(20), px(20), px(20)]; null or empty
     * gives four zeros.
     */
    private int[] fillIncludePointsPadding(JSONArray padding) {
        int[] paddingArr = new int[]{0, 0, 0, 0};
        if (padding != null && padding.length() > 0) {
            int len = padding.length();
            for (int i = 0; i < len; i++) {
                double padddingValue = padding.optDouble(i, 0);
                paddingArr[i] = PixUtil.dip2px(mContext, (int) padddingValue);
            }
            if (padding.length() < 4) {
                for (int i = len; i < 4; i++) {
                    paddingArr[i] = paddingArr[len - 1];
                }
            }
        }
        return paddingArr;
    }

    @Override
    public void getScale(JSONObject paras, CallbackFunction callbackFunction) {
        requireMap(map -> {
            if (map == null) {
                CallBackUtil.onFail("未获取到map实例", callbackFunction);
                return;
            }
            if (map.getCameraPosition() == null) {
                CallBackUtil.onFail("获取 camera position 异常", callbackFunction);
                return;
            }
            java.util.Map<String, Object> param = new HashMap<>();
            param.put("scale", map.getCameraPosition().zoom);
            CallBackUtil.onSuccess(param, callbackFunction);
        });
    }

    @Override
    public void addArc(JSONObject paras, CallbackFunction callbackFunction) {
        try {
            // Reading the parameters, including a missing start or end or a color that
            // Color.parseColor rejects, throws inside the try and is reported through onFail.
            final int curArcId = paras.optInt("id");
            JSONObject start = paras.optJSONObject("start");
            final double startLat = start.optDouble("latitude");
            final double startLng = start.optDouble("longitude");
            JSONObject end = paras.optJSONObject("end");
            final double endLat = end.optDouble("latitude");
            final double endLng = end.optDouble("longitude");
            final String color = paras.optString("color");
            final double angle = paras.optDouble("angle");
            final int width = paras.optInt("width");

            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "addArc 参数="
                    + "startLat=" + startLat
                    + ",startLng=" + startLng
                    + ",endLat=" + endLat
                    + ",endLng=" + endLng
                    + ", color=" + color
                    + ", angle=" + angle
                    + ", width=" + width
            );

            BezierCurveOption bezierCurveOption = new BezierCurveOption().color(Color.parseColor(color))
                    .curvature(0.12f)
                    .startLatlng(new LatLng(startLat, startLng))
                    .endLatlng(new LatLng(endLat, endLng)).width(width);
            requireMap(new IDMCommonAction<Map>() {
                @Override
                public void callback(Map map) {
                    if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "addArc, 地图为 null");
                        CallBackUtil.onFail("map内容为 null", callbackFunction);
                        return;
                    }
                    // The curve is stored only when the map returns one, but success is reported
                    // either way.
                    BezierCurve mBezierCurve = map.addBezierCurve(bezierCurveOption);
                    if (mBezierCurve != null) {
                        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "addArc, mBezierCurve=" + mBezierCurve);
                        mBezierCurve.update(1.0f);
                        // A second arc with the same id replaces the stored entry without removing
                        // the first curve from the map.
                        mArcBezierCurveMap.put(curArcId, mBezierCurve);
                    }
                    CallBackUtil.onSuccess(callbackFunction);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CallBackUtil.onFail(e.toString(), callbackFunction);
        }
    }

    @Override
    public void removeArc(JSONObject paras, CallbackFunction callbackFunction) {
        // The entry leaves the arc map at once, even if the map turns out to be unavailable and
        // the call fails.
        int curArcId = paras.optInt("id");
        BezierCurve mBezierCurve = mArcBezierCurveMap.remove(curArcId);
        requireMap(new IDMCommonAction<Map>() {
            @Override
            public void callback(Map map) {
                if (map == null || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                    CallBackUtil.onFail("map内容为 null", callbackFunction);
                    return;
                }
                map.remove(mBezierCurve);
                CallBackUtil.onSuccess(callbackFunction);
            }
        });
    }

    /**
     * Reuses the cached marker when one exists, otherwise adds it to the map and caches it, then
     * installs a click handler that reports taps to the page.
     */
    private Marker showMarker(final Map map, final String markerId, MarkerOptions markerInfo, boolean displayByClick) {
        Marker marker = mMarkerCacheMap.get(markerId);
        if (marker != null) {
            marker.setOptions(markerInfo);
        } else {
            marker = map.addMarker(markerId, markerInfo);
            mMarkerCacheMap.put(markerId, marker);
        }
        // For a display other than "BYCLICK", the window is shown straight away; exceptions from
        // showing it are swallowed.
        if (!displayByClick && markerInfo.isInfoWindowEnable()) {
            try {
                marker.showInfoWindow();
            } catch (Exception e) {
                // 显示 infoWindow 时的异常直接忽略
            }
        }
        // The handler closes over this call's options, so taps report the position from the last
        // options passed in.
        marker.setOnMarkerClickListener(marker1 -> {
            if (TextUtils.isEmpty(markerId) || mDiminaWebView == null || mDiminaWebView.getDmPage() == null) {
                return false;
            }
            // With "BYCLICK", a tap on a marker whose window is shown only hides the window and
            // sends no tap event.
            if (marker1.isInfoWindowShown() && displayByClick) {
                marker1.hideInfoWindow();
                return false;
            }
            if (displayByClick && markerInfo.isInfoWindowEnable()) {
                marker1.showInfoWindow();
            }

            final JSONObject data = new JSONObject();
            JSONUtil.put(data, "id", mCompId);
            JSONUtil.put(data, "markerId", markerId);
            JSONUtil.put(data, "longitude", markerInfo.getPosition().longitude);
            JSONUtil.put(data, "latitude", markerInfo.getPosition().latitude);
            mDiminaWebView.getDmPage().getDMMina().getMessageTransfer().sendMessageToWebView(
                    mDiminaWebView, "bindmarkertap", new MessageWrapperBuilder()
                            .data(data).stackId(mDiminaWebView.getDmPage().getNavigator().getIndex())
                            .webViewId(mDiminaWebView.getDmPage().getWebViewId()).build());
            // false is returned in every branch.
            return false;
        });
        return marker;
    }

    /**
     * Reuses the cached collision marker or creates one in a new collision group of its own, then
     * installs the tap handler.
     */
    private CollisionMarker showCollisionMarker(final Map map, final String markerId, CollisionMarkerOption markerInfo, boolean displayByClick) {
        CollisionMarker marker = mCollisionMarkerCacheMap.get(markerId);
        if (marker != null) {
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "showCollisionMarker(), 使用缓存的marker,刷新属性,markerId=" + markerId);
            marker.setOptions(markerInfo);
        } else {
            LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "showCollisionMarker(), 没有缓存marker, 重新new一个, markerId=" + markerId);
            marker = map.addCollisionGroup(new CollisionGroupOption()).addCollisionOverlay(markerInfo);
            mCollisionMarkerCacheMap.put(markerId, marker);
        }
        marker.setOnClickListener(new CollisionMarker.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick() {
                // The variant without coordinates only logs; the event is sent by the variant with
                // coordinates.
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "marker点击事件, markerId=" + markerId);
                return false;
            }

            @Override
            public boolean onMarkerClick(float v, float v1) {
                String eventName = "bindmarkertap";
                // A suffixed id marks a callout, so its tap is reported as "bindcallouttap". The
                // id sent back has the suffix stripped, so the page sees the marker's own id.
                if (MapUtil.isObtainMarkerSuffix(markerId)) {
                    // 点击带后缀的 callout marker 时，派发 callout 的 tap 事件
                    eventName = "bindcallouttap";
                }
                final JSONObject data = new JSONObject();
                JSONUtil.put(data, "id", mCompId);
                JSONUtil.put(data, "markerId", MapUtil.getIdDeleteSuffix(markerId));
                JSONUtil.put(data, "longitude", markerInfo.getPosition().longitude);
                JSONUtil.put(data, "latitude", markerInfo.getPosition().latitude);
                LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "marker点击事件, markerId=" + markerId + ",eventName=" + eventName
                        + ", data=" + data + ", v=" + v + ", v1=" + v1);
                sendMessageToWebView(data, eventName);
                // Returns true, unlike plain markers, whose handler returns false.
                return true;
            }
        });
        return marker;
    }

    /**
     * Turns an icon reference into a bitmap and hands it to the listener, at once for local data
     * or later for remote downloads. An empty reference gives null. Recognized forms are relative
     * paths starting with ".", data URIs, bundle paths starting with "/", http(s) URLs and file
     * URLs; anything else gives null.
     */
    private void parseBitmapDescriptor(String imageUri, boolean markerCustom, final int width, final int height, final ParseBitmapDescriptorListener listener) {
        if (TextUtils.isEmpty(imageUri)) {
            listener.onBitmapDescriptorParsed(null);
            return;
        }
        // A relative path is resolved against the current page's URL path and rebuilt with that
        // URL's protocol, host and port; the result is then loaded remotely or read as a file.
        if (imageUri.startsWith(".")) {
            IPageHost currentPage = mDiminaWebView.getDmPage().getNavigator().getCurrentPage();
            String url = null;
            if (currentPage != null) {
                url = currentPage.getPage().getUrl();
            }
            try {
                URL pageUrl = new URL(url);
                String path = PathUtil.resolveCanonicalPath(pageUrl.getFile(), imageUri);
                String qualifiedPath = new URL(pageUrl.getProtocol(), pageUrl.getHost(), pageUrl.getPort(), path).toString();
                // Remote images go through the host's image loader, which calls back with the
                // bitmap; markerCustom is not applied on this path.
                if (qualifiedPath.startsWith("http://") || qualifiedPath.startsWith("https://")) {
                    Dimina.getConfig().getAdapterConfig().getImageLoaderService().load(mContext, qualifiedPath, width, height, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapFinish(Bitmap bitmap) {
                            listener.onBitmapDescriptorParsed(bitmap);
                        }
                    });
                } else if (qualifiedPath.startsWith("file://")) {
                    Bitmap bitmap = null;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.outWidth = width;
                    opts.outHeight = height;
                    path = qualifiedPath.replace("file://", "");
                    bitmap = BitmapFactory.decodeFile(path, opts);
                    listener.onBitmapDescriptorParsed(bitmap);
                }
            } catch (Exception ignored) {
            }
        } else if (imageUri.startsWith("data:image")) {
            // The payload after ";base64," is decoded from Base64 and then to a bitmap;
            // markerCustom is not applied here.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = width;
            options.outHeight = height;
            String data = imageUri.substring(imageUri.indexOf(";base64,") + 8);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            listener.onBitmapDescriptorParsed(bitmap);
        } else if (imageUri.startsWith("/")) {
            try {
                boolean isUseRemote = this.mDiminaWebView.getDmMina().getConfig().getLaunchConfig().getBundleManagerStrategy() instanceof RemoteBundleMangerStrategy;
                String bundle = isUseRemote ? "app" : "";
                String qualifiedPath = BundleManager.getInstance().transform2AbsolutePath(this.mDiminaWebView.getDmMina(), "app", bundle + imageUri);
                if (!isUseRemote && !qualifiedPath.startsWith("file://")) {
                    qualifiedPath = "file://" + qualifiedPath;
                }
                if (qualifiedPath.startsWith("http://") || qualifiedPath.startsWith("https://")) {
                    Dimina.getConfig().getAdapterConfig().getImageLoaderService().load(mContext, qualifiedPath, width, height, new ImageLoaderService.FinishBitmapListener() {
                        @Override
                        public void onBitmapFinish(Bitmap bitmap) {
                            // In the bubble style the downloaded image is wrapped in the bubble
                            // layout and rendered back to a bitmap.
                            if (markerCustom) {
                                bitmap = asBitmapByView(getBubbleView(bitmap));
                                listener.onBitmapDescriptorParsed(bitmap);
                            } else {
                                listener.onBitmapDescriptorParsed(bitmap);
                            }
                        }
                    });

                } else if (qualifiedPath.startsWith("file://")) {
                    Bitmap bitmap = null;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.outWidth = width;
                    opts.outHeight = height;
                    qualifiedPath = qualifiedPath.replace("file://", "");
                    bitmap = BitmapFactory.decodeFile(qualifiedPath, opts);
                    // Local bundle images are scaled to the requested size only when both sizes
                    // are positive.
                    if (bitmap != null && width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    }
                    listener.onBitmapDescriptorParsed(bitmap);
                }
            } catch (final Exception ex) {
            }
        } else {
            // Absolute http(s) URLs honor markerCustom the same way as bundle paths.
            if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                Dimina.getConfig().getAdapterConfig().getImageLoaderService().load(mContext, imageUri, width, height, new ImageLoaderService.FinishBitmapListener() {
                    @Override
                    public void onBitmapFinish(Bitmap bitmap) {
                        if (markerCustom) {
                            bitmap = asBitmapByView(getBubbleView(bitmap));
                            listener.onBitmapDescriptorParsed(bitmap);
                        } else {
                            listener.onBitmapDescriptorParsed(bitmap);
                        }
                    }
                });
            } else if (imageUri.startsWith("file://")) {
                Bitmap bitmap = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(imageUri.replace("file://", ""), opts);
                // createScaledBitmap throws for a zero size or a null bitmap; the catch then
                // passes the decoded bitmap, possibly null, unscaled.
                try {
                    Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    listener.onBitmapDescriptorParsed(result);
                } catch (Exception e) {
                    listener.onBitmapDescriptorParsed(bitmap);
                }
            } else {
                listener.onBitmapDescriptorParsed(null);
            }
        }
    }

    /**
     * Redraws the bitmap through a paint with the given alpha. For example 0.5 gives 127, from
     * 127.5 cut down. Alpha 1 returns the input bitmap itself.
     */
    private Bitmap setAlpha(double alphaFloat, Bitmap tempBitmap) {
        if (alphaFloat == 1) {
            return tempBitmap;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap returnBitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), config);
        Canvas canvas = new Canvas(returnBitmap);
        Paint paint = new Paint();
        int alpha = (int) (alphaFloat * 255);
        paint.setAlpha(alpha);
        canvas.drawBitmap(tempBitmap, 0, 0, paint);
        return returnBitmap;
    }

    /**
     * Receives the loaded bitmap, or null when the reference was empty or unrecognized.
     */
    private interface ParseBitmapDescriptorListener {
        void onBitmapDescriptorParsed(Bitmap descriptor);
    }

    @Override
    public void onOrientationChanged(float toNorthAngle, float f1, float f2) {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.updateArrowRotateAngle(toNorthAngle);
        }
    }

    @Override
    public void translateMarker(JSONObject paras, CallbackFunction callbackFunction) {
        final String markerId = paras.optString("markerId");
        if (TextUtils.isEmpty(markerId)) {
            CallBackUtil.onFail("markerId 不能为空", callbackFunction);
            return;
        }
        final Marker marker = mMarkerCacheMap.get(markerId);
        if (marker == null) {
            CallBackUtil.onFail("没有找到markerId=" + markerId + "的marker实例", callbackFunction);
            return;
        }
        JSONObject destination = paras.optJSONObject("destination");
        if (destination == null) {
            CallBackUtil.onFail("参数错误,必须指定destination", callbackFunction);
            return;
        }
        double longitude = destination.optDouble("longitude");
        double latitude = destination.optDouble("latitude");
        if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
            CallBackUtil.onFail("参数错误,必须指定有效的destination", callbackFunction);
            return;
        }
        final boolean autoRotate = paras.optBoolean("autoRotate", false);
        // -1 means "no target rotation"; "duration" defaults to 1000 ms.
        final float rotate = (float) paras.optDouble("rotate", -1.0d);
        final boolean moveWithRotate = paras.optBoolean("moveWithRotate", false);
        long moveDuration = paras.optLong("duration", 1000L);
        final LatLng newPosition = new LatLng(latitude, longitude);
        final Animation rotateAnim = new RotateAnimation(marker.getRotation(), rotate, 0.5F, 0.5F, 0.5F);
        rotateAnim.setDuration(moveDuration);
        // Rotation is skipped unless autoRotate is on, a rotation is given, and it differs from
        // the current one.
        final boolean moveOnly = !autoRotate || rotate == -1.0f || rotate == marker.getRotation();
        final TranslateAnimation translateAnim = new TranslateAnimation(newPosition);
        translateAnim.setDuration(moveDuration);
        final Animation finalAnimation;
        // With moveWithRotate, rotation and movement run together over the full duration.
        // Otherwise a 200 ms rotation runs first and the move follows it.
        if (!moveOnly) {
            if (moveWithRotate) {
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(rotateAnim);
                set.addAnimation(translateAnim);
                finalAnimation = set;
            } else {
                rotateAnim.setDuration(200L);
                finalAnimation = rotateAnim;
            }
        } else {
            finalAnimation = translateAnim;
        }
        // True only in the rotate-first case, where the end listener starts the move as a second
        // step.
        final boolean translateAfterRotate = finalAnimation == rotateAnim;
        // After the rotation, the end listener fixes the final angle, then either starts the move
        // or sets the final position and reports the end. Setting the position keeps the marker at
        // the destination after the animation.
        marker.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (autoRotate && rotate != -1) {
                    marker.setRotation(rotate);
                }
                if (translateAfterRotate) {
                    marker.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            marker.setPosition(newPosition);
                            animateEnd(markerId);
                        }
                    });
                    marker.startAnimation(translateAnim);
                } else {
                    marker.setPosition(newPosition);
                    animateEnd(markerId);
                }
            }
        });
        marker.startAnimation(finalAnimation);
        CallBackUtil.onSuccess(callbackFunction);
    }

    /**
     * Sent to the service side rather than the web view, with the marker id and component id under
     * "data" and success set to true.
     */
    private void animateEnd(final String markerId) {
        if (mDiminaWebView == null) {
            return;
        }
        final JSONObject data = new JSONObject();
        JSONUtil.put(data, "markerId", markerId);
        JSONUtil.put(data, "id", mCompId);
        JSONObject extras = new JSONObject();
        JSONUtil.put(extras, "data", data);
        JSONUtil.put(extras, "success", true);
        mDiminaWebView.getDmMina().getMessageTransfer().sendMessageToServiceFromNative("bindanimationend", extras
        );
    }

    /**
     * Inflates the bubble layout and puts the bitmap in its avatar view with 4 dp rounded corners;
     * a null bitmap leaves the view's image unchanged.
     */
    private View getBubbleView(Bitmap bitmap) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dimina_map_self_pickup_bubble_view, null);
        DMCornerImageView iconView = view.findViewById(R.id.imgPickupAvatar);
        // 设置圆角的边界
        float radius = PixUtil.dip2px(mContext, (float) 4);
        // Eight radii: an x and a y value for each of the four corners.
        iconView.setRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        }
        return view;
    }

    /**
     * Renders a view that was never attached: it is measured with unspecified size, laid out at
     * that size and drawn into its drawing cache, which is returned.
     */
    private Bitmap asBitmapByView(View layout) {
        if (layout == null) {
            return null;
        }
        layout.setDrawingCacheEnabled(true);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Unspecified measure specs let the view take its natural content size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    /**
     * 创建一个透明的 bitmap
     */
    private Bitmap createTranslatePinBitmap() {
        // Used when a pin-style callout has no pin image, so the callout still has a pin bitmap to
        // position against.
        int width = 24;
        int height = 38;

        // 创建一个透明的 Bitmap 对象
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        // 创建一个 Canvas 对象，用于绘制 Bitmap
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);  // 清除画布上的颜色

        return bitmap;
    }

    /**
     * Sends an event wrapped with the page's web view id and navigator index.
     */
    private void sendMessageToWebView(JSONObject jsonObject, String eventName) {
        JSONObject msgJson = new MessageWrapperBuilder()
                .data(jsonObject)
                .webViewId(mDiminaWebView.getDmPage().getWebViewId())
                .stackId(mDiminaWebView.getDmPage().getNavigator().getIndex()).build();
        mDiminaWebView.getDmMina().getMessageTransfer().sendMessageToWebView(mDiminaWebView, eventName, msgJson);
    }

    /**
     * Adds the map click, gesture and zoom listeners once, and keeps them in fields so clearMap
     * can remove them.
     */
    private void registerMapListenersIfNeed(Map map) {
        if (mHaveRegisteredListeners) {
            return;
        }
        LogUtil.d("MapSubJSBridgeV2, mapPlugin", "registerMapListeners");
        mHaveRegisteredListeners = true;
        // A map tap sends "bindtap" with the tapped coordinate; it is skipped when the page or its
        // navigator is gone.
        map.addOnMapClickListener(mMapClickListener = new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mDiminaWebView == null || mDiminaWebView.getDmPage() == null
                        || mDiminaWebView.getDmPage().getNavigator() == null) {
                    return;
                }
                JSONObject data = new JSONObject();
                JSONUtil.put(data, "id", mCompId);
                JSONUtil.put(data, "longitude", latLng.longitude);
                JSONUtil.put(data, "latitude", latLng.latitude);
                JSONObject msgJson = new MessageWrapperBuilder()
                        .data(data)
                        .webViewId(mDiminaWebView.getDmPage().getWebViewId())
                        .stackId(mDiminaWebView.getDmPage().getNavigator().getIndex()).build();
                mDiminaWebView.getDmPage().getDMMina().getMessageTransfer().sendMessageToWebView(mDiminaWebView, "bindtap", msgJson);
            }
        });
        map.addOnMapGestureListener(mOnMapGestureListener = new Map.OnMapGestureListener() {
            @Override
            public void onMapStable() {
                if (mIsScrolling || mIsZooming || mIsUpdate) {
                    regionChanged("end", mCausedBy);
                    mIsScrolling = false;
                    mIsZooming = false;
                    mIsUpdate = false;
                }
            }

            @Override
            public boolean onDown(float x, float y) {
                if (mIsZooming || mIsScrolling || mIsUpdate) {
                    mIsZooming = false;
                    mIsScrolling = false;
                    mIsUpdate = false;
                    regionChanged("end", mCausedBy);
                }
                return false;
            }

            @Override
            public boolean onUp(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onFling(float x, float y) {
                return false;
            }

            @Override
            public boolean onScroll(float x, float y) {
                if (mIsUpdate) {
                    return false;
                }
                if (mIsZooming) {
                    regionChanged("end", "scale");
                    mIsZooming = false;
                }
                if (!mIsScrolling) {
                    mCausedBy = "drag";
                    regionChanged("begin", mCausedBy);
                    mIsScrolling = true;
                }
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }
        });
        // Acts only when the zoom differs from the last recorded value. It is ignored during an
        // "update", ends an open drag, and begins a "scale" region.
        map.addOnZoomChangeListener(mOnZoomChangeListener = zoom -> {
            if (mLastZoomLevel != zoom) {
                if (mIsUpdate) {
                    return;
                }
                if (mIsScrolling) {
                    regionChanged("end", "drag");
                    mIsScrolling = false;
                }
                if (!mIsZooming) {
                    mCausedBy = "scale";
                    regionChanged("begin", mCausedBy);
                    mIsZooming = true;
                }
            }
            // Recorded in every case, also during an "update", so animateCenterIfNeed and
            // restoreMap see the zoom the map really has.
            mLastZoomLevel = zoom;
        });
    }

    /**
     * Destroys every page's bridge; the values are copied before the map is cleared.
     */
    public static void release() {
        // Each destroy call also removes its own page's entry; after the clear that removal finds
        // nothing.
        Collection<MapSubJSBridgeV2> values = new ArrayList<>(sWebViewFragmentJSBridgeMap.values());
        sWebViewFragmentJSBridgeMap.clear();
        for (MapSubJSBridgeV2 v : values) {
            if (v != null) {
                v.destroy();
            }
        }

        // 清理bitmap缓存
        MapResourceHelper.INSTANCE.clear();
    }

    @Override
    public void clearMap() {
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "MapSubJSBridge clearMap");
        requireMap(map -> {
            if (map == null) {
                return;
            }
            if (!mMarkerCacheMap.isEmpty()) {
                for (java.util.Map.Entry<String, Marker> marker : mMarkerCacheMap.entrySet()) {
                    // Removal by tag comes before map.clear(), and the keys are the ids used when
                    // the elements were added.
                    map.removeElementGroupByTag(marker.getKey());
                }
            }
            if (!mPolygonCacheMap.isEmpty()) {
                for (java.util.Map.Entry<String, Polygon> polygon : mPolygonCacheMap.entrySet()) {
                    map.removeElementGroupByTag(polygon.getKey());
                }
            }
            if (!mPolylineCacheMap.isEmpty()) {
                for (java.util.Map.Entry<String, Line> polyline : mPolylineCacheMap.entrySet()) {
                    map.removeElementGroupByTag(polyline.getKey());
                }
            }
            if (!mCircleCacheMap.isEmpty()) {
                for (java.util.Map.Entry<String, Circle> circle : mCircleCacheMap.entrySet()) {
                    map.removeElementGroupByTag(circle.getKey());
                }
            }
            map.clear();
            mMarkerCacheMap.clear();
            mPolygonCacheMap.clear();
            mPolylineCacheMap.clear();
            mCircleCacheMap.clear();
            if (mMyLocationMarker != null) {
                mMyLocationMarker.removeSelf();
                mMyLocationMarker = null;
            }
            // Removal uses the stored listener objects; the flag reset lets the next
            // setMapProperties register fresh ones.
            map.removeOnMapClickListener(mMapClickListener);
            map.removeOnMapGestureListener(mOnMapGestureListener);
            map.removeOnZoomChangeListener(mOnZoomChangeListener);
            mHaveRegisteredListeners = false;
        });

        // Runs outside requireMap, so orientation updates stop even when no map is available.
        if (mOrientationManager != null) {
            mOrientationManager.removeOrientationListener(this);
        }
        isAddSensorListeners = false;
    }

    /**
     * Replays the saved properties. The history strings are reset first, because unchanged text
     * would otherwise be skipped as a repeat.
     */
    @Override
    public void restoreMap() {
        // Rebuilds a property set from history, skipping empty values and "[]", and includes the
        // center only when both coordinates are non-zero and the zoom only when it is positive.
        LogUtil.iRelease("MapSubJSBridgeV2, mapPlugin", "MapSubJSBridge restoreMap");
        JSONObject paras = new JSONObject();
        if (!TextUtils.isEmpty(mHistoryShowLocation) && !TextUtils.equals(mHistoryShowLocation, "[]")) {
            JSONUtil.put(paras, "showLocation", mHistoryShowLocation);
        }
        if (!TextUtils.isEmpty(mHistoryPolygons) && !TextUtils.equals(mHistoryPolygons, "[]")) {
            JSONUtil.put(paras, "polygons", mHistoryPolygons);
        }
        if (!TextUtils.isEmpty(mHistoryMarkers) && !TextUtils.equals(mHistoryMarkers, "[]")) {
            JSONUtil.put(paras, "markers", mHistoryMarkers);
        }
        if (!TextUtils.isEmpty(mHistoryPolylines) && !TextUtils.equals(mHistoryPolylines, "[]")) {
            JSONUtil.put(paras, "polyline", mHistoryPolylines);
        }
        if (!TextUtils.isEmpty(mHistoryCircles) && !TextUtils.equals(mHistoryCircles, "[]")) {
            JSONUtil.put(paras, "circles", mHistoryCircles);
        }
        if (mCenterLatLng.latitude != 0 && mCenterLatLng.longitude != 0) {
            JSONUtil.put(paras, "latitude", mCenterLatLng.latitude);
            JSONUtil.put(paras, "longitude", mCenterLatLng.longitude);
        }
        if (mLastZoomLevel > 0) {
            JSONUtil.put(paras, "scale", mLastZoomLevel);
        }
        // Reset only when something is replayed; setMapProperties gets a null callback.
        if (paras.length() > 0) {
            mHistoryShowLocation = null;
            mHistoryPolylines = null;
            mHistoryPolygons = null;
            mHistoryMarkers = null;
            mHistoryCircles = null;
            setMapProperties(paras, null);
        }
        // Include points are replayed separately, after the properties, so their camera fit comes
        // last; the null check covers a bridge that was already destroyed.
        if (mHistoryIncludePoints != null && mHistoryIncludePoints.length() > 0) {
            includePoints(mHistoryIncludePoints, null);
        }
    }

    /**
     * Stops orientation updates, leaves the static map and drops the web view, the history and the
     * DMap. Later calls to requireMap then do nothing.
     */
    public void destroy() {
        if (mOrientationManager != null) {
            mOrientationManager.removeOrientationListener(this);
        }
        isAddSensorListeners = false;
        if (mDiminaWebView != null) {
            // The page is read from the web view before that reference is dropped below.
            sWebViewFragmentJSBridgeMap.remove(mDiminaWebView.getDmPage());
        }
        mArcBezierCurveMap.clear();
        mDiminaWebView = null;
        mHistoryIncludePoints = null;
        mHistoryMarkers = null;
        mHistoryPolygons = null;
        mHistoryPolylines = null;
        mHistoryShowLocation = null;
        // With mDMap null, queued commands reach no map until getDMap creates a new one.
        mDMap = null;

        // 清理bitmap缓存
        MapResourceHelper.INSTANCE.clear();
    }
}
