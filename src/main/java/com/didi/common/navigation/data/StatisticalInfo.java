/*
 * Public fields for driver and dispatch details. source starts at 0, and the other fields keep
 * Java defaults.
 */
package com.didi.common.navigation.data;

public class StatisticalInfo {
    public String driverId;
    public String driverPhoneNum;
    public String driverTicket;
    public String dispatchId;
    public String dispatchType;

    public int bizType;
    public int source = 0;
}
