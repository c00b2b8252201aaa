/*
 * Delegate that carries out removal, clicks, alpha, anchored bitmaps, options and visibility for
 * one CollisionMarker.
 */
package com.didi.common.map.model.collision;

import java.util.List;

public interface ICollisionMarkerDelegate {

    void remove();

    void setOnCollisionMarkerListener(CollisionMarker.OnCollisionMarkerClickListener listener);

    void setfAlpha(float fAlpha);

    void setAnchorBitmap(List<AnchorBitmapDescriptor> anchorBitmapDescriptors);

    void setOptions(CollisionMarkerOption options);

    void setVisible(boolean visible);

    Object getElement();
}
