/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the engine's overlay views by id. */
public class GLViewManager {
    private final Context context;
    private final Map<String, GLOverlayView> views = new LinkedHashMap<>();

    public GLViewManager(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }
    public void addView(GLOverlayView view) { views.put(view.getId(), view); }
    public void removeView(GLOverlayView view) { if (view != null) views.remove(view.getId()); }
    public GLOverlayView findView(String id) { return views.get(id); }
    public int getViewCount() { return views.size(); }
}
