/*
 * Shows an alert dialog listing two items whose texts subclasses supply, and forwards a tap on
 * either item or on the cancel button to the listener set through setBottomDialogItemClick. The
 * listener is read only when a tap happens, so it may be set or replaced after show; with none
 * set, taps do nothing beyond closing the dialog.
 */
package com.didi.dimina.container.bridge.sheet;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A sheet of two choices and cancel; subclasses name the choices.
 */
public abstract class SheetCommonDialog {
    private final Activity mActivity;
    private ISheetDialogItemClick mItemClick;
    private AlertDialog mDialog;

    public SheetCommonDialog(Activity activity) {
        this.mActivity = activity;
    }

    public abstract String getItemOneText();

    public abstract String getItemTwoText();

    public void setBottomDialogItemClick(ISheetDialogItemClick itemClick) {
        mItemClick = itemClick;
    }

    public void show() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setItems(new String[]{getItemOneText(), getItemTwoText()}, (dialog, which) -> {
                    if (mItemClick == null) {
                        return;
                    }
                    if (which == 0) {
                        mItemClick.onClickItemOne();
                    } else {
                        mItemClick.onClickItemTwo();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (mItemClick != null) {
                        mItemClick.onCancel();
                    }
                })
                .setCancelable(false)
                .create();
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing before show or once the dialog is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
