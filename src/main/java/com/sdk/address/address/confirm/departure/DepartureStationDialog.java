/*
 * Shows, hides and refreshes one airport or train station card for departure confirmation, held as
 * a process-wide singleton. initView must run first: it asks MapFlowCardManger for the card view
 * under the "station_entrance_type" key, moves it into the given container and leaves it hidden.
 * Until then show and showWithAnim do nothing and isShow reports false. upDateStationV3Card pushes
 * station data into the manager's StationCardParentView, and card events come back through
 * stationCardListener to the single OnFlightTrainListener. hide and release clear the refresh
 * cache, and release also drops the singleton and the card.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.element.card.IMapFlowSceneInfo;
import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.station.view.StationCardParentView;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.TextUtil;
import com.sdk.address.animation.AnimationInterPolatorManager;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

/**
 * 功能：弹起机场火车站卡片
 */
public class DepartureStationDialog {

    /**
     * Shared instance, null until the first getInstance call and again after release.
     */
    private static DepartureStationDialog instance;

    /**
     * Card view obtained from MapFlowCardManger; its visibility is the only show or hide state,
     * read by isShow and by the card's isCardDialogShow callback.
     */
    private View mCardView;

    /**
     * Latest slide-in animator, kept so a new popup or release can cancel it.
     */
    private ObjectAnimator mShowAnim;

    /**
     * Receiver of all forwarded card events; while it is null, events are dropped.
     */
    private OnFlightTrainListener mOnSelectListener;

    public interface OnFlightTrainListener {

        // 显示火车站卡片
        void onStationDialogShow();

        // 确认选中的点
        void onConfirmSelectItem(RpcPoi poi);

        // 点击服务区
        void onSelectFunctionArea(StationV3FunctionArea area);

        // 跳转搜索页
        void onGoSug();

        // 点击确认按钮
        void onConfirmButtonClick();

        /**
         * Forwarded from the card's upDateDepartureBubble with whether a point is selected.
         */
        void updateDepartureBubble(boolean isSelectedPoint);
    }

    // 获取单例并设置监听
    public static DepartureStationDialog getInstance(OnFlightTrainListener onFlightListener) {
        // Each call replaces the listener on the shared instance, so the latest caller receives
        // all later events.
        if (instance == null) instance = new DepartureStationDialog();
        instance.setOnFlightTrainListener(onFlightListener);
        return instance;
    }

    /**
     * 获取单例
     */
    public static DepartureStationDialog getInstance() {
        if (instance == null) instance = new DepartureStationDialog();
        return instance;
    }

    public DepartureStationDialog() {
    }

