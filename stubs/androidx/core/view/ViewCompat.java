// Stand-in for androidx.core's ViewCompat (an AAR Maven cannot use): sets a compat accessibility
// delegate on a view through the platform delegate.
package androidx.core.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static void setAccessibilityDelegate(@NonNull View v, @Nullable AccessibilityDelegateCompat delegate) {
        v.setAccessibilityDelegate(delegate == null ? null : delegate.mBridge);
    }
}
