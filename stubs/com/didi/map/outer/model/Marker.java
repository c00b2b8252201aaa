/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.animation.Animation;

public final class Marker implements IMapElement {
    private final String id;
    private MarkerOptions options;
    private final DidiMap map;
    private boolean infoWindowShown;
    private int infoWindowGravity;
    private boolean autoOverturnInfoWindow;
    private DidiMap.InfoWindowAdapter infoWindowAdapter;
    private DidiMap.OnMarkerClickListener onClickListener;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    public Marker(String id, MarkerOptions options, DidiMap map) {
        this.id = id;
        this.options = options == null ? new MarkerOptions() : options;
        this.map = map;
    }

    public String getId() { return id; }
    public DidiMap getMap() { return map; }
    public MarkerOptions getOptions() { return options; }
    public void setMarkerOptions(MarkerOptions options) { if (options != null) this.options = options; }
    public LatLng getPosition() { return options.getPosition(); }
    public void setPosition(LatLng position) { options.position(position); }
    public void setIcon(BitmapDescriptor icon) { options.icon(icon); }
    public BitmapDescriptor getIcon() { return options.getIcon(); }
    public void setAnchor(float u, float v) { options.anchor(u, v); }
    public void setRotateAngle(float angle) { options.rotateAngle(angle); }
    public float getRotateAngle() { return options.getRotateAngle(); }
    public void setAlpha(float alpha) { options.alpha(alpha); }
    public float getAlpha() { return options.getAlpha(); }
    public void setZIndex(float zIndex) { options.zIndex(zIndex); }
    public float getZIndex() { return options.getZIndex(); }
    public void setVisible(boolean visible) { options.visible(visible); }
    public boolean isVisible() { return options.isVisible(); }
    public void setTitle(String title) { options.title(title); }
    public String getTitle() { return options.getTitle(); }
    public void setInfoWindowEnable(boolean enable) { options.infoWindowEnable(enable); }
    public boolean isInfoWindowEnable() { return options.isInfoWindowEnable(); }

    public void remove() {
        if (map != null) {
            map.removeElement(id);
        }
    }

    public void showInfoWindow() { infoWindowShown = true; }
    public void showInfoWindowWithGravity(int gravity) { infoWindowGravity = gravity; infoWindowShown = true; }
    public int getInfoWindowGravity() { return infoWindowGravity; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void setAutoOverturnInfoWindow(boolean enabled) { autoOverturnInfoWindow = enabled; }
    public boolean isAutoOverturnInfoWindow() { return autoOverturnInfoWindow; }
    public void setInfoWindowAdapter(DidiMap.InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public DidiMap.InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
    public void setOnClickListener(DidiMap.OnMarkerClickListener listener) { onClickListener = listener; }
    public DidiMap.OnMarkerClickListener getOnClickListener() { return onClickListener; }

    /** The tap the engine would report. */
    public boolean performClick() {
        return onClickListener != null && onClickListener.onMarkerClick(this);
    }

    public void setAnimation(Animation animation) { this.animation = animation; }
    public Animation getAnimation() { return animation; }
    public void setAnimationListener(Animation.AnimationListener listener) { animationListener = listener; }

    /** Runs the set animation at once: start, then end, without frames. */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        if (animationListener != null) {
            animationListener.onAnimationStart();
            animationListener.onAnimationEnd();
        }
        return true;
    }

    /** Where the marker sits on the view: its icon's size around its projected position. */
    public Rect getScreenRect() {
        if (map == null || options.getPosition() == null) {
            return null;
        }
        android.graphics.Point p = map.getProjection().toScreenLocation(options.getPosition());
        int w = 0;
        int h = 0;
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            w = options.getIcon().getBitmap().getWidth();
            h = options.getIcon().getBitmap().getHeight();
        }
        int left = (int) (p.x - w * options.getAnchorU());
        int top = (int) (p.y - h * options.getAnchorV());
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    public Rect getBound() {
        Rect r = getScreenRect();
        return r == null ? new Rect() : r;
    }

    @Override
    public RectF getPixel20Bound(float z, float state, float outSize) {
        return null;
    }
}
