/*
 * Keeps one collision marker on the map for each traffic-event point, keyed by route id, event id
 * and type. setTrafficEventData replaces the stored points and redraws them all through
 * addSingleBubble. That method asks TrafficIconDrawer for the bitmap and derives stacking and
 * visibility from the shared TrafficIconState. The route, attach-point and selection setters only
 * change that state; existing markers reflect it after refreshAllIcon or a new
 * setTrafficEventData. The same state object travels in every IconRequest, so the drawer sees the
 * same route and weak mode that the manager uses.
 */
package com.didi.map.base.newbubble.traffic;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Keep
public class TrafficIconManager extends BaseBubbleManager {
    private static final String TAG = "TrafficIconManager";
    /**
     * Live markers, one per key. Every marker that is added is recorded here so that clearBubble
     * and the remove methods can reach it.
     */
    private final Map<TrafficIconKey, CollisionMarker> allTrafficIconBubbleMap = new HashMap<>();
    /**
     * Latest points from setTrafficEventData; drawAllBubble rebuilds every marker from this set.
     */
    private final Set<TrafficIconKey> originalPointSet = new HashSet<>();
    private final TrafficIconDrawer trafficIconDrawer;
    private final TrafficIconState currentTrafficIconState;

    /**
     * Values for TrafficIconState.otherIconState. WEAK swaps other-route icons to weak files, HIDE
     * hides them, and NOTHING leaves them unchanged.
     */
    public static final int OTHER_ICON_STATE_NOTHING = 0;
    public static final int OTHER_ICON_STATE_WEAK = 1;
    public static final int OTHER_ICON_STATE_HIDE = 2;

    public TrafficIconManager(Context context, DidiMap didiMap) {
        super(context, didiMap);
        trafficIconDrawer = new TrafficIconDrawer(context);
        currentTrafficIconState = new TrafficIconState();

        //实例化Group
        CollisionGroupOption collisionGroupOption = new CollisionGroupOption();
        collisionGroupOption.setUseDefaultCollisionEngine(true);
        // Every marker built in addSingleBubble is added to this group.
        setCollisionGroup(didiMap.addCollisionGroup(collisionGroupOption));
    }

