// Stand-in for the Omega analytics SDK (com.didichuxing.omega, not served): input-field guard.
package com.didichuxing.omega.sdk.common.safe;

import android.widget.EditText;

/** Would watch an input field; does nothing here. */
public class SafetyEditTextSDK {
    public static void bindEditText(EditText editText) {
    }
}
