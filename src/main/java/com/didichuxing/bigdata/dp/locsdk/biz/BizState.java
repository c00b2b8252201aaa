package com.didichuxing.bigdata.dp.locsdk.biz;

/**
 * The business (order) state the host app reports to the location SDK.
 */
public enum BizState {
    /**
     * Set through BizManager.setBizState, which stores null as well.
     */
    USER_DRIVER_START_OFF,
    USER_DRIVER_END_OFF,
    ORDER_PICKUP,
    ORDER_WAIT,
    ORDER_ONTRIP,
    ORDER_COMPLETE,
    ORDER_CANCEL
}
