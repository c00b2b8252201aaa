/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The vendor's map view: an empty view that owns one DidiMap. */
public class MapView extends FrameLayout {
    private DidiMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DidiMap getMap() {
        if (map == null) {
            map = new DidiMapExt(getContext(), this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }
}
