// Stand-in for androidx.core's AccessibilityDelegateCompat (an AAR Maven cannot use): the callbacks a
// view's platform accessibility delegate forwards to it.
package androidx.core.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityDelegateCompat {
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();

    /**
     * The bridge forwards only these three callbacks; androidx's bridge also forwards the event
     * callbacks, such as sendAccessibilityEvent and onPopulateAccessibilityEvent, which here reach
     * the platform default directly.
     */
    final View.AccessibilityDelegate mBridge = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            AccessibilityDelegateCompat.this.onInitializeAccessibilityNodeInfo(host,
                    AccessibilityNodeInfoCompat.wrap(info));
        }

        @Override
        public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
            return AccessibilityDelegateCompat.this.getAccessibilityNodeProvider(host);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return AccessibilityDelegateCompat.this.performAccessibilityAction(host, action, args);
        }
    };

    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
        DEFAULT.onInitializeAccessibilityNodeInfo(host, info.unwrap());
    }

    @Nullable
    public AccessibilityNodeProvider getAccessibilityNodeProvider(@NonNull View host) {
        return null;
    }

    public boolean performAccessibilityAction(@NonNull View host, int action, @Nullable Bundle args) {
        return DEFAULT.performAccessibilityAction(host, action, args);
    }
}
