/*
 * Keeps the map's recommended-point markers in line with the latest recommendation list.
 * addRecommendMarks compares mRecommendMarkers with the incoming list: it removes markers whose
 * name is no longer found, updates the address of markers that match, and creates new ones. It
 * then refreshes screen positions, lets CommonSquareHelper sort, flip and hide the labels, shows
 * the markers still marked as shown, and gives their screen rectangles to the map. sensing returns
 * the list POI nearest in screen pixels to a point, but only above a zoom threshold. The other
 * methods toggle name labels and circles or find a marker by exact coordinates, all working on the
 * shared mRecommendMarkers list that getRecommendMarkers returns.
 */
package com.didi.sdk.map.common.base.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.ICommonSquare;
import com.didi.sdk.map.common.base.recommend.util.CommonSquareHelper;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.SensingUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonRecommendMarkerController {
    private final String TAG = CommonRecommendMarkerController.class.getSimpleName();
    /**
     * sensing returns null while this is false.
     */
    private boolean isShowMarker = true;
    private Context context;
    private CommonSelectorParamConfig mConfig;
    private Map map;
    private List<CommonRecommendPoiMarker> mRecommendMarkers;
    /**
     * A reused buffer that setSquareToMapSdk clears and refills on each call.
     */
    List<Rect> markerRects = new ArrayList<>();
    /**
     * Passed to CommonSquareHelper.sortAndFlipAndHide on every addRecommendMarks call, so a change
     * takes effect on the next refresh.
     */
    private boolean isAllowSortAndHide = true;

    public CommonRecommendMarkerController(CommonSelectorParamConfig mConfig) {
        this.mConfig = mConfig;
        // The context and map are read from the config once, here.
        this.context = mConfig.getContext();
        this.map = mConfig.getMap();
        mRecommendMarkers = new ArrayList<>();
    }

    /**
     * map is not null;
     */
    public void addRecommendMarks(List<RpcPoi> recommendMarks,
                                  CommonRecommendPoiMarker.OnRDMarkClickListener markClickListener, RpcPoi poi,
                                  String languageCode, FenceInfo fenceInfo,
                                  CommonAddressResult addressResult, float zoomLevel, boolean showPoiName) {
        // An empty list or a language mismatch removes every marker on the map.
        if (CollectionUtil.isEmpty(recommendMarks) || !CommonPoiSelectUtil.isSameLanguage(languageCode)) {
            removeRecommendMarks();
            return;
        }

        // Without a camera position the existing markers are left exactly as they are.
        if (map.getCameraPosition() == null) {
            return;
        }

        // Below zoomLevel, unless the fence forces absorption, the caller's list is cleared in
        // place. It keeps at most the last chosen recommended address, and only if that address
        // was in the incoming list. For example, five POIs at zoom 15 with a threshold of 16 leave
        // 0 or 1.
        if (map.getCameraPosition().zoom < zoomLevel && !CommonFenceController.isFenceMustAbsorb(fenceInfo)) {
            boolean containsLastRecommendPoi = addressResult != null && addressResult.getAddress() != null && CommonPoiSelectUtil.isContainsAddress(recommendMarks, addressResult.getAddress());
            recommendMarks.clear();
            if (null != addressResult && addressResult.isRecommendPoi() && null != addressResult.getAddress() && containsLastRecommendPoi) {
                recommendMarks.add(addressResult.getAddress());
            }
        }

        // Removing through the iterator lets the list shrink during the loop, and removeMarker
        // takes each stale marker off the map.
        Iterator<CommonRecommendPoiMarker> iterator = mRecommendMarkers.iterator();
        while (iterator.hasNext()) {
            CommonRecommendPoiMarker recommendMarker = iterator.next();
            if (recommendMarker != null && !CommonPoiSelectUtil.isContainsAddressByName(recommendMarks, recommendMarker.getAddress())) {
                iterator.remove();
                recommendMarker.removeMarker();
            }
        }

        LatLng cameraPosition = null;
        if (map != null) {
            cameraPosition = map.getCameraPosition().target;
        }

        for (RpcPoi rpcPoi : recommendMarks) {
            // An existing match only gets its address updated. Its name label and click listener
            // stay as they were when the marker was created.
            CommonRecommendPoiMarker commonRecommendPoiMarker = CommonPoiSelectUtil.getSameRecommendDepartureMarker(mRecommendMarkers, rpcPoi);
            if (commonRecommendPoiMarker != null) {
                commonRecommendPoiMarker.setAddress(rpcPoi);
                continue;
            }

            CommonRecommendPoiMarker recommendPoiMarker = new CommonRecommendPoiMarker(context, map, mConfig.getPoiConfirmMode());
            recommendPoiMarker.setAddress(rpcPoi);
            // showPoiName chooses short_name over displayname for the label.
            recommendPoiMarker.setAddressName(showPoiName? rpcPoi.base_info.short_name : rpcPoi.base_info.displayname);
            recommendPoiMarker.setRdMarkClickListener(markClickListener);
            recommendPoiMarker.showMarker(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            mRecommendMarkers.add(recommendPoiMarker);
        }

        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }

        List<ICommonSquare> markersList = new ArrayList<>();
        for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
            // Markers that are not currently shown are shown again, so every marker goes through
            // sorting and hiding from scratch.
            if (!recommendPoiMarker.isShowMarker()) {
                recommendPoiMarker.showMarker(recommendPoiMarker.getLatitude(), recommendPoiMarker.getLongitude());
            }
            // Screen positions are refreshed because the camera may have moved. Sorting and the
            // rectangles given to the map both rely on them.
            recommendPoiMarker.updateScreenLocation();

            boolean isDepartureMarker = poi != null && poi.base_info != null
                    && LatLngUtil.isSameLatLng(new LatLng(poi.base_info.lat, poi.base_info.lng),
                    new LatLng(recommendPoiMarker.getLatitude(), recommendPoiMarker.getLongitude()));
            // A marker counts as centred if it sits exactly at the camera target or at the given
            // poi's coordinates.
            recommendPoiMarker.setInCenter(LatLngUtil.isSameLatLng(cameraPosition, new LatLng(recommendPoiMarker.getLatitude(), recommendPoiMarker.getLongitude())) || isDepartureMarker);
            markersList.add(recommendPoiMarker);
        }

        if (!CollectionUtil.isEmpty(markersList)) {
            CommonSquareHelper.sortAndFlipAndHide(markersList, context.getResources().getDisplayMetrics().widthPixels, fenceInfo, isAllowSortAndHide);
        }

        // Visibility and rectangles are set only after sorting, so they reflect which markers the
        // helper left shown.
        setMarkersVisible();
        setSquareToMapSdk();
    }

    public void setMarkersVisible() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
                if (null != recommendPoiMarker && recommendPoiMarker.isShowMarker()) {
                    recommendPoiMarker.setVisible(true);
                }
            }
        }

    }

    /**
     * 将显示中的Marker屏幕区域设置给地图
     */
    private void setSquareToMapSdk() {
        markerRects.clear();
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
                if (null != recommendPoiMarker && recommendPoiMarker.isShowMarker()) {
                    markerRects.add(recommendPoiMarker.getMarkerScreenRect());
                }
            }
        }

        // When no marker is shown, nothing is sent, so the map is not told that the rectangles are
        // now empty.
        if (markerRects.size() > 0 && null != map) {
            Rect[] recs = new Rect[markerRects.size()];
            map.setMapElementsRect(markerRects.toArray(recs));
        }
    }

    /**
     * 移除新增的可推荐的建筑物点
     */
    public void removeRecommendMarks() {
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }

        for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
            if (recommendPoiMarker != null) {
                recommendPoiMarker.removeMarker();
            }
        }
        mRecommendMarkers.clear();
    }

    /**
     * 根据周边建筑坐标和中心点的距离，判定是否推荐建筑物名称/Marker
     *
     * @return RpcPoi
     */
    public RpcPoi sensing(LatLng latLng, List<RpcPoi> poiList, int idx, String sInfo, float zoomLevel) {

        if (!isShowMarker || CollectionUtil.isEmpty(poiList) || map.getCameraPosition() == null) {
            return null;
        }

        // Below the zoom threshold no POI is sensed.
        if (map.getCameraPosition().zoom < zoomLevel) {
            return null;
        }
        // The strictly nearest POI that passes SensingUtil.isNear wins, and on a tie the earlier
        // one in the list is kept.
        double shortDisS = Double.MAX_VALUE;
        RpcPoi resultPoi = null;

        for (RpcPoi rpcPoi : poiList) {
            LatLng poiLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            // getDistance returns -1 when there is no projection, and isNear then receives that
            // value as the distance.
            double shortDis = getDistance(poiLatLng, latLng);
            // 判断当前地图中心点是否在Marker附近
            if (SensingUtil.isNear(shortDis, idx, context, sInfo) && shortDis < shortDisS) {
                shortDisS = shortDis;
                resultPoi = rpcPoi;
            }
        }
        return resultPoi;
    }

    public List<CommonRecommendPoiMarker> getRecommendMarkers() {
        return mRecommendMarkers;
    }

    private double getDistance(LatLng p1LatLng, LatLng p2LatLng) {
        Projection projection = map.getProjection();
        if (projection != null) {
            PointF p1Sc = projection.toScreenLocation(p1LatLng);
            PointF p2Sc = projection.toScreenLocation(p2LatLng);
            // Pixel distance between the two projected points: screen points (0,0) and (3,4) give
            // 5.
            return Math.sqrt(Math.pow(Math.abs(p1Sc.x - p2Sc.x), 2) + Math.pow(Math.abs(p1Sc.y - p2Sc.y), 2));
        }
        return -1;
    }

    public void removeMarkerCircles() {
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }
        for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
            if (recommendPoiMarker.isShowMarker()) {
                recommendPoiMarker.removeCircles();
            }
        }
    }

    /**
     * Returns the first marker whose coordinates match by LatLngUtil.isSameLatLng, or null if none
     * match.
     */
    public CommonRecommendPoiMarker findMarker(LatLng latLng) {
        if (latLng == null || CollectionUtil.isEmpty(mRecommendMarkers)) {
            return null;
        }

        for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
            LatLng markerLatlng = new LatLng(recommendPoiMarker.getLatitude(), recommendPoiMarker.getLongitude());
            if (LatLngUtil.isSameLatLng(latLng, markerLatlng)) {
                return recommendPoiMarker;
            }
        }
        return null;
    }

    public void setAddressNamesVisible(boolean visible) {
        if (null == mRecommendMarkers) {
            return;
        }
        for (CommonRecommendPoiMarker recommendPoiMarker : mRecommendMarkers) {
            if (null != recommendPoiMarker) {
                recommendPoiMarker.setAddressNameVisible(visible);
            }
        }
    }

    /**
     * If a shown marker sits at latLng, every label except that marker's own is shown and all
     * circles are removed. Otherwise every label is simply shown.
     */
    public void updateRecommendMarkerName(LatLng latLng) {
        CommonRecommendPoiMarker recommendPoiMarker = findMarker(latLng);
        if (recommendPoiMarker != null && recommendPoiMarker.isShowMarker()) {
            setAddressNamesVisible(true);
            recommendPoiMarker.setAddressNameVisible(false);
            removeMarkerCircles();
        } else {
            setAddressNamesVisible(true);
        }
    }

    public void setAllowSortAndHide(boolean allow) {
        this.isAllowSortAndHide = allow;
    }

}
