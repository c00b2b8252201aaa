/*
 * Static builders each create a fresh CameraUpdateParams, set its type tag, fill only the fields
 * that kind of move uses, and wrap it in a CameraUpdate for the map to apply. Fields a builder
 * does not touch keep Java defaults (zero, null, false), so the delegate has to read them
 * according to the type tag. The list-based bounds builder first folds its points into a
 * LatLngBounds, then reuses the bounds-rect builder and attaches the list afterwards.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

import java.util.List;

/**
 * Builds the camera moves handed to Map.moveCamera / animateCamera.
 */
public final class CameraUpdateFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CameraUpdateFactory() {
    }

    /**
     * Every update gets its own params object, so no two updates share mutable state.
     */
    private static CameraUpdate.CameraUpdateParams params(CameraUpdate.CameraUpdateParams.CameraUpdateType type) {
        CameraUpdate.CameraUpdateParams p = new CameraUpdate.CameraUpdateParams();
        p.type = type;
        return p;
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_CAMERA_POSITION);
        p.cameraPosition = cameraPosition;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_LATLNG);
        p.latLng = latLng;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_LATLNG_ZOOM);
        p.latLng = latLng;
        p.zoom = zoom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_LATLNG_BOUNDS);
        p.bounds = bounds;
        p.padding = padding;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_LATLNG_BOUNDS_RECT);
        p.bounds = bounds;
        p.left = left;
        p.right = right;
        p.top = top;
        p.bottom = bottom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngBoundsRect(List<LatLng> points, int left, int right, int top, int bottom) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // A null list is skipped, so the builder then gets no points at all; what build() returns
        // in that case is up to LatLngBounds.
        if (points != null) {
            for (LatLng point : points) {
                builder.include(point);
            }
        }
        // Reusing the bounds-rect builder gives this update the type NEW_LATLNG_BOUNDS_RECT and
        // the same inset fields as the bounds overload.
        CameraUpdate update = newLatLngBoundsRect(builder.build(), left, right, top, bottom);
        // The caller's list reference is stored as it is, not copied, so later edits to that list
        // show through this update while the bounds above stay as built.
        update.getCameraUpdateParams().points = points;
        return update;
    }

    /** Shows every element of the list (markers and lines) inside the given insets. */
    public static CameraUpdate newLatLngBoundRect(List<IMapElement> elements, int left, int right, int top, int bottom) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.NEW_ELEMENTS_BOUNDS_RECT);
        p.elements = elements;
        p.left = left;
        p.right = right;
        p.top = top;
        p.bottom = bottom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.ZOOM_TO);
        p.zoom = zoom;
        return new CameraUpdate(p);
    }

    /**
     * Carries only the type tag; every value field, zoom included, keeps its default.
     */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(params(CameraUpdate.CameraUpdateParams.CameraUpdateType.ZOOM_IN));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(params(CameraUpdate.CameraUpdateParams.CameraUpdateType.ZOOM_OUT));
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        CameraUpdate.CameraUpdateParams p = params(CameraUpdate.CameraUpdateParams.CameraUpdateType.SCROLL_BY);
        p.xPixel = xPixel;
        p.yPixel = yPixel;
        return new CameraUpdate(p);
    }
}
