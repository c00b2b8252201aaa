/*
 * Shows one traffic-event bubble at a time as a collision marker, loads its thumbnail, hides it a
 * few seconds after showing, toggles it as zoom crosses the event's minimum level, and passes a
 * click on to the map's element listeners and then to the constructor's listener. curPoint,
 * curMarker and the main-thread handler are the shared state that the timer, the descriptor
 * callback and the click handler all check. refreshBubble compares the two most recent levels
 * given to setCurrentScaleLevel, so it must be called after it.
 */
package com.didi.map.base.newbubble.accident;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

/**
 * <p>
 * 交通事件气泡管理类
 */
@Keep
public class AccidentBubbleManager extends BaseBubbleManager {
    private static final String TAG = "AccidentBubbleManager";

    /**
     * 交通事件点击监听器
     */
    @Keep
    public interface AccidentBubbleListener {
        /**
         * 点击气泡回调
         */
        void onClick(TrafficEventRoutePoint model);
    }

    private final AccidentBubbleListener listener;

    private final AccidentBubbleDrawer accidentBubbleDrawer;

    private TrafficEventRoutePoint curPoint;

    /**
     * Bound to the main looper; its only messages are the hide timer's, which lets
     * removeCallbacksAndMessages(null) cancel that timer outright.
     */
    private final Handler uiHandler;

    // 气泡展示几秒钟
    private int bubbleShowTime = 3;

    /**
     * Both levels start at 16; each setCurrentScaleLevel call shifts current into last, so only
     * the latest pair survives until the next refresh.
     */
    private int lastScaleLevel = 16;

    private int currentScaleLevel = 16;

