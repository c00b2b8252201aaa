package com.didi.sdk.map.mappoiselect.extra;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.sdk.poibase.model.RpcPoi;

/**
 * What a departure pin controller needs from its page: the map and context, the business and user,
 * the start/destination already known, and the departure type. The last three have defaults, as
 * pages that do not set them (DeparturePin) leave them off.
 */
public interface IDepartureParamModel {
    Context getContext();

    /**
     * DepartureController60 calls getWidth() on this without a null check, so it must be non-null
     * by the time the pin is added.
     */
    Map getMap();

    int getBizId();

    String getAcckey();

    String getMapSdkType();

    String getToken();

    String getPhone();

    String getPassengerId();

    long getDepartureTime();

    boolean isRoaming();

    RpcPoi getStartPoi();

    RpcPoi getDestPoi();

    DepartureType getDepartureType();

    boolean getSupportRespectOldMode();

    boolean isPassengerApp();

    /**
     * Pages that do not override these three get 0, false and false.
     */
    default int getFilterRec() {
        return 0;
    }

    default boolean isVisitorMode() {
        return false;
    }

    default boolean isDepartureV8() {
        return false;
    }
}
