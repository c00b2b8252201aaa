// Stand-in for androidx.core's AccessibilityNodeInfoCompat (an AAR Maven cannot use): a wrapper of the
// platform AccessibilityNodeInfo.
package androidx.core.view.accessibility;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccessibilityNodeInfoCompat {
    public static final int ACTION_CLICK = AccessibilityNodeInfo.ACTION_CLICK;

    private final AccessibilityNodeInfo mInfo;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        mInfo = info;
    }

    @NonNull
    public static AccessibilityNodeInfoCompat wrap(@NonNull AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    @NonNull
    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    public void setClassName(@Nullable CharSequence className) {
        mInfo.setClassName(className);
    }

    public void setContentDescription(@Nullable CharSequence contentDescription) {
        mInfo.setContentDescription(contentDescription);
    }

    public void addAction(int action) {
        mInfo.addAction(action);
    }

    public void setBoundsInParent(@NonNull Rect bounds) {
        mInfo.setBoundsInParent(bounds);
    }
}
