package com.didi.map.element.card;

import com.sdk.poibase.model.RpcPoi;

/** What the page hosting a card tells it about the scene. */
public interface IMapFlowSceneInfo {

    /**
     * The departure the host page holds for the scene.
     */
    RpcPoi getDepartureAddress();

    String getPhoneNum();
}
