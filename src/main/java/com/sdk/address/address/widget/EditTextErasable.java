/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text. The view registers itself as its own focus listener and text watcher, so the icon follows
 * focus and content. A touch whose down and up both land in the erase zone clears the text and
 * notifies ClearListener. If system accessibility is on when the view is built, an
 * EditTextAccessHelper becomes the accessibility delegate. Hover events over the icon are routed
 * to that helper, and it calls onClearViewClick.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.sdk.address.R;
import com.sdk.address.widget.accessHelper.EditTextAccessHelper;
import com.sdk.address.widget.accessHelper.EditTextAccessHelperListener;
import com.sdk.poibase.PoiBaseLog;

/**
 * 带清空按钮的EditText
 */
public class EditTextErasable extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher {
    private ClearListener mClearListener = null;
    private Drawable mClearDrawable;
    /**
     * Set on a down event inside the erase zone and reset on up or cancel, so clearing needs both
     * the press and the release to land in the zone.
     */
    private boolean mIsPressed = false;
    private EditTextAccessHelper mEditTextAccessHelper;

    public void setClearListener(ClearListener listener) {
        mClearListener = listener;
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextErasable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 额外的右侧内边距：7dp换算成的像素值
    private int getDeletePaddingRight() {
        // Uses the system display density. Example: density 3 gives 3 × 7 = 21 px.
        return Math.round(Resources.getSystem().getDisplayMetrics().density * 7);
    }

    private void init() {
        int deletePaddingRight = getDeletePaddingRight();
        // The extra space is added on top of any right padding already set from the layout
        // attributes.
        setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight() + deletePaddingRight, getPaddingBottom());
        mClearDrawable = getResources().getDrawable(R.drawable.poi_one_address_edittext_delete);
        // Bounds must be set by hand because setClearIconVisible uses setCompoundDrawables, which
        // draws using the drawable's own bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        //初始化AccessabilityDelegate，用于无障碍服务
        try {
            // The setting is read only once, here. If accessibility is switched on later, no
            // helper exists and hover events take the default path.
            boolean accessibilityEnabled =
                    (Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1);
            if (accessibilityEnabled) {
                PoiBaseLog.i("EditTextErasable", "accessibilityEnabled is able...");
                mEditTextAccessHelper = new EditTextAccessHelper(this, this, mClearDrawable, new EditTextAccessHelperListener() {
                    @Override
                    public void onClearViewClickListener() {
                        onClearViewClick();
                    }
                });
                ViewCompat.setAccessibilityDelegate(this, mEditTextAccessHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PoiBaseLog.i("EditTextErasable", "init accessibility exception...");
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent motionEvent) {//无障碍模式
        try {
            PoiBaseLog.i("EditTextErasable", "dispatchHoverEvent motionEvent...");
            boolean accessibilityEnabled =
                    (Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1);
            // The check matches only hovers over the icon area. Example: width 1000, right padding
            // 40 and icon width 60 route any x above 900 to the helper.
            if (accessibilityEnabled &&
                    mEditTextAccessHelper != null && mClearDrawable.isVisible() &&
                    motionEvent.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
                PoiBaseLog.i("EditTextErasable", "dispatchHoverEvent motionEvent...  x: " + motionEvent.getX() + "  value: " + (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()));
                return mEditTextAccessHelper.dispatchHoverEvent(motionEvent);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            PoiBaseLog.i("EditTextErasable", "dispatchHoverEvent accessibility exception...");
        }
        return super.dispatchHoverEvent(motionEvent);
    }

    public void onClearViewClick() {//供helper类调用
        // Does nothing while the icon is hidden. Here the listener is called before the text is
        // cleared, while the touch path calls it after.
        if (mClearDrawable.isVisible()) {
            if (null != mClearListener) {
                mClearListener.onClear();
            }
            // Setting empty text triggers onTextChanged, which hides the icon.
            setText("");
        }
    }

    private boolean inEraseSpace(MotionEvent event) {
        int deletePaddingRight = getDeletePaddingRight();
        int intrinsicWidth = mClearDrawable.getIntrinsicWidth();
        // 是否在删除范围内
        return (getWidth() - (deletePaddingRight + intrinsicWidth * 3))
                < event.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isBreak = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN && mClearDrawable.isVisible() && inEraseSpace(event)) {
            mIsPressed = true;
        }

        if (mIsPressed && event.getAction() == MotionEvent.ACTION_UP && inEraseSpace(event)) {
            setText("");
            setClearIconVisible(false);
            if (null != mClearListener) {
                mClearListener.onClear();
            }

            // The touch that cleared the text is consumed here and is not passed to the
            // superclass.
            isBreak = true;//停止使用super的ontouch事件
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsPressed = false;
        }

        try {
            // If the superclass touch handling throws either of these exceptions, the cursor is
            // moved to the end of the text and the event counts as handled.
            return !isBreak ? super.onTouchEvent(event) : true;
        } catch (IllegalArgumentException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        } catch (IndexOutOfBoundsException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if there is already text. Losing focus always
            // hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean b) {
        Drawable right = b ? mClearDrawable : null;
        // The left, top and bottom compound drawables are passed back unchanged, so only the right
        // one is swapped.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
        // TextView's constructor sets text, and so calls here, before init() loads the drawable.
        if (mClearDrawable != null) {
            // The visible flag stored here is what the touch, hover and clear paths check with
            // isVisible().
            mClearDrawable.setVisible(b, false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows the text on every edit: shown when the text is non-empty, hidden when
        // it is empty.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public interface ClearListener {
        void onClear();
    }

}
