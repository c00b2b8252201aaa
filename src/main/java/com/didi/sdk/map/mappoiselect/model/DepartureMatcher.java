/*
 * Pairs an integer business id with an RpcPoi address, both supplied once through the constructor.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.sdk.poibase.model.RpcPoi;

public class DepartureMatcher {
    private RpcPoi address;
    private int bizId;

    public DepartureMatcher(int bizId, RpcPoi address) {
        this.address = address;
        this.bizId = bizId;
    }
}
