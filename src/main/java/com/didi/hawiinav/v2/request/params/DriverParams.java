/*
 * Holds the driver and order values for a request in one object that offers getters but no
 * setters.
 */
package com.didi.hawiinav.v2.request.params;

public class DriverParams {
    private String ticket;

    private String phone;

    private String userId;

    private String didiVersion;

    private String cityId;

    private int bizType;//业务id

    private int source;
    private String dispatchId;//订单id
    private String wg;//后台需求的订单状态

    /**
     * Stays empty when the nine-argument constructor is used; only the ten-argument constructor
     * sets it.
     */
    private String plateNumber = "";

    /**
     * The dispatchType argument is stored in wg and read back through getDispatchType.
     */
    public DriverParams(String ticket, String phone, String userId, String didiVersion, String cityId, int bizType, int source, String dispatchId, String dispatchType) {
        this.ticket = ticket;
        this.phone = phone;
        this.userId = userId;
        this.didiVersion = didiVersion;
        this.cityId = cityId;
        this.bizType = bizType;
        this.source = source;
        this.dispatchId = dispatchId;
        this.wg = dispatchType;
    }

    public DriverParams(String ticket, String phone, String userId, String didiVersion, String cityId, int bizType, int source, String dispatchId, String dispatchType, String plateNumber) {
        this.ticket = ticket;
        this.phone = phone;
        this.userId = userId;
        this.didiVersion = didiVersion;
        this.cityId = cityId;
        this.bizType = bizType;
        this.source = source;
        this.dispatchId = dispatchId;
        this.wg = dispatchType;
        this.plateNumber = plateNumber;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserId() {
        return userId;
    }

    public String getDidiVersion() {
        return didiVersion;
    }

    public String getCityId() {
        return cityId;
    }

    public int getSource() {
        return source;
    }

    public int getBizType() {
        return bizType;
    }

    public String getDispatchId() {
        return dispatchId;
    }

    public String getDispatchType() {
        return wg;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * The text covers every field except phone and plateNumber.
     */
    @Override
    public String toString() {
        return "DriverParams{" +
                "ticket='" + ticket + '\'' +
                ", userId='" + userId + '\'' +
                ", didiVersion='" + didiVersion + '\'' +
                ", cityId='" + cityId + '\'' +
                ", bizType=" + bizType +
                ", source=" + source +
                ", dispatchId='" + dispatchId + '\'' +
                ", dispatchType=" + wg +
                '}';
    }
}
