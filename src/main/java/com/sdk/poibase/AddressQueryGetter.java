/*
 * Interface declaring no methods, usable only as a type.
 */
package com.sdk.poibase;

public interface AddressQueryGetter {
}
