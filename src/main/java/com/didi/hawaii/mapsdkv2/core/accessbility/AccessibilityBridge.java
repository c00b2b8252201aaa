/*
 * Exposes map elements as virtual accessibility nodes under one root view, so a screen reader can
 * hover over, focus and click them. Elements are put into and removed from a concurrent map keyed
 * by their node id through posts to a main-thread handler. Hover events are hit-tested against
 * that map, and the platform reads it through createAccessibilityNodeInfo, performAction and
 * findFocus. The hovered and focused elements live in two fields that hover handling,
 * performAction, removal and the manager listeners all update. The constructor registers listeners
 * with the system AccessibilityManager; release unregisters them, and afterwards the listeners and
 * hover handling do nothing.
 */
package com.didi.hawaii.mapsdkv2.core.accessbility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.didi.hawaii.mapsdkv2.core.IAccessibilityElement;
import com.didi.hawaii.utils.HWSystem;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccessibilityBridge extends AccessibilityNodeProvider {

    /**
     * Element last found under the exploring finger; it is compared by reference so hover enter
     * and exit events fire only when the element under the finger changes.
     */
    private IAccessibilityElement hoveredObject = null;
    /**
     * Element holding accessibility focus; performAction sets and clears it, and clearFocus,
     * element removal and the manager listeners also reset it.
     */
    private IAccessibilityElement accessibilityFocusedSemanticsNode = null;

    /**
     * Keyed by getAccessNodeId, which is also the virtual view id handed to the platform; a
     * ConcurrentHashMap lets hitTest iterate without throwing if an entry changes meanwhile.
     */
    private final ConcurrentHashMap<Integer, IAccessibilityElement> mapElements = new ConcurrentHashMap<>();
    private final View rootAccessibilityView;
    private final AccessibilityManager accessibilityManager;
    private final AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener;
    private OnAccessibilityChangeListener onAccessibilityChangeListener;
    /**
     * Checked by both listeners and by hover handling, so callbacks that arrive after release have
     * no effect.
     */
    private boolean isReleased = false;
    private final AccessibilityManager.AccessibilityStateChangeListener accessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            if (isReleased) {
                return;
            }

            // Drops every pending post on uiHandler, which includes queued focus refreshes and any
            // queued element additions or removals.
            uiHandler.removeCallbacksAndMessages(null);

            // sendAccessibilityEvent returns early while the manager is disabled, so here the exit
            // event is normally dropped and the lasting effect is that hoveredObject becomes null.
            if (!enabled) {
                AccessibilityBridge.this.onTouchExplorationExit();
            }

            clearFocus();

            if (onAccessibilityChangeListener != null) {
                onAccessibilityChangeListener.onAccessibilityChanged(
                        enabled, accessibilityManager.isTouchExplorationEnabled());
            }
        }
    };

    /**
     * Uptime in milliseconds of the last focus refresh, or a time pushed into the future by
     * handleTouchExploration; -1 lets the first invalidateFocus call run.
     */
    private long lastUpdateTime = -1;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidateFocusinner();
        }
    };

    /**
     * Each listener is invoked once with the current state before it is registered; since no
     * change listener is set yet, these first calls only clear pending posts, hover and focus.
     */
    public AccessibilityBridge(View rootAccessibilityView, Context context) {
        this.rootAccessibilityView = rootAccessibilityView;
        accessibilityManager = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);

        accessibilityStateChangeListener.onAccessibilityStateChanged(accessibilityManager.isEnabled());
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);

        touchExplorationStateChangeListener =
                new AccessibilityManager.TouchExplorationStateChangeListener() {
                    @Override
                    public void onTouchExplorationStateChanged(boolean enabled) {
                        if (isReleased) {
                            return;
                        }
                        uiHandler.removeCallbacksAndMessages(null);
                        if (!enabled) {
                            AccessibilityBridge.this.onTouchExplorationExit();
                        }

                        clearFocus();

                        if (onAccessibilityChangeListener != null) {
                            onAccessibilityChangeListener.onAccessibilityChanged(
                                    accessibilityManager.isEnabled(), enabled);
                        }
                    }
                };
        touchExplorationStateChangeListener.onTouchExplorationStateChanged(
                accessibilityManager.isTouchExplorationEnabled());
        accessibilityManager.addTouchExplorationStateChangeListener(
                touchExplorationStateChangeListener);
    }


    /**
     * Sets isReleased first so a callback racing with unregistration returns early, and drops the
     * change listener.
     */
    public void release() {
        isReleased = true;
        setOnAccessibilityChangeListener(null);
        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateChangeListener);
        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
    }

    /**
     * Returns true only when the event is consumed: touch exploration is on, at least one element
     * is registered, and the action is hover enter, move or exit.
     */
    public boolean onAccessibilityHoverEvent(MotionEvent event) {
        if (isReleased) {
            return false;
        }
        if (!accessibilityManager.isTouchExplorationEnabled()) {
            return false;
        }

        if (mapElements.isEmpty()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            handleTouchExploration(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            onTouchExplorationExit();
        } else {
            Log.d("mapAccessManager", "unexpected accessibility hover event: " + event);
            return false;
        }

        return true;
    }

    /**
     * Hovering A and then moving to B sends enter for B, then exit for A, and stores B; moving
     * within A sends nothing; moving onto empty space sends exit for A and stores null. Entering
     * an element at time t sets lastUpdateTime to t+1000, so invalidateFocus next runs only from
     * t+2000.
     */
    private void handleTouchExploration(float x, float y) {
        final IAccessibilityElement newObj = hitTest(x, y);
        if (newObj != hoveredObject) {
            if (newObj != null) {
                sendAccessibilityEvent(newObj.getAccessNodeId(), AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                uiHandler.removeCallbacks(runnable);
                // Hold off focus refreshes for a while after a new element is hovered
                lastUpdateTime = SystemClock.uptimeMillis() + 1000;
            }
            if (hoveredObject != null) {
                sendAccessibilityEvent(
                        hoveredObject.getAccessNodeId(), AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            }
            hoveredObject = newObj;
        }
    }

    private void onTouchExplorationExit() {
        if (hoveredObject != null) {
            sendAccessibilityEvent(hoveredObject.getAccessNodeId(), AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            hoveredObject = null;
        }
    }

    /**
     * Sends the exit for a given id instead of reading hoveredObject's id; removal passes the id
     * it captured before posting.
     */
    private void onTouchExplorationExit(int id) {
        if (hoveredObject != null) {
            sendAccessibilityEvent(id, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            hoveredObject = null;
        }
    }

    /**
     * Repeats the focus action on the focused element, which sends TYPE_VIEW_ACCESSIBILITY_FOCUSED
     * again; if the element has left the map, performAction returns false and nothing is sent.
     */
    private void invalidateFocusinner() {
        if (accessibilityFocusedSemanticsNode != null) {
            performAction(accessibilityFocusedSemanticsNode.getAccessNodeId(), AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Throttles refreshes to one per 1000 ms: with lastUpdateTime 5000, a call at 5600 is ignored
     * and one at 6000 runs. It runs inline on the main thread and is posted otherwise.
     */
    public void invalidateFocus() {
        long mLastUpdateTime = SystemClock.uptimeMillis();

        if (mLastUpdateTime - lastUpdateTime >= 1000) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                uiHandler.post(runnable);
            }
            lastUpdateTime = mLastUpdateTime;
        }
    }

    public void clearFocus() {
        if (accessibilityFocusedSemanticsNode != null) {
            performAction(accessibilityFocusedSemanticsNode.getAccessNodeId(), AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
        // Also covers the case where the focused element is no longer in the map, because
        // performAction then returns false without clearing the field.
        accessibilityFocusedSemanticsNode = null;
    }

    /**
     * The map write is posted to the main thread; an element whose id is already present replaces
     * the earlier one.
     */
    public void addAccessibilityElement(final IAccessibilityElement accessibilityElement) {
        if (accessibilityElement == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mapElements.put(accessibilityElement.getAccessNodeId(), accessibilityElement);
            }
        });
    }

    public void removeAccessibilityElement(final IAccessibilityElement accessibilityElement) {
        if (accessibilityElement == null) {
            return;
        }

        // The id is read before posting so the exit and clear-focus events use the id the element
        // had at the time of the call.
        final int id = accessibilityElement.getAccessNodeId();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (accessibilityElement == null) {
                    return;
                }

                mapElements.remove(accessibilityElement.getAccessNodeId());

                // Reference comparison: only the very instance being hovered or focused is reset,
                // not another element sharing its id.
                if (accessibilityElement == hoveredObject) {
                    onTouchExplorationExit(id);
                    hoveredObject = null;
                }

                if (accessibilityElement == accessibilityFocusedSemanticsNode) {
                    performAction(id, AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                    accessibilityFocusedSemanticsNode = null;
                }
            }
        });
    }


    public void setOnAccessibilityChangeListener(OnAccessibilityChangeListener listener) {
        onAccessibilityChangeListener = listener;
    }

    /**
     * Returns the first enabled, visible element with non-empty touchable content whose bound
     * contains the point, in the map's iteration order, which is not defined for overlapping
     * bounds. Coordinates are truncated to int and compared with bounds in the hover event's
     * root-view-relative space.
     */
    private IAccessibilityElement hitTest(float x, float y) {
        Set<Map.Entry<Integer, IAccessibilityElement>> elements = mapElements.entrySet();
        for (Map.Entry<Integer, IAccessibilityElement> mapElement : elements) {
            IAccessibilityElement element = mapElement.getValue();
            boolean contentEmpty = TextUtils.isEmpty(element.getTouchableContent());
            if (element.isAccessibilityEnable() && element.isVisible() && !contentEmpty) {
                RectF bound = element.getScreenBound();
                if (bound != null && bound.contains((int) x, (int) y)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Both overloads return early while accessibility is off; the event is delivered through the
     * root view's parent.
     */
    private void sendAccessibilityEvent(int virtualViewId, int eventType) {
        if (!accessibilityManager.isEnabled()) {
            return;
        }
        sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType));
    }

    private void sendAccessibilityEvent(AccessibilityEvent event) {
        if (!accessibilityManager.isEnabled()) {
            return;
        }
        rootAccessibilityView.getParent().requestSendAccessibilityEvent(rootAccessibilityView, event);
    }

    /**
     * Setting the source with the virtual id ties the event to that element's virtual node rather
     * than to the root view.
     */
    private AccessibilityEvent obtainAccessibilityEvent(int virtualViewId, int eventType) {
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(HWSystem.getPackageName());
        event.setSource(rootAccessibilityView, virtualViewId);

        return event;
    }

    @SuppressLint("NewApi")
    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        IAccessibilityElement element = mapElements.get(virtualViewId);
        AccessibilityNodeInfo result;
        if (element != null) {

            RectF bound = element.getScreenBound();
            if (bound != null) {
                result = AccessibilityNodeInfo.obtain(rootAccessibilityView, virtualViewId);
                result.setViewIdResourceName("");

                result.setPackageName(HWSystem.getPackageName());
                result.setClassName("android.view.View");
                result.setSource(rootAccessibilityView, virtualViewId);
                result.setFocusable(true);
                result.setClassName("android.widget.TextView");
                result.setParent(rootAccessibilityView);
                int[] location = {0, 0};
                rootAccessibilityView.getLocationOnScreen(location);
                // Bounds are shifted by the root view's screen position: a bound of (10, 20, 50,
                // 60) in a view located at (0, 200) becomes (10, 220, 50, 260), and the same rect
                // is used as parent and screen bounds.
                Rect rect = new Rect((int) bound.left + location[0], (int) bound.top + location[1],
                        (int) bound.right + location[0], (int) bound.bottom + location[1]);

                result.setBoundsInParent(rect);
                result.setBoundsInScreen(rect);
                result.setVisibleToUser(true);
                result.setEnabled(true);
                String clickDesc = element.getTouchableContent();
                // An element with empty content still gets a node here, with an empty click label
                // and description, even though hitTest never returns it.
                if (TextUtils.isEmpty(clickDesc)) {
                    clickDesc = "";
                }
                result.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, clickDesc));
                result.setClickable(true);
                result.setContentDescription(clickDesc);

                // Only the currently focused element offers clearing focus; every other element
                // offers taking focus.
                if (accessibilityFocusedSemanticsNode != null
                        && accessibilityFocusedSemanticsNode.getAccessNodeId() == virtualViewId) {
                    result.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                } else {
                    result.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                }

                return result;
            }
        }
        result = AccessibilityNodeInfo.obtain(rootAccessibilityView);
        rootAccessibilityView.onInitializeAccessibilityNodeInfo(result);
        return result;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        final IAccessibilityElement bleElement = mapElements.get(virtualViewId);
        if (bleElement == null) {
            return false;
        }

        switch (action) {
            case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                sendAccessibilityEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                if (accessibilityFocusedSemanticsNode == null) {
                    rootAccessibilityView.invalidate();
                }
                accessibilityFocusedSemanticsNode = bleElement;
                return true;
            case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                sendAccessibilityEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                accessibilityFocusedSemanticsNode = null;
                return true;
            case AccessibilityNodeInfo.ACTION_CLICK:
                bleElement.performHoverEventClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        if (focus == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY && accessibilityFocusedSemanticsNode != null) {
            return createAccessibilityNodeInfo(accessibilityFocusedSemanticsNode.getAccessNodeId());
        }
        return null;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityManager.isEnabled();
    }

    /**
     * Called with both flags on every manager change: the state listener reads touch exploration
     * from the manager, and the touch listener reads the enabled flag from it.
     */
    public interface OnAccessibilityChangeListener {
        void onAccessibilityChanged(boolean isAccessibilityEnabled, boolean isTouchExplorationEnabled);
    }
}
