/*
 * An empty interface naming a city selector type; it declares no methods.
 */
package com.sdk.address;

public interface AddressCitySelecter {
}
