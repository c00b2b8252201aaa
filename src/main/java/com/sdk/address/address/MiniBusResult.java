/*
 * Serializable holder for a minibus address choice: the picked POI, card and station info, and a
 * type code. The constants are keys for passing results and status, and codes for departure,
 * destination and info. toString joins the four fields for logging.
 */
package com.sdk.address.address;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.io.Serializable;

public class MiniBusResult implements Serializable {

    public static final String EXTRA_MINIBUS_RESULT = "ExtraMiniBusResult";
    public static final int MINIBUS_DEPARTURE   = 1;
    public static final int MINIBUS_DESTINATION = 2;
    public static final int MINIBUS_INFO = 6000;
    public static final String MINIBUS_ADDRESS_EXTRA = "minibus_address";
    public static final String MINIBUS_STATUS_EXTRA = "minibus_status";

    /**
     * type has no default, so an unset result reports 0, which matches neither MINIBUS_DEPARTURE
     * nor MINIBUS_DESTINATION.
     */
    public int    type;
    public RpcPoi address;

    public MiniBusCardInfo    cardInfo;
    public MiniBusStationInfo stationInfo;

    @Override
    public String toString() {
        return "MiniBusResult{" +
                "type=" + type +
                ", address=" + address +
                ", cardInfo=" + cardInfo +
                ", stationInfo=" + stationInfo +
                '}';
    }
}
