/*
 * Interface with no methods; AddressParam holds one as searchCallback.
 */
package com.sdk.poibase;

public interface AddressSearchCallback {
}
