/*
 * Draws, replaces and clears one fence polygon on the map under the tag "fencePolygon", and
 * remembers the drawn fence's id so a repeat request for the same fence is skipped. Fill colour
 * and stroke colour start from skin defaults chosen by the config's confirm mode, and each fence's
 * style strings override them only when they parse. The class also tests whether a point lies
 * inside a fence and picks the recommended POI nearest a target. It keeps one connecting line
 * between two points, and that line gets thinner as the points move apart; removeFence and
 * removeLine clear this drawing state.
 */
package com.didi.sdk.map.common.base.fence;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.util.CollectionUtil;
import com.didi.common.map.util.PolygonUtil;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;

import java.util.ArrayList;
import java.util.List;

public class CommonFenceController {
    public int DEFAULT_FENCE_COLOR;
    public int DEFAULT_FENCE_STROKE_COLOR;
    public int DEFAULT_FENCE_WIDTH = 1;
    private Context context;
    private Line line;
    private CommonSelectorParamConfig mConfig;
    private Map map;
    /**
     * An empty string means no fence is drawn; otherwise it holds the id of the polygon now on the
     * map.
     */
    private String currentFenceId = "";
    private boolean fenceEnable = true;

    /**
     * init only reads mConfig, so the colour defaults are ready before context and map are copied;
     * the drawing methods check for a null map.
     */
    public CommonFenceController(CommonSelectorParamConfig configIn) {
        this.mConfig = configIn;
        init();
        this.context = configIn.getContext();
        this.map = configIn.getMap();
    }

    private void init() {
        this.DEFAULT_FENCE_COLOR = SkinProvider.getDefaultFenceColor(this.mConfig.getPoiConfirmMode());
        this.DEFAULT_FENCE_STROKE_COLOR = SkinProvider
                .getDefaultFenceStrokeColor(this.mConfig.getPoiConfirmMode());
    }

    public boolean isFenceEnable() {
        return fenceEnable;
    }

    public void fenceDrawOrRemove(FenceInfo info) {
        if (this.map == null) {
            return;
        }
        // A null info, drawFence of 0 or an empty fence id clears the drawn fence and forgets its
        // id.
        if (info == null || info.drawFence == 0 || TextUtils.isEmpty(info.fenceId)) {
            this.map.removeElementGroupByTag("fencePolygon");
            this.currentFenceId = "";
            return;
        }
        // The same id, compared ignoring case, means the polygon is already on screen, so it is
        // not rebuilt.
        if (!TextUtils.isEmpty(this.currentFenceId)
                && this.currentFenceId.equalsIgnoreCase(info.fenceId)) {
            return;
        }
        PolygonOptions options = new PolygonOptions();
        for (FenceLatLng latLng : info.polygon) {
            options.add(new LatLng(latLng.lat, latLng.lng));
        }
        setFenceStyle(options, info);
        // The old polygon goes first, so at most one polygon carries the tag.
        this.map.removeElementGroupByTag("fencePolygon");
        this.map.addPolygon("fencePolygon", options);
        this.currentFenceId = info.fenceId;
    }

