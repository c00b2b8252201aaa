/*
 * Keeps its own copy of what it shows: the routes, with the navigated one at index 0, and the
 * car's position, heading, bitmaps and visibility flags. With that copy it can draw whenever a map
 * arrives, and addToMap redraws the line and the car from it. Before each redraw the line handle
 * is removed and nulled, and the car marker is created once and then moved, so each exists at most
 * once. Line width and colour are read only when the line is drawn. Compass, 3D, margins,
 * navigation bar and traffic events are only stored, and the zoom methods only change autoScale.
 */
package com.didi.hawiinav.outer.navigation;

import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.navi.outer.NavContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the navigated route as a line and the car as a marker on a DidiMap, and keeps the display
 * settings the controllers give it (compass mode, margins, line width and colour, car icon and
 * animation, 3D, day or night). The driver side follows a NaviManager, the passenger side a
 * NavigationManager.
 */
public class NavigationOverlay {
    /**
     * Public, so other code can set it; drawLine and drawCar do nothing while it is null.
     */
    public DidiMap didiMap;
    private NaviManager naviManager;
    private NavigationManager navigationManager;
    private NavContext navContext;
    private MapView mapView;

    /**
     * Index 0 is the navigated route, the only one drawn; showRoute moves a route to the front.
     */
    private final List<NavRoute> navRoutes = new ArrayList<>();
    private Polyline routeLine;
    private Marker carMarker;
    private LatLng carPosition;
    private float carDirection;
    private BitmapDescriptor carBitmap;
    private BitmapDescriptor defaultCarBitmap;
    private float carZIndex;
    private boolean markerVisible = true;
    private boolean overlayVisible = true;

    private boolean started;
    private boolean compassMode;
    private boolean assistCompassMode;
    private boolean is3D;
    private boolean eraseLine;
    private boolean showNaviBar;
    private boolean useDefaultRes = true;
    private boolean carAnimateEnable = true;
    private int carAnimateDuration;
    private int overlayMode;
    private int lineWidth;
    private int lineColor;
    /**
     * Holds the margins in the order left, right, top, bottom.
     */
    private final int[] lineMargin = new int[4];
    private int naviBarTop;
    private int naviBarBottom;
    private boolean autoScale = true;
    private List<TrafficEventRoutePoint> trafficEvents;

    public NavigationOverlay() {
    }

    public NavigationOverlay(NaviManager naviManager) {
        this.naviManager = naviManager;
    }

