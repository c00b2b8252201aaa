/*
 * Helpers used when drawing map elements: rendering a detached view into a bitmap, reading the
 * last location fix as a LatLng, and sizing the minibus circle around a point. The circle sizing
 * measures station distances with LatLngUtil.getDistance. The tracking utilities in this code also
 * call getLastLocationLatLng to attach the user position to events.
 */
package com.didi.map.element.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.common.map.model.LatLng;
import com.didi.loc.business.LocationHelper;
import com.didi.map.element.utils.LatLngUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.util.List;

public class MapElementDrawUtils {

    /**
     * 视图转换成 Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = null;

        if (view == null) {
            return bitmap;
        }

        // The view gets wrap-content params and is measured with UNSPECIFIED specs, so it takes
        // its natural size even when not attached to a window. It must be laid out at that size
        // before the drawing cache is built, or the cache has no area to draw.
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();

        return bitmap;
    }
    /**
     * 获取当前定位结果
     */
    public static LatLng getLastLocationLatLng(Context context) {
        // Returns null when LocationHelper has no fix yet, and every caller here checks for that.
        DIDILocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
        if (lastLocation != null) {
            return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        return null;
    }
    /**
     * 计算拼车圈半径
     */
    public static float calculateBestMinibusCircleRadius(double latitude, double longitude, MiniBusStationInfo stationInfo, float circleRadius) {
        // With no station info the caller's radius comes back unchanged.
        if (stationInfo == null) {
            return circleRadius;
        }

        int scene = stationInfo.stationScene;
        // A radius from the server replaces the passed-in default before any clamping.
        if (stationInfo.busRadius != null) {
            circleRadius = stationInfo.busRadius.radius;
        }

        double finalRadius = circleRadius;
        // A tracks the farthest valid station distance. If no station has base info, A stays -1,
        // becomes 19 after the +20 margin, and the lower clamp lifts the result to 50.
        double A = -1;

        // Only when stations are shown and the scene is 1 is the circle shrunk to the farthest
        // station plus 20, never below 50. Example: server radius 300 and farthest station 120
        // give A=140, min(140,300)=140, max(140,50)=140. A farthest station of 10 gives 30, which
        // is raised to 50.
        if (stationInfo.showStation && scene == 1) {
            List<RpcPoi> nearstations = stationInfo.stations;
            if (nearstations != null) {
                for (RpcPoi poi : nearstations) {
                    if (poi != null && poi.base_info != null) {
                        A = Math.max(A, LatLngUtil.getDistance(poi.base_info.lng, poi.base_info.lat, longitude, latitude));
                    }
                }
            }

            A += 20;

            finalRadius = Math.min(A, finalRadius);
            finalRadius = Math.max(finalRadius, 50);
        }

        // The same values go to both logcat and PoiBaseLog so the chosen radius can be traced.
        Log.d("MapElementDrawUtils", "calculateBestMinibusCircleRadius finalRadius:" + finalRadius + " A:" + A + " server radius:" + circleRadius + " scene:" + scene + " showStation:" + stationInfo.showStation);
        PoiBaseLog.i("MapElementDrawUtils", "calculateBestMinibusCircleRadius finalRadius:" + finalRadius + " A:" + A + " server radius:" + circleRadius + " scene=" + scene + " showStation:" + stationInfo.showStation);
        return (float) finalRadius;
    }
}
