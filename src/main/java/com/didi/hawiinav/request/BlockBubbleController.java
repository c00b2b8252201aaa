/*
 * Passes traffic-section segments along the route to the map engine and drives the single block
 * bubble drawn on the route. transferTrafficSectionSegments gives each usable section a generated
 * id, records it in blockSectionMap and sends the resulting OutBlockInfo list through
 * setBlockInfo. The map engine later reports an id to onBlockEvent, which looks up the section and
 * forwards it to processBlockBubble as an add (0) or an update (1). processBlockBubble with type 2
 * removes the bubble and resets the shared state. Otherwise it builds the route label, notifies
 * the wrapper when the section type changes, and adds or updates the bubble, possibly after a
 * thumbnail download that is delivered on the main thread.
 */
package com.didi.hawiinav.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.hawaii.basic.DataHolder;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.outer.navigation.NavigationCallback2;
import com.didi.hawiinav.outer.navigation.NavigationRouteData;
import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.map.alpha.maps.internal.ILableBubble;
import com.didi.map.alpha.maps.internal.LableMarkerManager_v3;
import com.didi.map.base.TextLableOnRoute;
import com.didi.map.base.bubble.BlockBubbleSetting;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OutBlockInfo;
import com.didi.navi.core.model.NavTrafficSection;
import com.didi.navi.core.model.NavTrafficSectionSegments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockBubbleController extends NavigationRoute {
    
    private final NavigationRouteData routeData;
    private final NavigationWrapper_V2 navigationWrapper;
    /**
     * Posts thumbnail download results to the main thread. clear() drops any that are still
     * pending.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DidiMapExt.BlockEventListener blockEventListener;

    /**
     * The section type last shown. It is reset to 0 on hide, so the next type other than 0 or 5
     * notifies the wrapper again.
     */
    private int lastTrafficSectionType = 0;
    /**
     * Keyed by the ids generated in transferTrafficSectionSegments. It is rebuilt on each transfer
     * and emptied on hide.
     */
    private final Map<Long, NavTrafficSection> blockSectionMap = new HashMap<>();
    /**
     * -1 means unknown. onBlockEvent copies these two values into a section only when they are
     * positive.
     */
    private int leftDistance = -1;
    private int leftTime = -1;
    /**
     * The section behind the bubble now shown. Updates (showType 1) are ignored while it is null.
     */
    private NavTrafficSection currentSection = null;
    /**
     * Holds the tag of the latest thumbnail download so a hide can cancel it. Each new download
     * replaces it.
     */
    private DataHolder<Object> tagHolder = null;
    /**
     * Set to true by a hide and back to false at the start of every other processBlockBubble call.
     * A pending thumbnail callback checks it so that a late image does not add a removed bubble
     * again.
     */
    boolean bubbleHidden = false;

    public BlockBubbleController(NavigationCallback2 callback, NavigationRouteData routeData, NavigationWrapper_V2 navigationWrapper) {
        super(callback);
        this.routeData = routeData;
        this.navigationWrapper = navigationWrapper;
    }

    private void initBlockEventListener() {
        // The listener is registered once per controller. If the map is still null, registration
        // is tried again on the next transfer.
        if (blockEventListener == null) {
            DidiMap didiMap = getDidiMap();
            if (didiMap == null) {
                return;
            }

            blockEventListener = new DidiMapExt.BlockEventListener() {
                @Override
                public void onBlockEvent(long blockId, double blockX, double blockY) {
                    HWLog.i("NavBlock", "onBlockEvent blockId = " + blockId);
                    // Ids not in the current map, for example from an earlier transfer, are
                    // ignored.
                    NavTrafficSection navTrafficSection = blockSectionMap.get(blockId);
                    if (navTrafficSection == null) {
                        HWLog.i("NavBlock", "onBlockEvent navTrafficSection == null");
                        return;
                    }
                    navTrafficSection.setFromMapEngine(true);

                    // 使用本地时间和距离覆盖
                    if (leftDistance > 0) {
                        navTrafficSection.setDistance(leftDistance);
                    }
                    if (leftTime > 0) {
                        navTrafficSection.setTime(leftTime);
                    }

                    int showType = 1; //更新气泡
                    LableMarkerManager_v3 manager = (LableMarkerManager_v3) didiMap.getLableMarkerCallback();
                    // With no bubble on the map, the call becomes an add, and the bubble is
                    // anchored at the engine-reported position, with blockX used as latitude and
                    // blockY as longitude.
                    if (!manager.isBlockBubbleExist()) {
                        showType = 0; //添加气泡

                        HWLog.i("NavBlock", "onBlockEvent lat = " + blockX + ", lng = " + blockY);
                        navTrafficSection.setFlexibleStartPoint(new LatLng(blockX, blockY));
                    }

                    processBlockBubble(showType, navTrafficSection);
                }
            };
            ((DidiMapExt) didiMap).setBlockEventListener(blockEventListener);
        }
    }

    public void transferTrafficSectionSegments(NavTrafficSectionSegments trafficSectionSegments) {
        // A missing map or segment list leaves the previous map contents and listener state
        // untouched.
        if (getDidiMap() == null || trafficSectionSegments == null || trafficSectionSegments.navTrafficSectionList == null) {
            HWLog.i("NavBlock", "transferTrafficSectionSegments something is null");
            return;
        }

        initBlockEventListener();
        // Cleared before rebuilding, so ids from the previous transfer no longer resolve in
        // onBlockEvent.
        blockSectionMap.clear();

        int from = trafficSectionSegments.from;
        List<NavTrafficSection> trafficSection = trafficSectionSegments.navTrafficSectionList;
        final long routeId = routeData.getCurrentRouteId();
        List<LatLng> geoPoints = routeData.getRoutePoints();
        if (geoPoints == null) {
            HWLog.i("NavBlock", "transferTrafficSectionSegments geoPoints == null");
            return;
        }

        // Block Bubble 沿线路显示的剩余距离和时间
        leftDistance = trafficSectionSegments.leftDistance;
        leftTime = trafficSectionSegments.leftTime;

        // Ids are the current time plus the list index, e.g. base 5000 gives 5000, 5001, and so
        // on. Skipped sections still use up their index, so ids can have gaps.
        long baseBlockId = HWSystem.currentTime();
        List<OutBlockInfo> blockInfos = new ArrayList<>();
        for (int i = 0; i < trafficSection.size(); ++i) {
            NavTrafficSection navTrafficSection = trafficSection.get(i);

            // A section whose end index lies outside the route points is neither sent nor
            // registered, e.g. 100 points with end index 100.
            if (geoPoints.size() <= navTrafficSection.getEndNum()) {
                HWLog.i("NavBlock", "transferTrafficSectionSegments geoPoints.size() <= navTrafficSection.getEndNum(), geoPoints.size() = " + geoPoints.size() +
                        ", navTrafficSection.getEndNum() = " + navTrafficSection.getEndNum());
                continue;
            }

            // 位置校正
            OutBlockInfo blockInfo = new OutBlockInfo();
            blockInfo.blockId = baseBlockId + i;
            blockInfo.blockType = navTrafficSection.getTrafficSectionType();
            blockInfo.startPoint = new OutBlockInfo.Point();
            blockInfo.endPoint = new OutBlockInfo.Point();

            // icon 的坐标索引超出路线点范围时，校正为最后一个路线点
            if (ILableBubble.LableBubbleUtils.isEcologyEvent(navTrafficSection.getTrafficSectionType())) {
                MapTrafficIcon icon = navTrafficSection.getMapTrafficIcon();
                if (icon != null && icon.getCoorIndex() >= geoPoints.size()) {
                    HWLog.i("NavBlock", "transferTrafficSectionSegments mapTrafficIcon.getCoorIndex() >= geoPoints.size()");
                    icon.setCoorIndex(geoPoints.size() - 1);
                }
            }

            blockInfo.startPoint.point = navTrafficSection.getStartPoint();
            blockInfo.startPoint.coorIndex = navTrafficSection.getStartNum();
            blockInfo.startPoint.offsetRate = navTrafficSection.getStartOffsetRate();
            blockInfo.startPoint.shapeOffset = navTrafficSection.getStartShapeOffset();
            blockInfo.endPoint.point = navTrafficSection.getEndPoint();
            blockInfo.endPoint.coorIndex = navTrafficSection.getEndNum();
            blockInfo.endPoint.offsetRate = navTrafficSection.getEndOffsetRate();
            blockInfo.endPoint.shapeOffset = navTrafficSection.getEndShapeOffset();

            blockInfos.add(blockInfo);
            blockSectionMap.put(blockInfo.blockId, navTrafficSection);
        }

        HWLog.i("NavBlock", "transferTrafficSectionSegments blockInfo = " + blockInfos);
        // With from equal to 1 the route points are not sent, so the engine works without the
        // point list.
        List<LatLng> routePoints = from == 1 ? null : geoPoints; //from == 1 时不传路线点

        ((DidiMapExt) getDidiMap()).setBlockInfo(from, routeId, routePoints, blockInfos);
    }

    /**
     * showType 0 adds the bubble, 1 updates the current one and 2 removes it and resets all state.
     * Other values still update the shared state but draw nothing.
     */
    public void processBlockBubble(int showType, NavTrafficSection navTrafficSection) {
        DidiMap didiMap = getDidiMap();
        if (didiMap == null || navTrafficSection == null) {
            return;
        }

        NavTrafficSection trafficSection = navTrafficSection;
        LableMarkerManager_v3 manager = (LableMarkerManager_v3) didiMap.getLableMarkerCallback();
        HWLog.i("NavBlock", "processNewBlockBubble showType = " + showType +
                ", isFromMapEngine = " + navTrafficSection.isFromMapEngine());

        final long routeId = routeData.getCurrentRouteId();

        bubbleHidden = false;

        // Hiding sends type 2 with no route or blocks to the engine, removes the bubble and clears
        // every field the other paths rely on.
        if (showType == 2) {
            ((DidiMapExt) getDidiMap()).setBlockInfo(2, routeId, null, null);
            manager.removeBlockBubble();

            lastTrafficSectionType = 0;
            blockSectionMap.clear();
            currentSection = null;
            leftTime = -1;
            leftDistance = -1;

            if (tagHolder != null) {
                Object tag = tagHolder.getVal();
                if (tag != null) {
                    // 取消未完成的缩略图下载
                    AsyncNetUtils.cancel(tag);
                }
                tagHolder = null;
            }

            bubbleHidden = true;
            return;
        }

        if (showType == 1) {
            if (currentSection == null) {
                HWLog.i("NavBlock", "processBlockBubble return because currentNavTrafficSection == null");
                return;
            }

            // Sections from onBlockEvent already carry the engine position and local distance and
            // time, so they replace the current section.
            if (navTrafficSection.isFromMapEngine()) {
                // 来自 MapEngine 时直接替换当前路段
                currentSection = navTrafficSection;
            } else {
                // 否则用新数据的距离和时间更新当前路段
                leftDistance = trafficSection.getDistance();
                leftTime = trafficSection.getTime();
                this.currentSection.setDistance(leftDistance);
                this.currentSection.setTime(leftTime);
                trafficSection = currentSection;
            }
        } else {
            // An add makes the incoming section current, even if it is later rejected by the
            // bounds check below.
            currentSection = trafficSection;
        }

        List<LatLng> geoPoints = routeData.getRoutePoints();
        // Uses the same end-index rule as the transfer, so a section skipped there is not drawn
        // here either.
        if (geoPoints == null || geoPoints.size() <= trafficSection.getEndNum()) {
            return;
        }

        // Label text is distance and time joined by underscores, e.g. 1200 and 300 give
        // "1200_300". Ecology and single events append their accident info, and types 3 and 4
        // append fixed place labels.
        String blockBubbleText = trafficSection.getDistance() + "_" + trafficSection.getTime();
        if (ILableBubble.LableBubbleUtils.isEcologyEvent(trafficSection.getTrafficSectionType())) {
            blockBubbleText += "_" + trafficSection.getAccidentInfo();
            TrafficBubbleHub.getInstance().onEcologyBubbleShown();
        } else if (trafficSection.getTrafficSectionType() == 3) {
            blockBubbleText += "_学校附近";
        } else if (trafficSection.getTrafficSectionType() == 4) {
            blockBubbleText += "_医院附近";
        } else if (ILableBubble.LableBubbleUtils.isTrafficSingleEvent(trafficSection.getTrafficSectionType())) {
            blockBubbleText += "_" + trafficSection.getAccidentInfo();
        }

        HWLog.i("NavBlock", "processBlockBubble new blockBubble startNum = "
                + trafficSection.getStartNum() + ", routeId = " + routeId
                + ", blockInfo = " + blockBubbleText
                + ", bubbleId = " + trafficSection.getEventId());

        TextLableOnRoute textLableOnRoute = new TextLableOnRoute();
        // The engine-reported start point wins. Otherwise the route point at the section's start
        // index is used.
        LatLng startPoint = trafficSection.getFlexibleStartPoint() != null ? trafficSection.getFlexibleStartPoint() :
                geoPoints.get(trafficSection.getStartNum());

        textLableOnRoute.position.x = startPoint.longitude;
        textLableOnRoute.position.y = startPoint.latitude;
        textLableOnRoute.name = blockBubbleText;
        textLableOnRoute.type = 5;
        textLableOnRoute.eventId = trafficSection.getEventId();

        // The wrapper is notified only when the type differs from the last one and is neither 0
        // nor 5. For example, 3 then 3 notifies once, while 3, 5, 3 notifies twice because 5 still
        // becomes the last type.
        boolean blockTypeChanged = lastTrafficSectionType != trafficSection.getTrafficSectionType() &&
                trafficSection.getTrafficSectionType() != 0 && trafficSection.getTrafficSectionType() != 5;
        if (blockTypeChanged) {
            MapTrafficIcon icon = trafficSection.getMapTrafficIcon();
            if (icon == null) {
                icon = new MapTrafficIcon();
                // The new icon is attached to the section so that the BlockBubbleSetting built
                // below carries it.
                trafficSection.setMapTrafficIcon(icon);
            }
            icon.setBlockBubbleStatus(trafficSection.getTrafficSectionType());
            icon.setBlockType(1);
            navigationWrapper.onShowAccidentBubble(icon);
        }
        lastTrafficSectionType = trafficSection.getTrafficSectionType();

        BlockBubbleSetting blockBubbleSetting =
                new BlockBubbleSetting(textLableOnRoute,
                        null,
                        trafficSection.getTrafficSectionType(),
                        trafficSection.getMapTrafficIcon(),
                        trafficSection.getBlockBubbleParam());

        blockBubbleSetting.isNight = navigationWrapper.isNight();

        // With no URL the bubble is shown at once. A cached image is attached and shown at once.
        // An uncached image starts a download and returns, showing the bubble on success. An image
        // already downloading returns without showing anything.
        String thumbnailUrl = getThumbnailUrl(blockBubbleSetting);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Bitmap thumbnailBitmap = BitmapUtil.loadBitmapFromCache(thumbnailUrl);
            if (thumbnailBitmap != null) {
                blockBubbleSetting.thumbnailBitmap = thumbnailBitmap;
            }

            if (thumbnailBitmap == null && !BitmapUtil.isDownloadingBitmap(thumbnailUrl)) {
                HWLog.i("NavBlock", "new load block thumbImg = " + thumbnailUrl);
                BitmapUtil.loadBitmapFromUrl(thumbnailUrl, new AsyncNetUtils.Callback() {
                    @Override
                    public void onSuccess(byte[] data) {
                        HWLog.i("NavBlock", "new load block bitmap success");
                        // Runs on the main thread with this call's showType and setting, so a
                        // later call does not change what this callback draws.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bubbleHidden) {
                                    HWLog.i("NavBlock", "show after hide");
                                    return;
                                }

                                // The image is read back from the cache rather than decoded from
                                // the bytes, so a download that did not land in the cache shows
                                // nothing.
                                Bitmap thumbnailBitmap = BitmapUtil.loadBitmapFromCache(thumbnailUrl);
                                if (thumbnailBitmap == null) {
                                    HWLog.i("NavBlock", "download successfully, but no cache bitmap.");
                                    return;
                                }

                                blockBubbleSetting.thumbnailBitmap = thumbnailBitmap;
                                if (showType == 0) {
                                    manager.addBlockBubble(blockBubbleSetting);
                                } else if (showType == 1){
                                    manager.updateBlockBubble(blockBubbleSetting);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, Exception e) {
                        HWLog.i("NavBlock", "new blockBubbleCallback onFailed : " + e.getMessage());
                    }
                }, 2000, tagHolder = new DataHolder<>());
                return;
            } else if (thumbnailBitmap == null && BitmapUtil.isDownloadingBitmap(thumbnailUrl)) {
                HWLog.i("NavBlock", "downloading and return");
                return;
            }
        }

        if (showType == 0) {
            manager.addBlockBubble(blockBubbleSetting);
        } else if (showType == 1){
            manager.updateBlockBubble(blockBubbleSetting);
        }
    }

    public void clear() {
        // Removes pending posted callbacks only. It neither cancels downloads nor removes the
        // bubble.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private String getThumbnailUrl(BlockBubbleSetting setting) {
        String url = null;
        // Type 5 and single events use the first thumbnail URL. Ecology events prefer the video
        // image and fall back to the plain image. Any other type has no thumbnail.
        if (setting.trafficSectionType == 5 || ILableBubble.LableBubbleUtils.isTrafficSingleEvent(setting.trafficSectionType)) {
            // 单点事件直接取第一个缩略图
            ClickBlockBubbleParam blockBubbleParam = setting.blockBubbleParam;
            if (blockBubbleParam != null && blockBubbleParam.thumbUrl.size() > 0) {
                url = setting.blockBubbleParam.thumbUrl.get(0);
            }
        } else if (ILableBubble.LableBubbleUtils.isEcologyEvent(setting.trafficSectionType)) {
            MapTrafficIcon mapTrafficIcon = setting.mapTrafficIcon;
            if (mapTrafficIcon != null) {
                if (!TextUtils.isEmpty(setting.mapTrafficIcon.getVideoImgUrl())) {
                    url = setting.mapTrafficIcon.getVideoImgUrl();
                } else {
                    url = setting.mapTrafficIcon.getImgUrl();
                }
            }
        }
        return url;
    }

    public void toggleBubbleNight(boolean isNight) {
        DidiMap didiMap = getDidiMap();
        if (didiMap != null) {
            // The cast requires the map's label marker callback to be a LableMarkerManager_v3, as
            // processBlockBubble also assumes.
            LableMarkerManager_v3 manager = (LableMarkerManager_v3) didiMap.getLableMarkerCallback();
            manager.toggleBubbleNight(isNight);
        }
    }
}
