/*
 * Interface with no methods; AddressParam keeps one in managerCallback.
 */
package com.sdk.poibase;

public interface AddressManagerCallback {
}
