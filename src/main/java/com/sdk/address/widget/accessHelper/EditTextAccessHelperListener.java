/*
 * Callback run when an accessibility click hits the edit text's clear icon.
 */
package com.sdk.address.widget.accessHelper;

public interface EditTextAccessHelperListener {
    void onClearViewClickListener();
}
