/*
 * Wraps a native route-response parser: the constructor hands the raw response bytes to the native
 * layer, and parseRoutes reads the decoded native structures back through the SWIG bindings into a
 * RouteResponse of Java Route objects. Order-level data (route ids, future ETAs, traffic-event and
 * extend bytes, element-0 toasts) is read once and shared across routes. Each guidance entry
 * becomes one Route with points, passing points, road sections, traffic lines, jam bubbles and
 * toasts. The native handle is the shared state all native data is fetched through, and each Route
 * keeps a reference to this parser. destroy() frees the handle; parseRoutes calls it itself when
 * no routes result, and finalize may call it depending on a config flag.
 */
package com.didi.hawiinav.request;

import android.text.TextUtils;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.common.utils.CoordUtils;
import com.didi.hawiinav.core.model.car.CarModelConfig;
import com.didi.hawiinav.route.data.PassPoint;
import com.didi.hawiinav.route.data.Poi;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.swig.RGDITrafficImage_t;
import com.didi.hawiinav.swig.RGDITrafficImage_tArray;
import com.didi.hawiinav.swig.RGFutureEta_t;
import com.didi.hawiinav.swig.RGFutureEta_tArray;
import com.didi.hawiinav.swig.RGGeoPoint_t;
import com.didi.hawiinav.swig.RGGeoPoint_tArray;
import com.didi.hawiinav.swig.RGNaviGuidePbData_t;
import com.didi.hawiinav.swig.RGNaviGuidePbData_tArray;
import com.didi.hawiinav.swig.RGOrderPbData_t;
import com.didi.hawiinav.swig.RGPassingPoint_t;
import com.didi.hawiinav.swig.RGPassingPoint_tArray;
import com.didi.hawiinav.swig.RGPbData_t;
import com.didi.hawiinav.swig.RGPbData_tArray;
import com.didi.hawiinav.swig.RGPbData_t_pp;
import com.didi.hawiinav.swig.RGRoadName_t;
import com.didi.hawiinav.swig.RGRoadName_tArray;
import com.didi.hawiinav.swig.RGRouteFutureEta_t;
import com.didi.hawiinav.swig.RGRouteFutureEta_tArray;
import com.didi.hawiinav.swig.RGToastInfo_t;
import com.didi.hawiinav.swig.RGToastInfo_tArray;
import com.didi.hawiinav.swig.RGToastKindEnum;
import com.didi.hawiinav.swig.RGTrafficLine_t;
import com.didi.hawiinav.swig.RGTrafficLine_tArray;
import com.didi.hawiinav.swig.SWIGTYPE_p_void;
import com.didi.hawiinav.swig.ng_charArray;
import com.didi.hawiinav.swig.ng_uint64Array;
import com.didi.hawiinav.swig.ng_wcharArrayArray;
import com.didi.hawiinav.swig.swig_hawiinav_didi;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.common.utils.MapSerializeUtil;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;
import com.didi.navi.outer.model.FutureEtaInfo;
import com.didi.navi.outer.model.ToastInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PbParser {
    /**
     * Opaque native parser pointer shared by all parsing calls; destroy() sets it to null, after
     * which parseRoutes returns a response with no routes.
     */
    private SWIGTYPE_p_void handle;

    /**
     * Creates the native parser over the whole byte array, passing the current time divided by
     * 1000 as the third argument; a null array throws NullPointerException at data.length.
     */
    public PbParser(byte[] data) {
        handle = swig_hawiinav_didi.Nav_CreatePbParser(data, data.length, (int) (HWSystem.currentTime() / 1000));
    }

    /**
     * Releases the native parser on garbage collection only when the ApolloHawaii
     * isChangeRouteParseGc flag is on; otherwise release depends on an explicit destroy() call.
     */
    @Override
    protected void finalize() throws Throwable {
        if (ApolloHawaii.isChangeRouteParseGc) {
            destroy();
        }

        super.finalize();
    }

    /**
     * Frees the native parser at most once, because nulling the handle turns any later call,
     * including the one from finalize, into a no-op.
     */
    public void destroy() {
        if (handle != null) {
            swig_hawiinav_didi.Nav_DestroyPbParser(handle);
            handle = null;
        }
    }

    /**
     * Builds a RouteResponse from the native data: the return code, mandatory flag and error
     * message come from the order-level record, and each of the first ngPbCnt guidance entries
     * becomes one Route tagged with requestType, start and end. When the handle is already null,
     * the response is returned without routes or an error message.
     */
    public RouteResponse parseRoutes(int requestType, Poi start, Poi end) {
        RouteResponse res = new RouteResponse();
        if (handle != null) {
            RGPbData_t_pp ppPbData = new RGPbData_t_pp();
            // Nav_GetPbData writes a pointer to the decoded data into the pointer-to-pointer
            // wrapper, and value() then dereferences it.
            swig_hawiinav_didi.Nav_GetPbData(handle, ppPbData.cast());
            final RGPbData_t pbData = ppPbData.value();
            final RGOrderPbData_t orderData = pbData.getOrderPbData();

            // Route ids are parsed first because the future-ETA map pairs its entries with them by
            // position.
            long[] routeIdArray = parseRouteIds(orderData);
            res.retCode = orderData.getRet_code();
            res.mandatory = orderData.getMandatory();

            Map<Long, ArrayList<FutureEtaInfo>> futureEtaMap = parseFutureEtaMap(orderData, routeIdArray);

            // Views the top-level record as an array so that element 0 can be read through
            // getitem.
            RGPbData_tArray pbDataArray = RGPbData_tArray.frompointer(pbData);
            if (pbDataArray != null) {
                int trafficEventSize = orderData.getTrafficEventSize();
                ng_charArray charArray = ng_charArray.frompointer(orderData.getTrafficEvent());
                // Copies the native traffic-event buffer byte by byte into a Java array; if the
                // pointer view is null, the array stays zero-filled at the reported size.
                byte[] trafficEvent = new byte[trafficEventSize];
                if (charArray != null) {
                    for (int i = 0; i < trafficEventSize; i++) {
                        trafficEvent[i] = (byte) charArray.getitem(i);
                    }
                }
                int extendDataSize = orderData.getExtendDataSize();
                charArray = ng_charArray.frompointer(orderData.getExtendData());
                // Same byte-by-byte copy for the extend data buffer.
                byte[] extendData = new byte[extendDataSize];
                if (charArray != null) {
                    for (int i = 0; i < extendDataSize; i++) {
                        extendData[i] = (byte) charArray.getitem(i);
                    }
                }
                double confidence = orderData.getConfidence();
                int mainSideYawType = orderData.getMainSideYawType();
                String avoidEventId = orderData.getAvoidEventId();
                ArrayList<Route> routes = new ArrayList<Route>();
                RGPbData_t pbData0 = pbDataArray.getitem(0);
                // The guidance entry count is read from the top-level record, while the package
                // strategy and the toasts are read from element 0.
                int ngPbCnt = pbData.getNgInfos().getNgPbCnt();
                int ngPackageStrategy = pbData0.getNgInfos().getNgPackageStrategy();
                int toastCnt = pbData0.getNgInfos().getToastSize();
                RGToastInfo_tArray tmpToastInfoArray = RGToastInfo_tArray.frompointer(pbData0.getNgInfos().getToastInfos());
                // These element-0 toasts are decoded once, and the same list instance is later
                // assigned to every route's toasts field.
                ArrayList<ToastInfo> toastInfos0 = new ArrayList<ToastInfo>();
                if (tmpToastInfoArray != null) {
                    for (int toastInfoIndex = 0; toastInfoIndex < toastCnt; toastInfoIndex++) {
                        ToastInfo toastInfo = new ToastInfo();
                        RGToastInfo_t toastInfoData = tmpToastInfoArray.getitem(toastInfoIndex);
                        toastInfo.kind = toastInfoData.getKind().swigValue();
                        int[] codeArray = toastInfoData.getText();
                        // Each toast text arrives as an int array; it is packed into
                        // null-terminated bytes and then turned into a String.
                        byte[] codeArrayBytes = MapSerializeUtil.intsToBytesEndNull(codeArray);
                        String tmpString = MapSerializeUtil.bytesToString(codeArrayBytes);
                        toastInfo.info = tmpString;
                        toastInfos0.add(toastInfo);
                    }
                }

                RGNaviGuidePbData_tArray naviGuideArray = RGNaviGuidePbData_tArray.frompointer(pbData0.getNgInfos().getNgPbData());
                if (naviGuideArray != null) {
                    for (int guideNum = 0; guideNum < ngPbCnt; guideNum++) {
                        RGNaviGuidePbData_t naviGuideData = naviGuideArray.getitem(guideNum);
                        // The constructor receives the ETA divided by 60 (an ETA of 600 gives 10)
                        // together with the distance, while route.eta below keeps the undivided
                        // value.
                        Route route = new Route(naviGuideData.getEta() / 60, naviGuideData.getEda());
                        // Each route keeps a reference to this parser, which is why the native
                        // handle is destroyed at the end only when no route was produced.
                        route.setParseResult(this);
                        route.setRequestType(requestType);
                        route.eta = naviGuideData.getEta();
                        route.timestamp = HWSystem.currentTime() / 1000;
                        // Every route gets the same trafficEvent and extendData array instances,
                        // so a change made through one route is seen by all of them.
                        route.shapeData = trafficEvent;
                        route.extendData = extendData;
                        route.setConfidence(confidence);
                        route.setMainSideYawType(mainSideYawType);
                        route.setAvoidEventId(avoidEventId);
                        BigInteger tmpInt = naviGuideData.getRouteId();

                        // The native route id is carried as a BigInteger and stored on the route
                        // as its decimal string.
                        route.setRouteId(String.valueOf(tmpInt));
                        // The lookup converts the id with longValue, the same conversion used when
                        // the map was keyed, so the keys agree even for ids above Long.MAX_VALUE.
                        route.futureEtaInfos = findFutureEtaList(futureEtaMap, tmpInt);
                        route.setStartPoi(start);
                        route.setEndPoi(end);
                        route.futureTrafficType = ngPackageStrategy;
                        // Jam bubbles receive the string id just set, tying each bubble back to
                        // this route.
                        route.bubbleParams = parseJamImages(route.getRouteId(), naviGuideData);

                        int mapPointsCnt = naviGuideData.getMapPointsCnt();
                        RGGeoPoint_tArray rgGeoPointArray = RGGeoPoint_tArray.frompointer(naviGuideData.getMapPoints());
                        if (rgGeoPointArray != null) {
                            // Fills route.points with mapPointsCnt coordinates taken from the
                            // native array.
                            CarModelConfig.fillLatLngs(rgGeoPointArray, mapPointsCnt, route.points);
                        }

                        route.routeName = DistanceFormatter.formatDistance(route.distance);
                        route.roadClass = naviGuideData.getLightCnt();
                        route.routeLabel = naviGuideData.getRouteTraitNameTag();
                        route.hasTolls = naviGuideData.getIsCharge(); // 收费信息
                        // A hit restrict type that is not a decimal integer is logged and leaves
                        // mode at 0; for example "2" gives 2 and "" gives 0.
                        int restrictType = 0;
                        try {
                            restrictType = Integer.parseInt(naviGuideData.getHitRestrictType());
                        } catch (NumberFormatException e) {
                            HWLog.i("pbparser_sdk", "restrict_type=" + naviGuideData.getHitRestrictType());
                        }
                        route.mode = restrictType;
                        route.toasts = toastInfos0;
                        // A toll position with a zero longitude or latitude is treated as absent,
                        // and tollPosition is left untouched.
                        if (naviGuideData.getTollPos().getLng() != 0 && naviGuideData.getTollPos().getLat() != 0) {
                            route.tollPosition = CoordUtils.toLatLng(naviGuideData.getTollPos().getLng(),
                                    naviGuideData.getTollPos().getLat());
                        }
                        route.routeDesc = naviGuideData.getTollChargePrice();


                        RGPassingPoint_tArray pointArray = RGPassingPoint_tArray.frompointer(naviGuideData.getPassPoints());
                        if (pointArray != null) {
                            int pointCnt = naviGuideData.getPassPointsCnt();
                            // The loop stops at pointCnt - 1, so with 3 native passing points only
                            // the first 2 are added.
                            for (int pos = 0; pos < pointCnt - 1; pos++) {
                                RGPassingPoint_t pointData = pointArray.getitem(pos);
                                PassPoint point = new PassPoint();
                                point.coorIndex = (int) pointData.getCoorIdx();
                                point.pointIndex = (int) pointData.getIndex();
                                point.point = CoordUtils.toLatLng(pointData.getGeoPoint().getLng(),
                                        pointData.getGeoPoint().getLat());
                                route.addPassPoint(point, 0, 0);
                            }
                        }

                        RGRoadName_tArray roadNameArray = RGRoadName_tArray.frompointer(naviGuideData.getRoadName());
                        if (roadNameArray != null) {
                            int roadNameCnt = naviGuideData.getRoadNameCnt();
                            // Sections are cleared before refilling, so the list holds only this
                            // response's named segments, each spanning coordinate indices from
                            // startNum to endNum.
                            route.sections.clear();
                            for (int pos = 0; pos < roadNameCnt; pos++) {
                                RGRoadName_t rgRoadName = roadNameArray.getitem(pos);
                                RouteSectionWithName sectionWithName = new RouteSectionWithName();
                                sectionWithName.roadName = MapSerializeUtil.intsToBytesEndNull(rgRoadName.getRoadName());
                                sectionWithName.startNum = rgRoadName.getBeginPos().getCoorIdx();
                                sectionWithName.endNum = rgRoadName.getEndPos().getCoorIdx();
                                route.sections.add(sectionWithName);
                            }
                        }


                        RGTrafficLine_tArray trafficArray = RGTrafficLine_tArray.frompointer(naviGuideData.getTrafficLine());
                        if (trafficArray != null) {
                            int trafficCnt = naviGuideData.getTrafficLineCnt();
                            ArrayList<RouteGuidanceTrafficStatus> trafficStatusArray = new ArrayList<RouteGuidanceTrafficStatus>();
                            // trafficIndexes is a flat list of triples (status, begin coordinate
                            // index, end coordinate index); two traffic lines give six integers.
                            ArrayList<Integer> trafficIndex = new ArrayList<Integer>();
                            for (int pos = 0; pos < trafficCnt; pos++) {
                                RGTrafficLine_t trafficLine = trafficArray.getitem(pos);
                                RouteGuidanceTrafficStatus trafficStatus = toTrafficStatus(trafficLine);
                                trafficStatusArray.add(trafficStatus);
                                trafficIndex.add(trafficLine.getStatus().swigValue());
                                trafficIndex.add(trafficLine.getTargetBeginPos().getCoorIdx());
                                trafficIndex.add(trafficLine.getTargetEndPos().getCoorIdx());
                            }
                            route.traffics = trafficStatusArray;
                            route.trafficIndexes = trafficIndex;
                            // The future-traffic fields and the per-route toasts are filled only
                            // inside this branch, so a route without a traffic line array keeps
                            // their defaults.
                            route.futureTrafficTag = naviGuideData.getFutureTrafficTag();
                            route.futureTrafficEta = naviGuideData.getFutureTrafficTagETA();

                            RGGeoPoint_t rgGeoPoint_t = naviGuideData.getFutureTrafficPos();
                            // A zero longitude or latitude means there is no future traffic
                            // position.
                            if (rgGeoPoint_t != null && rgGeoPoint_t.getLng() != 0 && rgGeoPoint_t.getLat() != 0) {
                                route.futureTrafficPos = CoordUtils.toLatLng(rgGeoPoint_t.getLng(), rgGeoPoint_t.getLat());
                            }
                            route.toastInfos = parseToastInfos(naviGuideData);
                            int kind = RGToastKindEnum.RG_ToastKind_FutureTrafficTag.swigValue();
                            // The future-traffic toast is looked up by the
                            // RG_ToastKind_FutureTrafficTag kind value, after this route's own
                            // toast list has been assigned.
                            route.futureTrafficToast = route.getToastInfo(kind);
                        }
                        routes.add(route);
                    }
                }
                res.routes = routes;
            }
            // The error message is the recommend info, or an empty string when there is no
            // guidance info record.
            if (null != pbData.getNgInfos()) {
                res.errorMsg = pbData.getNgInfos().getRecommendInfo();
            } else {
                res.errorMsg = "";
            }
        }

        // With no routes, no Route refers to this parser, so the native handle is freed now;
        // otherwise it stays alive while routes hold the parser.
        if (res.routes == null || res.routes.isEmpty()) {
            destroy();
        }
        return res;
    }

    /**
     * 交通事件信息转化为交通事件实体
     */
    public static RouteGuidanceTrafficStatus toTrafficStatus(RGTrafficLine_t rgTrafficEvent) {
        // Returns null for null input. shapeType is always 1, and both status and eventType take
        // the same status enum swig value.
        if (rgTrafficEvent == null) {
            return null;
        }
        RouteGuidanceTrafficStatus trafficStatus = new RouteGuidanceTrafficStatus();
        trafficStatus.shapeType = 1;
        trafficStatus.color = rgTrafficEvent.getColor();
        trafficStatus.status = rgTrafficEvent.getStatus().swigValue();
        trafficStatus.eventType = rgTrafficEvent.getStatus().swigValue();
        trafficStatus.coorStart = rgTrafficEvent.getTargetBeginPos().getCoorIdx();
        trafficStatus.coorEnd = rgTrafficEvent.getTargetEndPos().getCoorIdx();
        // Shape offsets are narrowed to int by a cast.
        trafficStatus.coorStartShapeOffset = (int) rgTrafficEvent.getTargetBeginPos().getShapeOffset();
        trafficStatus.coorEndShapeOffset = (int) rgTrafficEvent.getTargetEndPos().getShapeOffset();
        trafficStatus.beginShapeOffRatio = rgTrafficEvent.getBeginShapeOffRatio();
        trafficStatus.endShapeOffRatio = rgTrafficEvent.getEndShapeOffRatio();
        LatLng beginPoint = CoordUtils.toLatLng(rgTrafficEvent.getTargetBeginPos().getGeoPoint().getLng(),
                rgTrafficEvent.getTargetBeginPos().getGeoPoint().getLat());
        trafficStatus.startPoint = beginPoint;
        LatLng endPoint = CoordUtils.toLatLng(rgTrafficEvent.getTargetEndPos().getGeoPoint().getLng(),
                rgTrafficEvent.getTargetEndPos().getGeoPoint().getLat());
        trafficStatus.endPoint = endPoint;
        return trafficStatus;
    }

    /**
     * Converts the route's jam image records into bubble parameters. A null image record yields an
     * empty list, and records without a picture position are logged and left out entirely.
     */
    private ArrayList<ClickBlockBubbleParam> parseJamImages(String routeId,
                                                            RGNaviGuidePbData_t ngData) {
        final ArrayList<ClickBlockBubbleParam> params = new ArrayList<>();
        final RGDITrafficImage_t imageInfo = ngData.getJamImageInfo();
        if (imageInfo == null) {
            return params;
        }
        final RGDITrafficImage_tArray imageInfoArr = RGDITrafficImage_tArray.frompointer(imageInfo);
        // Entries 0 to imageCount - 1 are read, with the count taken from the guidance data.
        int imageCount = ngData.getJamImageCnt();
        if (imageInfoArr != null) {
            for (int i = 0; i < imageCount; i++) {
                ClickBlockBubbleParam blockBubbleParam = new ClickBlockBubbleParam();
                RGDITrafficImage_t rgImageInfo = imageInfoArr.getitem(i);
                // The road name is read here, before the position check, and read again after it.
                blockBubbleParam.blockRoadName = CarModelConfig.wcharToString(rgImageInfo.getRoadName(), 512);
                RGGeoPoint_t picPos = rgImageInfo.getPicPos();
                if (picPos == null) {
                    HWLog.i("parseImageBlockInfo", "geoPoint == null");
                    continue;
                }
                LatLng latLng = CoordUtils.toLatLng(picPos.getLng(), picPos.getLat());
                blockBubbleParam.latLng = latLng;
                blockBubbleParam.updateInterval = rgImageInfo.getImgInterval();
                blockBubbleParam.blockLength = rgImageInfo.getJamLength();
                blockBubbleParam.imgSource = CarModelConfig.wcharToString(rgImageInfo.getImageSource(), 512);
                blockBubbleParam.blockRoadName = CarModelConfig.wcharToString(rgImageInfo.getRoadName(), 512);
                blockBubbleParam.priority = rgImageInfo.getPriority();
                blockBubbleParam.status = rgImageInfo.getStatus();
                blockBubbleParam.routeId = routeId;

                ng_wcharArrayArray imgUrls = ng_wcharArrayArray.frompointer(rgImageInfo.getJamImgUrls());
                if (imgUrls != null) {
                    // Image and thumbnail URLs are added even when empty, unlike the two video
                    // lists below, which skip empty strings.
                    for (int j = 0; j < rgImageInfo.getJamImgUrlCnt(); j++) {
                        String string = CarModelConfig.wcharArrayToString(imgUrls.getitem(j), 512);
                        blockBubbleParam.blockImgUrl.add(string);
                    }
                }

                ng_wcharArrayArray thumbUrls = ng_wcharArrayArray.frompointer(rgImageInfo.getThumbUrls());
                if (thumbUrls != null) {
                    for (int j = 0; j < rgImageInfo.getJamThumbImgUrlCnt(); j++) {
                        String string = CarModelConfig.wcharArrayToString(thumbUrls.getitem(j), 512);
                        blockBubbleParam.thumbUrl.add(string);
                    }
                }

                ng_wcharArrayArray videoUrls = ng_wcharArrayArray.frompointer(rgImageInfo.getJamVideoUrls());
                if (videoUrls != null) {
                    for (int j = 0; j < rgImageInfo.getJamVideoUrlCnt(); j++) {
                        String url = CarModelConfig.wcharArrayToString(videoUrls.getitem(j), 512);
                        if (!TextUtils.isEmpty(url)) {
                            blockBubbleParam.blockVideoUrls.add(url);
                        }
                    }
                }

                ng_wcharArrayArray videoThumbUrls = ng_wcharArrayArray.frompointer(rgImageInfo.getJamVideoThumbUrls());
                if (videoThumbUrls != null) {
                    for (int j = 0; j < rgImageInfo.getJamVideoThumbUrlCnt(); j++) {
                        String url = CarModelConfig.wcharArrayToString(videoThumbUrls.getitem(j), 512);
                        if (!TextUtils.isEmpty(url)) {
                            blockBubbleParam.blockVideoThumbUrls.add(url);
                        }
                    }
                }
                params.add(blockBubbleParam);
            }
        }
        return params;
    }

    /**
     * Decodes a route's own toasts the same way as the shared toasts. Returns null, not an empty
     * list, when the data is null, the size is zero or negative, or the array view is null.
     */
    private ArrayList<ToastInfo> parseToastInfos(RGNaviGuidePbData_t navigateData) {
        if (navigateData != null) {
            int toastSize = navigateData.getToastSize();
            if (toastSize > 0) {
                RGToastInfo_tArray toastInfoArray = RGToastInfo_tArray.frompointer(navigateData.getToastInfo());
                if (toastInfoArray != null) {
                    ArrayList<ToastInfo> toastInfos = new ArrayList<>(toastSize);
                    for (int pos = 0; pos < toastSize; pos++) {
                        ToastInfo toastInfo = new ToastInfo();
                        RGToastInfo_t toastInfoData = toastInfoArray.getitem(pos);
                        toastInfo.kind = toastInfoData.getKind().swigValue();
                        int[] codeArray = toastInfoData.getText();
                        byte[] codeArrayBytes = MapSerializeUtil.intsToBytesEndNull(codeArray);
                        String tmpString = MapSerializeUtil.bytesToString(codeArrayBytes);
                        toastInfo.info = tmpString;
                        toastInfos.add(toastInfo);
                    }
                    return toastInfos;
                }
            }
        }
        return null;
    }

    /**
     * Returns the order's route ids as longs, or null after logging when the id array view is null
     * or the size is not positive.
     */
    private long[] parseRouteIds(RGOrderPbData_t orderData) {
        ng_uint64Array routeIdArray = ng_uint64Array.frompointer(orderData.getRouteIds());
        if (routeIdArray == null) {
            HWLog.i("parseRouteIdInOrderRes", "Bug, routeIdArray = null");
            return null;
        }

        int arraySize = orderData.getRouteIdSize();
        if (arraySize <= 0) {
            HWLog.i("parseRouteIdInOrderRes", "Bug, arraySize <= 0");
            return null;
        }

        long[] result = new long[arraySize];
        for (int i = 0; i < arraySize; ++i) {
            // longValue keeps the low 64 bits, so an unsigned id above Long.MAX_VALUE becomes
            // negative; findFutureEtaList converts the same way, so the keys still agree.
            result[i] = routeIdArray.getitem(i).longValue();
        }
        return result;
    }

    /**
     * Maps each route id to its future ETA list by pairing the i-th future-ETA entry with the i-th
     * route id. Returns null when there are no ids or no future-ETA array. Entries with a null
     * list or a zero count are logged and left out of the map.
     */
    private Map<Long, ArrayList<FutureEtaInfo>> parseFutureEtaMap(RGOrderPbData_t orderData, long[] routeIdArray) {
        if (routeIdArray == null) {
            return null;
        }
        RGRouteFutureEta_tArray routeFutureEtaArray =
                RGRouteFutureEta_tArray.frompointer(orderData.getRouteFutureEtaList());
        if (routeFutureEtaArray == null) {
            return null;
        }

        int arraySize = orderData.getRouteFutureEtaListSize();
        Map<Long, ArrayList<FutureEtaInfo>> map = new HashMap<>();
        for (int i = 0; i < arraySize; ++i) {
            RGRouteFutureEta_t futureEta = routeFutureEtaArray.getitem(i);
            RGFutureEta_tArray futureEtaArray = RGFutureEta_tArray.frompointer(futureEta.getFeatureEtaList());
            if (futureEtaArray == null) {
                HWLog.i("parseFutureEtaInfo", "Bug, if routeFutureEtaArray isn't null, futureEtaArray should not be null. index = " +
                        i + ", routeId = " + routeIdArray[i]);
                continue;
            }
            int futureEtaArraySize = futureEta.getFeatureEtaCount();
            if (futureEtaArraySize > 0) {
                ArrayList<FutureEtaInfo> temp = new ArrayList<>(futureEtaArraySize);
                for (int j = 0; j < futureEtaArraySize; ++j) {
                    RGFutureEta_t etaTemp = futureEtaArray.getitem(j);
                    FutureEtaInfo etaInfo = new FutureEtaInfo();
                    etaInfo.eta = etaTemp.getEta();
                    etaInfo.timeStamp = etaTemp.getTimeStamp();
                    temp.add(etaInfo);
                }
                // A later entry for the same route id replaces an earlier one in the HashMap.
                map.put(routeIdArray[i], temp);
            } else {
                HWLog.i("parseFutureEtaInfo", "Bug, if futureEtaArray isn't null, futureEtaArraySize should not" +
                        " be 0. index = " + i + ", routeId = " + routeIdArray[i]);
            }
        }
        return map;
    }

    /**
     * Returns null when the map is null or has no entry for the id; only the missing-entry case is
     * logged.
     */
    private ArrayList<FutureEtaInfo> findFutureEtaList(Map<Long, ArrayList<FutureEtaInfo>> map, BigInteger routeIdTemp) {
        if (map == null) {
            return null;
        }
        long key = routeIdTemp.longValue();
        ArrayList<FutureEtaInfo> futureEtaList = map.get(key);
        if (futureEtaList == null) {
            HWLog.i("findFutureEtaInfoList", "Bug, FutureEtaInfoList is null, routeId = " + key);
        }
        return futureEtaList;
    }

    /**
     * Exposes the native parser pointer, which is null once destroy() has run.
     */
    public SWIGTYPE_p_void getHandle() {
        return handle;
    }
}
