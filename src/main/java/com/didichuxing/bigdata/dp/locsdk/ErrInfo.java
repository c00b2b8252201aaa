/*
 * Carries one location error: its number (the ERROR_* constants), a message and the wall time it
 * was created, for DIDILocationListener.onLocationError.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Error of a location request, handed to {@link DIDILocationListener#onLocationError}: 101 no
 * permission, switch or GPS; 103 no wifi or cell; 301 no network; 1000 other.
 */
public class ErrInfo {
    public static final int ERROR_NO_PERMISSION = 101;
    public static final int ERROR_NO_WIFI_CELL = 103;
    public static final int ERROR_NETWORK = 301;
    public static final int ERROR_OTHER = 1000;

    private int errNo;
    private String errMessage = "";
    /**
     * Defaults to the wall time of construction; setLocalTime can replace it.
     */
    private long localTime = System.currentTimeMillis();

    /**
     * Leaves errNo at 0, which matches none of the ERROR_* constants, until setErrNo is called.
     */
    public ErrInfo() {
    }

    public ErrInfo(int errNo) {
        this.errNo = errNo;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    @Override
    public String toString() {
        return "ErrInfo{errNo=" + errNo + ", errMessage=" + errMessage + "}";
    }
}
