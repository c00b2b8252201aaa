/*
 * Draws a two-point line on the map from a moving start point to a fixed end, following the device
 * location. add stores both points and draws the line; resume starts location updates from
 * DIDILocationManager, and pause stops them. Each location fix goes to update, which redraws only
 * when the fix lies more than 5 screen pixels from the stored start. remove takes the line off the
 * map, and destory also unregisters the location listener.
 */
package com.sdk.address.address.confirm.departure;

import android.graphics.PointF;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.sdk.map.mappoiselect.util.ZIndexUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;
import java.util.List;

public class WalkRoute {

    /**
     * Start of the line, replaced by location fixes that moved far enough.
     */
    private LatLng mLast;
    /**
     * Fixed end of the line, set only by add.
     */
    private LatLng mEnd;
    private Line mLine;
    /**
     * Gate for location fixes: every draw sets it true, and removing the line or destroying the
     * route sets it false.
     */
    private boolean valid = true;
    private MapView mMapview;
    private DIDILocationUpdateOption mLocationUpdateOption;
    private DIDILocationListener mLocationListener;

    public WalkRoute(MapView mapView, String keyPrefix) {
        mMapview = mapView;
        mLocationListener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation didiLocation) {
                if (valid && didiLocation != null) {
                    final LatLng latlng = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
                    update(latlng);
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }

            @Override
            public void onLocationError(int i, ErrInfo errInfo) {

            }
        };
        mLocationUpdateOption = DIDILocationManager.getInstance(mMapview.getContext()).getDefaultLocationUpdateOption();
        // The module key is the caller's prefix followed by "walkroute".
        mLocationUpdateOption.setModuleKey(keyPrefix + "walkroute");
    }

    public void add(LatLng last, LatLng end) {
        mLast = last;
        mEnd = end;
        drawWalkingPolyLine(mEnd);
    }

    public void remove() {
        removeWalkRoute();
        mLine = null;
    }

    void update(final LatLng last) {
        // Fixes are ignored until add has drawn a line, and again after remove.
        if (mLine == null) {
            return;
        }
        if (mMapview == null || mMapview.getMap() == null || mMapview.getMap().getProjection() == null) {
            return;
        }
        // 计算两个点距离
        PointF pointF1 = mMapview.getMap().getProjection().toScreenLocation(mLast);
        PointF pointF2 = mMapview.getMap().getProjection().toScreenLocation(last);
        double dx = pointF1.x - pointF2.x;
        double dy = pointF1.y - pointF2.y;
        // Example: a move of 3 px by 4 px gives exactly 5 px and is ignored; a 6 px horizontal
        // move redraws.
        double disInPx = Math.sqrt(dx * dx + dy * dy);
        if (disInPx > 5) {
            mLast = last;
            drawWalkingPolyLine(mEnd);
        }
    }

    public void resume() {
        // Location fixes arrive only between resume and pause.
        DIDILocationManager.getInstance(mMapview.getContext()).requestLocationUpdates(mLocationListener, mLocationUpdateOption);
    }

    public void pause() {
        DIDILocationManager.getInstance(mMapview.getContext()).removeLocationUpdates(mLocationListener);
    }

    public void destory() {
        // Any fix still delivered after this is ignored, because valid is false.
        valid = false;
        if (mLocationListener != null) {
            DIDILocationManager.getInstance(mMapview.getContext()).removeLocationUpdates(mLocationListener);
            mLocationListener = null;
        }
        if (mLine != null) {
            remove();
            mLine = null;
        }
    }

    // 绘制步行导航线路
    private void drawWalkingPolyLine(LatLng end) {
        valid = true;
        // The first draw creates the line with its style; later draws only move its two points.
        if (mLine == null) {
            LineOptions polylineOptions = new LineOptions();
            polylineOptions.type(2);

            final List<LatLng> points = new ArrayList<LatLng>(2);
            points.add(mLast);
            points.add(end);
            polylineOptions.add(points);
            polylineOptions.zIndex(ZIndexUtil.getZIndex(8));
            polylineOptions.lineEndType(1);
            polylineOptions.aboveBuilding(true);
            polylineOptions.width(20.0);
            polylineOptions.spacing(5.f);
            mLine = mMapview.getMap().addLine(polylineOptions);
        } else {
            final List<LatLng> points = new ArrayList<LatLng>(2);
            points.add(mLast);
            points.add(end);
            mLine.setPoints(points);
        }
    }

    // 移除步行导航线路
    private void removeWalkRoute() {
        if (mLine != null) {
            // Clearing valid stops location fixes from redrawing the removed line until add draws
            // again.
            valid = false;
            mMapview.getMap().remove(mLine);
        }
    }
}
