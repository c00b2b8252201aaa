package com.didi.hawiinav.request;

import com.didi.hawiinav.swig.RGGeoPoint_t;
import com.didi.hawiinav.swig.RGGeoPoint_tArray;
import com.didi.hawiinav.swig.RGNaviGuideInfo_t;
import com.didi.hawiinav.swig.RGNaviGuidePbData_t;
import com.didi.hawiinav.swig.RGNaviGuidePbData_tArray;
import com.didi.hawiinav.swig.RGOrderPbData_t;
import com.didi.hawiinav.swig.RGPassingPoint_tArray;
import com.didi.hawiinav.swig.RGPbData_t;
import com.didi.hawiinav.swig.swig_hawiinav_didi;

import java.math.BigInteger;

/**
 * Test data: what the navigation engine's parser gives for a route reply (the engine is a
 * stand-in that hands back what is put for a reply body).
 */
public final class EngineReplies {
    /**
     * Static helpers only; never instantiated.
     */
    private EngineReplies() {
    }

    /**
     * Makes body parse to one route, id 123, 10 minutes and 5 km, from (39.90, 116.40) to
     * (39.95, 116.45).
     */
    public static void putOneRoute(byte[] body) {
        putOneRoute(body, 0);
    }

    /**
     * As putOneRoute, with passingCount passing points in the reply (the parser drops the last).
     */
    public static void putOneRoute(byte[] body, int passingCount) {
        // The first point is the start and the second the end of the route.
        RGGeoPoint_tArray points = new RGGeoPoint_tArray(2);
        points.getitem(0).setLat(39.90);
        points.getitem(0).setLng(116.40);
        points.getitem(1).setLat(39.95);
        points.getitem(1).setLng(116.45);
        RGNaviGuidePbData_tArray guides = new RGNaviGuidePbData_tArray(1);
        RGNaviGuidePbData_t guide = guides.getitem(0);
        // 600 seconds is 10 minutes; the 5000 below is 5 km.
        guide.setEta(600);
        guide.setEda(5000);
        guide.setRouteId(BigInteger.valueOf(123));
        guide.setMapPoints(points.cast());
        // This count must match the two points in the array.
        guide.setMapPointsCnt(2);
        guide.setTollPos(new RGGeoPoint_t());
        if (passingCount > 0) {
            RGPassingPoint_tArray passing = new RGPassingPoint_tArray(passingCount);
            for (int i = 0; i < passingCount; i++) {
                // Every passing point is the route's end point.
                passing.getitem(i).setGeoPoint(points.getitem(1));
            }
            guide.setPassPoints(passing.cast());
            // This count must match the array length, passingCount.
            guide.setPassPointsCnt(passingCount);
        }
        RGNaviGuideInfo_t info = new RGNaviGuideInfo_t();
        info.setNgPbCnt(1);
        info.setNgPbData(guides.cast());
        info.setRecommendInfo("");
        RGPbData_t data = new RGPbData_t();
        data.setOrderPbData(new RGOrderPbData_t());
        data.setNgInfos(info);
        // Stored under these body bytes, so parsing exactly these bytes gives this route;
        // PlanRouteTest clears it after each test.
        swig_hawiinav_didi.Nav_PutPbData(body, data);
    }
}
