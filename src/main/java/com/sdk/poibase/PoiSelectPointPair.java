package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

/**
 * A start or end point of the place selection.
 */
public class PoiSelectPointPair implements Serializable {
    /**
     * Fixed so stored or passed pairs stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    public RpcPoi rpcPoi;
    public RpcCity rpcCity;
    public int addressType;
    /** The list the point was picked from. */
    public int sourceType;

    public PoiSelectPointPair() {
    }

    public PoiSelectPointPair(RpcPoi rpcPoi) {
        this.rpcPoi = rpcPoi;
    }

    /**
     * False both when there is no place and when the place lacks base info.
     */
    public boolean isRpcPoiNotempty() {
        return rpcPoi != null && rpcPoi.isBaseInforNotEmpty();
    }

    @Override
    public String toString() {
        return "PoiSelectPointPair{rpcPoi=" + rpcPoi + "}";
    }
}
