/*
 * A callback pair: it receives downloaded route bytes, which may throw, and supplies request
 * parameters.
 */
package com.didi.navi.outer.json;

public interface OnNavigationDataDownloaderJson {
    /**
     * 接收下载的路线数据
     *
     * @param bytes 路线数据
     */
    void onRouteGet(byte[] bytes) throws Exception;

    DriverRouteParamReq doParamGet();
}
