package com.sdk.poibase.homecompany;

import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;

/**
 * Upload of the home, company and history switches and places.
 */
public interface IAddressCommonApi {
    /**
     * Sends the whole batch in one request; the reply has only errno and errmsg.
     */
    void batchUpdateHcInfo(BatchUpdateParam param, IHttpListener<HttpResultBase> listener);
}
