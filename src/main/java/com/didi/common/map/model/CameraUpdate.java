package com.didi.common.map.model;

/**
 * A camera move to apply: what kind and its values, read by the vendor delegate.
 */
public final class CameraUpdate {

    /**
     * Kept as given, not copied, so later writes to the params object show through
     * getCameraUpdateParams.
     */
    private final CameraUpdateParams mParams;

    /**
     * Package-private, so updates are built inside this package, as CameraUpdateFactory does.
     */
    CameraUpdate(CameraUpdateParams params) {
        mParams = params;
    }

    public CameraUpdateParams getCameraUpdateParams() {
        return mParams;
    }

    public static final class CameraUpdateParams {

        public enum CameraUpdateType {
            NEW_CAMERA_POSITION,
            NEW_LATLNG,
            NEW_LATLNG_ZOOM,
            NEW_LATLNG_BOUNDS,
            NEW_LATLNG_BOUNDS_RECT,
            NEW_ELEMENTS_BOUNDS_RECT,
            ZOOM_TO,
            ZOOM_IN,
            ZOOM_OUT,
            SCROLL_BY
        }

        /**
         * Only the fields the type uses are filled; the rest stay null, 0 or false, so readers
         * must switch on type first.
         */
        public CameraUpdateType type;
        public CameraPosition cameraPosition;
        public LatLng latLng;
        public float zoom;
        public LatLngBounds bounds;
        public int padding;
        public int left;
        public int right;
        public int top;
        public int bottom;
        public float xPixel;
        public float yPixel;
        /** Points a bounds move has to show (newLatLngBoundsRect with a list). */
        public java.util.List<LatLng> points;
        public java.util.List<com.didi.common.map.internal.IMapElement> elements;
        /** Set by callers that want the move animated even where the map would jump. */
        public boolean alwaysAnimate;
    }
}
