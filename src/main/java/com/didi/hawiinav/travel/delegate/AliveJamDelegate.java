/*
 * Chooses the next congestion bubble ahead of the vehicle on the current route from a per-route
 * cache of bubble parameters, and shows or clears it through the bubble manager. needShowBubble is
 * called with each navigation attach result, and its non-null result is passed to showBubble. A
 * map scale listener keeps the manager's zoom level in step and redraws.
 */
package com.didi.hawiinav.travel.delegate;

import android.content.Context;

import com.didi.hawaii.utils.StringUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.map.base.newbubble.alivejam.AliveJamBubbleManager;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.base.ScaleChangedType;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.navi.outer.navigation.NavigationAttachResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliveJamDelegate {

    public static boolean BUBBLE_ENABLE = ApolloHawaii.enableSCTXAliveJamBubbleShow();

    private final AliveJamBubbleManager aliveJamBubbleManager;
    /**
     * Read from remote config when the class loads; the constructor hands this minimum zoom level
     * to the bubble manager.
     */
    private static int MIN_SHOW_LEVEL = ApolloHawaii.minShowLevelOfSCTXAJBubble();
    /**
     * Keyed by the route id string, which is matched directly against
     * NavigationAttachResult.routeId.
     */
    private final Map<String, List<ClickBlockBubbleParam>> aliveJamDataCache;

    public AliveJamDelegate(final DidiMap didiMap, Context mContext) {
        aliveJamBubbleManager = new AliveJamBubbleManager(mContext, didiMap);
        aliveJamBubbleManager.setMinShowLevel(MIN_SHOW_LEVEL);

        aliveJamDataCache = new HashMap<>();

        ((DidiMapExt)didiMap).addScaleChangeListener(new OnMapScaleChangedListener() {
            @Override
            public void onScaleChanged(ScaleChangedType type) {
                int currentScaleLevel = didiMap.getCurScaleLevel();
                aliveJamBubbleManager.setCurrentScaleLevel(currentScaleLevel);
                aliveJamBubbleManager.refreshBubble();
            }
        });
    }

    /**
     * Positions compare only by point index, with no shape offset. The result is the single bubble
     * to show, or null when there is nothing new.
     */
    public ClickBlockBubbleParam needShowBubble(NavigationAttachResult navigationAttachResult, boolean force) {
        if (aliveJamDataCache.isEmpty()) {
            clearBubble();
            return null;
        }

        ClickBlockBubbleParam curBubblePoint = aliveJamBubbleManager.getClickBlockBubbleParam();

        // Example: a shown bubble at index 30 with the vehicle at 25 on the same route is still
        // ahead, so without force nothing changes.
        if (!force && curBubblePoint != null && curBubblePoint.index > navigationAttachResult.prePointIndex &&
                StringUtil.areTwoStringEqual(curBubblePoint.routeId, navigationAttachResult.routeId)) {
            //当前点还未达到气泡，但是不需要弹气泡
            return null;
        }

        List<ClickBlockBubbleParam> points = aliveJamDataCache.get(navigationAttachResult.routeId);
        ClickBlockBubbleParam canShowBubblePoint = null;
        do {
            if (points == null) {
                break;
            }

            for (ClickBlockBubbleParam point : points) {
                // Takes the first non-null entry in list order whose index is past the vehicle's
                // point index.
                if (point != null && point.index > navigationAttachResult.prePointIndex) {
                    canShowBubblePoint = point;
                    break;
                }
            }
        } while (false);

        if (canShowBubblePoint != null) {
            // The same event, route and index means the bubble on screen is already correct, so
            // nothing new is returned.
            if (curBubblePoint != null
                    && curBubblePoint.eventId == canShowBubblePoint.eventId
                    && StringUtil.areTwoStringEqual(curBubblePoint.routeId, canShowBubblePoint.routeId)
                    && curBubblePoint.index == canShowBubblePoint.index) {
                canShowBubblePoint = null;
            }
        } else {
            // Nothing lies ahead on this route, so any leftover bubble is removed.
            clearBubble();
        }
        return canShowBubblePoint;
    }

    public void showBubble(ClickBlockBubbleParam bubble) {
        aliveJamBubbleManager.addBubble(bubble);
    }

    public void clearData() {
        aliveJamDataCache.clear();
    }

    public void clearBubble() {
        aliveJamBubbleManager.clearBubble();
    }

    public boolean isBubbleExist() {
        return aliveJamBubbleManager.isBubbleExist();
    }

}
