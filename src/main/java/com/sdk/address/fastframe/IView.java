/*
 * Describes a screen that shows content, an empty state, blocking progress dialogs and toasts. The
 * V2 progress methods default to doing nothing, so implementers need not provide them.
 */
package com.sdk.address.fastframe;

public interface IView {

    void showContentView();

    void showProgressDialog(String msg, boolean cancellable);
    void showProgressDialog(boolean cancellable);
    void dismissProgressDialog();

    default void showProgressDialogV2(String msg, boolean cancellable) {}
    default void showProgressDialogV2(boolean cancellable) {}
    default void dismissProgressDialogV2() {}
    void showEmptyView();

    void showToastError(String message);
    void showToastComplete(String message);

    void showToastErrorV2(String message);

    String getString(int resid);
}
