/*
 * Serializable holder for one way point: an address type, whether it must be passed, the chosen
 * RpcPoi with an optional original RpcPoi, a city and a source type. Fields are public and set
 * directly or through the constructors.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class WayPointDataPair implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the class layout is unchanged.
     */
    private static final long serialVersionUID = 44383079964702234L;

    public int addressType;
    /**
     * 是否需要经过
     */
    public boolean isHasPass = false;
    public String op;

    public boolean isEnableEdit = true;

    public RpcPoi rpcPoi;

    public RpcPoi originRpcPoi;

    /**
     * Starts empty rather than null, so string checks need no null guard.
     */
    public String sourceType = "";

    /**
     * Static but not final, so any code can reassign these shared values.
     */
    public static String REC_SOUREC_TYPE = "rec";
    public static String SUG_SOUREC_TYPE = "sug";

    public RpcCity rpcCity;

    public WayPointDataPair() {

    }

    public WayPointDataPair(int addressType, boolean isHasPass, RpcPoi rpcPoi) {
        this.addressType = addressType;
        this.isHasPass = isHasPass;
        this.rpcPoi = rpcPoi;

    }

    public WayPointDataPair(int addressType, boolean isHasPass, RpcPoi rpcPoi, RpcPoi originRpcPoi) {
        this.addressType = addressType;
        this.isHasPass = isHasPass;
        this.rpcPoi = rpcPoi;
        this.originRpcPoi = originRpcPoi;

    }

    /**
     * Prints only addressType and rpcPoi; the other fields are left out.
     */
    @Override
    public String toString() {
        return "WayPointDataPair{" +
                "addressType=" + addressType +
                ", mRpcPoi=" + (rpcPoi == null ? "null" : rpcPoi) +
                '}';
    }
}