    public boolean positionIsInFence(FenceInfo info, LatLng latlng) {
        boolean ret = false;
        // Returns false for a null info, a null point or an empty polygon; otherwise the fence
        // points are converted and PolygonUtil, given the map, does the containment test.
        if (!(info == null || latlng == null || CollectionUtil.isEmpty(info.polygon))) {
            List<LatLng> drawPolygonLatLngs = new ArrayList<>(info.polygon.size());
            for (FenceLatLng fenceLatLng : info.polygon) {
                drawPolygonLatLngs.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
            }
            if (PolygonUtil.contains(this.map, drawPolygonLatLngs, latlng)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Each of the three style strings overrides its default only when non-empty and parseable; the
     * width is in dp and is scaled by CommonPoiSelectUtil.getDensity, so "3" with a density of 2.0
     * gives 6.0f, while "abc" keeps the default 1 and gives 2.0f.
     */
    public void setFenceStyle(PolygonOptions options, FenceInfo info) {
        int fillColor = this.DEFAULT_FENCE_COLOR;
        int strokeColor = this.DEFAULT_FENCE_STROKE_COLOR;
        int strokeWidth = this.DEFAULT_FENCE_WIDTH;
        if (!(info == null || info.fenceStyle == null)) {
            if (!TextUtils.isEmpty(info.fenceStyle.fenceFillColor)) {
                try {
                    fillColor = Color.parseColor(info.fenceStyle.fenceFillColor);
                } catch (Exception e) {
                    // keep the default fill color
                }
            }
            if (!TextUtils.isEmpty(info.fenceStyle.fenceStrokeColor)) {
                try {
                    strokeColor = Color.parseColor(info.fenceStyle.fenceStrokeColor);
                } catch (Exception e2) {
                    // keep the default stroke color
                }
            }
            if (!TextUtils.isEmpty(info.fenceStyle.fenceStrokeWidth)) {
                // Like the color parsing, a non-numeric width keeps the default width.
                try {
                    strokeWidth = Integer.parseInt(info.fenceStyle.fenceStrokeWidth);
                } catch (Exception e3) {
                    // keep the default stroke width
                }
            }
        }
        options.fillColor(fillColor).strokeColor(strokeColor)
                .strokeWidth(((float) strokeWidth) * CommonPoiSelectUtil.getDensity(this.context));
    }

    public void removeFence() {
        if (this.map != null) {
            this.map.removeElementGroupByTag("fencePolygon");
            this.currentFenceId = "";
            // The additional fence group is cleared too, while currentFenceId is reset only for
            // the main polygon.
            this.map.removeElementGroupByTag("additionalfencePolygon");
        }
    }

    /**
     * True only when info exists, infenceAbsorb equals 2 and the fence id is non-empty.
     */
    public static boolean isFenceMustAbsorb(FenceInfo info) {
        return (info == null || info.infenceAbsorb != 2 || TextUtils.isEmpty(info.fenceId)) ? false
                : true;
    }

    /**
     * A linear scan keeps the POI with the smallest LatLngUtil distance to the target; POIs
     * without base_info are skipped, and with >= a tie goes to the later POI. Returns null for an
     * empty list or when no POI has base_info.
     */
    public RpcPoi findTargetRecommend(LatLng targetLatLng, List<RpcPoi> recommends) {
        RpcPoi absorderPoi = null;
        if (CollectionUtil.isEmpty(recommends)) {
            return null;
        }
        double dist = Double.MAX_VALUE;
        for (RpcPoi poi : recommends) {
            if (poi.base_info != null) {
                double distNew = LatLngUtil.getDistance(poi.base_info.lng, poi.base_info.lat,
                        targetLatLng.longitude, targetLatLng.latitude);
                if (dist >= distNew) {
                    dist = distNew;
                    absorderPoi = poi;
                }
            }
        }
        return absorderPoi;
    }

    public void addLine(LatLng absorbLatLng, LatLng Linker) {
        if (this.map != null) {
            List<LatLng> lineList = new ArrayList<>();
            lineList.add(absorbLatLng);
            lineList.add(Linker);
            // The first call creates the line at the default width converted from dp and returns;
            // later calls reuse it and set its width and points.
            if (this.line == null) {
                LineOptions opts = new LineOptions();
                opts.type(4);
                opts.color(this.DEFAULT_FENCE_STROKE_COLOR);
                opts.add(lineList);
                opts.width(dip2px(this.context, (float) this.DEFAULT_FENCE_WIDTH));
                this.line = this.map.addLine(opts);
                return;
            }
            // line gets thinner as the two points move apart
            double dist = LatLngUtil.getDistance(absorbLatLng.longitude, absorbLatLng.latitude,
                    Linker.longitude, Linker.latitude);
            // Above 120 the width is 0.5dp, below 80 it is 2dp, and in between it falls linearly;
            // at 100 it is 2 - (20 * 1.5 / 40) = 1.25dp, and at 120 the formula meets 0.5dp.
            if (dist > 120.0d) {
                this.line.setWidth(dip2px(this.context, 0.5f));
            } else if (dist < 80.0d) {
                this.line.setWidth(dip2px(this.context, 2.0f));
            } else {
                this.line.setWidth(dip2px(this.context, 2.0f - ((float) (((dist - 80.0d) * 1.5d) / 40.0d))));
            }
            this.line.setPoints(lineList);
        }
    }

    /**
     * The reference is dropped even without a map, so the next addLine builds a fresh line.
     */
    public void removeLine() {
        if (this.line != null) {
            if (this.map != null) {
                this.map.remove(this.line);
            }
            this.line = null;
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; 1.25dp at density 2 gives 2.5 +
     * 0.5 = 3 px.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
