/*
 * Keeps at most one live-jam collision marker on the map, tied to the ClickBlockBubbleParam held
 * in curParam. addBubble clears any previous bubble, then configures a CollisionMarkerOption. It
 * takes the drawer's immediate descriptors as anchor bitmaps, adds the marker to the collision
 * group, and wires clicks to the map's element click listeners. When the drawer's async image load
 * completes, the result is applied only if curParam still has the same eventId. With
 * NOT_FIX_SCTX_BUG set, the whole addBubble runs again; otherwise the marker's anchor bitmaps are
 * swapped in place. Visibility is derived from currentScaleLevel and currentMinShowLevel, which
 * are set from outside, and it is applied only when refreshBubble is called.
 */
package com.didi.map.base.newbubble.alivejam;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.map.MapApolloHawaii;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

@Keep
public class AliveJamBubbleManager extends BaseBubbleManager {
    private ClickBlockBubbleParam curParam;
    private static final String TAG = "AliveJamBubbleManager";
    private final AliveJamBubbleDrawer aliveJamBubbleDrawer;
    /**
     * Defaults of 16 and 0 mean a bubble counts as visible as soon as a param is set, until the
     * levels are changed.
     */
    private int currentScaleLevel = 16;
    private int currentMinShowLevel = 0;

    public AliveJamBubbleManager(Context ctx, DidiMap map) {
        super(ctx, map);
        aliveJamBubbleDrawer = new AliveJamBubbleDrawer(ctx);
    }

    /**
     * A null param is ignored and leaves any existing bubble in place. A non-null param replaces
     * the current bubble.
     */
    public void addBubble(final ClickBlockBubbleParam param) {
        HWLog.i(TAG, "addBubble: " + param);
        if (param == null) {
            return;
        }
        // Clearing must come before curParam is assigned, because clearBubble resets curParam to
        // null.
        clearBubble();
        curParam = param;
        CollisionMarkerOption markerOption = new CollisionMarkerOption(param.latLng);
        markerOption.is3D(false).zIndex(450.f).flat(true);
        markerOption.setPriority(300);
        markerOption.setType(256);
        markerOption.setGlandTag(32);
        markerOption.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(32));
        List<AnchorBitmapDescriptor> descriptors = aliveJamBubbleDrawer.createBitmapDescriptors(param, new BaseBubbleDrawer.DescriptorCallback() {
            @Override
            public void onDescriptorsReady(List<AnchorBitmapDescriptor> descriptors) {
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    // Comparing eventId against curParam drops stale loads. If clearBubble or
                    // another addBubble has run since, curParam is null or holds a different
                    // event.
                    if (curParam != null && curParam.eventId == param.eventId) {
                        HWLog.i(TAG, "async addBubble");
                        addBubble(param);
                    } else {
                        HWLog.i(TAG, "not the same point and return");
                    }
                } else {
                    if (curParam != null && curParam.eventId == param.eventId) {
                        HWLog.i(TAG, "async update");
                        updateBubbleStyle(descriptors);
                    } else {
                        HWLog.i(TAG, "not the same point and return");
                    }
                }
            }
        });
        // The descriptors returned synchronously form the marker's first look, before any async
        // result arrives.
        for (AnchorBitmapDescriptor pDescriptor : descriptors) {
            markerOption.addAnchorBitmap(pDescriptor);
        }
        curMarker = getCollisionGroup().addCollisionOverlay(markerOption);
        curMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                showClickInfo();
                return true;
            }

            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker, float v, float v1) {
                return false;
            }

            private void showClickInfo() {
                HWLog.i(TAG, "click point = " + ClickBlockBubbleParam.simpleToString(param));
                // didiMap must be a DidiMapExt or this cast throws. Every non-null listener
                // receives the param that was captured when this bubble was added.
                List<OnMapElementClickListener> onMapElementClickListenerList = ((DidiMapExt) didiMap).getOnMapElementClickListenerList();
                if (onMapElementClickListenerList != null) {
                    for (OnMapElementClickListener clickListener : onMapElementClickListenerList) {
                        if (clickListener != null) {
                            clickListener.onClickBubble(param);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clearBubble() {
        super.clearBubble();
        if (curParam != null) {
            HWLog.i(TAG, "clearBubble param = " + ClickBlockBubbleParam.simpleToString(curParam));
        }
        curParam = null;
    }

    /**
     * A null or empty list leaves the current anchor bitmaps untouched.
     */
    private void updateBubbleStyle(List<AnchorBitmapDescriptor> descriptors) {
        if (descriptors == null || descriptors.isEmpty()) {
            return;
        }
        HWLog.i(TAG, "update bubble style");
        if (curMarker != null) {
            curMarker.setAnchorBitmap(descriptors);
        }
    }

    public ClickBlockBubbleParam getClickBlockBubbleParam() {
        return curParam;
    }

    public void setCurrentScaleLevel(int currentScaleLevel) {
        this.currentScaleLevel = currentScaleLevel;
    }

    /**
     * The setters do not call this themselves, so a changed level takes effect only after
     * refreshBubble runs.
     */
    public void refreshBubble() {
        if (curMarker != null) {
            curMarker.setVisible(isVisible());
        }
    }


    /**
     * Visibility uses a strict comparison. Scale 16 with minimum 0 shows the bubble, while scale
     * 16 with minimum 16 hides it, and so does a null curParam.
     */
    private boolean isVisible() {
        if (curParam == null) {
            return false;
        }
        return currentScaleLevel > currentMinShowLevel;
    }

    public void setMinShowLevel(int currentMinShowLevel) {
        this.currentMinShowLevel = currentMinShowLevel;
    }
}
