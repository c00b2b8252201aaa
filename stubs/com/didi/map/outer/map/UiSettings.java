/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

public final class UiSettings {
    public boolean myLocationButtonEnabled;
    public boolean zoomControlsEnabled = true;
    public boolean scrollGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean zoomGesturesEnabled = true;
    public int scaleAndLogoMode;
    public int scaleViewLeft;
    public int scaleViewBottom;
    public int logoLeft;
    public int logoBottom;

    public void setMyLocationButtonEnabled(boolean v) { myLocationButtonEnabled = v; }
    public void setZoomControlsEnabled(boolean v) { zoomControlsEnabled = v; }
    public void setScrollGesturesEnabled(boolean v) { scrollGesturesEnabled = v; }
    public void setTiltGesturesEnabled(boolean v) { tiltGesturesEnabled = v; }
    public void setRotateGesturesEnabled(boolean v) { rotateGesturesEnabled = v; }
    public void setZoomGesturesEnabled(boolean v) { zoomGesturesEnabled = v; }

    public void setAllGesturesEnabled(boolean v) {
        scrollGesturesEnabled = v;
        tiltGesturesEnabled = v;
        rotateGesturesEnabled = v;
        zoomGesturesEnabled = v;
    }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setScaleAndLogoMode(int mode) { scaleAndLogoMode = mode; }
    public void setScaleViewLeft(int v) { scaleViewLeft = v; }
    public void setScaleViewBottom(int v) { scaleViewBottom = v; }
    public void setLogoLeft(int v) { logoLeft = v; }
    public void setLogoBottom(int v) { logoBottom = v; }
}
