/*
 * Holds the state that destination pin controllers share over one map: the config's context and
 * map, a fence controller and a recommended-marker controller built from the same config, the
 * gesture and camera listener, and the connectivity receiver. Listener callbacks flip isTouchUp
 * and isMapStable. handleMapStable then calls checkMapStopMove, which runs the abstract
 * onMapStopMove only when both flags are true, and checkZoomChanged, which calls onZoomChanged on
 * a new zoom. Nothing here adds listener to the map, sets isControllerStart or isDraging to true,
 * or changes lastLoadingTaskId; a subclass has to do all of these.
 */
package com.didi.sdk.map.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.recommend.CommonRecommendMarkerController;
import com.sdk.poibase.L;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared state of the destination pin controllers (SearchController,
 * MiniBusDestinationController): the map and its gesture and camera listener, the network
 * receiver, the drag/stable flags and the loading task id. A stop is handled once both the finger
 * is lifted and the camera has stopped; subclasses get the hooks onMapStopMove, handleScroll,
 * handleUp, handleCameraChange and onZoomChanged.
 */
public abstract class BaseController {
    protected CommonSelectorParamConfig mParamConfig;
    protected Context mContext;
    protected Map mMap;
    protected CommonFenceController commonFenceController;
    protected CommonRecommendMarkerController commonRecommendMarkerController;
    protected final Listener listener = new Listener();
    private final NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * An AtomicInteger, so a read through getLastLoadingTaskId from another thread sees the latest
     * id. It starts at 0.
     */
    protected final AtomicInteger lastLoadingTaskId = new AtomicInteger(0);
    /**
     * Volatile, so a read on any thread sees the latest write. NetworkReceiver ignores every
     * broadcast while this is false.
     */
    protected volatile boolean isControllerStart = false;
    protected boolean isDraging = false;
    /**
     * Starts true, so a stop or zoom check can pass before any camera change. onCameraChange
     * clears it and onMapStable sets it again.
     */
    protected boolean isMapStable = true;
    /**
     * False between onDown and onUp. Together with isMapStable it gates checkMapStopMove.
     */
    protected boolean isTouchUp = true;
    /**
     * -1 matches no zoom the camera reports, so the first stable check with a camera position
     * calls onZoomChanged.
     */
    protected float lastZoom = -1.0f;
    /**
     * The last known connectivity. Only a change from false to true repeats the stop handling.
     */
    protected boolean networkConnected = false;
    /**
     * Set once a reconnect has repeated the stop handling. Nothing in this class clears it.
     */
    protected boolean recoverNetworkRequest = false;

    /**
     * paramConfig must not be null. The context and map are read from it once and are not
     * refreshed later.
     */
    public BaseController(CommonSelectorParamConfig paramConfig) {
        this.mParamConfig = paramConfig;
        this.mContext = paramConfig.getContext();
        this.mMap = paramConfig.getMap();
        this.commonFenceController = new CommonFenceController(paramConfig);
        this.commonRecommendMarkerController = new CommonRecommendMarkerController(paramConfig);
    }

    public CommonSelectorParamConfig getParamConfig() {
        return mParamConfig;
    }

    public int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    /**
     * isManually is the value isDraging had before handleMapStable cleared it, so it is true when
     * this stop ends a drag.
     */
    public abstract void onMapStopMove(boolean isManually);

    protected void handleScroll() {
    }

    protected void handleUp() {
    }

    protected void handleCameraChange(CameraPosition cameraPosition) {
    }

    protected void onZoomChanged() {
    }

    /**
     * Returns null when there is no map or no camera position yet, so callers must check for null.
     */
    protected LatLng getMapCenterLatlng() {
        if (mMap == null || mMap.getCameraPosition() == null) {
            return null;
        }
        return mMap.getCameraPosition().target;
    }

    protected void checkMapStopMove(boolean isManually) {
        // Whichever of onUp or onMapStable comes last triggers the stop handling.
        if (isTouchUp && isMapStable) {
            L.i("BaseController", "checkMapStopMove");
            onMapStopMove(isManually);
        }
    }

    protected void checkZoomChanged() {
        // Runs only on a stable map. For example, a zoom from 15.0 to 15.5 calls onZoomChanged
        // once, and a second stable event at 15.5 does not call it again.
        if (isMapStable && mMap != null && mMap.getCameraPosition() != null
                && lastZoom != mMap.getCameraPosition().zoom) {
            lastZoom = (float) mMap.getCameraPosition().zoom;
            onZoomChanged();
        }
    }

    /**
     * isDraging is read before checkMapStopMove and cleared after it, so onMapStopMove learns
     * whether this stop ended a drag. Clearing it first would always report false.
     */
    private void handleMapStable() {
        boolean wasDraging = isDraging;
        isMapStable = true;
        checkMapStopMove(wasDraging);
        isDraging = false;
        checkZoomChanged();
    }

    /**
     * A network counts only when it is both available and connected. No active network gives
     * false.
     */
    protected boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Unregistering first keeps the receiver from being registered twice. Failures are swallowed,
     * such as the exception when a receiver that was never registered is unregistered.
     */
    protected void registerNetworkReceiver() {
        try {
            unRegisterNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception ignore) {
        }
    }

    protected void unRegisterNetworkReceiver() {
        try {
            mContext.unregisterReceiver(networkReceiver);
        } catch (Exception ignore) {
        }
    }

    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Broadcasts before start or after stop return here, so networkConnected is not
                // updated then either.
                if (!isControllerStart) {
                    return;
                }
                boolean connected = checkNetworkConnected(context);
                // Back online with the map at rest: the stop handling is repeated once.
                if (connected && !networkConnected && isMapStable) {
                    checkMapStopMove(false);
                    recoverNetworkRequest = true;
                }
                // Stored on every handled broadcast, so only a switch from offline to online
                // repeats the stop handling.
                networkConnected = connected;
            }
        }
    }

    protected class Listener implements Map.OnMapGestureListener, Map.OnCameraChangeListener {
        @Override
        public boolean onDown(float x, float y) {
            // While a finger is down, checkMapStopMove does nothing.
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            // Only the flag and handleUp: the stop is not checked here and waits for the next
            // onMapStable.
            isTouchUp = true;
            handleUp();
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(float distanceX, float distanceY) {
            // Every scroll step calls handleScroll. The listener itself never sets isDraging.
            handleScroll();
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public void onMapStable() {
            handleMapStable();
        }

        @Override
        public void onCameraChange(CameraPosition position) {
            // Any camera change, from a gesture or an animation, marks the map unstable until the
            // next onMapStable.
            if (isMapStable) {
                isMapStable = false;
            }
            handleCameraChange(position);
        }
    }
}
