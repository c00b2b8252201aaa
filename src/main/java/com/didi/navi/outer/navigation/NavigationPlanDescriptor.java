/*
 * Read-only view of a planned route: its nodes, id, point list, the index of the last passed point
 * and the opening voice sentence.
 */
package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

import java.util.List;

public interface NavigationPlanDescriptor {
    /**
     * 获取路线上所有的节点
     */
    List<NavigationNodeDescriptor> getWayPoints();

    /**
     * 获取当前路线ID
     */
    String getRouteId();

    /**
     * 获取最近一次通过点的索引
     */
    int getRecentlyPassPointIndex();

    /**
     * 获取路线点列表
     */
    List<LatLng> getRoutePoints();

    /**
     * 获取开始导航的播报语句
     */
    String getStartNaviSentence();
}
