/*
 * Wraps a SearchController that drives the map's center pin for destination selection, and passes
 * its address events on to one outside listener. init builds the controller from the
 * PoiSelectParam and registers this object as its listener; each callback is logged and then
 * handed to the listener set by setPinListener, if there is one. init must run before the bubble,
 * location and destroy methods, because they use the controller without a null check. The other
 * controller calls do nothing until init has run.
 */
package com.sdk.address.address.confirm.search;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.search.ISearchController;
import com.didi.sdk.map.common.search.SearchController;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

/**
 * 地图中心点标(大头针)
 */
public class SearchPin implements OnCommonAddressChangeListener {
    private static final String TAG = "SearchPin";

    /**
     * Created only in init, so it stays null until init is called.
     */
    private ISearchController mPin;
    /**
     * Outside receiver for the forwarded pin events; it may be null, and each callback checks for
     * that before forwarding.
     */
    private OnCommonAddressChangeListener mPinListener;

    private Map mMap;
    private PoiSelectParam mPoiSelectParam;
    private Context mContext;

    private boolean isValid = false;
    private String mPoiConfirmMode = "destination_confirm_mode";
    
    public SearchPin(Context context, Map map) {
        mContext = context;
        mMap = map;
    }

    /**
     * The mode and PoiSelectParam are stored before createConfig runs, because createConfig reads
     * mPoiSelectParam and would fail on a null one.
     */
    public void init(PoiSelectParam poiSelectParam, String poiConfirmMode) {
        mPoiConfirmMode = poiConfirmMode;
        mPoiSelectParam = poiSelectParam;
        final CommonSelectorParamConfig config = createConfig(mPoiConfirmMode);
        mPin = new SearchController(config);
        mPin.addDestinationAddressChangedListener(this);
        isValid = true;
    }

    private CommonSelectorParamConfig createConfig(String pinConfirmMode) {
        final CommonSelectorParamConfig.Builder builder = new CommonSelectorParamConfig.Builder(mContext, mMap, 
                mPoiSelectParam.productid, mPoiSelectParam.accKey, pinConfirmMode);
        
        builder.callerId(mPoiSelectParam.callerId);

        // A start or destination point is passed only when its pair exists and holds a non-empty
        // RpcPoi; otherwise the builder keeps its own default.
        if (mPoiSelectParam.startPoiAddressPair != null && mPoiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
            builder.start(mPoiSelectParam.startPoiAddressPair.rpcPoi);
        }

        if (mPoiSelectParam.endPoiAddressPair != null && mPoiSelectParam.endPoiAddressPair.isRpcPoiNotempty()) {
            builder.dest(mPoiSelectParam.endPoiAddressPair.rpcPoi);
        }
        
        builder.setDestinationPage(true);
        return builder.build();
    }
    
    /**
     * The outside listener is cleared and this object is unregistered before the controller stops,
     * so events raised while stopping are not forwarded.
     */
    public void destroy() {
        isValid = false;
        PoiBaseLog.i(TAG, "destroy");
        mPinListener = null;
        mPin.removeDestinationAddressChangedListener(this);
        stop();
    }

    /**
     * The cast is unchecked, so the caller's T must match the class passed in; a mismatch fails
     * only where the result is used.
     */
    public <T extends BaseBubble> T createDestinationBubble(Class t) {
        return (T) mPin.createDestinationBubble(t, mPoiConfirmMode);
    }

    public void removeDestinationBubble(boolean isAnimation) {
        mPin.removeDestinationBubble(isAnimation);
    }

    public void setDestinationLocation(LatLng location, boolean isAnimation, Float accuracy, boolean fetchPoi, String origin) {
        PoiBaseLog.i(TAG, "setDestinationLocation set loc move to: " + location);
        Padding padding = CommonPoiSelectUtil.getDestinationDefaultPadding(mContext);
        // The padding comes from CommonPoiSelectUtil's destination default for this context, and
        // isAnimation is passed negated as the fifth argument.
        mPin.changeDestinationLocation(location, origin, padding, fetchPoi, !isAnimation, accuracy);
    }

    @Override
    public void onStartDragging() {
        PoiBaseLog.i(TAG, "onStartDragging");
        if (mPinListener != null) {
            mPinListener.onStartDragging();
        }

    }
    @Override
    public void onLoading(LatLng latLng, String origin) {
        PoiBaseLog.i(TAG, "onDestinationLoading: " + latLng);
        if (mPinListener != null) {
            mPinListener.onLoading(latLng, origin);
        }
    }

    @Override
    public void onCommonAddressChanged(CommonAddressResult commonAddressResult) {
        // The base info is logged only when the result and its address are non-null and carry base
        // info, but the result is forwarded in every case, null included.
        if (commonAddressResult != null ) {
            if (commonAddressResult.getAddress() != null && commonAddressResult.getAddress().isBaseInforNotEmpty()) {
                PoiBaseLog.i(TAG, "onDestinationAddressChanged: " + commonAddressResult.getAddress().base_info);
            }
        }
        if (mPinListener != null) {
            mPinListener.onCommonAddressChanged(commonAddressResult);
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng, String origin) {
        PoiBaseLog.i(TAG, "onFetchAddressFailed");
        if (mPinListener != null) {
            mPinListener.onFetchAddressFailed(latLng, origin);
        }

    }

    @Override
    public void onCityChanged(CommonAddressResult cityInfo) {
        if (mPinListener != null) {
            mPinListener.onCityChanged(cityInfo);
        }
    }

    public void setPinListener(OnCommonAddressChangeListener pinListener) {
        mPinListener = pinListener;
    }

    public void setSugRecPoi(RpcPoi poi) {
        if (mPin != null) {
            mPin.setSugRecPoi(poi);
            PoiBaseLog.i(TAG, "setSugRecPoi poi: " + poi);
        }
    }

    public void setPinOperation(String op) {
        if (mPin != null) {
            mPin.setOperation(op);
            PoiBaseLog.i(TAG, "setPinOperation op: " + op);
        }
    }

    public void stop() {
        if (mPin != null) {
            mPin.stop();
            PoiBaseLog.i(TAG, "stop...");
        }

    }

    public void setGuideAbsorbAddress(RpcPoi rpcPoi, String from) {
        if (mPin != null) {
            mPin.setGuideAbsorbAddress(rpcPoi, from);
            PoiBaseLog.i(TAG, "setAbsorbAddress...: " + rpcPoi);
        }

    }

    public void doGuideBestView(final Padding padding, final LatLng centerPoint,
                                final List<IMapElement> iMapElements, final String from) {
        PoiBaseLog.i(TAG, "doGuideBestView--source:" + from
                + "--padding=" + padding
                + "--iMapElements.size=" + (CollectionUtil.isEmpty(iMapElements) ?
                0 : iMapElements.size()));
        if (mPin != null) {
            mPin.doGuideBestView(padding, centerPoint, iMapElements);
        }
    }

    /**
     * Reports false before init, when there is no controller to ask.
     */
    public boolean isDragState() {
        if (mPin != null) {
            return mPin.isDragState();
        }
        return false;
    }
}
