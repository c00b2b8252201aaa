package com.sdk.poibase;

/**
 * An item of the address lists: it names the layout it is shown with.
 */
public interface ListItemBase {
    /**
     * Rows of different kinds are told apart by the layout id they return.
     */
    int getLayoutId();
}
