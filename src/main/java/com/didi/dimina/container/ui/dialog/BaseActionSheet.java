/*
 * Bottom-anchored dialog that lists text choices and reports the picked one through a single
 * dismiss callback. The root view is inflated in the constructor, so setTitle, setItemColor and
 * refresh can fill it before show. onCreate attaches that view, and onStart stretches the window
 * to screen width at the bottom. Each tap records its index and dismisses, and dismiss clears the
 * rows and passes the recorded index to the listener.
 */
package com.didi.dimina.container.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.dimina.container.R;

import java.util.List;

/**
 * @Description: ActionSheet
 */
public class BaseActionSheet extends Dialog {
    private View mActionSheetView; // 整个Dialog view
    protected LinearLayout mContentContainer; // 内容容器

    private final Context mContext;
    private final OnDismissListener onDismissListener;

    /**
     * Index reported on dismiss. It stays -1 if no row was tapped, and the cancel row also sets
     * -1, so the listener sees both cases the same way.
     */
    private int mTapIndex = -1;
    private String itemColor;

    public BaseActionSheet(Context context, final OnDismissListener onDismissListener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        this.onDismissListener = onDismissListener;
        initView();
    }

    private void initView() {
        mActionSheetView = LayoutInflater.from(mContext).inflate(R.layout.dimina_action_sheet, null);
        mContentContainer = mActionSheetView.findViewById(R.id.action_sheet_content_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mActionSheetView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, once the window exists, so every show lays the
        // sheet out full width at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getWindowWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private int getWindowWidth() {
        if (getContext() == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return 0;
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Requires setItemColor to have been called first with a string Color.parseColor accepts,
     * because it is parsed for each non-empty item. Indices are positions in the caller's list, so
     * empty entries are skipped without shifting the rest: for A, empty, B the rows report 0 and
     * 2. Each item is followed by a 1-pixel divider, and a 20-pixel gap plus the black cancel row
     * close the list.
     */
    public void refresh(List<String> itemList) {
        mContentContainer.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            String itemText = itemList.get(i);
            if (!TextUtils.isEmpty(itemText)) {
                addItem(i, itemText, Color.parseColor(itemColor));
                addDivider(1);
            }
        }
        addDivider(20);
        addItem(-1, "取消", Color.parseColor("#000000"));
    }

    private void addDivider(int height) {
        View divider = new View(mContext);
        divider.setBackgroundColor(Color.parseColor("#F5F5F5"));
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
        ));
        mContentContainer.addView(divider);
    }

    private void addItem(final int index, String text, int color) {
        final ActionSheetItemView actionSheetItemView = new ActionSheetItemView(mContext);
        actionSheetItemView.setTextValue(text, color);
        actionSheetItemView.setActionSheetItemClick(() -> {
            mTapIndex = index;
            dismiss();
        });
        mContentContainer.addView(actionSheetItemView);
    }

    public void setTitle(String title) {
        if (mContext == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            TextView t = mActionSheetView.findViewById(R.id.alert_title);
            t.setVisibility(View.VISIBLE);
            t.setText(title);
        }
    }

    public void setItemColor(String color) {
        this.itemColor = color;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Rows are removed on every dismiss, so refresh must run again before the sheet is shown
        // another time. The listener fires after the dialog is dismissed, with the last recorded
        // tap index.
        super.dismiss();
        if (mContentContainer != null) {
            mContentContainer.removeAllViews();
            if (onDismissListener != null) {
                onDismissListener.onDismiss(mTapIndex);
            }
        }
    }

    public interface OnDismissListener {
        void onDismiss(int index);
    }
}
