/*
 * Pairs a POI with its parent POI and a user-location flag; the two getters read either POI's base
 * info without the caller checking the POI for null first.
 */
package com.sdk.poibase.model.search;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;

public class RpcPoiWithParent implements Serializable {
    private static final long serialVersionUID = 1636134742927150084L;
    public RpcPoi currentPoi;
    public RpcPoi parentPoi;
    public boolean isUserLocation = false;

    /**
     * Returns null when currentPoi or its base_info is null, so callers must still null-check the
     * result.
     */
    public RpcPoiBaseInfo getCurrentPoiBaseInfo() {
        if (currentPoi != null && currentPoi.base_info != null) {
            return currentPoi.base_info;
        }
        return null;
    }

    public RpcPoiBaseInfo getParentPoiBaseInfo() {
        if (parentPoi != null && parentPoi.base_info != null) {
            return parentPoi.base_info;
        }
        return null;
    }
}
