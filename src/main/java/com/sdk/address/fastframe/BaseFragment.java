/*
 * Supplies a Fragment base class with progress dialogs and toasts for address screens. It creates
 * two progress dialog fragments once in onCreate and shows them through the activity's support
 * FragmentManager. One flag per dialog keeps a repeat show call from adding that dialog a second
 * time. Each dialog's dismiss listener clears its flag so that it can be shown again. Show and
 * dismiss calls made before onCreate do nothing, because the null dialog's exception is caught.
 * Toasts go through ToastHelper and become long when the message is over 20 characters.
 */
package com.sdk.address.fastframe;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.address.view.IAddressView;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements IAddressView {
    
    /**
     * Created once in onCreate and reused for every show; the flag below is true from a show
     * request until dismissProgressDialog runs.
     */
    private ProgressDialogFragment mProgressDialog = null;
    private boolean mIsProgressShow = false;

    /**
     * The V2 dialog has its own flag, so it is shown and dismissed apart from the first dialog.
     */
    private ProgressDialogFragmentV2 mProgressDialogV2 = null;
    private boolean mIsProgressShowV2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep the same instances if onCreate runs again on this object.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        if (mProgressDialogV2 == null) {
            mProgressDialogV2 = new ProgressDialogFragmentV2();
        }
    }
    
    @Override
    public void showProgressDialog(String msg, boolean cancellable) {
        try {
            // Content is stored before the early return, so a repeat call still updates the
            // message and cancelability while the flag stops a second show.
            mProgressDialog.setContent(msg, cancellable);
            if (mIsProgressShow) {
                return;
            }
            // A fragment already in a manager cannot be shown again; with no activity nothing is
            // shown and the flag stays false.
            if (!mProgressDialog.isAdded() && getActivity() != null) {
                mIsProgressShow = true;
                mProgressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());

                // The dialog's onDismiss forwards to this listener, so any dismissal clears the
                // flag and the next show is not skipped.
                mProgressDialog.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e){
            // State already saved: reset mStateSaved via reflection and retry
            try {
                // Any failure here, such as the class or field being absent, is swallowed and no
                // dialog appears; the flag keeps whatever value it had when the first attempt
                // threw.
                Class manager = Class.forName("androidx.fragment.app.FragmentManagerImpl");
                Field field = manager.getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(getActivity().getSupportFragmentManager(), false);
                mProgressDialog.setContent(msg, cancellable);
                mProgressDialog.show(getActivity().getSupportFragmentManager(), this.mProgressDialog.getClass().getSimpleName());
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    @Override
    public void showProgressDialog(boolean cancellable) {
        showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), cancellable);
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss so it resets even if dismiss throws.
            mIsProgressShow = false;
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void showProgressDialogV2(String msg, boolean cancellable) {
        try {
            mProgressDialogV2.setContent(msg, cancellable);
            if (mIsProgressShowV2) {
                return;
            }
            if (!mProgressDialogV2.isAdded() && getActivity() != null) {
                mIsProgressShowV2 = true;
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());

                mProgressDialogV2.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialogV2();
                    }
                });
            }
        } catch (Exception e){
            // State already saved: reset mStateSaved via reflection and retry
            try {
                Class manager = Class.forName("androidx.fragment.app.FragmentManagerImpl");
                Field field = manager.getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(getActivity().getSupportFragmentManager(), false);
                mProgressDialogV2.setContent(msg, cancellable);
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(), this.mProgressDialogV2.getClass().getSimpleName());
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    @Override
    public void dismissProgressDialogV2() {
        try {
            mIsProgressShowV2 = false;
            mProgressDialogV2.dismiss();
        } catch (Exception e) {
        }
    }
    
    /**
     * 默认使用toast
     * @param msg 当text过长的时候使用longtoast
     */
    @Override
    public void showToastError(String msg) {
        if (msg != null) {
            // For example, a 21-character message gets a long toast and a 20-character one gets a
            // short toast.
            this.showToastError(msg, msg.length() > 20);
        }
    }

    public void showToastError(String msg, boolean isLong) {
        // When the fragment is detached its context is null, and no toast is shown.
        if (msg != null && getContext() != null) {
            if (isLong) {
                ToastHelper.showLongInfo(getContext(), msg);
            } else {
                ToastHelper.showShortInfo(getContext(), msg);
            }
        }
    }

    /**
     * Does nothing here; a subclass must override it to react.
     */
    @Override
    public void showToastComplete(String msg) {

    }


    @Override
    public void showToastErrorV2(String msg) {
        // Unlike showToastError, there is no null check on msg or context here, and the error
        // style is always short.
        ToastHelper.showShortError(getContext(), msg);
    }

    @Override
    public void showBackupServerLayout(boolean needShow, boolean showText) {

    }
}
