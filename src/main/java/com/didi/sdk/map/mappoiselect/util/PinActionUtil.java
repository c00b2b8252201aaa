/*
 * Moves the map camera to a point and plays the departure pin's snap-to-recommendation effect.
 * animateCamera stops any running animation, then either jumps or animates to the target,
 * optionally fixing zoom at 18. Both startAdsorbRecommendAnimation overloads post work to the UI
 * thread after a delay. They play the pin's jump and, when it ends, show the recommended marker's
 * transient circles only if the camera center still sits on that marker. They differ only in the
 * pin type and how the finish listener is written.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;

public class PinActionUtil {
    private static final String TAG = "PinActionUtil";

    public static void animateCamera(final Map map, final LatLng start) {
        animateCamera(map, start, true, false);
    }

    /**
     * Does nothing for a null map or target. The running animation is stopped first so it cannot
     * override this move. Without animation the camera jumps immediately; with animation it moves
     * over a duration of 100 with no callback. In both cases isFixLevel also sets zoom 18,
     * otherwise the current zoom is kept.
     */
    public static void animateCamera(final Map map, final LatLng start, boolean isAnimate, boolean isFixLevel) {
        if (start == null || map == null) {
            return;
        }
        map.stopAnimation();
        if(!isAnimate) {
            if(isFixLevel){
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 18.0F));
            }else{
                map.moveCamera(CameraUpdateFactory.newLatLng(start));
            }
            return;
        }
        L.i(TAG, "animateCamera " + start);
        L.i(TAG, "map center before moveCamera:" + map.getCameraPosition().target);
        if(isFixLevel){
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 18.0F), 100, null);
        }else{
            map.animateCamera(CameraUpdateFactory.newLatLng(start), 100, null);
        }
        Logger.t(TAG).d("map center after moveCamera:" + map.getCameraPosition().target);
    }

    /**
     * Waits for delay on the UI thread, then plays the pin's jump. A null hpDepartureMarker skips
     * everything. rdMarker, its address and base_info are dereferenced when the jump finishes, so
     * they must be non-null then.
     */
    public static void startAdsorbRecommendAnimation(Map map, HpDepartureMarker hpDepartureMarker, RecommendDepartureMarker rdMarker, long delay) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hpDepartureMarker != null) {
                    hpDepartureMarker.startJumpAnimation(new DepartureMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            // The camera is checked at the end of the jump, so a map moved during
                            // the delay or the animation suppresses the circles; the match uses
                            // LatLngUtil's tolerance, and the marker must also be shown.
                            LatLng reLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);
                            LatLng poiLatLng = map.getCameraPosition().target;
                            if (poiLatLng != null && LatLngUtil.isSameLatLng(reLatLng, poiLatLng) && rdMarker.isShowMarker()) {
                                rdMarker.showTransientCircles();
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * Same flow as the HpDepartureMarker overload, for an HpNewCommonPoiMarker whose jump-finish
     * listener is given as a lambda.
     */
    public static void startAdsorbRecommendAnimation(Map map, HpNewCommonPoiMarker hpDepartureMarker, RecommendDepartureMarker rdMarker, long delay) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hpDepartureMarker != null) {
                    hpDepartureMarker.startJumpAnimation(() -> {
                        LatLng reLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);
                        LatLng poiLatLng = map.getCameraPosition().target;
                        if (poiLatLng != null && LatLngUtil.isSameLatLng(reLatLng, poiLatLng) && rdMarker.isShowMarker()) {
                            rdMarker.showTransientCircles();
                        }
                    });
                }
            }
        }, delay);
    }
}
