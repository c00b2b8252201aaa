package com.sdk.poibase;

import android.content.Context;

import java.io.Serializable;

/**
 * Set by the host on the address params: hears the text the user types in a search box.
 */
public interface AddressSearchTextCallback extends Serializable {
    /**
     * The interface extends Serializable so it can travel in the serialized params;
     * implementations and what they hold must be serializable too.
     */
    void onSearchTextCallBack(String text, Context context, int addressType);
}
