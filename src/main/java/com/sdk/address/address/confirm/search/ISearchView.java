/*
 * Declares what a destination search view exposes: refreshing its header, filling in addresses,
 * two display-mode flags and whether it was destroyed.
 */
package com.sdk.address.address.confirm.search;

import com.sdk.poibase.model.RpcPoi;

public interface ISearchView {

    void refreshHeader(RpcPoi departure);

    void setAddress(RpcPoi startPoi,RpcPoi addressPoi,String key,RpcPoi addressRsp);

    boolean isDisplayLogo();

    //是否为家或公司确认页
    boolean isHomeAndCompanyConfirmMode();

    boolean isHasDestroyed();
}
