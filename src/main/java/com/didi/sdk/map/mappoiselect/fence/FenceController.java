/*
 * Draws departure fence polygons on a map, keeping the main fence under the "fencePolygon" tag and
 * extra fences under "additionalfencePolygon". A main fence is not redrawn while its id matches
 * currentFenceId. setFenceStyle turns style strings into colours and a density-scaled stroke width
 * for both kinds of fence. The class also tests a point against a fence, picks the nearest
 * recommended POI, and draws a line between two points whose width narrows as they move apart. Its
 * static helpers read the current fence from DepartureLocationStore to decide absorb mode and to
 * find a zoom level that fits the fence around a new center.
 */
package com.didi.sdk.map.mappoiselect.fence;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.util.CollectionUtil;
import com.didi.common.map.util.PolygonUtil;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

public class FenceController {

    /**
     * The one connecting line made by addLine and reused by its later calls; null means no line is
     * drawn, and removeLine sets it back to null.
     */
    private Line line;

    private Map map;
    private Context mContext;
    
    /**
     * Default style strings are fed to Color.parseColor and Integer.parseInt in setFenceStyle, so
     * they must stay in forms those methods accept.
     */
    public static String DEFAULT_FENCE_COLOR = "#1e28a990";
    public static String DEFAULT_FENCE_STROKE_COLOR = "#8028a990";
    public static String DEFAULT_FENCE_WIDTH = "1";

    /**
     * Id of the main fence now on the map, or empty when none is drawn; fenceDrawOrRemove compares
     * it ignoring case to skip redrawing the same fence.
     */
    private String currentFenceId = "";
    /**
     * Set only at its declaration in this class, so isFenceEnable reports true.
     */
    private boolean fenceEnable = true;
    
    /**
     * Map and context are read once here; map may be null, which the drawing and removal methods
     * check before use.
     */
    public FenceController(IDepartureParamModel departureParamModel) {
        mContext = departureParamModel.getContext();
        map = departureParamModel.getMap();
    }
    
    public boolean isFenceEnable() {
        return fenceEnable;
    }

    /**
     * Clears the whole additional group first, then adds back each entry that is non-null, has
     * drawFence other than 0 and a non-empty fenceId. Unlike the main fence there is no id check,
     * so every qualifying fence is redrawn on each call, and an empty or null list only clears the
     * group.
     */
    private void drawAdditionalFencelist(List<FenceInfo> additionalFencelist) {
        if (CollectionUtil.isEmpty(additionalFencelist)) {
            map.removeElementGroupByTag("additionalfencePolygon");
        } else {
            map.removeElementGroupByTag("additionalfencePolygon");
            for (FenceInfo fenceinfo : additionalFencelist) {
                if (fenceinfo == null) {
                    continue;
                }
                if (fenceinfo.drawFence == 0 || TextUtils.isEmpty(fenceinfo.fenceId)) {
                    continue;
                }

                PolygonOptions polygonOptions = new PolygonOptions();
                List<FenceLatLng> fenceLatLngs = fenceinfo.polygon;
                for (FenceLatLng latLng : fenceLatLngs) {
                    polygonOptions.add(new LatLng(latLng.lat, latLng.lng));
                }
                setFenceStyle(polygonOptions, fenceinfo);
                map.addPolygon("additionalfencePolygon", polygonOptions);
            }
        }
    }

    /**
     * A null fence, drawFence 0 or an empty fenceId removes the main fence and resets
     * currentFenceId so the next valid fence is drawn. Otherwise the polygon is built, styled and
     * put in place of the old one.
     */
    public void fenceDrawOrRemove(FenceInfo fenceInfo, ArrayList<FenceInfo> additionalFencelist) {
        if (map == null) {
            return;
        }
        if (fenceInfo == null) {
            map.removeElementGroupByTag("fencePolygon");

            currentFenceId = "";
        } else if (fenceInfo.drawFence == 0) {
            map.removeElementGroupByTag("fencePolygon");

            currentFenceId = "";
        } else if (TextUtils.isEmpty(fenceInfo.fenceId)) {
            map.removeElementGroupByTag("fencePolygon");

            currentFenceId = "";
        } else {
            // Returning here also skips drawAdditionalFencelist, so while the main fence id is
            // unchanged the additional fences are not refreshed by this call.
            if (!TextUtils.isEmpty(currentFenceId) && currentFenceId.equalsIgnoreCase(fenceInfo.fenceId)) {
                return;
            }

            PolygonOptions polygonOptions = new PolygonOptions();
            List<FenceLatLng> fenceLatLngs = fenceInfo.polygon;
            for (FenceLatLng latLng : fenceLatLngs) {
                polygonOptions.add(new LatLng(latLng.lat, latLng.lng));
            }
            setFenceStyle(polygonOptions, fenceInfo);
            // Removing the group right before adding keeps at most one main fence polygon on the
            // map.
            map.removeElementGroupByTag("fencePolygon");
            map.addPolygon("fencePolygon", polygonOptions);

            // Recorded only after the polygon is added, so a failure while styling (for example
            // Color.parseColor throwing) leaves the old id in place.
            currentFenceId = fenceInfo.fenceId;
        }

        drawAdditionalFencelist(additionalFencelist);
    }
    
