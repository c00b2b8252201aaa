/*
 * Declares presenter operations for common addresses: fetching them, reading the cache, deleting
 * one by id, and syncing.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;

public interface ICommonAddressPresenter {
    public void getCommonAdderss(AddressParam param);

    public void deleteCommonAdderss(AddressParam param, String addressId);

    public void getCommonAdderssCache(AddressParam param);

    public void syncCommonAddress(AddressParam param, boolean forceRequest);
}
