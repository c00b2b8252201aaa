/*
 * Moves the map camera to a point and plays the marker animation used when a drop-off point snaps
 * to a recommended one. The camera helpers first stop any running camera animation, then either
 * animate over 100 ms or jump at once. The four-argument form also uses its last flag to zoom to
 * 18 instead of keeping the current zoom. The snap helper runs on the UI thread after a delay. It
 * shows the recommended marker's circles only once the jump animation has ended with the camera
 * still centred on that marker.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerView;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.PoiBaseLog;

public class PinActionUtil {

    private static final String TAG = PinActionUtil.class.getSimpleName();

    /**
     * Shortcut for an animated move that keeps the current zoom level.
     */
    public static void animateCamera(Map mapView, LatLng latLng) {
        animateCamera(mapView, latLng, true, false);
    }

    public static void animateCamera(Map mapView, LatLng latLng, boolean animate, boolean realDelay) {
        if(latLng == null || mapView == null){
            return;
        }
        // Stopping first keeps an unfinished earlier animation from competing with the new target.
        mapView.stopAnimation();

        if (animate) {
            int delay = 100;

            // debug start
            Logger.t(TAG).d("animateCamera "+latLng);
            LatLng target = mapView.getCameraPosition().target;
            Logger.t(TAG).d("map center before moveCamera:" + target);
            // debug end
            if (realDelay) {
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), delay, null);
            } else {
                mapView.animateCamera(CameraUpdateFactory.newLatLng(latLng), delay, null);
            }
            // debug start
            LatLng target2 = mapView.getCameraPosition().target;
            Logger.t(TAG).d("map center after moveCamera:" + target2);
            // debug end
        } else {
            // Without animation the same flag still decides between zooming to 18 and only
            // recentring.
            if (realDelay) {
                mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            } else {
                mapView.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }

        }
    }

    /**
     * 到端吸附下车点移动到推荐信封是执行跳跃动画
     * @param map
     * @param hpCommonPoiMarker
     * @param rdMarker
     * @param delay 为真实移动信封时 给一个延时
     */
    public static void startAdsorbRecommendAnimation(final Map map, final HpNewCommonPoiMarker hpCommonPoiMarker,
                                                     final CommonRecommendPoiMarker rdMarker, long delay) {
        // The whole sequence waits delay milliseconds on the UI thread, and nothing happens at all
        // when hpCommonPoiMarker is null.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hpCommonPoiMarker != null) {
                    hpCommonPoiMarker.startJumpAnimation(new NewCommonMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            LatLng adsorbLatlng = new LatLng(rdMarker.getAddress().base_info.lat,
                                    rdMarker.getAddress().base_info.lng); LatLng centerPoint = map.getCameraPosition().target;
                            // The centre is read only after the jump finishes, so if the map has
                            // moved off the recommended point by then, the circles stay hidden.
                            if (centerPoint != null && LatLngUtil.isSameLatLng(adsorbLatlng,centerPoint) && rdMarker.isShowMarker()) {
                                // 移动渲染气泡
                                rdMarker.showTransientCircles();
                            }
                        }
                    });
                }
            }
        } , delay);

    }

    /**
     * Unlike the four-argument form, realDelay here chooses between a 100 ms animation and an
     * instant move, and the zoom never changes.
     */
    public static void animateCamera(Map mapView, LatLng latLng, boolean realDelay) {
        if(latLng == null || mapView == null){
            return;
        }
        mapView.stopAnimation();

        if (realDelay){
            int delay = 100;
            LatLng target = mapView.getCameraPosition().target;
            mapView.animateCamera(CameraUpdateFactory.newLatLng(latLng), delay, null);
            PoiBaseLog.i(TAG, "map center before moveCamera--target：" + target + "--- latLng：" + latLng);

        } else {
            mapView.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }
}