    public AccidentBubbleManager(Context context, DidiMap didiMap, AccidentBubbleListener listener) {
        super(context, didiMap);
        this.listener = listener;
        accidentBubbleDrawer = new AccidentBubbleDrawer(context);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public void addBubble(final TrafficEventRoutePoint point) {
        HWLog.i(TAG, "addAccidentBubble: point = " + point);
        if (point == null) {
            return;
        }

        // Clearing first removes the old marker, cancels its hide timer and nulls curPoint, so
        // late image callbacks for the old point are dropped.
        clearBubble();

        this.curPoint = point;
        CollisionMarkerOption collisionMarkerOption = new CollisionMarkerOption(curPoint.pos);
        collisionMarkerOption.is3D(false)
                .zIndex(SCTXBubbleRelationship.Z_INDEX_ACCIDENT_BUBBLE)
                .flat(true);
        collisionMarkerOption.setPriority(SCTXBubbleRelationship.PRIORITY_ACCIDENT_BUBBLE);
        collisionMarkerOption.setType(256);
        collisionMarkerOption.setGlandTag(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE);
        collisionMarkerOption.setGlandTagGroup(
                SCTXBubbleRelationship.getGlandTagGroup(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE));

        List<AnchorBitmapDescriptor> descriptorList =
                accidentBubbleDrawer.genBitmapDescriptorList(
                        new AccidentBubbleParam(point, AccidentBubbleParam.ACCIDENT_BUBBLE_TYPE_SCTX),
                        new BaseBubbleDrawer.DescriptorCallback() {
                            @Override
                            public void onDescriptorsReady(List<AnchorBitmapDescriptor> list) {
                                // The load can finish after another point was added or the bubble
                                // was cleared; route id and event id must both still match,
                                // otherwise the new images would land on a different event's
                                // bubble.
                                if (curPoint == null || curPoint.mRouteId != point.mRouteId
                                        || curPoint.eventId != point.eventId) {
                                    HWLog.i(TAG, "not the same point and return");
                                } else {
                                    updateBubbleStyle(list);
                                }
                            }
                        });

        for (AnchorBitmapDescriptor anchorBitmapDescriptor : descriptorList) {
            collisionMarkerOption.addAnchorBitmap(anchorBitmapDescriptor);
        }

        collisionMarkerOption.setAnimatiomSetting(1, 400L, 0);

        curMarker = getCollisionGroup().addCollisionOverlay(collisionMarkerOption);

        // Starts hidden if the current zoom is at or below the event's minShowLevel; the hide
        // timer below is started either way.
        curMarker.setVisible(isVisible());

        setClickListener(point);

        hideBubbleAfterShowTime();
    }

    private void hideBubbleAfterShowTime() {
        // Cancelling first keeps a single timer, so re-showing restarts the full delay instead of
        // letting an older timer hide the bubble early. With the default of 3 the delay is 3 *
        // 1000 = 3000 ms.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (curMarker != null) {
                    HWLog.i(TAG, "hide bubble when show time out.");
                    // Only hides: the marker and curPoint stay, so isBubbleExist still returns
                    // true and refreshBubble can show the bubble again after a threshold crossing.
                    curMarker.setVisible(false);
                }
            }
        }, bubbleShowTime * 1000L);
    }

    private void updateBubbleStyle(List<AnchorBitmapDescriptor> list) {
        // A null list means the image failed to load; the descriptors attached at creation are
        // kept.
        if (list == null) {
            return;
        }
        HWLog.i(TAG, "update bubble style");
        if (curMarker != null) {
            curMarker.setAnchorBitmap(list);
        }
    }

    private void setClickListener(final TrafficEventRoutePoint point) {
        if (curMarker == null) {
            return;
        }
        curMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {

            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker, float x, float y) {
                // The variant with screen coordinates does nothing and returns false; only the
                // plain variant below handles the click.
                return false;
            }

            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                notifyTrafficIconClick();
                return true;
            }

            private void notifyTrafficIconClick() {
                HWLog.i(TAG, "click point = " + point);
                // The cast requires the map given to the constructor to be a DidiMapExt. The
                // MapTrafficIcon is built from the point captured when this bubble was added.
                List<OnMapElementClickListener> mOnMapElementClickListener = ((DidiMapExt)didiMap).getOnMapElementClickListenerList();
                if (mOnMapElementClickListener != null) {
                    MapTrafficIcon mapTrafficIcon = MapTrafficIcon.newMapTrafficIcon(point);
                    for (OnMapElementClickListener OMEClickListener : mOnMapElementClickListener) {
                        if (OMEClickListener != null) {
                            OMEClickListener.onTrafficIconClick(mapTrafficIcon);
                        }
                    }
                }
                clearBubble(true);
            }
        });
    }


    public void clearBubble(boolean needCallback) {
        if (needCallback) {
            // Called before clearing because clearBubble sets curPoint to null; with no bubble
            // shown the listener receives null.
            listener.onClick(curPoint);
        }
        clearBubble();
    }

    @Override
    public void clearBubble() {
        super.clearBubble();
        // Cancels a pending hide so it cannot act on a later bubble; the null curPoint makes
        // pending descriptor callbacks ignore their result.
        uiHandler.removeCallbacksAndMessages(null);
        this.curPoint = null;
    }

    public TrafficEventRoutePoint getCurrentTrafficEventRoutePoint() {
        return curPoint;
    }

    public void setCurrentScaleLevel(int currentScaleLevel) {
        lastScaleLevel = this.currentScaleLevel;
        this.currentScaleLevel = currentScaleLevel;
    }

    public void refreshBubble() {
        if (curMarker == null || curPoint == null) {
            return;
        }
        boolean visible = isVisible();
        // Acts only when zoom crossed the threshold between the last and the current level.
        // Example with minShowLevel 15: going from 16 to 14 hides the bubble, and 14 to 16 shows
        // it and restarts the timer. Going from 16 to 17 changes nothing, so a bubble already
        // hidden by the timer stays hidden.
        if (visible == visibleByScaleLevel(lastScaleLevel, curPoint)) {
            return;
        }
        curMarker.setVisible(visible);
        if (visible) {
            hideBubbleAfterShowTime();
        }
    }

    private boolean isVisible() {
        if (curPoint == null) {
            return false;
        }
        return visibleByScaleLevel(currentScaleLevel, curPoint);
    }

    private boolean visibleByScaleLevel(int scaleLevel, TrafficEventRoutePoint curPoint) {
        // Strictly greater: at a level equal to minShowLevel the bubble is hidden.
        return scaleLevel > curPoint.minShowLevel;
    }

    public void setBubbleShowTime(int bubbleShowTime) {
        HWLog.i(TAG, "setBubbleShowTime time = " + bubbleShowTime);
        this.bubbleShowTime = bubbleShowTime;
    }
}
