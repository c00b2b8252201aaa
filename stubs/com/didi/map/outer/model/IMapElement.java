/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

public interface IMapElement {
    Rect getBound();

    RectF getPixel20Bound(float z, float state, float outSize);
}