    public void setNavigationManager(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    public void setNavContext(NavContext navContext) {
        this.navContext = navContext;
    }

    public void updateOverlayView(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOverlayMode(int mode) {
        this.overlayMode = mode;
    }

    /**
     * Puts the overlay on map; the route line and the car already shown move over to it.
     */
    public void addToMap(DidiMap map, boolean recreate) {
        // Moving to a different map first removes the line and the marker from the old one. On the
        // same map the marker is kept and only moved by drawCar.
        if (didiMap != map) {
            removeFromMap();
        }
        didiMap = map;
        // The state kept while off the map is redrawn here, so routes and positions set before a
        // map existed show up now.
        if (!navRoutes.isEmpty()) {
            drawLine(navRoutes.get(0));
        }
        if (carPosition != null) {
            drawCar();
        }
    }

    public void removeFromMap() {
        removeLineFromMap();
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    public void removeLineFromMap() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    /**
     * Shows route as the navigated one, drawn at once when the overlay is on a map.
     */
    public void showRoute(NavRoute route, boolean clearOld, boolean keepZoom) {
        // A null route is ignored and leaves the routes held unchanged.
        if (route == null) {
            return;
        }
        if (clearOld) {
            navRoutes.clear();
        }
        // Removing and then inserting at 0 moves an equal route already held to the front without
        // a duplicate; for example, [A, B] with B shown becomes [B, A].
        navRoutes.remove(route);
        navRoutes.add(0, route);
        drawLine(route);
    }

    public void clearNaviRoute() {
        navRoutes.clear();
        removeLineFromMap();
    }

    public List<NavRoute> getNavRoutes() {
        return navRoutes;
    }

    public boolean isNavigationLineNull() {
        return routeLine == null;
    }

    private void drawLine(NavRoute route) {
        // The old line is removed even when there is no map, so routeLine is null whenever nothing
        // is drawn.
        removeLineFromMap();
        if (didiMap == null) {
            return;
        }
        // Width and colour are applied only at creation, so new values from setNavigationLineWidth
        // or setNavigationLineColor show at the next showRoute, addToMap or refreshDayNight.
        routeLine = didiMap.addPolyline(new PolylineOptions().addAll(route.getRoutePoints())
                .width(lineWidth).color(lineColor));
        // The line's visibility follows only the overlay flag, not markerVisible.
        routeLine.setVisible(overlayVisible);
    }

    /**
     * Places the car at position with its heading.
     */
    public void showDefaultPosition(DidiMap map, LatLng position, float direction) {
        // A null map keeps the map already set.
        if (map != null) {
            didiMap = map;
        }
        updateDefaultPosition(position, direction);
    }

    public void updateDefaultPosition(LatLng position, float direction) {
        carPosition = position;
        carDirection = direction;
        // Without a map the position is only stored, and addToMap draws the car later.
        drawCar();
    }

    public void updateDefaultPosition(LatLng position, float direction, int animateDuration) {
        carAnimateDuration = animateDuration;
        updateDefaultPosition(position, direction);
    }

    private void drawCar() {
        if (didiMap == null || carPosition == null) {
            return;
        }
        // The first draw creates the marker with the current icon, a centre anchor, visibility
        // from both flags and the z-index; later calls only move it, so icon and z-index changes
        // go through their own setters.
        if (carMarker == null) {
            carMarker = didiMap.addMarker(new MarkerOptions().position(carPosition).icon(carBitmap)
                    .anchor(0.5f, 0.5f).visible(markerVisible && overlayVisible));
            carMarker.setZIndex(carZIndex);
        } else {
            carMarker.setPosition(carPosition);
        }
        // The heading is applied on every draw, including the first one.
        carMarker.setRotateAngle(carDirection);
    }

    public LatLng getCarPosition() {
        return carPosition;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        carBitmap = bitmap;
        // Setting both fields makes this the bitmap that restoreCarMarkerBitmap returns to.
        defaultCarBitmap = bitmap;
        if (carMarker != null) {
            carMarker.setIcon(bitmap);
        }
    }

    /**
     * Shows bitmap for the car until restoreCarMarkerBitmap.
     */
    public void replaceCarMarkerBitmap(BitmapDescriptor bitmap) {
        // Only the shown bitmap changes; the default from setCarMarkerBitmap is kept for the
        // restore.
        carBitmap = bitmap;
        if (carMarker != null) {
            carMarker.setIcon(bitmap);
        }
    }

    public void restoreCarMarkerBitmap() {
        replaceCarMarkerBitmap(defaultCarBitmap);
    }

    public void setCarMarkerZIndex(float zIndex) {
        carZIndex = zIndex;
        if (carMarker != null) {
            carMarker.setZIndex(zIndex);
        }
    }

    public void setMarkerVisible(boolean visible) {
        markerVisible = visible;
        if (carMarker != null) {
            // The car shows only while the overlay is also visible, so showing the marker while
            // the overlay is hidden keeps it hidden.
            carMarker.setVisible(visible && overlayVisible);
        }
    }

    /**
     * Shows or hides the whole overlay, line and car.
     */
    public void setMarkerOvelayVisible(boolean visible) {
        // The line follows this flag alone, but the car needs both flags; with markerVisible false
        // and this true, the line shows and the car stays hidden.
        overlayVisible = visible;
        if (carMarker != null) {
            carMarker.setVisible(visible && markerVisible);
        }
        if (routeLine != null) {
            routeLine.setVisible(visible);
        }
    }

    public void setCarAnimateDuration(int duration) {
        carAnimateDuration = duration;
    }

    public void setCarAnimateEnable(boolean enable) {
        carAnimateEnable = enable;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void startNavi() {
        started = true;
    }

    public void stopNavi() {
        started = false;
    }

    public void setCompassMode(boolean compassMode) {
        this.compassMode = compassMode;
    }

    public boolean getCompassMode() {
        return compassMode;
    }

    public void setAssistCompassMode(boolean assist) {
        this.assistCompassMode = assist;
    }

    public void setAsistCompassMode(boolean assist) {
        setAssistCompassMode(assist);
    }

    public void set3D(boolean enable) {
        is3D = enable;
    }

    public void setIsEraseLine(boolean eraseLine) {
        this.eraseLine = eraseLine;
    }

    public void setShowNaviBar(boolean show) {
        showNaviBar = show;
    }

    public void setNaviBarHigh(int top, int bottom) {
        naviBarTop = top;
        naviBarBottom = bottom;
    }

    public void setUseDefaultRes(boolean useDefaultRes) {
        this.useDefaultRes = useDefaultRes;
    }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        lineMargin[0] = left;
        lineMargin[1] = right;
        lineMargin[2] = top;
        lineMargin[3] = bottom;
    }

    public void setNavigationLineWidth(int width) {
        lineWidth = width;
    }

    public void setNavigationLineColor(int color) {
        lineColor = color;
    }

    public void setTrafficEventData(List<TrafficEventRoutePoint> events) {
        trafficEvents = events;
    }

    /**
     * The redraw rebuilds the line for the first route with the width and colour set now; drawLine
     * itself has no day or night branch.
     */
    public void refreshDayNight() {
        if (!navRoutes.isEmpty()) {
            drawLine(navRoutes.get(0));
        }
    }

    public void onResume() {
        refreshDayNight();
    }

    /**
     * Set to true by the zoom methods and onLowScaleLevel, and to false by moveToCarPosition and
     * onHighScaleLevel.
     */
    public boolean isAutoScaleEnabled() {
        return autoScale;
    }

    public void onHighScaleLevel() {
        autoScale = false;
    }

    public void onLowScaleLevel() {
        autoScale = true;
    }

    /**
     * Whether point is outside the navigated route's extent (no route: true).
     */
    public boolean isOutScreen(LatLng point) {
        // No point or no route counts as outside.
        if (point == null || navRoutes.isEmpty()) {
            return true;
        }
        // The test uses the latitude and longitude box of the route's points, not the screen. For
        // example, with points (1,1) and (3,4) the box is [1,3,1,4], so (2,5) is outside because 5
        // > 4, while points on the edge count as inside.
        double[] box = bounds(navRoutes.get(0).getRoutePoints());
        return box == null || point.latitude < box[0] || point.latitude > box[1]
                || point.longitude < box[2] || point.longitude > box[3];
    }

    public boolean isBubbleOutScreen() {
        // Before the car has a position this is true.
        return isOutScreen(carPosition);
    }

    public void zoomToNaviRoute() {
        autoScale = true;
    }

    public void zoomToLeftRoute(List<LatLng> points, List<IMapElement> elements) {
        autoScale = true;
    }

    public void zoomToRoute(List<LatLng> points, boolean animate, List<IMapElement> elements, Object padding) {
        autoScale = true;
    }

    public void moveToCarPosition(List<LatLng> points) {
        autoScale = false;
    }

    public void moveToCarPosition(List<LatLng> points, Object padding) {
        moveToCarPosition(points);
    }

    public float getDeltaZoomLevelCurTarget(List<LatLng> points, List<IMapElement> elements) {
        return 0f;
    }

    /**
     * The box is ordered minimum latitude, maximum latitude, minimum longitude, maximum longitude.
     * Its start values are the world's extremes reversed, so the first point sets all four. Null
     * or empty input gives null, which isOutScreen treats as outside.
     */
    private static double[] bounds(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        double[] box = {90, -90, 180, -180};
        for (LatLng p : points) {
            box[0] = Math.min(box[0], p.latitude);
            box[1] = Math.max(box[1], p.latitude);
            box[2] = Math.min(box[2], p.longitude);
            box[3] = Math.max(box[3], p.longitude);
        }
        return box;
    }
}
