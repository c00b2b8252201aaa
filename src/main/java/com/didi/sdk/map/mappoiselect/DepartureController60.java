/*
 * Places one common pin at the map centre once the map has been laid out, and hands each
 * pin-position task to DepartureLoadingTask60 with this controller, so the task can reach the
 * parking-line callback through the package-private getter. Bubbles are built inside, and removed
 * from, that pin's bubble layout, so every bubble call depends on the marker existing; without it
 * they return null or do nothing. removeDepartureMarker clears the field so that a later
 * addDepartureMarker makes a fresh pin.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.recommend.NewDepartureRDMarkClickListener;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.sdk.poibase.model.RpcPoi;

/**
 * The V6 departure pin controller (DeparturePin's type 2, the departure confirm page's pin): the
 * V5 lifecycle with the common pin (HpNewCommonPoiMarker, TYPE_VERSION_60) and its bubble, the new
 * recommend bubble style, DepartureLoadingTask60, and the parking-line callback that the task
 * tells.
 */
public class DepartureController60 extends DepartureController {

    /**
     * Asked to draw the parking line to a snapped-to point, or to remove it.
     */
    public interface DepartureParkingCallBack {
        void onGetParkingLine(RpcPoi adsorbPoint);

        void onRemoveParkingLine();
    }

    /**
     * The only pin this controller owns. It is null before the first add on a laid-out map and
     * after removal, which is why every method that uses it checks it first.
     */
    private HpNewCommonPoiMarker mHpNewCommonPoiMarker;
    /**
     * Set by the page and read by the loading task through getDepartureParkingCallBack; it stays
     * null if the page never sets it.
     */
    private DepartureParkingCallBack mDepartureParkingCallBack;

    public DepartureController60(IDepartureParamModel param) {
        super(param, true);
    }

    @Override
    protected void addDepartureMarker() {
        // A map width of 0 means the view has no size yet, so no pin is placed. The null check
        // keeps repeated calls from stacking a second pin.
        if (mHpNewCommonPoiMarker == null && mDepartureParam.getMap().getWidth() != 0) {
            mHpNewCommonPoiMarker = HpNewCommonPoiMarker.addMarker(
                    DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam),
                    getMapCenterLatlng(), HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60);
        }
    }

    @Override
    protected void removeDepartureMarker() {
        if (mHpNewCommonPoiMarker != null) {
            // Removal is keyed on the converted param config, not on the marker instance; the
            // field is then cleared so that add works again.
            HpNewCommonPoiMarker.removeMarker(DepartureUtil.convertDepartureParamToCommonSelectorParamConfig(mDepartureParam));
            mHpNewCommonPoiMarker = null;
        }
    }

    public HpNewCommonPoiMarker getHpNewCommonPoiMarker() {
        return mHpNewCommonPoiMarker;
    }

    @Override
    protected DepartureControllerType getControllerType() {
        return DepartureControllerType.DEPARTURE_V6;
    }

    @Override
    protected void performNewTask(DepartureLatLngInfo pinLatLng, boolean fromMarker, int taskId) {
        // Both flags are inherited state, passed through unchanged to the V6 task.
        DepartureLoadingTask60.performNewTask(pinLatLng, this, fromMarker, taskId, mMove2AdsorbPoint, mNeedNotify);
    }

    @Override
    protected RecommendDepartureMarker.OnRDMarkClickListener createRDMarkClickListener() {
        // Captures the marker reference as it stands now, so a listener created before
        // addDepartureMarker holds null.
        return new NewDepartureRDMarkClickListener(mDepartureParam, mHpNewCommonPoiMarker, null, null, getControllerType());
    }

    @Override
    public <T extends BaseBubble> T createNewCommonBubble(Class<T> parseBubbleClass) {
        // The marker, its view and its bubble layout are each checked, since any of them may be
        // missing; callers must handle the null result.
        if (mHpNewCommonPoiMarker == null || mHpNewCommonPoiMarker.getMarker() == null
                || mHpNewCommonPoiMarker.getMarker().getBubbleLayout() == null) {
            return null;
        }
        // The bubble is inflated into the pin's own bubble layout, under the "departure" tag.
        return CommonPoiSelectBubbleFactory.createBubble(parseBubbleClass,
                mHpNewCommonPoiMarker.getMarker().getBubbleLayout(), "departure");
    }

    @Override
    public void removeDepartureBubble() {
        // With no argument, removal is immediate (true).
        removeDepartureBubble(true);
    }

    @Override
    public void removeDepartureBubble(boolean immediate) {
        // Does nothing without a marker, so it is harmless to call before the pin exists or after
        // removal.
        if (mHpNewCommonPoiMarker != null && mHpNewCommonPoiMarker.getMarker() != null) {
            mHpNewCommonPoiMarker.getMarker().removeViewFromBubbleLayout(immediate);
        }
    }

    @Override
    public void setDepartureParkingCallBack(DepartureParkingCallBack departureParkingCallBack) {
        mDepartureParkingCallBack = departureParkingCallBack;
    }

    DepartureParkingCallBack getDepartureParkingCallBack() {
        return mDepartureParkingCallBack;
    }
}
