/*
 * Bean for the upgrade-switch reply, read by CubeRequester. Only errno 0 with update true counts
 * as success there, and interval is then passed on as the check interval in seconds. toString
 * prints all four fields for logging.
 */
package com.didichuxing.upgrade.bean;

/**
 * 升级开关（cube）的应答：是否检查升级、检查间隔（秒）。
 */
public class CubeResponse {

    private int errno;

    private String errMsg;

    private boolean update;

    private int interval;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "CubeResponse{errno=" + errno + ", errMsg=" + errMsg + ", update=" + update
                + ", interval=" + interval + '}';
    }
}
