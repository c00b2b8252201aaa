/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.adapter;

import android.content.Context;
import android.util.Pair;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;

import java.util.Map;

/** Base of the engine adapters: the SDK element and its engine view, stored by id. */
public abstract class OverlayDelegate {
    protected final GLViewManager viewManager;
    protected final Context context;
    private final Map<String, Pair<?, GLOverlayView>> store;

    protected OverlayDelegate(GLViewManager viewManager, Map<String, Pair<?, GLOverlayView>> store) {
        this.viewManager = viewManager;
        this.context = viewManager == null ? null : viewManager.getContext();
        this.store = store;
    }

    protected void add(String id, Object element, GLOverlayView view) {
        store.put(id, new Pair<Object, GLOverlayView>(element, view));
        if (viewManager != null && view != null) {
            viewManager.addView(view);
        }
    }

    public void remove(String id) {
        Pair<?, GLOverlayView> pair = store.remove(id);
        if (pair != null && viewManager != null) {
            viewManager.removeView(pair.second);
        }
    }

    protected Pair<?, GLOverlayView> findPairById(String id) {
        return store.get(id);
    }
}
