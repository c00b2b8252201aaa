/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;

import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.base.ScaleChangedType;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OutBlockInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's full map (what MapView hands out): DidiMap plus the listeners of the map's own elements. */
public class DidiMapExt extends DidiMap {

    /** Which bubble of the ride-sharing map is tapped: -1 none, 0 accident, 1 jam. */
    @IntDef({-1, 0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleType {
    }

    /** Told when the engine reaches a jam stretch set with setBlockInfo (its id and the point). */
    public interface BlockEventListener {
        void onBlockEvent(long blockId, double blockX, double blockY);
    }

    /** A link where routes join (shown by the navigation UI). */
    public static class MJOLinkInfo {
        public long linkId;
        public List<LatLng> points = new ArrayList<>();
    }

    private final List<OnMapElementClickListener> elementClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapScaleChangedListener> scaleChangedListeners = new CopyOnWriteArrayList<>();
    private int lastScaleLevel;
    private boolean newTrafficDrawV2;
    private BlockEventListener blockEventListener;
    private int blockInfoFrom;
    private long blockInfoRouteId;
    private List<LatLng> blockRoutePoints;
    private List<OutBlockInfo> blockInfos;
    private TrafficEventRoutePoint accidentBubblePoint;
    private boolean accidentBubbleShow;
    private final Map<String, Boolean> trafficItemShowState = new HashMap<>();
    private List<TrafficEventRoutePoint> decodedTrafficPoints = new ArrayList<>();
    private List<TrafficEventRoutePoint> trafficPoints;

    public DidiMapExt(Context context, View view) {
        super(context, view);
        lastScaleLevel = getCurScaleLevel();
        addOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                int level = getCurScaleLevel();
                if (level != lastScaleLevel) {
                    lastScaleLevel = level;
                    for (OnMapScaleChangedListener l : scaleChangedListeners) {
                        l.onScaleChanged(ScaleChangedType.SCALE_CHANGED);
                    }
                }
            }
        });
    }

    public void addScaleChangeListener(OnMapScaleChangedListener l) {
        if (l != null) {
            scaleChangedListeners.add(l);
        }
    }

    public void removeScaleChangeListener(OnMapScaleChangedListener l) {
        scaleChangedListeners.remove(l);
    }

    public void useNewTrafficDrawV2(boolean use) { newTrafficDrawV2 = use; }
    public boolean isUseNewTrafficDrawV2() { return newTrafficDrawV2; }

    public void setBlockEventListener(BlockEventListener l) { blockEventListener = l; }
    public BlockEventListener getBlockEventListener() { return blockEventListener; }

    /** The jam stretches of a route (from: who sets them; no points when the route is unchanged). */
    public void setBlockInfo(int from, long routeId, List<LatLng> routePoints, List<OutBlockInfo> infos) {
        blockInfoFrom = from;
        blockInfoRouteId = routeId;
        blockRoutePoints = routePoints;
        blockInfos = infos;
    }

    public List<OutBlockInfo> getBlockInfos() { return blockInfos; }
    public long getBlockInfoRouteId() { return blockInfoRouteId; }

    public void setAccidentBubblePoint(TrafficEventRoutePoint point, boolean show) {
        accidentBubblePoint = point;
        accidentBubbleShow = show;
    }

    public TrafficEventRoutePoint getAccidentBubblePoint() { return accidentBubblePoint; }
    public boolean isAccidentBubbleShow() { return accidentBubbleShow; }

    /** Shows or hides the icon of one traffic event (the kind says which icon layer). */
    public void updateTrafficItemShowStateInternal(long eventId, int subId, boolean show, int kind) {
        trafficItemShowState.put(eventId + "_" + subId, show);
    }

    /** Whether the icon of this event is shown (true unless hidden). */
    public boolean isTrafficItemShown(long eventId, int subId) {
        Boolean show = trafficItemShowState.get(eventId + "_" + subId);
        return show == null || show;
    }

    /** The points the engine decodes from the next traffic event data (the engine's own decoding). */
    public void setTrafficEventRoutePoints(List<TrafficEventRoutePoint> points) {
        decodedTrafficPoints = points == null ? new ArrayList<TrafficEventRoutePoint>() : new ArrayList<>(points);
    }

    @Override
    public void setTrafficEventData(byte[] data) {
        super.setTrafficEventData(data);
        trafficPoints = data == null ? null : new ArrayList<>(decodedTrafficPoints);
    }

    /** The traffic events of the data, kept only for these routes. */
    public void setTrafficEventData(byte[] data, Set<Long> routeIds) {
        setTrafficEventData(data);
        if (trafficPoints != null && routeIds != null) {
            List<TrafficEventRoutePoint> kept = new ArrayList<>();
            for (TrafficEventRoutePoint p : trafficPoints) {
                if (p != null && routeIds.contains(p.mRouteId)) {
                    kept.add(p);
                }
            }
            trafficPoints = kept;
        }
    }

    public List<TrafficEventRoutePoint> getTrafficEventRoutePointInfo() {
        return trafficPoints == null ? null : new ArrayList<>(trafficPoints);
    }

    /** Whether this event's icon is a hint icon (one of the data's events off every route). */
    public boolean isTrafficHintIcon(long eventId) {
        if (trafficPoints != null) {
            for (TrafficEventRoutePoint p : trafficPoints) {
                if (p != null && p.eventId == eventId) {
                    return p.accessType != 1;
                }
            }
        }
        return false;
    }

    public void addOnMapElementClickListener(OnMapElementClickListener l) {
        if (l != null && !elementClickListeners.contains(l)) {
            elementClickListeners.add(l);
        }
    }

    public void removeOnMapElementClickListener(OnMapElementClickListener l) {
        elementClickListeners.remove(l);
    }

    public List<OnMapElementClickListener> getOnMapElementClickListenerList() {
        return elementClickListeners;
    }

    /** The first element click listener, or null. */
    public OnMapElementClickListener getMapElementClickListener() {
        return elementClickListeners.isEmpty() ? null : elementClickListeners.get(0);
    }
}
