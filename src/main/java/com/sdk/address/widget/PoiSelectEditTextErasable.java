/*
 * An EditText that draws a clear icon as its right compound drawable and empties itself when that
 * icon is tapped. The icon shows only while the box has focus and holds text, which the focus and
 * text callbacks this class registers on itself keep up to date. A touch that ends over the icon
 * area calls ClearListener and then clears the text. If the system reports accessibility as on
 * when the box is created, an EditTextAccessHelper takes hover events over the icon and sends its
 * click to onClearViewClick.
 */
package com.sdk.address.widget;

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

public class PoiSelectEditTextErasable extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

	public interface ClearListener {
		void onClear();
	}

	private ClearListener mClearListener = null;
	private Drawable mClearDrawable;
	private EditTextAccessHelper mEditTextAccessHelper;

	public PoiSelectEditTextErasable(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PoiSelectEditTextErasable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setClearListener(ClearListener listener) {
		mClearListener = listener;
	}

	/**
	 * 8dp对应的像素值
	 */
	private int getDeletePaddingRight() {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return Math.round(8 * scale);
	}

	/**
	 * 初始化删除Drawable
	 */
	private void init() {
		getDeletePaddingRight();
		// Adds 20 px of extra right padding. The hit area tests elsewhere subtract
		// getPaddingRight, so this padding sits to the right of the tappable icon region.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 20, getPaddingBottom());

		Drawable initDrawable = getResources().getDrawable(R.drawable.poi_one_address_new_delete_icon);
		mClearDrawable = initDrawable;
		// setCompoundDrawables uses the drawable's bounds exactly as set, so the bounds must be
		// sized to the icon before it is shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

		setCompoundDrawablePadding(20);
		// Starts hidden; focus and text changes show the icon later.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);

		// 无障碍状态
		int accessibilityEnabled = 0;
		try {
			// 获取无障碍状态
			accessibilityEnabled = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			if (accessibilityEnabled == 1) {
				// 无障碍开启状态
				PoiBaseLog.i("PoiSelectEditTextErasable", "accessibilityEnabled is able...");

				ViewCompat.setAccessibilityDelegate(PoiSelectEditTextErasable.this, mEditTextAccessHelper = new EditTextAccessHelper(PoiSelectEditTextErasable.this, PoiSelectEditTextErasable.this, mClearDrawable, new EditTextAccessHelperListener() {
					@Override
					public void onClearViewClickListener() {
						// 监听无障碍清除按钮被点击
						onClearViewClick();
					}
				}));
			}
		} catch (Exception e) {
			e.printStackTrace();
			PoiBaseLog.i("PoiSelectEditTextErasable", "init accessibility exception...");
		}
	}

	/**
	 * 重写dispatchHoverEvent方法，在无障碍模式滑动到 结束按钮 上时，让 mEditTextAccessHelper 处理
	 */
	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		// 无障碍状态
		int accessibilityEnabled = 0;
		try {
			PoiBaseLog.i("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...");
			// 获取无障碍状态
			accessibilityEnabled = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			// 无障碍开启状态、并且无障碍帮助类对象不为空、清除按钮显示时、对清除按钮进行无障碍手势处理
			if (accessibilityEnabled == 1 && null != mEditTextAccessHelper && mClearDrawable.isVisible() && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
				PoiBaseLog.i("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...  x: " + event.getX() + "  value: " + (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()));
				return mEditTextAccessHelper.dispatchHoverEvent(event);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			PoiBaseLog.i("PoiSelectEditTextErasable", "dispatchHoverEvent accessibility exception...");
		}

		return super.dispatchHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isClearIconTapped = false;
		//使用getPaddingRight()和mClearDrawable来判断删除按钮的区域，抬起时清空文字

		int x = (int) event.getX();
		// Only ACTION_UP over the visible icon clears the text. The down and move events still
		// reach the normal EditText handling.
		if (mClearDrawable.isVisible() && x > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()
				&& event.getAction() == MotionEvent.ACTION_UP) {

			isClearIconTapped = true;
			if (mClearListener != null) {
                mClearListener.onClear();
            }

			// Setting empty text fires onTextChanged, which hides the icon while the box has
			// focus.
			this.setText("");

		}

		try {
			// A tap on the icon returns true without calling super. If the normal handling throws
			// one of these two exceptions, the cursor is moved to the end and the event is still
			// reported as handled.
			return isClearIconTapped || super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			Selection.setSelection(getText(), getText().length());

		} catch (IndexOutOfBoundsException e) {
			Selection.setSelection(getText(), getText().length());
		}
		return true;
	}

	/**
	 * ------接收到无障碍帮助类回调清除按钮被点击--------
	 */
	public void onClearViewClick() {
		// Mirrors the tap path for accessibility clicks, but only acts while the icon is visible.
		if (mClearDrawable.isVisible()) {

			if (mClearListener != null) {
                mClearListener.onClear();
            }
			this.setText("");
		}
	}

	/**
	 * 地址框获得焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Gaining focus shows the icon only if there is text; losing focus always hides it.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * Sets the visibility of the clear icon
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable tmpDrawable = visible ? mClearDrawable : null;
		// The drawable's own visible flag is what the hit tests read, so it is updated together
		// with the drawable slot. The left, top and bottom compound drawables are kept as they
		// are.
		mClearDrawable.setVisible(visible, false);
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], tmpDrawable, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// While the box has no focus, text changes leave the icon state alone; onFocusChange sets
		// it again when focus returns.
		if (hasFocus()) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable text) {

	}
}
