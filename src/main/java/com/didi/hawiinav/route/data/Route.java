/*
 * Holds one computed route: its total time and distance, geometry and traffic data, start and end
 * Poi, ordered pass points, and display and future-traffic fields. Each Route creates and owns one
 * RouteProgress, and the pass-point methods keep the two in step. addPassPoint stores a point and
 * registers a progress target under its pointIndex. updatePassPoint, updateDestination and
 * advancePassPoint then push the remaining time and distance into those targets, where
 * Integer.MIN_VALUE marks a target as reached.
 */
package com.didi.hawiinav.route.data;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.ObjectUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.request.PbParser;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarkerOption;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LineStatus;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.model.FutureEtaInfo;
import com.didi.navi.outer.model.ToastInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class Route {
    private PbParser parseResult;
    /**
     * time and distance are assigned before RouteProgress is built, because its constructor reads
     * them to seed the destination target.
     */
    public Route(int time, int distance) {
        this.time = time;
        this.distance = distance;
        progress = new RouteProgress(this);
    }

    private final RouteProgress progress;
    private int mainSideYawType;
    public boolean isPreferred;
    public ArrayList<RouteGuidanceTrafficStatus> traffics = new ArrayList<>();

    /**
     * Sets passedIndex and re-seeds every pass-point target around it, as RouteProgress.reset
     * describes.
     */
    public void resetProgress(int passedIndex) {
        this.progress.reset(passedIndex);
    }

    public int getPassPointCount() {
        return passPoints.size();
    }

    /**
     * Returns null for a negative or out-of-range index instead of throwing.
     */
    public PassPoint getPassPoint(int index) {
        if (index < 0 || index >= passPoints.size()) {
            return null;
        }
        return passPoints.get(index);
    }

    /**
     * Only pass points beyond the last passed one are updated, so with passedIndex 1, index 1
     * returns false. index is used as the progress-target key, which is the PassPoint's
     * pointIndex.
     */
    public boolean updatePassPoint(int index, int timeToPassPoint, int distanceToPassPoint) {
        if (index > getPassedIndex()) {
            return progress.updatePassPoint(index, timeToPassPoint, distanceToPassPoint);
        }
        return false;
    }

    public boolean updateDestination(int timeToPassPoint, int distanceToPassPoint) {
        return progress.updateDestination(timeToPassPoint, distanceToPassPoint);
    }

    public int getPassedIndex() {
        return progress.passedIndex;
    }

    public RouteProgress.Target2 getDestinationTarget() {
        return progress.getDestinationTarget();
    }

    public void setRequestTag(Object tag) {
        this.requestTag = tag;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public int getMainSideYawType() {
        return mainSideYawType;
    }

    public void setMainSideYawType(int mainSideYawType) {
        this.mainSideYawType = mainSideYawType;
    }


    public void setAvoidEventId(String avoidEventId) {
        this.avoidEventId = avoidEventId;
    }

    public String getAvoidEventId() {
        return avoidEventId;
    }

    private Object requestTag;
    private String avoidEventId;

    /**
     * Returns the text of the first entry in toastInfos whose kind matches. It returns null when
     * the list is null, empty or has no match. The separate toasts list is not searched.
     */
    public String getToastInfo(int kind) {
        if (toastInfos != null && toastInfos.size() > 0) {
            for (ToastInfo info : toastInfos) {
                if (info.kind == kind) {
                    return info.info;
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "Route{" +
                "futureTrafficTag='" + futureTrafficTag + '\'' +
                ", futureTrafficPos=" + futureTrafficPos +
                ", futureTrafficTagETA='" + futureTrafficEta + '\'' +
                ", futureTrafficToast='" + futureTrafficToast + '\'' +
                '}';
    }

    private final int VERSION = 101;

    public String tag;
    public int type = 1;
    public long timestamp;
    public int ret_code = 0;
    public int mode = 0;
    public byte[] extendData;
    public LatLng cameraPoint;

    private int requestType = -1;
    public byte[] shapeData;
    public LatLng centerPoint;
    public boolean hasTolls;
    public ArrayList<Long> tollPrices = new ArrayList<>();

    public String args;
    public long startTime;
    public String routeDesc;
    public ArrayList<ToastInfo> toasts;
    public ArrayList<ClickBlockBubbleParam> bubbleParams;
    public ArrayList<FutureEtaInfo> futureEtaInfos;

    public ArrayList<ToastInfo> toastInfos;
    /**
     * Kept in the order added; advancePassPoint treats list positions as pass-point indexes.
     */
    private List<PassPoint> passPoints = new ArrayList<>();
    private Poi startPoi;
    private Poi endPoi;
    private String routeId;
    public int targetTime;
    public int eta;
    public LatLng tollPosition;
    public List<LatLng> roadPoints = new ArrayList<>();
    public int roadClass = 0;
    public String routeName = "";
    public final int time;
    public final int distance;
    public final ArrayList<LatLng> points = new ArrayList<>();
    public List<RouteSectionWithName> sections = new ArrayList<>();
    public Collection<RouteSectionWithName> routeSections = new HashSet<>();
    public ArrayList<Integer> trafficIndexes = new ArrayList<>();
    public List<LatLng> shapePoints = new ArrayList<>();
    public List<AnchorBitmapDescriptor> routeAnchorBitmaps = null;
    public byte[] rgdata;
    public byte[] trafficData;
    public CollisionMarkerOption.Section section = null;
    public boolean isShowLight = false;
    public String routeLabel;
    public int hideIndex = -1;
    public LatLng destinationPoint = null;
    public int circleFillCorlor = 0;
    public int circleStrokeColor = 0;
    public int highlightIndex = -1;
    public boolean isSelected = false;
    public int futureTrafficType;
    public LatLng futureTrafficPos;
    public String futureTrafficTag;
    public String futureTrafficEta;
    public String futureTrafficToast;

    /**
     * Stays -1 until setConfidence is called, then holds a whole percentage.
     */
    private int confidence = -1;
    private String startNaviSentence;
    private String endNaviSentence = "";

    public int getConfidence() {
        return confidence;
    }

    /**
     * Scales a fraction to a truncated percentage, so 0.876 becomes 87.
     */
    public void setConfidence(double confidence) {
        this.confidence = (int) (confidence * 100);
    }

    /**
     * Returns the live list, so points added through it get no progress target.
     */
    public List<PassPoint> getPassPoints() {
        return passPoints;
    }

    /**
     * Null points are ignored. The target starts at eta * 60 and distance, the same factor applied
     * to time for the destination, so an eta of 5 gives 300. A second point with the same
     * pointIndex replaces the earlier target while both stay in passPoints.
     */
    public void addPassPoint(PassPoint point, int eta, int distance) {
        if (point == null) {
            return;
        }
        this.passPoints.add(point);
        this.progress.targets.put(point.pointIndex, new RouteProgress.Target2(point.pointIndex, eta * 60, distance));
    }

    /**
     * Setting the end poi re-seeds the destination target to time * 60 and distance, which clears
     * any reached mark.
     */
    public void setEndPoi(Poi poi) {
        this.endPoi = poi;
        this.progress.resetDestination();
    }

    public void setStartPoi(Poi poi) {
        this.startPoi = poi;
    }
    public Poi getStartPoi() {
        return this.startPoi;
    }

    public Poi getEndPoi() {
        return this.endPoi;
    }

    public RouteProgress getProgress() {
        return this.progress;
    }

    public void setRequestType(int _requestType) {
        this.requestType = _requestType;
    }

    public int getRequestType() {
        return this.requestType;
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof Route) {
            Route newRoute = (Route) obj;
            if (newRoute.type != this.type
                    || newRoute.distance != this.distance
                    || !ObjectUtil.isEqual(newRoute.routeName, this.routeName)
                    || !ObjectUtil.isEqual(newRoute.startPoi, this.startPoi)
                    || !ObjectUtil.isEqual(newRoute.endPoi, this.endPoi)
                    || newRoute.time != this.time
                    || newRoute.points.size() != this.points.size()) {
                return false;
            }
            for (int i = 0; i < newRoute.points.size(); i++) {
                if (!ObjectUtil.isEqual(newRoute.points.get(i), this.points.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(obj);
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return this.routeId;
    }

    /**
     * Builds a new LineStatus on each call, with one item per traffic entry in list order; returns
     * null when there is no traffic.
     */
    public LineStatus getTrafficStatus() {
        if (this.traffics == null || this.traffics.isEmpty()) {
            return null;
        }

        LineStatus status = new LineStatus();
        for (RouteGuidanceTrafficStatus item : this.traffics) {
            status.items.add(new LineStatus.Item(item.coorStart, item.coorEnd, item.beginShapeOffRatio, item.endShapeOffRatio, item.status));
        }
        return status;
    }

    /**
     * Moves passedIndex forward one step and marks the newly passed target as reached. With two
     * pass points and passedIndex -1, the first call moves to 0 and returns 2, and the second
     * moves to 1 and returns 2. The third moves to 2, marks the destination and returns 1, and any
     * later call only logs and returns 0. The pass-point target is looked up by the new
     * passedIndex, so it is marked only when a pointIndex equals that list position.
     */
    public int advancePassPoint() {
        if (progress.passedIndex + 1 < passPoints.size()) {
            progress.passedIndex++;
            progress.updatePassPoint(progress.passedIndex, Integer.MIN_VALUE, Integer.MIN_VALUE);
            return 2;
        } else if (progress.passedIndex + 1 == passPoints.size()) {
            progress.passedIndex++;
            progress.updateDestination(Integer.MIN_VALUE, Integer.MIN_VALUE);
            return 1;
        } else {
            HWLog.e(1, "Route", "can't set passpoint because " + progress.passedIndex + ", " +
                    "while passpoint.size=" + passPoints.size());
            return 0;
        }

    }


    @Override
    protected void finalize() throws Throwable {
        if(!ApolloHawaii.isChangeRouteParseGc) {
            if (parseResult != null ) {
                parseResult.destroy();
                parseResult = null;
            }
        }
        super.finalize();
    }

    public String getStartNaviSentence() {
        return startNaviSentence;
    }

    public String getEndNaviSentence() {
        return endNaviSentence;
    }

    public void setEndNaviSentence(String endNaviSentence) {
        this.endNaviSentence = endNaviSentence;
    }

    public PbParser getParseResult() {
        return parseResult;
    }

    public void setParseResult(PbParser parseResult) {
        this.parseResult = parseResult;
    }
}
