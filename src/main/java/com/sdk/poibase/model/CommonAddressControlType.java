package com.sdk.poibase.model;

/**
 * Whether the address pages show the common addresses (home, company).
 */
public enum CommonAddressControlType {
    /**
     * Only two states, so code reading it needs no third case.
     */
    SHOW_COMMON_ADDRESS_VIEW,
    HIDE_COMMON_ADDRESS_VIEW
}
