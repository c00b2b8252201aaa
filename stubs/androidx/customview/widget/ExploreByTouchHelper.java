// Stand-in for androidx.customview's ExploreByTouchHelper (an AAR Maven cannot use): exposes virtual
// views of a host view to accessibility services through a node provider, and moves the hovered
// virtual view on hover events.
package androidx.customview.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class ExploreByTouchHelper extends AccessibilityDelegateCompat {
    public static final int INVALID_ID = Integer.MIN_VALUE;
    public static final int HOST_ID = View.NO_ID;

    private final View mHost;
    private final AccessibilityManager mManager;
    private int mHoveredVirtualViewId = INVALID_ID;
    private final AccessibilityNodeProvider mProvider = new AccessibilityNodeProvider() {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return obtainNode(virtualViewId);
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            if (virtualViewId == HOST_ID) {
                return mHost.performAccessibilityAction(action, arguments);
            }
            return onPerformActionForVirtualView(virtualViewId, action, arguments);
        }
    };

    public ExploreByTouchHelper(@NonNull View host) {
        mHost = host;
        mManager = (AccessibilityManager) host.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        host.setFocusable(true);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(@NonNull View host) {
        return mProvider;
    }

    public final boolean dispatchHoverEvent(@NonNull MotionEvent event) {
        if (mManager == null || !mManager.isEnabled() || !mManager.isTouchExplorationEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                int virtualViewId = getVirtualViewAt(event.getX(), event.getY());
                updateHoveredVirtualView(virtualViewId);
                return virtualViewId != INVALID_ID;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (mHoveredVirtualViewId != INVALID_ID) {
                    updateHoveredVirtualView(INVALID_ID);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void updateHoveredVirtualView(int virtualViewId) {
        if (mHoveredVirtualViewId == virtualViewId) {
            return;
        }
        int previous = mHoveredVirtualViewId;
        mHoveredVirtualViewId = virtualViewId;
        sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        sendEvent(previous, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
    }

    private void sendEvent(int virtualViewId, int eventType) {
        if (virtualViewId == INVALID_ID || mHost.getParent() == null) {
            return;
        }
        // The event carries only its type, package and source, unlike androidx, which also fills
        // it from the virtual view's node (text, content description, class name).
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(mHost.getContext().getPackageName());
        event.setSource(mHost, virtualViewId);
        mHost.getParent().requestSendAccessibilityEvent(mHost, event);
    }

    private AccessibilityNodeInfo obtainNode(int virtualViewId) {
        if (virtualViewId == HOST_ID) {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(mHost);
            mHost.onInitializeAccessibilityNodeInfo(info);
            List<Integer> ids = new ArrayList<>();
            getVisibleVirtualViews(ids);
            for (Integer id : ids) {
                info.addChild(mHost, id);
            }
            return info;
        }
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setEnabled(true);
        info.setFocusable(true);
        info.setClassName("android.view.View");
        info.setPackageName(mHost.getContext().getPackageName());
        info.setSource(mHost, virtualViewId);
        info.setParent(mHost);
        // The node keeps whatever the subclass sets, unlike androidx, which throws when no parent
        // bounds are set and derives screen bounds from them.
        onPopulateNodeForVirtualView(virtualViewId, AccessibilityNodeInfoCompat.wrap(info));
        return info;
    }

    protected abstract int getVirtualViewAt(float x, float y);

    protected abstract void getVisibleVirtualViews(List<Integer> virtualViewIds);

    protected abstract void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node);

    protected abstract boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments);
}
