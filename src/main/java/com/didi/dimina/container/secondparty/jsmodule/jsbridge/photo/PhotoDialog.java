/*
 * Shows a bottom-anchored, non-cancelable dialog inflated from a layout with three text buttons:
 * capture, pick and cancel. The instance is the click listener for all three, and each click first
 * dismisses the dialog and then invokes the matching SingleCallback with null, skipping any that
 * are unset. showBottomPickDialog is the usual entry: it builds the dialog, applies the theme
 * color and optional labels, wires the callbacks and calls show() last, so all configuration is
 * done before the window appears.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.dimina.container.R;

public class PhotoDialog implements View.OnClickListener {
    private final Dialog mDialog;
    private final TextView mCapture, mPick, mCancel;
    private SingleCallback<Void>
            mOnPickListener,
            mOnCaptureListener,
            mOnCancelListener;

    PhotoDialog(Context context) {
        super();
        View view = LayoutInflater.from(context).inflate(R.layout.dimina_photo_select_type, null);
        mCapture = view.findViewById(R.id.take_capture);
        mPick = view.findViewById(R.id.take_pick);
        mCancel = view.findViewById(R.id.take_cancel);
        mCapture.setOnClickListener(this);
        mPick.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // it closes only through one of the three buttons, each of which reports its choice.
        mDialog = new AlertDialog.Builder(context, R.style.DiminaPhotoDialog).setCancelable(false)
                .setView(view).create();
    }

    /**
     * Only the cancel label takes the theme color; capture and pick keep the colors from the
     * layout.
     */
    void setThemeColor(int color) {
        if (mCancel != null) {
            mCancel.setTextColor(color);
        }
    }

    /**
     * A null or empty label leaves the layout's default text in place.
     */
    void setCaptureContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mCapture.setText(content);
    }

    void setPickContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mPick.setText(content);
    }

    void show() {
        if (mDialog != null) {
            mDialog.show();
            if (mDialog.getWindow() != null) {
                Window window = mDialog.getWindow();
                // After show(), the decor padding is cleared and the window is set to full width,
                // content height and bottom gravity, so the dialog sits as a sheet along the
                // bottom edge.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
        }
    }

    void setOnPickListener(SingleCallback<Void> listener) {
        mOnPickListener = listener;
    }

    void setOnCaptureListener(SingleCallback<Void> listener) {
        mOnCaptureListener = listener;
    }

    void setOnCancelListener(SingleCallback<Void> listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the callback, so whatever the callback opens runs with this
        // dialog already closed.
        if (view.getId() == R.id.take_cancel) {
            dismiss();
            if (mOnCancelListener != null) {
                mOnCancelListener.onCallback(null);
            }
        } else if (view.getId() == R.id.take_pick) {
            dismiss();
            if (mOnPickListener != null) {
                mOnPickListener.onCallback(null);
            }
        } else if (view.getId() == R.id.take_capture) {
            dismiss();
            if (mOnCaptureListener != null) {
                mOnCaptureListener.onCallback(null);
            }
        }
    }

    /**
     * The isShowing check makes repeated calls have no effect, which matters because the cancel
     * path set up in showBottomPickDialog reaches this method twice.
     */
    void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Any of the three listeners may be null, in which case the matching button only closes the
     * dialog; the raw SingleCallback arguments are passed straight to the Void-typed setters.
     */
    public static void showBottomPickDialog(Context context, int themeColor, String pickText, String captureText, SingleCallback captureListener, SingleCallback pickListener, SingleCallback cancelListener) {
        PhotoDialog mDialog = new PhotoDialog(context);
        mDialog.setThemeColor(themeColor);
        mDialog.setOnPickListener(pickListener);
        mDialog.setOnCaptureListener(captureListener);
        mDialog.setPickContent(pickText);
        mDialog.setCaptureContent(captureText);
        // The caller's cancelListener is wrapped so it receives null only after the dialog has
        // been dismissed.
        mDialog.setOnCancelListener(new SingleCallback<Void>() {
            @Override
            public void onCallback(Void data) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onCallback(null);
                }
            }
        });
        mDialog.show();
    }
}
