/*
 * Dialog base class that only applies the light no-title dialog theme to whatever content callers
 * set on it.
 */
package com.sdk.address.report;

import android.app.Dialog;
import android.content.Context;

import com.sdk.address.R;

public class ReasonDialog extends Dialog {
    public ReasonDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }
}