    /**
     * Does point in fence,
     * 
     * @param fenceInfo
     * @param point
     * @return
     */
    public boolean positionIsInFence(FenceInfo fenceInfo, LatLng point) {

        // A null fence, a null point or an empty polygon gives false; otherwise the vertices
        // become LatLng values and PolygonUtil.contains decides using the map.
        if (fenceInfo != null && point != null) {
            if (fenceInfo.polygon != null && !fenceInfo.polygon.isEmpty()) {
                List<LatLng> latLngs = new ArrayList<LatLng>(fenceInfo.polygon.size());
                for (FenceLatLng latLng : fenceInfo.polygon) {
                    latLngs.add(new LatLng(latLng.lat, latLng.lng));
                }
                if (PolygonUtil.contains(map, latLngs, point)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fill colour, stroke colour and width each fall back to their default on their own. For
     * example, a width of "3" at density 2 gives a stroke of 6, while "1.5" fails isDigitsOnly and
     * gives the default 1 times 2, that is 2.
     */
    public void setFenceStyle(PolygonOptions polygonOptions, FenceInfo fenceInfo) {
        String fillColor = DEFAULT_FENCE_COLOR;
        String strokeColor = DEFAULT_FENCE_STROKE_COLOR;
        String fenceStrokeWidth = DEFAULT_FENCE_WIDTH;
        if (fenceInfo != null) {
            if (fenceInfo.fenceStyle != null) {
                if (!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceFillColor)) {
                    fillColor = fenceInfo.fenceStyle.fenceFillColor;
                }

                if (!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceStrokeColor)) {
                    strokeColor = fenceInfo.fenceStyle.fenceStrokeColor;
                }

                if (!TextUtils.isEmpty(fenceInfo.fenceStyle.fenceStrokeWidth)
                        && TextUtils.isDigitsOnly(fenceInfo.fenceStyle.fenceStrokeWidth)) {
                    fenceStrokeWidth = fenceInfo.fenceStyle.fenceStrokeWidth;
                }
            }
        }
        // Color.parseColor throws on malformed colour strings from the fence style; a width that is
        // not a plain integer keeps the default width.
        polygonOptions.fillColor(Color.parseColor(fillColor))
                .strokeColor(Color.parseColor(strokeColor))
                .strokeWidth(Integer.parseInt(fenceStrokeWidth) * DepartureUtil.getDensity(mContext));

    }
    
    /**
     * Resetting currentFenceId lets the next fenceDrawOrRemove draw a fence even if it has the
     * same id as the one just removed.
     */
    public void removeFence() {
        if (map != null) {
            map.removeElementGroupByTag("fencePolygon");
            currentFenceId = "";

            map.removeElementGroupByTag("additionalfencePolygon");
        }
    }

    /**
     * find the nearest recommand to center.
     * 
     * @param departurePoint
     * @param list
     * @return
     */
    public RpcPoi findTargetRecommend(LatLng departurePoint, List<RpcPoi> list) {
        // A linear scan skips entries without base_info and keeps the smallest distance. Because
        // the test is >=, a later entry wins a tie: with distances 50, 30, 30 the third is
        // returned. The result is null when the list is empty or no entry has base_info.
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }

        RpcPoi targetPoi = null;
        double min = Double.MAX_VALUE;
        for (RpcPoi poi : list) {

            if (poi.base_info != null) {
                double distance = LatLngUtil.getDistance(poi.base_info.lng, poi.base_info.lat, departurePoint.longitude, departurePoint.latitude);
                if (min >= distance) {
                    targetPoi = poi;
                    min=distance;
                }
            }
        }
        return targetPoi;
    }




    /**
     * The first call creates the line at a fixed 2dp width whatever the distance. Later calls
     * resize it by distance and move its two points.
     */
    public void addLine(LatLng pickUpLatLng, LatLng endLatLng) {

        if(map == null){
            return;
        }

        ArrayList<LatLng> poiList = new ArrayList<> ();
        poiList.add(pickUpLatLng);
        poiList.add(endLatLng);
        if (line == null) {
            LineOptions lineOptions = new LineOptions();
            lineOptions.type(4);
            lineOptions.color(Color.parseColor("#3CBCA3"));
            lineOptions.add(poiList);
            lineOptions.width(dip2px(mContext, 2f));
            line = map.addLine(lineOptions);

        } else {
            // In the 80 to 120 band the width falls linearly. At distance 100 it is 2 - 20*1.5/40
            // = 1.25dp; it reaches 2dp at 80 and 0.5dp at 120, so it meets both outer bands
            // without a jump.
            double distance = LatLngUtil.getDistance(pickUpLatLng.longitude, pickUpLatLng.latitude, endLatLng.longitude, endLatLng.latitude);
            if (distance > 120) { //120以上 0.5dp
                line.setWidth(dip2px(mContext,0.5f));
            } else if (distance < 80) { //80以下 2dp
                line.setWidth(dip2px(mContext,2f));
            } else {
                //80-120 2dp —— 0.5 dp 渐变
                distance = distance-80;
                float width = 2f-((float)(distance*1.5/40)) ;
                line.setWidth(dip2px(mContext, width));
            }

            line.setPoints(poiList);

        }


    }
    /**
     * The reference is cleared even when map is null, so the next addLine builds a new line
     * instead of updating a stale one.
     */
    public void removeLine() {
        if (line != null) {
            if (map != null) {
                map.remove(line);
            }
            line = null;
        }
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 0.5dp at density 3 gives 1.5 +
     * 0.5 = 2px.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    

    /**
     * True only when the store holds a current fence with infenceAbsorb equal to 2 and a non-empty
     * fenceId.
     */
    public static boolean isFenceMustAbsorb() {
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        return fenceInfo!=null&&fenceInfo.infenceAbsorb==2&&!TextUtils.isEmpty(fenceInfo.fenceId);
    }

    /**
     * Acts as the gate for both zoom helpers; it needs a current fence with a non-empty fenceId.
     */
    public static boolean isinFenceCondition() {

        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        return fenceInfo!=null&&!TextUtils.isEmpty(fenceInfo.fenceId);

    }






    /**
     * 使用尽级别，获取围栏显示尽量丰满
     * @param map
     * @param newCenter
     * @param padding
     * @return
     */
    public static float getBestLevelInFenceController(Map map, LatLng newCenter, Padding padding) {
        // Returns -1 when there is no current fence. Otherwise it bounds the fence vertices,
        // reshapes the bounds around newCenter with MapUtils.recalculateBounds and asks the map
        // for the zoom that fits them inside the padding.
        float result=-1;
        if (!isinFenceCondition()){
            return result;
        }

        // A null padding is replaced by a default Padding so its four sides can be read below.
        if (null == padding){
            padding = new Padding();
        }
        FenceInfo fenceinfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<FenceLatLng> fenceLatLngs = fenceinfo.polygon;
        for (FenceLatLng latLng : fenceLatLngs) {
            builder.include(new LatLng(latLng.lat, latLng.lng));
        }
        LatLngBounds bounds = builder.build();

        LatLngBounds bounds2 = MapUtils.recalculateBounds(bounds,newCenter);

        // The two opposite corners passed to calculateZoomToSpanLevel are the north-west and
        // south-east corners of the recalculated bounds.
        LatLng latLng1 = new LatLng(bounds2.northeast.latitude,bounds2.southwest.longitude);
        LatLng latLng2 = new LatLng(bounds2.southwest.latitude,bounds2.northeast.longitude);

        float zoom = map.calculateZoomToSpanLevel(padding.left, padding.right, padding.top, padding.bottom, latLng1, latLng2);

        float minZoom = DepartureApollo.getMinLevelVal();

        // A positive zoom below the configured minimum is raised to it, and anything above 18 is
        // capped. For example, with a minimum of 14, a zoom of 12 becomes 14 and 19 becomes 18;
        // zero or a negative value is returned unchanged.
        if (zoom>0 && zoom < minZoom){
            zoom= minZoom;
        } else if (zoom > 18){
            zoom = 18;
        }

        result = zoom;
        return result;
    }

    /**
     * 使用尽级别，获取围栏显示尽量丰满
     * @param maxZoom
     * @param map
     * @param newCenter
     * @param padding
     * @return
     */
    public static float getBestLevelInFenceControllerVersion(float maxZoom ,Map map, LatLng newCenter, Padding padding) {
        // Works the same way as getBestLevelInFenceController, except that the maxZoom argument
        // serves as the lower clamp for positive zooms in place of DepartureApollo's value; the
        // cap stays 18.
        float result=-1;
        if (!isinFenceCondition()){
            return result;
        }

        if (null == padding){
            padding = new Padding();
        }
        FenceInfo fenceinfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<FenceLatLng> fenceLatLngs = fenceinfo.polygon;
        for (FenceLatLng latLng : fenceLatLngs) {
            builder.include(new LatLng(latLng.lat, latLng.lng));
        }
        LatLngBounds bounds = builder.build();

        LatLngBounds bounds2 = MapUtils.recalculateBounds(bounds,newCenter);

        LatLng latLng1 = new LatLng(bounds2.northeast.latitude,bounds2.southwest.longitude);
        LatLng latLng2 = new LatLng(bounds2.southwest.latitude,bounds2.northeast.longitude);

        float zoom = map.calculateZoomToSpanLevel(padding.left, padding.right, padding.top, padding.bottom, latLng1, latLng2);

        if (zoom > 0 && zoom < maxZoom){
            zoom= maxZoom;
        } else if (zoom > 18){
            zoom = 18;
        }

        result = zoom;
        return result;
    }
}
