/*
 * Exposes the clear icon drawn at the right edge of an AppCompatEditText to accessibility services
 * as one virtual view with id 100899. Hit tests and node bounds both start from the icon's left
 * edge, which getMarginLeft derives from the edit text's width, right padding and the drawable's
 * intrinsic width. The node gets a description string and a click action, and a click on it is
 * passed to EditTextAccessHelperListener. When the drawable is missing or not visible, the edge is
 * 0, no touch hits the icon and its bounds are empty.
 */
package com.sdk.address.widget.accessHelper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.sdk.address.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框清除按钮的无障碍辅助
 */
public class EditTextAccessHelper extends ExploreByTouchHelper {
    /**
     * Supplies the size, padding, paint and text used to place the icon; when null, the icon is
     * treated as hidden.
     */
    private AppCompatEditText mParent;
    private Drawable mClearDrawable;
    private EditTextAccessHelperListener editTextAccessHelperListener;
    public EditTextAccessHelper(View host, AppCompatEditText parent, Drawable clearDrawable, EditTextAccessHelperListener listener) {
        super(host);
        mParent = parent;
        mClearDrawable = clearDrawable;
        editTextAccessHelperListener = listener;
    }

    /**
     * Only x is tested, so a point at any height to the right of the icon's edge hits. Example:
     * width 600, right padding 20 and an icon 40 wide give an edge of 540, so x = 550 returns
     * 100899 and x = 500 returns INVALID_ID.
     */
    @Override
    protected int getVirtualViewAt(float x, float y) {
        // 触点落在清除按钮区域时返回其虚拟view id
        if (x > getMarginLeft() && getMarginLeft() != 0) {
            return 100899;
        }
        return INVALID_ID;
    }

    /**
     * The single id is reported whether or not the icon is visible; a hidden icon instead gets
     * empty bounds when its node is populated.
     */
    @Override
    protected void getVisibleVirtualViews(List<Integer> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.add(100899);
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        try {
            if (mParent != null) {
                // 无障碍朗读内容
                node.setContentDescription(mParent.getContext().getString(R.string.sug_close_access_helper_text));
            } else {
                node.setContentDescription("");
            }
            //You must add at least one action to make TalkBack talk out the content
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            if (mParent != null && mClearDrawable != null && mClearDrawable.isVisible()) {
                if(mParent.getPaint() != null && mParent.getText() != null){
                    // When the measured text is wider than the space left of the icon, the bounds
                    // move right by the overflow. Example: an edge of 540 and text 700 px wide
                    // give 160, so the rect runs from 700 to getRight() + 160.
                    float textMaxRight = mParent.getPaint().measureText(mParent.getText().toString()) - getMarginLeft();
                    if(textMaxRight > 0) {
                        node.setBoundsInParent(new Rect((int) (getMarginLeft() + textMaxRight), 0, (int) (mParent.getRight() + textMaxRight), mParent.getHeight()));
                        return;
                    }
                }
                // Used when the text fits (overflow 0 or less) or when the paint or text is null.
                node.setBoundsInParent(new Rect(getMarginLeft(), 0, mParent.getRight(), mParent.getHeight()));
            } else {
                node.setBoundsInParent(new Rect());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // A click on the icon returns true even when no listener is set; other ids or actions
        // return false.
        if (virtualViewId == 100899 && AccessibilityNodeInfoCompat.ACTION_CLICK == action) {
            if (editTextAccessHelperListener != null) {
                editTextAccessHelperListener.onClearViewClickListener();
            }
            return true;
        }
        return false;
    }

    /**
     * Left x of the icon inside the edit text, for example 600 - 20 - 40 = 540. Callers read 0 as
     * "no icon".
     */
    private int getMarginLeft() {
        if (mParent != null && mClearDrawable != null && mClearDrawable.isVisible()) {
            return mParent.getWidth() - mParent.getPaddingRight() - mClearDrawable.getIntrinsicWidth();
        } else {
            return 0;
        }
    }
}
