/*
 * Shows the same loading DialogFragment as the first version, with a different layout. In onStart
 * it sets the window dim to zero and the background to transparent, so the screen behind stays
 * fully bright. Like the first version, it saves the message under "message", passes every
 * dismissal to the cancel listener and dismisses while allowing state loss.
 */
package com.sdk.address.fastframe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sdk.address.R;

public class ProgressDialogFragmentV2 extends DialogFragment {

    /**
     * When true, onCreateView makes the window not focusable and keeps the screen on.
     */
    private boolean mOutsideTouchable = false;
    private String mMessage;

    private @Nullable OnCancelListener mCancelListener = null;

    public ProgressDialogFragmentV2() {

    }

    /**
     * Stores the message for onCreateView and sets whether back or an outside touch can close the
     * dialog.
     */
    public void setContent(String msg, boolean cancellable) {
        this.mMessage = msg;
        setCancelable(cancellable);
    }

    public void setmCancelListener(@Nullable OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in restoreSavedInstance.
        outState.putString("message", mMessage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedInstance(savedInstanceState);
    }

    private void restoreSavedInstance(Bundle savedInstance) {
        // A null bundle, as on a first creation, leaves the message from setContent in place.
        if (savedInstance != null) {
            mMessage = savedInstance.getString("message");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCancelListener != null) {
            // Every dismissal reaches the listener, not only a cancel.
            mCancelListener.onCancel(getDialog());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs once the dialog window exists, so these window settings take effect on
        // every start.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        layoutParams.dimAmount = 0.0F;
        window.setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mOutsideTouchable) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        View view = inflater.inflate(R.layout.poi_one_address_common_loading_v2, container);

        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(mMessage)) {
            TextView msgText = view.findViewById(R.id.tv_msg);
            msgText.setText(mMessage);
        }

        return view;
    }

    @Override
    public void dismiss() {
        try {
            // Allows state loss so the dismiss works after state is saved; any exception is
            // swallowed.
            super.dismissAllowingStateLoss();
        } catch(Exception e){
        }
    }

}