    public void initView(ViewGroup parentLayout) {
        // A second call leaves the existing card and container untouched, even when a different
        // parentLayout is passed.
        if (mCardView != null) {// 已初始化则不重复创建
            return;
        }
        // Lets the card ask this class to open search, to hide the card, or to report whether the
        // card is on screen.
        MapFlowControllCallback callback = new MapFlowControllCallback() {
            @Override
            public void onAddressNotExists() {
                // 地址不存在时跳转搜索页
                if (mOnSelectListener != null) {
                    mOnSelectListener.onGoSug();
                }
            }

            @Override
            public void onCloseCardDialog() {
                // 关闭卡片弹窗
                if (mCardView != null) {
                    mCardView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isCardDialogShow() {
                // 是否显示卡片弹窗
                return mCardView != null && mCardView.getVisibility() == View.VISIBLE;
            }
        };
        MapFlowInputConfig mapFlowInputConfig = new MapFlowInputConfig("station_entrance_type", callback);
        mapFlowInputConfig.setCardType(3);
        MapFlowCardOutPutModel outPutModel = MapFlowCardManger.getInstance().getMapFlowOutPutModel(mapFlowInputConfig);
        // With no card available mCardView stays null, so later show calls return early.
        if (outPutModel == null) {
            if (mCardView != null) {
                mCardView.setVisibility(View.GONE);
            }
            return;
        }
        mCardView = outPutModel.getView();
        addView(parentLayout);
        // The card starts hidden; show or showWithAnim reveals it.
        mCardView.setVisibility(View.GONE);
        setTopMargin();
    }

    /**
     * 将卡片添加到主页面
     */
    private void addView(ViewGroup parentView) {
        if (mCardView == null || parentView == null) {
            return;
        }

        // The container is emptied so the card becomes its only child.
        parentView.removeAllViews();
        // A view can have only one parent, so the card is detached from any earlier container
        // before it is added.
        final ViewGroup originalParent = (ViewGroup) mCardView.getParent();
        if (originalParent != null) {
            originalParent.removeView(mCardView);
        }
        parentView.addView(mCardView);
    }


    private void setTopMargin() {
        if (mCardView == null) {
            return;
        }

        // If the card already has layout params that are not margin params, no margin is applied.
        ViewGroup.LayoutParams layoutParams = mCardView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams == null) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }

        if (marginLayoutParams != null) {
            // 10 dp converted to pixels for the card's context.
            marginLayoutParams.topMargin = PoiSelectUtils.dip2px(mCardView.getContext(), 10);
            mCardView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 设置点击listener
     */
    public void setOnFlightTrainListener(OnFlightTrainListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Trace id of the last applied update, reset to the literal "empty" by hide and release.
     */
    private String lastTraceId = "empty";
    /**
     * Selected POI of the last applied update; while it is null, the next update is always
     * applied.
     */
    private RpcPoiBaseInfo lastRpcPoi;
    /**
     * Forwards each station card event to mOnSelectListener and reads the field at event time, so
     * a later setOnFlightTrainListener takes effect.
     */
    private StationCardParentView.OnStationCardDataListener stationCardListener = new StationCardParentView.OnStationCardDataListener() {
        @Override
        public void onConfirmSelectItem(RpcPoi abstractMarkerInfo) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmSelectItem(abstractMarkerInfo);
            }
        }

        @Override
        public void onConfirmButtonClick() {
            if (mOnSelectListener != null) {
                mOnSelectListener.onConfirmButtonClick();
            }
        }

        // Guide clicks are ignored.
        @Override
        public void onConfirmGuideClick() {

        }

        @Override
        public void onSelectFunctionArea(StationV3FunctionArea functionArea) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectFunctionArea(functionArea);
            }
        }

        @Override
        public void upDateDepartureBubble(boolean isSelectedPoint) {
            if (mOnSelectListener != null) {
                mOnSelectListener.updateDepartureBubble(isSelectedPoint);
            }
        }

