package com.sdk.address.widget;

import com.sdk.poibase.model.RpcPoi;

/**
 * A row of EmptyView's list: type 2 retries like the error panel, types 1 and 3 pick the address.
 */
public class EmptyViewItem {

    public int emptyViewType;
    /**
     * Only read by type 1 and 3 rows, which pick it.
     */
    public RpcPoi address;
}
