/*
 * Keeps one shared instance that owns the current upgrade prompt and a loading dialog, so callers
 * anywhere can show, update and close them. showUpgradeDialog closes whatever is open, rejects a
 * null response, a finishing Activity or an Application context, then tries the dialog set in
 * UpgradeConfig and falls back to the built-in UpgradeDialog if that throws. The dialog that was
 * shown stays in a field, which the refresh methods use to push progress or the install button and
 * which hideUpgradeDialog clears.
 */
package com.didichuxing.upgrade.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.UpLogger;

/**
 * 升级提示框管理类
 */
public class DialogHelper {

    private static final String TAG_UPGRADE_DIALOG = "UpgradeSDK_Dialog";

    /**
     * Whichever dialog was last shown, custom or built-in; the refresh and hide calls act on it
     * and do nothing while it is null.
     */
    private IUpgradeDialog upgradeDialog = null;

    private Dialog requestDialog = null;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes it a single instance.
     */
    private static class SingleHolder {
        private static DialogHelper instance = new DialogHelper();
    }

    public static DialogHelper getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 显示提示框
     */
    public void showUpgradeDialog(Context context, UpdateResponse response, UpgradeDialog.DialogListener dialogListener) {
        // Closing runs first even for input rejected below, so a stale prompt never stays up next
        // to a new one.
        hideRequestingDialog();
        hideUpgradeDialog();

        if (response == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // An Application context has no window token for a dialog, so it is refused with an error
        // log.
        if (context instanceof Application) {
            UpLogger.e(TAG_UPGRADE_DIALOG, "context is application, can not show a upgradeDialog");
            return;
        }

        if (UpgradeConfig.iUpgradeDialog != null) {
            if (!showCustomDialog(response, dialogListener)) {
                // 自定义Dialog展示失败时，展示默认的UpgradeDialog进行兼容
                showDefaultDialog(context, response, dialogListener);
            }
        } else {
            // 如果没有配置自定义dialog，显示Upgrade默认的提示Dialog
            showDefaultDialog(context, response, dialogListener);
        }
    }

    /**
     * Returns true only if every call on the configured dialog finished without throwing; false
     * makes the caller show the default dialog instead.
     */
    private boolean showCustomDialog(UpdateResponse response, UpgradeDialog.DialogListener dialogListener) {
        UpLogger.d(TAG_UPGRADE_DIALOG, "showCustomDialog");
        try {
            upgradeDialog = UpgradeConfig.iUpgradeDialog;
            upgradeDialog.onInit(response);
            upgradeDialog.onBindListener(dialogListener);
            upgradeDialog.onShow();

            // A non-null oldApk means the package is already on disk, so the install button
            // replaces the update prompt right away.
            if (response.oldApk != null) {
                // 如果已经下载完成了apk
                UpLogger.d(TAG_UPGRADE_DIALOG, "old apk exists, show install btn.");
                upgradeDialog.showInstallBtn(response.isForce, response.oldApk.getAbsolutePath());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            UpLogger.d(TAG_UPGRADE_DIALOG, "showCustomDialog failed :" + e.getMessage());
            return false;
        }
    }

    /**
     * Same sequence as the custom path, but a failure here is only logged and nothing else is
     * shown.
     */
    private void showDefaultDialog(Context context, UpdateResponse response, UpgradeDialog.DialogListener dialogListener) {
        UpLogger.d(TAG_UPGRADE_DIALOG, "showDefaultDialog");
        try {
            upgradeDialog = new UpgradeDialog(context);
            upgradeDialog.onInit(response);
            upgradeDialog.onBindListener(dialogListener);
            upgradeDialog.onShow();

            if (response.oldApk != null) {
                // 如果已经下载完成了apk
                UpLogger.d(TAG_UPGRADE_DIALOG, "old apk exists, show install btn.");
                upgradeDialog.showInstallBtn(response.isForce, response.oldApk.getAbsolutePath());
            }
        } catch (Exception e) {
            UpLogger.d(TAG_UPGRADE_DIALOG, "showDefaultDialog failed :" + e.getMessage());
        }
    }

    /**
     * Progress is forwarded only while the dialog is visible; calls before it shows or after it
     * closes are dropped.
     */
    public void refreshUpdateDialog(int progress) {
        if (upgradeDialog != null && upgradeDialog.isDialogShowing()) {
            upgradeDialog.onProgress(progress);
        }
    }

    public void refreshUpdateDialogButton(boolean isForce, String oldPath) {
        if (upgradeDialog != null && upgradeDialog.isDialogShowing()) {
            upgradeDialog.showInstallBtn(isForce, oldPath);
        }
    }

    /**
     * 隐藏升级提示框
     */
    public void hideUpgradeDialog() {
        // The reference is cleared only when the dialog was showing and onHide did not throw;
        // otherwise it is kept.
        if (upgradeDialog != null) {
            if (upgradeDialog.isDialogShowing()) {
                try {
                    upgradeDialog.onHide();
                    upgradeDialog = null;
                    UpLogger.e(TAG_UPGRADE_DIALOG, "remove dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏loading框
     */
    public void hideRequestingDialog() {
        // Errors while dismissing are caught so showUpgradeDialog can call this first without
        // failing.
        try {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
                requestDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
