/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import android.content.Context;
import android.view.View;

import com.didi.map.core.element.OnMapElementClickListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's full map (what MapView hands out): DidiMap plus the listeners of the map's own elements. */
public class DidiMapExt extends DidiMap {

    private final List<OnMapElementClickListener> elementClickListeners = new CopyOnWriteArrayList<>();

    public DidiMapExt(Context context, View view) {
        super(context, view);
    }

    public void addOnMapElementClickListener(OnMapElementClickListener l) {
        if (l != null && !elementClickListeners.contains(l)) {
            elementClickListeners.add(l);
        }
    }

    public void removeOnMapElementClickListener(OnMapElementClickListener l) {
        elementClickListeners.remove(l);
    }

    public List<OnMapElementClickListener> getOnMapElementClickListenerList() {
        return elementClickListeners;
    }

    /** The first element click listener, or null. */
    public OnMapElementClickListener getMapElementClickListener() {
        return elementClickListeners.isEmpty() ? null : elementClickListeners.get(0);
    }
}