    /**
     * Removes every marker whose point has this event id, whatever its route or type. Using the
     * entry iterator's remove avoids ConcurrentModificationException. originalPointSet is left
     * untouched.
     */
    public void removeTrafficIcon(long eventId) {
        Iterator<Map.Entry<TrafficIconKey, CollisionMarker>> iterator = allTrafficIconBubbleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TrafficIconKey, CollisionMarker> next = iterator.next();
            TrafficIconKey key = next.getKey();
            CollisionMarker marker = next.getValue();
            if (key != null && marker != null) {
                if (key.point.eventId == eventId) {
                    marker.remove();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes the markers of points on any listed route; contains compares boxed Long ids with
     * equals. A null or empty list does nothing.
     */
    public void removeTrafficIcon(List<Long> routeIds) {
        if (routeIds == null || routeIds.isEmpty()) return;
        Iterator<Map.Entry<TrafficIconKey, CollisionMarker>> iterator = allTrafficIconBubbleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TrafficIconKey, CollisionMarker> next = iterator.next();
            TrafficIconKey key = next.getKey();
            CollisionMarker marker = next.getValue();
            if (key != null && marker != null) {
                if (routeIds.contains(key.point.mRouteId)) {
                    marker.remove();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Stores the attach position that visibility rule 2 compares against. It takes effect at the
     * next refreshAllIcon or redraw.
     */
    public void setCurrentAttachPoint(long mainRouteId, int currentIndex, double attachOffset) {
        currentTrafficIconState.currentIndex = currentIndex;
        currentTrafficIconState.attachOffset = attachOffset;
    }


    /**
     * Also resets otherIconState to OTHER_ICON_STATE_NOTHING.
     */
    public void setCurrentRouteId(long mainRouteId) {
        setCurrentRouteId(mainRouteId, OTHER_ICON_STATE_NOTHING);

    }

    /**
     * Only updates the shared state; existing markers change at the next refreshAllIcon.
     */
    public void setCurrentRouteId(long mainRouteId, int otherIconState) {
        currentTrafficIconState.currentRouteId = mainRouteId;
        currentTrafficIconState.otherIconState = otherIconState;
    }

    public void setTrafficEventData(List<TrafficEventRoutePoint> originalPoints) {
        originalPointSet.clear();
        if (originalPoints != null) {
            for (int i = 0; i < originalPoints.size(); i++) {
                TrafficEventRoutePoint point = originalPoints.get(i);
                if (point != null) {
                    // lastIndex counts from the end of the list. With three points, the first gets
                    // 2 and the last gets 0, so earlier points get a higher zIndex and priority. A
                    // later point equal to an earlier one (same route, event and type) is not
                    // added, because HashSet.add keeps the existing element.
                    originalPointSet.add(TrafficIconKey.create(point, originalPoints.size() - i - 1));
                }
            }
        }
        drawAllBubble();
    }


    private void drawAllBubble() {
        // Removing all existing markers first makes points that are no longer in the set
        // disappear. Set iteration order does not matter, because stacking comes from lastIndex.
        clearBubble();
        for (TrafficIconKey iconKey : originalPointSet) {
            addSingleBubble(iconKey);
        }
    }

    /**
     * Reapplies stacking and visibility from the current state to each live marker.
     */
    public void refreshAllIcon(boolean isRefreshSelectRoute) {
        for (Map.Entry<TrafficIconKey, CollisionMarker> entry : allTrafficIconBubbleMap.entrySet()) {
            TrafficIconKey key = entry.getKey();
            CollisionMarker marker = entry.getValue();
            if (marker == null || key == null) continue;

            // zIndex and priority both rise for icons on the main route
            boolean onTheMain = isOnTheMainRoute(key.point);
            int onMainStandard = 350;
            int offMainStandard = 300;
            // Example: a main-route point with lastIndex 2 gets 352 and an off-route one gets 302.
            // The two ranges overlap once lastIndex reaches 50.
            int zindex = (onTheMain ? onMainStandard : offMainStandard) + key.lastIndex;
            int priority = (onTheMain ? onMainStandard : offMainStandard)+ key.lastIndex;


            marker.setZIndex(zindex);
            marker.setPriority(priority);

            marker.setVisible(isVisible(key.point));

            // Bitmaps are rebuilt only when requested and only in weak mode; in any other state,
            // markers keep the bitmaps they already have.
            if (isRefreshSelectRoute) {
                if (currentTrafficIconState.otherIconState == OTHER_ICON_STATE_WEAK) {
                    IconRequest iconRequest = new IconRequest(key.point, currentTrafficIconState);
                    List<AnchorBitmapDescriptor> anchorBitmap = trafficIconDrawer.genBitmapDescriptorList(iconRequest);
                    marker.setAnchorBitmap(anchorBitmap);
                }
            }
        }
    }

    /**
     * Builds one marker with the same stacking as refreshAllIcon and shows it from the point's
     * minShowLevel up to level 20. The drawer supplies the bitmaps, and visibility and the click
     * listener are set after the marker exists.
     */
    private void addSingleBubble(TrafficIconKey key) {
        TrafficEventRoutePoint point = key.point;
        int index = key.lastIndex;

        CollisionMarkerOption markerOption = new CollisionMarkerOption(point.pos);

        // zIndex and priority both rise for icons on the main route
        boolean onTheMain = isOnTheMainRoute(point);
        int onMainStandard = 350;
        int offMainStandard = 300;
        int zindex = (onTheMain ? onMainStandard : offMainStandard) + index;
        int priority = (!onTheMain ? offMainStandard : onMainStandard)+ index;

        markerOption.is3D(false).zIndex(zindex).flat(true);
        markerOption.setPriority(priority);
        markerOption.setType(256);
        markerOption.setGlandTag(16);
        markerOption.setGlandTagGroup(SCTXBubbleRelationship
                .getGlandTagGroup(16));
        markerOption.setDisplayRegion(point.minShowLevel,
                20);

        List<AnchorBitmapDescriptor> anchorBitmapDescriptors = trafficIconDrawer.genBitmapDescriptorList(new IconRequest(point, currentTrafficIconState));
        for (AnchorBitmapDescriptor b : anchorBitmapDescriptors) {
            markerOption.addAnchorBitmap(b);
        }

        CollisionMarker marker = getCollisionGroup().addCollisionOverlay(markerOption);
        // If the group returns no marker, the key is not recorded, so later refreshes and removals
        // skip this point.
        if (marker == null) {
            return;
        }

        boolean isVisible = isVisible(point);
        HWLog.i(TAG, "visible = " + isVisible + ", point = " + point);
        marker.setVisible(isVisible);

        setClickListener(marker, point);

        allTrafficIconBubbleMap.put(key, marker);
    }

    /**
     * Requires a positive current route id, so with the default of -1, or with 0, no point counts
     * as main.
     */
    private boolean isOnTheMainRoute(TrafficEventRoutePoint point) {
        long mainRouteId = currentTrafficIconState.currentRouteId;
        if (mainRouteId > 0 && point.mRouteId == mainRouteId) {
            return true;
        }
        return false;
    }

    /**
     * A point is shown only if all three rules pass.
     */
    private boolean isVisible(TrafficEventRoutePoint point) {
        if (point == null) return false;

        // 规则1：
        boolean rule1Visible = true;
        // In HIDE mode, hides points off the current route. Unlike isOnTheMainRoute, this also
        // applies when the route id is 0; the default of -1 disables it.
        if (currentTrafficIconState.otherIconState == OTHER_ICON_STATE_HIDE) {
            long currentRouteId = currentTrafficIconState.currentRouteId;
            if (currentRouteId >= 0 && point.mRouteId != currentRouteId) {
                rule1Visible = false;
            }
        }

        // 规则2：
        boolean rule2Visible = false;
        int coorIdx = point.coorIdx;
        int currentIndex = currentTrafficIconState.currentIndex;
        boolean further = coorIdx > currentIndex;
        // Example: with currentIndex 5 and attachOffset 0.3, a point at index 6, or at 5 with
        // offset 0.5, is shown. A point at 5 with offset 0.3, or at 4, is hidden.
        boolean samePointButFurther = (coorIdx == currentIndex) && (point.shapeOffset > currentTrafficIconState.attachOffset);
        rule2Visible = further || samePointButFurther;

        // 规则3 独立气泡点击情况
        boolean notSelected = (currentTrafficIconState.selectedEventId != point.eventId) ||
                (currentTrafficIconState.selectedSubId != point.mSubId);

        return rule1Visible && rule2Visible && notSelected;
    }

    /**
     * The anonymous listener captures point, so each marker reports the point it was built from.
     */
    private void setClickListener(CollisionMarker marker, TrafficEventRoutePoint point) {
        marker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                notifyTrafficIconClick();
                return true;
            }

            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker, float v, float v1) {
                return false;
            }

            private void notifyTrafficIconClick() {
                // didiMap must be a DidiMapExt or the cast throws ClassCastException. A null
                // listener list means nothing is notified.
                List<OnMapElementClickListener> onMapElementClickListeners = ((DidiMapExt) didiMap).getOnMapElementClickListenerList();
                if (onMapElementClickListeners == null) return;
                // One MapTrafficIcon is built per click and passed to every non-null listener.
                MapTrafficIcon mapTrafficIcon = MapTrafficIcon.newMapTrafficIcon(point);
                for (OnMapElementClickListener listener : onMapElementClickListeners) {
                    if (listener != null) {
                        HWLog.i("TrafficIconManager", "click point = " + point);
                        listener.onTrafficIconClick(mapTrafficIcon);
                    }
                }
            }
        });
    }

    @Override
    public void clearBubble() {
        for (Map.Entry<TrafficIconKey, CollisionMarker> entry : allTrafficIconBubbleMap.entrySet()) {
            CollisionMarker value = entry.getValue();
            if (value != null) {
                value.remove();
            }
        }
        allTrafficIconBubbleMap.clear();
    }

    /**
     * Unlike clearBubble, this also drops the stored points, so nothing remains to rebuild.
     */
    public void clearTrafficEventData() {
        clearBubble();
        originalPointSet.clear();
    }

    /**
     * Pixel size for icons until setIconSize is called.
     */
    public static final int DEFAULT_ICON_SIZE = 32;
    public static final String ASSET_FOLDER = "map/";

    public void setIconSize(int iconSize) {
        trafficIconDrawer.setIconSize(iconSize);
    }

    /**
     * isExpand true clears the selection. False stores the ids so that visibility rule 3 hides
     * that point at the next refreshAllIcon.
     */
    public void updateTrafficItemState(long eventId, int useId, boolean isExpand) {
        HWLog.i(TAG, "updateTrafficItemState: id = " + eventId + ", subId = " + useId + ", show = " + isExpand);

        if (isExpand) {
            currentTrafficIconState.selectedEventId = -1L;
            currentTrafficIconState.selectedSubId = -1;
        } else {
            currentTrafficIconState.selectedEventId = eventId;
            currentTrafficIconState.selectedSubId = useId;
        }
    }


    /**
     * Groups event types by hundreds, so 205 falls in group 2. Integer division truncates toward
     * zero, so -50 falls in group 0 and -150 goes to the default. Only groups 1 to 3 have weak
     * files; the other groups ignore weak.
     */
    public static String getFileName(int eventType, boolean weak) {
        String assetName;
        switch (eventType / 100) {
            case 1:
                if (weak) {
                    assetName = ASSET_FOLDER + "weak_traffic_shigu_3x.png";
                } else {
                    assetName = ASSET_FOLDER + "traffic_shigu_3x.png";
                }
                break;
            case 2:
                if (weak) {
                    assetName = ASSET_FOLDER + "weak_traffic_shigong_3x.png";
                } else {
                    assetName = ASSET_FOLDER + "traffic_shigong_3x.png";
                }
                break;
            case 3:
                if (weak) {
                    assetName = ASSET_FOLDER + "weak_traffic_guanzhi_3x.png";
                } else {
                    assetName = ASSET_FOLDER + "traffic_guanzhi_3x.png";
                }
                break;
            case 0:
                assetName = ASSET_FOLDER + "traffic_yongdu_3x.png";
                break;
            case 4:
                assetName = ASSET_FOLDER + "traffic_fenglu_3x.png";
                break;
            case 5:
                assetName = ASSET_FOLDER + "traffic_jishui_3x.png";
                break;
            case 6:
                assetName = ASSET_FOLDER + "traffic_jingcha_3x.png";
                break;
            case 7:
                assetName = ASSET_FOLDER + "traffic_gonggao_3x.png";
                break;
            default:
                assetName = ASSET_FOLDER + "traffic_default_3x.png";
                break;
        }
        return assetName;
    }

    /**
     * Equality uses route id, event id and type; lastIndex only orders the drawing.
     */
    private static class TrafficIconKey {
        public final TrafficEventRoutePoint point;
        public final int lastIndex;

        private TrafficIconKey(TrafficEventRoutePoint point, int lastIndex) {
            this.point = point;
            this.lastIndex = lastIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TrafficIconKey that = (TrafficIconKey) o;
            return point.mRouteId == that.point.mRouteId &&
                    point.eventId == that.point.eventId &&
                    point.mType == that.point.mType;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, which keeps HashSet and HashMap
            // lookups consistent.
            return Objects.hash(point.eventId, point.mType, point.mRouteId);
        }

        private static TrafficIconKey create(TrafficEventRoutePoint point, int lastIndex) {
            // A null point gives a null key; setTrafficEventData filters out null points before
            // calling this.
            if (point == null) return null;
            return new TrafficIconKey(point, lastIndex);
        }
    }
}
