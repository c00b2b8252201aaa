/*
 * Keeps the current traffic event points, filters them and hands them to the icon manager for
 * display. Event bytes go to the map control delegate, and the points it decodes come back here.
 * They are filtered by event category, by whether the current position on the route has already
 * passed them, and optionally by a set of route ids to keep, and the result is pushed to
 * TrafficIconManager. setCurrentNavAttachPoint should be called before new data, because the
 * passed-point filter reads the stored attach point. While the show flag is false, every data
 * update clears the data instead.
 */
package com.didi.hawaii.mapsdkv2.adapter.traffic;

import android.content.Context;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.mapsdkv2.adapter.MapManagerDelegate;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.alpha.maps.internal.IMapControlDelegate;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.traffic.TrafficIconManager;
import com.didi.map.outer.map.DidiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 管理交通事件数据的设置、过滤以及事件图标的展示。
 */
public class TrafficEventIconDelegateV2 {
    private final Context context;
    private final DidiMap didiMap;
    // bubble
    private final TrafficIconManager trafficIconManager;
    // mapControlDelegate负责事件数据的管理
    private final IMapControlDelegate mapControlDelegate;
    // 事件点
    private List<TrafficEventRoutePoint> points;
    // 用来过滤事件点的当前路线的具体信息
    private final TrafficEventIconDelegate.RouteAttachPoint curRouteAttachPoint = new TrafficEventIconDelegate.RouteAttachPoint();
    // 是否展示事件
    private boolean isShowTrafficEvent = true;

    public TrafficEventIconDelegateV2(final Context context, final DidiMap didiMap, final MapManagerDelegate mapControlDelegate) {
        this.context = context;
        this.didiMap = didiMap;
        this.trafficIconManager = new TrafficIconManager(context, didiMap);
        this.mapControlDelegate = mapControlDelegate;
    }

    /**
     * 设置当前位置在路线上的关联点
     *
     * @param routeIdV    路线id
     * @param startIndex  当前位置关联点的索引
     * @param shapeOffset 当前位置关联点的shapeOffset
     */
    public void setCurrentNavAttachPoint(final long routeIdV, final int startIndex,
                                         final double shapeOffset) {
        // Stored so that filterTrafficPoint can drop points behind this position; the icon manager
        // is given the same values separately.
        curRouteAttachPoint.routeId = routeIdV;
        curRouteAttachPoint.index = startIndex;
        curRouteAttachPoint.shapeOffset = shapeOffset;
        // icon
        trafficIconManager.setCurrentAttachPoint(routeIdV, startIndex, shapeOffset);
    }

    /**
     * @param routeIds 为null时刷新全部图标，否则移除这些路线上的事件图标
     */
    public void refreshTrafficIcon(List<Long> routeIds) {
        if (routeIds == null) {
            trafficIconManager.refreshAllIcon(false);
        } else {
            //- 清除list中的事件
            trafficIconManager.removeTrafficIcon(routeIds);
        }
    }

    public void setTrafficEventData(byte[] data) {
        // No filtering and saveAfter false, so null or empty data clears every event rather than
        // keeping the old points.
        setTrafficEventData(data, false, null, false);
    }

    /**
     * @param data      交通事件数据
     * @param routeIdss 需要保留事件的路线id
     */
    public void setTrafficEventData(byte[] data, Set<Long> routeIdss) {
        // Filtering on with saveAfter true, so empty data reapplies this route set to the points
        // already held instead of clearing them.
        setTrafficEventData(data, true, routeIdss, true);
    }

    /**
     * @param data      byte array
     * @param isFilter  是否按routeIds过滤
     * @param routeIds  需要保留事件的路线id
     * @param saveAfter 数据为空时是否保留并重新过滤已有数据
     */
    private void setTrafficEventData(byte[] data, boolean isFilter, Set<Long> routeIds, boolean saveAfter) {
        if (!isShowTrafficEvent) {
            // 不展示交通事件icon，就清空数据并返回
            clearTrafficEventData();
            return;
        }
        HWLog.i("TrafficEventIconDelegat", "setTrafficEventData notClearData = " + saveAfter);
        if (null != data && data.length > 0) {
            mapControlDelegate.setTrafficEventData(data);
            // The held list is replaced by what the delegate decodes from the data just set, so
            // points from earlier calls are discarded before filtering.
            points = mapControlDelegate.getTrafficEventRoutePointInfo();
            filterTrafficPoint(isFilter, routeIds);
            // hide other event icon
            mapControlDelegate.hideTrafficEventExcludeClosure(true);
            // filter data will be transfer to TrafficIconManager
            trafficIconManager.setTrafficEventData(points);
        } else {
            if (saveAfter) {
                filterTrafficPoint(isFilter, routeIds);
                // filter data will be transfer to TrafficIconManager
                trafficIconManager.setTrafficEventData(points);
            } else {
                clearTrafficEventData();
            }
        }
    }

