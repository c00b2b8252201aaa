/*
 * Immutable camera value of target, zoom, tilt and rotate, plus one mutable media-overlay flag,
 * made directly, from a point and zoom, or through a Builder that can start from an existing
 * position. Equality compares the four camera values but not the flag, and the hash uses only
 * target and zoom.
 */
package com.didi.common.map.model;

/**
 * Where the camera looks: target, zoom level, bearing and tilt in degrees.
 */
public final class CameraPosition {

    public final LatLng target;
    public final double zoom;
    public final float tilt;
    public final float rotate;

    public CameraPosition(LatLng target, double zoom, float tilt, float rotate) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.rotate = rotate;
    }

    /** Whether the map view showing this position is drawn as a media overlay, above other surfaces. */
    private boolean mediaOverlay;

    /**
     * Only this flag can change after construction; equals, hashCode, toString and the Builder all
     * leave it out, so a position rebuilt through the Builder starts with it false.
     */
    public void setMediaOverlay(boolean mediaOverlay) {
        this.mediaOverlay = mediaOverlay;
    }

    /**
     * Tilt and rotate are 0; the float zoom is widened to double, so 15.5f stays exactly 15.5.
     */
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(CameraPosition camera) {
        return new Builder(camera);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition c = (CameraPosition) o;
        return (target == null ? c.target == null : target.equals(c.target))
                && zoom == c.zoom && tilt == c.tilt && rotate == c.rotate;
    }

    @Override
    public int hashCode() {
        // Only target and zoom feed the hash; the int cast keeps just the low 32 bits of the
        // zoom's long bits.
        return (target == null ? 0 : target.hashCode()) * 31 + (int) Double.doubleToLongBits(zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", rotate=" + rotate + "}";
    }

    public static final class Builder {
        private LatLng target;
        private double zoom;
        private float tilt;
        private float rotate;

        public Builder() {
        }

        public Builder(CameraPosition previous) {
            // A null previous position leaves every field at its default: a null target and 0 for
            // zoom, tilt and rotate.
            if (previous != null) {
                target = previous.target;
                zoom = previous.zoom;
                tilt = previous.tilt;
                rotate = previous.rotate;
            }
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * The bearing is stored in the rotate field that build passes on.
         */
        public Builder bearing(float bearing) {
            this.rotate = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, rotate);
        }
    }
}
