/*
 * Shows, refreshes and hides the accident bubble on the navigation map, driven by
 * TrafficEventRoutePoint updates. updateBubble picks the action from the point's status: 2
 * refreshes content only, 1 hides and then shows again, and any other status only hides. A
 * NavAccidentBubbleManager is created lazily once the map exists and remembers the current
 * accident point. hideBubble and updateBubbleShowState read that point to tell DidiMapExt whether
 * the bubble is showing, and they switch the matching traffic icon the opposite way. updateBubble,
 * setNight and setBubbleVisible do nothing unless the navigation option enables the new accident
 * bubble.
 */
package com.didi.hawiinav.request;

import android.content.Context;

import com.didi.hawiinav.outer.navigation.NavigationCallback2;
import com.didi.hawiinav.outer.navigation.NavigationWrapper_V2;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;

public class AccidentBubbleController extends NavigationRoute {

    private final NavigationWrapper_V2 navigationWrapper;
    private final Context context;
    /**
     * Built once, with the first non-null map, and reused for every later call. It is never reset
     * to null.
     */
    private NavAccidentBubbleManager bubbleView;

    public AccidentBubbleController(NavigationWrapper_V2 wrapper, NavigationCallback2 callback) {
        super(callback);
        this.navigationWrapper = wrapper;
        this.context = wrapper.getContext();
    }

    /**
     * 获取或创建 bubbleView
     */
    private NavAccidentBubbleManager getOrCreateBubbleView() {
        // Returns null while no map is available, so every caller null-checks before using the
        // manager.
        DidiMap didiMap = getDidiMap();
        if (didiMap == null) {
            return null;
        }
        if (bubbleView == null) {
            bubbleView = new NavAccidentBubbleManager(context, didiMap);
        }
        return bubbleView;
    }

    /**
     * 更新或显示气泡（包括清除、隐藏、更新URL、显示气泡）
     */
    public void updateBubble(TrafficEventRoutePoint refreshPoint) {
        if (refreshPoint == null) {
            return;
        }
        if (!isAccidentBubbleEnabled()) {
            return;
        }

        // For example, status 2 keeps the bubble and only reloads its content, status 1 clears the
        // old bubble and shows the new point, and status 0 or any other value just clears.
        if (refreshPoint.status == 2) {
            // 状态 2：只刷新气泡内容
            updateBubbleUrl(refreshPoint);
        } else {
            // Hiding first restores the icon of the previously shown point before a new point
            // replaces it in the manager.
            hideBubble();
            if (refreshPoint.status == 1) {
                // 状态 1：重新显示气泡
                showBubble(refreshPoint);
            }
        }
    }

    /**
     * 更新气泡内容，不重新显示气泡
     */
    private void updateBubbleUrl(TrafficEventRoutePoint refreshPoint) {
        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        if (bubbleView != null) {
            bubbleView.updateBubble(refreshPoint, navigationWrapper.getNavigationFlag().isNight(), "updateUrl");
        }
    }

    /**
     * 显示气泡
     */
    private void showBubble(TrafficEventRoutePoint eventRoutePoint) {
        boolean bIsNightMode = navigationWrapper.getNavigationFlag().isNight();
        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        if (bubbleView != null) {
            // The visibility is computed once and given to both the manager and the map, so the
            // drawn bubble and the icon state agree.
            boolean shouldShow = shouldShowBubble();
            bubbleView.showBubble(eventRoutePoint, bIsNightMode, shouldShow);
            updateBubbleShowState(shouldShow);
            showAccidentBubble(eventRoutePoint);
        }
    }

    public void hideBubble() {
        DidiMap didiMap = getDidiMap();
        if (didiMap == null) {
            return;
        }

        // Hide bubble.
        ((DidiMapExt) didiMap).setAccidentBubblePoint(null, false);

        // 清空气泡资源
        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        if (bubbleView != null) {
            TrafficEventRoutePoint eventRoutePoint = bubbleView.getAccidentPoint();
            // The point must be read before clearBubble. Its icon is made visible again (true)
            // because showing the bubble had hidden it.
            if (eventRoutePoint != null) {
                ((DidiMapExt) didiMap).updateTrafficItemShowStateInternal(
                        eventRoutePoint.eventId,
                        eventRoutePoint.mSubId,
                        true,
                        1
                );
            }
            bubbleView.clearBubble();
        }
    }

    /**
     * 设置夜间模式
     */
    public void setNight(boolean isNight) {
        if (!isAccidentBubbleEnabled()) {
            return;
        }
        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        if (bubbleView != null) {
            bubbleView.updateBubble(null, isNight, "updateNight");
        }
    }

    /**
     * 显示或者隐藏气泡
     */
    public void setBubbleVisible(boolean visible) {
        if (!isAccidentBubbleEnabled()) {
            return;
        }
        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        // Calls that match the current visibility are skipped, which avoids repeating the map and
        // icon updates.
        if (bubbleView != null && bubbleView.isBubbleVisible() != visible) {
            updateBubbleShowState(visible);
            bubbleView.setBubbleVisible(visible);
        }
    }

    /**
     * 和类型无关的判断是否显示气泡
     */
    public boolean shouldShowBubble() {
        DidiMap didiMap = getDidiMap();
        if (didiMap != null) {
            int countZoom = didiMap.getCurScaleLevel();
            int navMode = navigationWrapper.getNavigationFlag().getNavMode();
            NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
            // The bubble is allowed only when the manager accepts the current scale level and the
            // navigation mode is not 5.
            return bubbleView != null && bubbleView.isValidZoomLevel(countZoom)
                    && navMode != 5;
        }
        return false;
    }

    /**
     * 1. 告诉 map-sdk 气泡是否显示
     * 2. 告诉 map-sdk 隐藏或者显示 icon
     */
    private void updateBubbleShowState(boolean bShow) {
        DidiMap didiMap = getDidiMap();
        if (didiMap == null) {
            return;
        }

        NavAccidentBubbleManager bubbleView = getOrCreateBubbleView();
        if (bubbleView == null) {
            return;
        }

        TrafficEventRoutePoint eventRoutePoint = bubbleView.getAccidentPoint();
        if (eventRoutePoint == null) {
            return;
        }

        // 通知 map-sdk 气泡是否显示
        ((DidiMapExt) didiMap).setAccidentBubblePoint(eventRoutePoint, bShow);

        // 隐藏或者显示 icon
        ((DidiMapExt) didiMap).updateTrafficItemShowStateInternal(
                eventRoutePoint.eventId,
                eventRoutePoint.mSubId,
                !bShow,
                1
        );
    }

    private void showAccidentBubble(TrafficEventRoutePoint routePoint) {
        MapTrafficIcon mapTrafficIcon = new MapTrafficIcon(routePoint.eventId,
                routePoint.mSubId, routePoint.mType, true, routePoint.pos);
        mapTrafficIcon.setFromBubble(true);
        mapTrafficIcon.setImgUrl(routePoint.thumbnail_url);
        // Block type 0 marks this icon as coming from the accident bubble; BlockBubbleController
        // sends its icons with block type 1.
        mapTrafficIcon.setBlockType(0);
        mapTrafficIcon.setVideoImgUrl(routePoint.vThumbnailUrl);
        navigationWrapper.onShowAccidentBubble(mapTrafficIcon);
    }

    private boolean isAccidentBubbleEnabled() {
        // A missing option counts as disabled.
        return navigationWrapper.getNavigationFlag().getOption() != null
                && navigationWrapper.getNavigationFlag().getOption().isNewAccidentBubbleEnable();
    }
}
