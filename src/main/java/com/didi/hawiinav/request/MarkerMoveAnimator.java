/*
 * Moves one marker by handing each new position and angle to a MarkerAnimator as a one-entry list.
 * It remembers the last target, so a jump of more than 2000 from it, as measured by
 * TransformUtil.distanceBetween, cancels the running animation first.
 */
package com.didi.hawiinav.request;

import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerMoveAnimator {
    private MarkerAnimator markerAnimator;
    private LatLng lastPoint = null;

    public MarkerMoveAnimator(Marker marker) {
        markerAnimator = new MarkerAnimator(marker);
    }

    public synchronized void setAnimationDuration(int durationInMs) {
        markerAnimator.setDuration(durationInMs);
    }

    public synchronized void moveTo(LatLng pt, float angle) {
        // A null point is ignored and leaves lastPoint unchanged.
        if (null == pt) {
            return;
        }
        List<MarkerPosition> list = new ArrayList<MarkerPosition>();
        // The first call has no previous point, so it never cancels.
        if (null != lastPoint) {
            float dis = (float) TransformUtil.distanceBetween(lastPoint.latitude, lastPoint.longitude, pt.latitude, pt.longitude);
            if (dis > 2000) {
                markerAnimator.cancelAnimation();
            }
        }

        MarkerPosition pos = new MarkerPosition();
        pos.point = pt;
        pos.angle = angle;
        list.add(pos);
        markerAnimator.animate(list);
        lastPoint = pt;
    }
}
