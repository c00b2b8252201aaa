/*
 * Empty marker interface with no methods to implement.
 */
package com.sdk.poibase;

public interface SearchOperationStatusCallback {
}
