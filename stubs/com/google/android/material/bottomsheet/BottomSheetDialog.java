// Stand-in for com.google.android.material's BottomSheetDialog (an AAR Maven cannot use): a Dialog
// that puts its content in a sheet (R.id.design_bottom_sheet) at the bottom of a full-window
// outside area (R.id.touch_outside) whose tap cancels the dialog when that is allowed.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.R;

public class BottomSheetDialog extends Dialog {
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapInBottomSheet(LayoutInflater.from(getContext()).inflate(layoutResId, null, false)));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapInBottomSheet(view));
    }

    /**
     * Material also updates the sheet's hideable flag here; this stub has no behavior to update.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !mCancelable) {
            mCancelable = true;
        }
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * Unlike Material, which drives the sheet with BottomSheetBehavior, this stub only pins the
     * sheet to the bottom, so it cannot be dragged or swiped down to dismiss.
     */
    private View wrapInBottomSheet(View view) {
        FrameLayout container = new FrameLayout(getContext());
        View outside = new View(getContext());
        outside.setId(R.id.touch_outside);
        outside.setOnClickListener(v -> {
            if (mCancelable && isShowing() && mCanceledOnTouchOutside) {
                cancel();
            }
        });
        container.addView(outside, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout sheet = new FrameLayout(getContext());
        sheet.setId(R.id.design_bottom_sheet);
        sheet.setClickable(true);
        sheet.addView(view);
        container.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return container;
    }
}
