/*
 * Serializable value holder for the outcome of an address pick: the chosen POI, an optional
 * departure address, three flags, a jump type and minibus card and station data. The string
 * constants are keys for passing these values between components, and toString joins every field
 * into one line.
 */
package com.sdk.address.address;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.io.Serializable;

/**
 * 地址选择结果
 */
public class AddressResult implements Serializable {

    public static final String EXTRA_ADDRESS_RESULE   = "ExtraAddressResult";
    public static final String EXTRA_OPERATION        = "ExtraOperation";
    public static final String EXTRA_DEPARTURE_ADDRESS = "ExtraDepartureAddress";
    public static final String EXTRA_UNIVERSE_ADDRESS  = "ExtraUniverseAddress";
    public static final String JUMP_TYPE_DETAIL       = "detail";
    public static final String JUMP_TYPE_LINE         = "line";

    public static final int TYPE_ADDRESS     = 1;
    public static final int TYPE_HOME        = 2;
    public static final int TYPE_COMPANY     = 3;
    public static final int TYPE_MY_LOCATION = 60;

    /**
     * Defaults to TYPE_ADDRESS (1), so a result whose type is never set counts as a plain address
     * rather than home, company or my location.
     */
    public int type = TYPE_ADDRESS;// 当前选择的是地址还是家地址等

    public RpcPoi address;  // 选中的地址信息

    public DepartureAddress departureAddress;

    public boolean isRec;
    public boolean isCollection;
    public boolean isInFence;
    /**
     * Meant to hold JUMP_TYPE_DETAIL or JUMP_TYPE_LINE, but nothing here checks that, and it stays
     * null unless set.
     */
    public String  jumpType; // 表示是跳转至line或是detail

    public MiniBusCardInfo    cardInfo;
    public MiniBusStationInfo stationInfo;


    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as "null" instead of throwing.
        return "AddressResult{" +
                "type=" + type +
                ", address=" + address +
                ", departureAddress=" + departureAddress +
                ", isRec=" + isRec +
                ", isCollection=" + isCollection +
                ", isInFence=" + isInFence +
                ", jumpType='" + jumpType + '\'' +
                ", cardInfo=" + cardInfo +
                ", stationInfo=" + stationInfo +
                '}';
    }
}
