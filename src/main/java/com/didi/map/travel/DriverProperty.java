package com.didi.map.travel;

/**
 * Driver data sent with the same-route request.
 */
public class DriverProperty {
    public String driverPhoneNumber;
    public String traverId;
    public String driverTicket;
    /**
     * A long that reads 0 until set.
     */
    public long driverId;
}