        @Override
        public void onStationDialogShow() {
            if (mOnSelectListener != null) {
                mOnSelectListener.onStationDialogShow();
            }
        }
    };

    /**
     * 更新站点卡片，traceId 与选中点均未变化时不刷新
     */
    public void upDateStationV3Card(StationV3Info stationV3Info, PoiSelectParam poiSelectParam, RpcPoiBaseInfo selectedPoi, Context context) {
        boolean isNewtraceid = false;
        // The skip check runs only when both a previous and a new POI exist. Example: a cached
        // trace "a" with poi_id "P1" and a new trace "A" with "p1" compare equal ignoring case, so
        // the method returns without refreshing; a new trace "b" sets isNewtraceid and refreshes.
        if (lastRpcPoi != null && selectedPoi != null && !TextUtil.isEmpty(lastTraceId)) {
            isNewtraceid = !lastTraceId.equalsIgnoreCase(stationV3Info.traceId);
            if (!isNewtraceid && lastRpcPoi.poi_id.equalsIgnoreCase(selectedPoi.poi_id)) {
                return;
            }
        }
        // The cache is updated before the refresh, so the next call compares against this data.
        lastRpcPoi = selectedPoi;
        lastTraceId = stationV3Info.traceId;
        MapFlowSceneParam sceneParam = new MapFlowSceneParam();
        sceneParam.entrancePageId = poiSelectParam.entrancePageId;
        sceneParam.pageId = "pickupconfirm";
        // Values are supplied lazily: the phone number comes from the select param, and the
        // departure address is read from DepartureLocationStore at call time, or null when none is
        // stored.
        sceneParam.sceneInfo = new IMapFlowSceneInfo() {
            @Override
            public String getPhoneNum() {
                return poiSelectParam.phoneNum;
            }

            @Override
            public RpcPoi getDepartureAddress() {
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                return departureAddress == null ? null : departureAddress.getAddress();
            }

        };
        StationCardParentView parentView = MapFlowCardManger.getInstance().getStationCardParentView(context);
        // Pushes the address taken from the select param, the scene, the station data, the
        // selected POI and the forwarding listener into the manager's shared card view.
        parentView.updateStationView(BizUtil.getAddressFromPoiselectParam(poiSelectParam), sceneParam, stationV3Info, selectedPoi, stationCardListener);
        // Runs only when the trace id differs from a cached one, so the first update after hide or
        // on a new instance leaves the view mode unchanged.
        if (isNewtraceid) {
            MapFlowCardManger.getInstance().getStationCardParentView(context).updateViewMode(3, false);
        }

    }

    public void setTouchEnable(Context context, boolean enable) {
        // Touch state changes only while the card is visible.
        if (isShow()) {
            MapFlowCardManger.getInstance().getStationCardParentView(context).setTouchEnable(enable);
        }
    }

    public void showWithAnim() {
        // The manager is notified and the card animated only on a hidden-to-visible change.
        if (mCardView == null || mCardView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCardView.getVisibility() != View.VISIBLE) {
            MapFlowCardManger.getInstance().notifyCardDialogShowOrDissmiss("station_entrance_type", true);
        }
        mCardView.setVisibility(View.VISIBLE);
        executePopupAnim();
    }

    private void executePopupAnim() {
        if (mCardView == null) {
            return;
        }
        // A running slide is cancelled so two animators never move the card at once.
        if (mShowAnim != null && mShowAnim.isRunning()) {
            mShowAnim.cancel();
        }

        // Slides from one card height below its final place up to translationY 0; for example, a
        // 300 px card starts 300 px lower.
        mShowAnim = ObjectAnimator.ofFloat(mCardView, "translationY", mCardView.getHeight(), 0);

        mShowAnim.setDuration(200);
        mShowAnim.setInterpolator(AnimationInterPolatorManager.getInstance().getDecelerateBezierInterpolator());
        mShowAnim.start();
    }

    public void show() {
        if (mCardView == null) {
            return;
        }
        // Unlike showWithAnim, the animation starts before the view becomes visible, and a call on
        // a visible card only sets visibility again.
        if (mCardView.getVisibility() != View.VISIBLE) {
            MapFlowCardManger.getInstance().notifyCardDialogShowOrDissmiss("station_entrance_type", true);
            executePopupAnim();
        }
        mCardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Clearing the cache makes the next upDateStationV3Card apply even when it gets the same
        // data.
        lastRpcPoi = null;
        lastTraceId = "empty";
        if (mCardView == null) {
            return;
        }
        mCardView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mCardView != null && mCardView.getVisibility() == View.VISIBLE;
    }


    public void release() {
        if (mCardView != null) {
            mCardView.setVisibility(View.GONE);
        }
        if (mShowAnim != null) {
            mShowAnim.cancel();
        }
        lastRpcPoi = null;
        lastTraceId = "empty";
        // With the singleton dropped, the next getInstance builds a new dialog that needs initView
        // again.
        instance = null;
        mCardView = null;
        // Asks the manager to discard the card stored under the station key.
        MapFlowCardManger.getInstance().clearCardView("station_entrance_type");
    }
}
