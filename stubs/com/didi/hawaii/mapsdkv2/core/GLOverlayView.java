/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

/** One overlay of the engine: an id, visibility and z-order. */
public abstract class GLOverlayView {
    private static int seq;
    private final String id;
    protected final GLViewManager viewManager;
    private boolean visible = true;
    private float zIndex;

    protected GLOverlayView(GLViewManager viewManager) {
        this.viewManager = viewManager;
        synchronized (GLOverlayView.class) {
            this.id = getClass().getSimpleName() + "_" + (seq++);
        }
    }

    public String getId() { return id; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
}
