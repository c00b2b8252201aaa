/*
 * Keeps the on-map set of recommended pickup markers in step with a list of RpcPoi. Stale markers
 * are removed, new ones created, kept ones updated, and each is flagged when it sits at the camera
 * target or the absorbed point. After each sync the markers pass through SquareHelper for layout,
 * shown markers are made visible, and their screen rects are handed to the map. sensing finds the
 * recommendation nearest the screen centre in pixels. showRecommendMarks chains it with the
 * store's list. The isShowMarker flag, toggled by show/hide, gates sensing and name updates.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;
import com.didi.sdk.map.mappoiselect.recommend.util.SquareHelper;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendDepartureController {
    private final String TAG = RecommendDepartureController.class.getSimpleName();
    private IDepartureParamModel mDepartureParamModel;
    /**
     * Live markers in creation order. Every add, remove and lookup works on this list.
     */
    private List<RecommendDepartureMarker> mRecommendMarkers;
    private Context context;
    private Map map;
    private IConfigInfoProvider configInfoProvider;
    /**
     * Set false by hideRecommendMarks and true by showRecommendMarks. While false, sensing returns
     * null and updateRecommendMarkerName does nothing.
     */
    private boolean isShowMarker = true;
    /**
     * Reused buffer for the screen rects of shown markers, cleared on every setSquareToMapSdk
     * call.
     */
    List<Rect> markerRects = new ArrayList<>();

    /**
     * When true, setAddressNamesVisible passes false as the second argument to each marker.
     */
    private boolean isNewBubbleStyle=false;

    /**
     * Keeps the application context and the map from the model, so the model must supply both at
     * construction.
     */
    public RecommendDepartureController(IDepartureParamModel modle,boolean isNewBubbleStyle) {
        this.context = modle.getContext().getApplicationContext();
        this.map = modle.getMap();
        this.mDepartureParamModel = modle;
        mRecommendMarkers = new ArrayList<>();
        this.isNewBubbleStyle=isNewBubbleStyle;
    }

    /**
     * @param absorbPoi             吸附的poi
     */
    public void addRecommendDepartureMarks(List<RpcPoi> rpcPois, RecommendDepartureMarker.OnRDMarkClickListener onRDMarkClickListener,
                                           RpcPoi absorbPoi) {
        // An empty list or a language mismatch clears every marker. Without a camera position the
        // call leaves markers as they are.
        if (CollectionUtil.isEmpty(rpcPois) || !DepartureUtil.isSameLanguage()) {
            removeRecommendDepartureMarks();
            return;
        }
        if (map.getCameraPosition() == null) {
            return;
        }
        //地图缩放级别小于15且不是必须吸附的围栏时，只保留当前选中的推荐点
        if (map.getCameraPosition().zoom < 15 &&
                !FenceController.isFenceMustAbsorb()) {
            // Below zoom 15 with no must-absorb fence, the caller's list is emptied in place. It
            // is then refilled with at most the store's current address, and only if that address
            // is a recommended POI. Example: at zoom 14 with five POIs and a recommended departure
            // set, only that one survives.
            rpcPois.clear();
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.isRecommendPoi()
                    && departureAddress.getAddress() != null) {
                rpcPois.add(departureAddress.getAddress());
            }
        }
        //遍历当前marker，将多余的marks删除掉
        Iterator<RecommendDepartureMarker> iterator = mRecommendMarkers.iterator();
        // Removes through the iterator so the list can shrink while it is walked. Each dropped
        // marker is also taken off the map.
        while (iterator.hasNext()) {
            RecommendDepartureMarker currentRdMarker = iterator.next();
            if (currentRdMarker == null) {
                continue;
            }
            if (!DepartureUtil.isContainsAddressByName(rpcPois, currentRdMarker.getAddress())) {
                iterator.remove();
                currentRdMarker.removeMarker();
            }
        }
        LatLng mapTarget;
        if (map != null) {
            mapTarget = map.getCameraPosition().target;
        } else {
            mapTarget = null;
        }
        boolean needShowCircles = DepartureLocationStore.getInstance().isAllowShowCircles();
        // Checked before new markers are added, so circles are turned off only when an existing
        // marker lies exactly on the camera target.
        if (findMarker(map.getCameraPosition().target) != null) {
            needShowCircles = false;
        }
        for (RpcPoi rpcPoi : rpcPois) {
            RecommendDepartureMarker sameRecommendDepartureMarker = DepartureUtil.getSameRecommendDepartureMarker(mRecommendMarkers, rpcPoi);
            // Only unmatched POIs get a new marker with full setup. A matched marker just takes
            // the new address and listener, keeping its shown position.
            if (sameRecommendDepartureMarker == null) {
                RecommendDepartureMarker recommendDepartureMarker = new RecommendDepartureMarker(context, map);
                if (mDepartureParamModel != null) {
                    recommendDepartureMarker.setDepartureV8(mDepartureParamModel.isDepartureV8());
                    recommendDepartureMarker.setPassenger_id(mDepartureParamModel.getPassengerId());
                }
                recommendDepartureMarker.setAddress(rpcPoi);
                recommendDepartureMarker.setAddressName(rpcPoi.base_info.displayname);
                recommendDepartureMarker.setRdMarkClickListener(onRDMarkClickListener);
                recommendDepartureMarker.setShowCircles(needShowCircles);
                RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                recommendDepartureMarker.showMarker(baseInfo.lat, baseInfo.lng);
                recommendDepartureMarker.setConfigInfoProvider(configInfoProvider);
                mRecommendMarkers.add(recommendDepartureMarker);
            } else {
                sameRecommendDepartureMarker.setAddress(rpcPoi);
                sameRecommendDepartureMarker.setRdMarkClickListener(onRDMarkClickListener);
            }
        }
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            List<Square> squares = new ArrayList<>();
            for (RecommendDepartureMarker mSameMarker : mRecommendMarkers) {
                // Markers currently not shown are shown again at their stored coordinates with
                // this pass's circle setting.
                if (!mSameMarker.isShowMarker()) {
                    mSameMarker.setShowCircles(needShowCircles);
                    mSameMarker.showMarker(mSameMarker.getLatitude(), mSameMarker.getLongitude());
                }
                //更新坐标位置
                mSameMarker.updateScreenLocation();
                if (needShowCircles) {
                    mSameMarker.showCircles(new LatLng(mSameMarker.getLatitude(), mSameMarker.getLongitude()));
                } else {
                    mSameMarker.removeCircles();
                }
                // A marker counts as absorbed when its coordinates equal absorbPoi's. A null poi
                // or missing base_info means none is absorbed.
                boolean isAbsorbPoi;
                if (absorbPoi == null || absorbPoi.base_info == null) {
                    isAbsorbPoi = false;
                } else {
                    isAbsorbPoi = LatLngUtil.isSameLatLng(new LatLng(absorbPoi.base_info.lat, absorbPoi.base_info.lng),
                            new LatLng(mSameMarker.getLatitude(), mSameMarker.getLongitude()));
                }
                // A marker is in centre when it is at the camera target or is the absorbed point.
                mSameMarker.setInCenter(LatLngUtil.isSameLatLng(mapTarget, new LatLng(mSameMarker.getLatitude(),
                        mSameMarker.getLongitude())) || isAbsorbPoi);
                squares.add(mSameMarker);
            }
            // Layout runs on every marker against the screen width before the visibility and rect
            // steps, so both read isShowMarker after SquareHelper has run.
            SquareHelper.sortAndFlipAndHide(squares, context.getResources()
                    .getDisplayMetrics().widthPixels);
            //显示marker
            setMarkersVisble();
            //将marker所在的屏幕区域传给mapsdk
            setSquareToMapSdk();
        }
    }


    /**
     * Only markers reporting isShowMarker are made visible. Others are left untouched, not hidden.
     */
    public void setMarkersVisble() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
                if (recommendMarker != null) {
                    if (recommendMarker.isShowMarker()) {
                        recommendMarker.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Collects the screen rects of shown markers. When none are shown, setMapElementsRect is not
     * called.
     */
    private void setSquareToMapSdk() {
        markerRects.clear();
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
                if (recommendMarker != null) {
                    if (recommendMarker.isShowMarker()) {
                        markerRects.add(recommendMarker.getMarkerScreenRect());
                    }
                }
            }
        }
        if (markerRects.size() > 0 && map != null) {
            Rect[] rects = new Rect[markerRects.size()];
            map.setMapElementsRect(markerRects.toArray(rects));
        }
    }

    /**
     * Takes every marker off the map and empties the list. isShowMarker is left unchanged.
     */
    public void removeRecommendDepartureMarks() {
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return;
        }
        for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
            if (recommendMarker != null) {
                recommendMarker.removeMarker();
            }
        }
        mRecommendMarkers.clear();
    }

    public void hideRecommendMarks() {
        isShowMarker = false;
        removeRecommendDepartureMarks();
    }

    /**
     * Sensing uses the camera target, so the absorbed POI passed on is the recommendation nearest
     * the screen centre. The result is null when the camera is not ready.
     */
    public void showRecommendMarks(RecommendDepartureMarker.OnRDMarkClickListener onRDMarkClickListener) {
        isShowMarker = true;
        if (DepartureUtil.isSameLanguage()) {
            List<RpcPoi> recommendAddressList =
                    DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
            RpcPoi rpcPoi;
            if (map == null || map.getCameraPosition() == null ||
                    map.getCameraPosition().target == null) {
                rpcPoi = null;
            } else {
                rpcPoi = sensing(map.getCameraPosition().target, recommendAddressList);
            }
            addRecommendDepartureMarks(recommendAddressList, onRDMarkClickListener, rpcPoi);
        }
    }

    /**
     * 寻找离屏幕中心最近的 recommend marker
     */
    public RpcPoi sensing(LatLng target, List<RpcPoi> poiList) {
        // Returns null while markers are hidden, the list is empty, the camera is missing or zoom
        // is below 15.
        if (!isShowMarker || CollectionUtil.isEmpty(poiList)
                || map.getCameraPosition() == null || map.getCameraPosition().zoom < 15
                ) {
            return null;
        }
        // Keeps the smallest near distance. The strict comparison keeps the earlier POI on a tie.
        double distanceToScreenCenter = Double.MAX_VALUE;
        RpcPoi rpcPoiNear = null;
        for (RpcPoi rpcPoi : poiList) {
            LatLng ltlg = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            double distance = getDistance(ltlg, target);
            if (!isNear(distance)) {
                continue;
            }
            if (distance < distanceToScreenCenter) {
                distanceToScreenCenter = distance;
                rpcPoiNear = rpcPoi;
            }
        }
        return rpcPoiNear;
    }

    public boolean isShowMarker() {
        return isShowMarker;
    }

    /**
     * 返回点A距离点B的距离（单位为像素）
     */
    private double getDistance(LatLng latLngA, LatLng latLngB) {
        // A missing projection yields -1, which isNear rejects, so no POI can be chosen.
        Projection projection = map.getProjection();
        if (projection == null) {
            return -1;
        }
        PointF pointA = projection.toScreenLocation(latLngA);
        PointF pointB = projection.toScreenLocation(latLngB);
        // A missing screen point yields 0, which isNear accepts as the closest possible distance.
        if (pointA == null || pointB == null) {
            return 0;
        }
        // 勾股定理算距离
        return Math.sqrt(Math.pow(Math.abs(pointA.x - pointB.x), 2) + Math.pow(Math.abs(pointA.y - pointB.y), 2));
    }

    /**
     * 判断两点是否足够近
     */
    private boolean isNear(double distance) {
        if (distance < 0) {
            return false;
        }
        // Distance is taken as a fraction of window width. Example: 108 px on a 1080 px window
        // gives 0.1, which is near only if getNearestRate() returns at least 0.1.
        double windowWidth = (double) WindowUtil.getWindowWidth(context);
        double segment = (distance / windowWidth);
        double nearRange = DepartureUtil.getNearestRate();
        return segment <= nearRange;
    }

    //删除所有推荐点的水波纹
    public void removeMarkerCircles() {
        if (!CollectionUtil.isEmpty(mRecommendMarkers)) {
            for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
                if (recommendMarker.isShowMarker()) {
                    recommendMarker.removeCircles();
                }
            }
        }
    }


    /**
     * Returns the first marker whose coordinates LatLngUtil treats as equal to target, or null.
     */
    public RecommendDepartureMarker findMarker(LatLng target) {
        if (target == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(mRecommendMarkers)) {
            return null;
        }
        for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
            LatLng markerLatLng = new LatLng(recommendMarker.getLatitude(), recommendMarker.getLongitude());
            if (LatLngUtil.isSameLatLng(target, markerLatLng)) {
                return recommendMarker;
            }
        }
        return null;
    }

    /**
     * 为目标位置上的推荐点展示短暂的水波纹
     */
    public void showTransientCirclesForMarker(LatLng target) {
        // Transient circles play only when the matching marker is currently shown.
        RecommendDepartureMarker recommendMarker = findMarker(target);
        if (recommendMarker != null && recommendMarker.isShowMarker()) {
            recommendMarker.showTransientCircles();
        }
    }

    public void setAddressNamesVisible(boolean isShade, RecommendDepartureMarker departureMarker) {
        if (mRecommendMarkers == null) {
            return;
        }
        for (RecommendDepartureMarker recommendMarker : mRecommendMarkers) {
            // Every marker except departureMarker gets the call. Passing null applies it to all of
            // them.
            if (recommendMarker != null && (departureMarker == null || !departureMarker.equals(recommendMarker))) {
                recommendMarker.setAddressNameVisible(isShade, !isNewBubbleStyle);
            }
        }
    }

    public void setConfigInfoProvider(IConfigInfoProvider configInfoProvider) {
        this.configInfoProvider = configInfoProvider;
    }

    /**
     * With a shown marker at target, every other marker gets true and that marker gets false, and
     * all circles are cleared. Otherwise every marker gets true.
     */
    public void updateRecommendMarkerName(LatLng target) {
        if (isShowMarker()) {
            RecommendDepartureMarker recommendDepartureMarker = findMarker(target);
            if (recommendDepartureMarker != null && recommendDepartureMarker.isShowMarker()) {
                setAddressNamesVisible(true, recommendDepartureMarker);
                recommendDepartureMarker.setAddressNameVisible(false, !isNewBubbleStyle);
                removeMarkerCircles();
            } else {
                setAddressNamesVisible(true, null);
            }
        }
    }

}
