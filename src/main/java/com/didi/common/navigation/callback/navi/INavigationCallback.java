/*
 * Declares the full set of navigation events an implementer must handle, since none of the methods
 * has a default body. There is one boolean query, and every other method returns void. Many events
 * come in show and hide pairs: camera and crossing enlargements, lane pictures, the QR pay icon,
 * the speed icon and MJO. Progress arrives as plain ints: distance to the next event and total
 * distance left.
 */
package com.didi.common.navigation.callback.navi;

import android.graphics.drawable.Drawable;

import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.LaneInfo;
import com.didi.common.navigation.data.NavArrivedEventBackInfo;
import com.didi.common.navigation.data.NavSpeedInfo;
import com.didi.common.navigation.data.NavigationTrafficResult;
import com.didi.common.navigation.data.TtsText;

import java.util.List;

public interface INavigationCallback {

    /**
     * The one query here; every other member is a void notification.
     */
    boolean isMJOReady();

    void onArriveDestination(NavArrivedEventBackInfo navToSctxBackInfo);

    void onBridgeRoad(boolean isOnBridge, boolean isHighWay);

    void onCarPositionChange(int x, int y, float direction);

    void onChangeVehicleGray(boolean canChange);

    void onFullScreen();

    void onGpsSignalLow(boolean isConnected);

    void onHideCameraEnlargement();

    void onHideCrossingEnlargement();

    /**
     * The hide call carries an id, a type and a long, while the matching show call passes a road
     * name and a LaneInfo.
     */
    void onHideLanePicture(int id, int type, long from);

    void onHideMJO();

    void onHideQRPayIcon();

    void onHideSpeedIcon();

    void onHighWayEntry(String name);

    void onHighWayExit(String name);

    void onNearRoad(boolean isNear);

    void onOffRoute(int offRouteType);

    void onOperationStatus(boolean operationShow);

    void onParallelRoad(boolean isBackWard, boolean isLeft);

    /**
     * Overloads the two-argument onParallelRoad with an extra int type; implementers must write
     * both bodies.
     */
    void onParallelRoad(boolean isBackWard, boolean isLeft, int type);

    void onPassPassed(String orderId, NavArrivedEventBackInfo navToSctxBackInfo);

    void onResetState();

    void onRoute(boolean isLeft);

    void onSelectRoute(String routeID, List<LatLng> points);

    void onSetDistanceToNextEvent(int distance);

    void onSetDistanceTotalLeft(int remainTotalDistance);

    void onSetNextRoadName(String nextRoadName);

    void onSetTrafficEvent(List<Long> ids);

    void onShowCameraEnlargement(String cameraInfo, Drawable epDrawable);

    void onShowCrossingEnlargement(String roadName, Drawable vector, int totalPoint);

    void onShowLanePicture(String roadName, LaneInfo vector);

    void onShowMJO();

    void onShowPassPointVerify();

    void onShowQRPayIcon(String imageUrl);

    void onShowSpeedIcon(NavSpeedInfo navSpeedInfo);

    void onShowToastText(int showTime, String toastText);

    void onTrafficBtnIconShow(boolean status);

    void onTrafficGetFinish(NavigationTrafficResult navigationTrafficResult);

    void onTurnCompleted();

    /**
     * azis is a raw long array whose length the interface does not fix.
     */
    void onTurnDirection(int type, long[] azis);

    void onTurnStart();

    void onUpdateDrivingRoadName(String roadName);

    void onVoiceBroadcast(TtsText ttsText);
}
