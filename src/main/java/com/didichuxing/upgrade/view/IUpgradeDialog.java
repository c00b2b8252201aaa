/*
 * Contract for the upgrade dialog: set it up from a reply, bind a listener, show or hide it,
 * report download percent, and switch to an install button for a forced or optional upgrade with a
 * package path.
 */
package com.didichuxing.upgrade.view;

import com.didichuxing.upgrade.bean.UpdateResponse;

/**
 * 升级弹窗（默认为 {@link UpgradeDialog}，也可由 UpgradeConfig.iUpgradeDialog 替换）。
 */
public interface IUpgradeDialog {

    void onInit(UpdateResponse response);

    void onShow();

    boolean isDialogShowing();

    void onBindListener(UpgradeDialog.DialogListener listener);

    void onHide();

    void onProgress(int percent);

    void showInstallBtn(boolean isForce, String oldPath);
}