    public void setTrafficIconInRouteState(long routeIdValue, int enable) {
        trafficIconManager.setCurrentRouteId(routeIdValue, enable);
        // 刷新全部icon
        trafficIconManager.refreshAllIcon(true);
    }

    /**
     * @param isFilter  是否按routeIdss过滤
     * @param routeIdss 需要保留事件的路线id
     */
    private void filterTrafficPoint(boolean isFilter, Set<Long> routeIdss) {
        // A null or empty list is left as it is, so filtering never turns null into an empty list.
        if (this.points == null || this.points.isEmpty()) {
            return;
        }
        final List<TrafficEventRoutePoint> triggerList = new ArrayList<>();
        // 需要过滤但没有路线id时清空所有事件点
        if (!isFilter || routeIdss != null) {
            HWLog.i("TrafficEventIconDelegat", "routeIdSet = " + routeIdss);
            for (TrafficEventRoutePoint pickerPoint : points) {
                if (!filterPointByType(pickerPoint.mType)) {
                    HWLog.i("TrafficEventIconDelegat", "filter point by type = " + pickerPoint);
                    continue;
                }
                long pickerPointRouteId = pickerPoint.mRouteId;
                // 过滤当前路线上已经走过的事件点
                if (pickerPointRouteId == curRouteAttachPoint.routeId
                        && pickerPoint.accessType == 1
                        && (pickerPoint.coorIdx < curRouteAttachPoint.index
                        || (pickerPoint.coorIdx == curRouteAttachPoint.index
                        && pickerPoint.shapeOffset < curRouteAttachPoint.shapeOffset))
                ) {
                    continue;
                }
                if (isFilter && !routeIdss.contains(pickerPointRouteId)) {
                    HWLog.i("TrafficEventIconDelegat", "filter point = " + pickerPoint);
                    continue;
                }
                triggerList.add(pickerPoint);
            }
        }
        this.points = triggerList;
    }

    /**
     * @param trafficType 事件类型，只保留类别为1、2、3的事件
     */
    private boolean filterPointByType(int trafficType) {
        int categoryStd = 1;
        int categoryAdj = 2;
        int categoryInformation = 3;
        // Integer division gives the category: 215 gives 2 and is kept, while 450 gives 4 and 99
        // gives 0, so both are dropped.
        int eventCategoryId = trafficType / 100;
        return eventCategoryId == categoryStd ||
                eventCategoryId == categoryAdj ||
                eventCategoryId == categoryInformation;
    }

    /**
     * 获取当前的事件点数据
     */
    public List<TrafficEventRoutePoint> getTrafficEventsPointInfo() {
        // Returns the held list itself. A later filter replaces the reference, but
        // clearTrafficEventData empties this same list in place.
        return this.points;
    }

    /*
     * 只返回accessType为1或distributeType为2的事件点，没有数据时返回null
     */
    public List<TrafficEventRoutePoint> getTrafficEventRoutePointInfo() {
        if (points != null && points.size() > 0) {
            final List<TrafficEventRoutePoint> lists = new ArrayList<TrafficEventRoutePoint>();
            for (final TrafficEventRoutePoint point : points) {
                // A point is kept when either condition holds. The result can be an empty list;
                // null is returned only when no points are held.
                if (point.accessType != 1 && point.distributeType != 2) continue;
                lists.add(point);
            }
            return lists;
        }
        return null;
    }

    // 也清掉TrafficEventData
    public void clearTrafficEventData() {
        // After this, a later empty update with saveAfter has no points left to refilter.
        mapControlDelegate.clearTrafficEventData();
        if (this.points != null) {
            this.points.clear();
        }
        trafficIconManager.clearTrafficEventData();
    }

    /*
     * 是否展示路线交通事件
     */
    public void setShowTrafficEvent(boolean show) {
        this.isShowTrafficEvent = show;
        // 如果为false 清除所有的气泡
        if (!show) {
            // Hiding clears the delegate's data and the held points, but on the icon manager it
            // clears only the bubbles. Showing again does not restore the points.
            mapControlDelegate.clearTrafficEventData();
            if (this.points != null) {
                this.points.clear();
            }
            trafficIconManager.clearBubble();
        }
    }

    // 设置交通事件尺寸
    private static final int SIZE_SMALL = 1;
    private static final int SIZE_NORMAL = 2;
    private static final int SIZE_BIG = 3;

    // 设定交通事件icon对应的尺寸 1 2 3才有值
    public void setTrafficEventIconCustomSize(int custom) {
        // Any value other than 1, 2 or 3 keeps the 16dp default, the same as the small size; each
        // dp value is converted to pixels for this context.
        int size = DisplayUtils.dip2px(context, 16);
        switch (custom) {
            case SIZE_SMALL:
                size = DisplayUtils.dip2px(context, 16);
                break;
            case SIZE_NORMAL:
                size = DisplayUtils.dip2px(context, 20);
                break;
            case SIZE_BIG:
                size = DisplayUtils.dip2px(context, 25);
                break;
        }
        trafficIconManager.setIconSize(size);
    }
}
