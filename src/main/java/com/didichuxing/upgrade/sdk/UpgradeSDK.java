/*
 * Runs the in-app upgrade check and download flow. AsyncInit posts a delayed SyncInit on the main
 * thread; SyncInit asks CubeRequester for a toggle and check interval, and requestUpgradeInfo then
 * fetches and filters the upgrade response before handing it to mCallback, which shows the upgrade
 * dialog. Confirming in the dialog starts a download through UpgradeDownloadManager. The same
 * mCallback then drives progress, retries and patch results into notifications, the dialog and
 * tracking events. Task, version and update-type fields copied from the response are shared by
 * every event and saved on patch success, so reportUpgradeState can report the first launch after
 * installing. onDestroy clears the context and cancels a pending init.
 */
package com.didichuxing.upgrade.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.download.engine.load.FileProvider;
import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.bean.DownloadEntity;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.common.ParameterHelper;
import com.didichuxing.upgrade.common.UpgradeSpManager;
import com.didichuxing.upgrade.notify.NotificationHelper;
import com.didichuxing.upgrade.report.OmegaHelper;
import com.didichuxing.upgrade.request.CubeRequester;
import com.didichuxing.upgrade.request.UpgradeRequester;
import com.didichuxing.upgrade.util.NetworkUtil;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.ToastUtil;
import com.didichuxing.upgrade.util.UpLogger;
import com.didichuxing.upgrade.util.Utils;
import com.didichuxing.upgrade.view.DialogHelper;
import com.didichuxing.upgrade.view.UpgradeDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * One process-wide instance obtained through getInstance; all flow state lives in its instance
 * fields.
 */
public class UpgradeSDK {

    /**
     * Bound to the main looper, so the delayed init and download retries run on the main thread;
     * onDestroy removes pendingInit from this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onDownloadStart and subtracted from the current time for the time_long value of the
     * download success and failure events.
     */
    private long timeStart;
    /**
     * Built when the user confirms and kept so each retry can download the same entity again.
     */
    private DownloadEntity entity;
    /**
     * Copied from the response in onRequestSuccess and reset only by onDestroy; it decides whether
     * the dialog shows progress and whether ignoring records a time.
     */
    private boolean isForceUpdate = false;
    private int taskId;
    private int versionId;
    private int updateType;
    /**
     * Set from response.apkUrl on confirm and passed to SystemUtil.getDownloadIp for the ip value
     * of download events.
     */
    private String targetUrl;
    /**
     * Becomes null after onDestroy, so callbacks that arrive later check it before showing toasts,
     * notifications or touching preferences.
     */
    private Context context;
    private ExecutorService service;
    /**
     * Base event parameters (task, version, update type), filled in onRequestSuccess; events sent
     * before that carry an empty map.
     */
    private Map<String, Object> DEFAULT_MAP = new HashMap<>();

    /**
     * Makes initUtils run once per process; onDestroy does not reset it.
     */
    private boolean hasInit = false;
    /**
     * Guard against overlapping checks: set when AsyncInit schedules work and cleared on each
     * terminal outcome of the cube or upgrade request.
     */
    private boolean isProcessing = false;
    /**
     * Holds the scheduled init so onDestroy can cancel it before it fires.
     */
    private Runnable pendingInit;
    /**
     * Counts download failures for the retry limit in onDownloadFailed; reset to 0 only when
     * retries are given up.
     */
    private int failedCount = 0;

    private static UpgradeSDK instance;

    /**
     * Receives the upgrade dialog's button and visibility events and turns them into downloads,
     * tracking and stored preferences.
     */
    private UpgradeDialog.DialogListener upgradeDialogListener = new UpgradeDialog.DialogListener() {

        @Override
        public void onClickConfirm(UpdateResponse response) {
            if (response == null) {
                return;
            }
            // Kept in the field rather than a local because onDownloadFailed reuses it for
            // retries.
            entity = DownloadEntity.parseResponseToEntity(response);
            UpLogger.d("UpgradeSDK", "click confirm : file url = " + entity.downloadUrl);
            Map<String, Object> map = new HashMap<>();
            map.put("task_id", taskId);
            map.put("version_id", versionId);
            map.put("update_type", updateType);
            map.put("download_type", entity.isApk ? 1 : 2);
            OmegaHelper.getInstance().trackEvent("appupdate_alert_update_ck", map);
            targetUrl = response.apkUrl;
            // When the update is not forced and the dialog has no progress bar, the dialog is
            // hidden and progress appears only in the notification; otherwise it stays open for
            // refreshUpdateDialog.
            if (!response.isForce && !UpgradeConfig.isShowUpgradeDialogBarProgress) {
                DialogHelper.getInstance().hideUpgradeDialog();
            }
            // The dialog is hidden and the click tracked before this check, so a null context only
            // skips the notification and download.
            if (context == null) {
                Log.e("UpgradeSDK", "context is null  download failed");
                return;
            }
            NotificationHelper.getInstance().sendDownloadingNotify(context);
            UpgradeDownloadManager.getInstance().downloadFile(context, entity, mCallback);
            ToastUtil.getInstance().showShort(context, context.getString(R.string.click_to_download));
        }

        @Override
        public void onClickIgnore() {
            DialogHelper.getInstance().hideUpgradeDialog();
            UpLogger.d("UpgradeSDK", "click ignore");
            OmegaHelper.getInstance().trackEvent("appupdate_alert_ignore_ck", DEFAULT_MAP);
            // Only a non-forced ignore records its time in key_update_interval, which
            // isEnoughIntervalTime later uses to hold back automatic checks.
            if (!isForceUpdate) {
                long time = System.currentTimeMillis();
                UpLogger.d("UpgradeSDK", "set show dialog time = " + time);
                UpgradeSpManager.getInstance(context).setLong("key_update_interval", time);
            }
        }

        @Override
        public void onDismiss() {
            UpLogger.d("UpgradeSDK", "dialog dismiss");
        }

        @Override
        public void onShow() {
            UpLogger.d("UpgradeSDK", "dialog show");
            OmegaHelper.getInstance().trackEvent("appupdate_alert_sw", DEFAULT_MAP);
            // For update type 2, which the log in isVersionAllowInGrey calls grey-upgrade mode,
            // storing the current version name stops automatic checks from showing the dialog
            // again for this version.
            if (updateType == 2) {
                UpgradeSpManager.getInstance(context).setString("key_last_version", SystemUtil.getVersionName());
            }
        }
    };

    /**
     * Default handler for request and download events; mCallback points to it and it passes
     * results to the dialog, notifications and tracking.
     */
    private IUpgradeCallback DEFAULT_CALLBACK = new IUpgradeCallback() {

        @Override
        public void onRequestSuccess(boolean isManualRequest, UpdateResponse response) {
            UpLogger.d("UpgradeSDK", "onRequestSuccess ");
            // needUpgrade runs again here even for manual requests, so incomplete responses never
            // open the dialog.
            if (needUpgrade(response, isManualRequest)) {
                isForceUpdate = response.isForce;
                taskId = response.taskId;
                versionId = response.versionId;
                updateType = response.updateType;
                DEFAULT_MAP.put("task_id", taskId);
                DEFAULT_MAP.put("version_id", versionId);
                DEFAULT_MAP.put("update_type", updateType);
                OmegaHelper.getInstance().trackEvent("appupdate_request_need_update", DEFAULT_MAP);
                if (context != null) {
                    DialogHelper.getInstance().showUpgradeDialog(context, response, upgradeDialogListener);
                }
            } else {
                UpLogger.d("UpgradeSDK", "当前已是最新版本，无需升级");
            }
        }

        @Override
        public void onRequestFailed(int errorCode) {
            UpLogger.d("UpgradeSDK", "onRequestFailed errorCode = " + errorCode);
            Map<String, Object> map = new HashMap<>();
            map.put("error_code", errorCode);
            OmegaHelper.getInstance().trackEvent("appupdate_request_fail", map);
        }

        @Override
        public void onDownloadStart() {
            UpLogger.d("UpgradeSDK", "onDownloadStart ");
            // Resets the dialog bar and notification to 0 before the first real progress callback
            // arrives.
            onDownloadProgress(0);
            timeStart = System.currentTimeMillis();
        }

        @Override
        public void onDownloadProgress(int progress) {

            // The dialog bar follows progress only if it stays open after confirm, that is for
            // forced updates or when the progress-bar option is on.
            if (isForceUpdate || UpgradeConfig.isShowUpgradeDialogBarProgress) {
                DialogHelper.getInstance().refreshUpdateDialog(progress);
            }

            if (context == null) {
                return;
            }
            NotificationHelper.getInstance().refreshLoadingNotify(context, progress);
        }

        @Override
        public void onDownloadSuccess() {
            UpLogger.d("UpgradeSDK", "onDownloadSuccess ");
            // Reporting runs on its own thread, so this callback returns without waiting for the
            // calls that gather network type, operator and IP.
            new Thread("UpgradeSDK-report") {
                @Override
                public void run() {
                    // Copies DEFAULT_MAP so the per-download keys are not added to the shared base
                    // map.
                    Map map = new HashMap<>();
                    map.putAll(DEFAULT_MAP);
                    map.put("time_long", System.currentTimeMillis() - timeStart);
                    if (context != null) {
                        map.put("network", NetworkUtil.getNetworkTypeName());
                        map.put("operator", NetworkUtil.getNetworkOperatorType(context.getApplicationContext()));
                    }
                    map.put("ip", SystemUtil.getDownloadIp(targetUrl));
                    OmegaHelper.getInstance().trackEvent("appupdate_download_success", map);
                }
            }.start();
        }

        @Override
        public void onDownloadFailed(int errorCode, final String errorReason) {
            // Retry unless retries are used up or storage space is insufficient (error code 5)
            if (++failedCount <= UpgradeConfig.RETRY_TIMES && errorCode != 5) {
                UpLogger.d("UpgradeSDK", "onRetry ---  retry times = " + failedCount);
                // With no entity to retry, it recurses with code 1; each call raises failedCount,
                // so recursion ends in the final branch once the count passes RETRY_TIMES.
                if (entity != null) {
                    UpLogger.d("UpgradeSDK", "start retry . errorCode = " + errorCode + "  error reason = " + errorReason);
                    // Retries after 3000 ms. For example, if RETRY_TIMES were 2, failures 1 and 2
                    // are retried and failure 3 falls to the final branch. The context is checked
                    // when the runnable runs because onDestroy may have cleared it during the
                    // delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                UpgradeDownloadManager.getInstance().downloadFile(context, entity, mCallback);
                            }
                            Map map = new HashMap<>();
                            map.putAll(DEFAULT_MAP);
                            map.put("retry_reason", errorReason);
                            map.put("retry_times", failedCount);
                            UpgradeConfig.IGetNotifyParams iGetNotifyParams = UpgradeConfig.iGetNotifyParams;
                            OmegaHelper.getInstance().trackEvent("appupdate_download_retry", map);
                        }
                    }, 3000);
                } else {
                    onDownloadFailed(1, "retry but the entity is null.");
                }
            } else {

                // Final failure: retries are used up or the error is code 5; the notification and
                // dialog are removed and the failure is reported.
                UpLogger.d("UpgradeSDK", "onDownloadFailed errorCode = " + errorCode + "  error reason = " + errorReason);
                if (context != null) {
                    if (errorCode == 5) {
                        ToastUtil.getInstance().showShort(context, context.getString(R.string.space_not_enough));
                    }
                    NotificationHelper.getInstance().removeLoadingNotify(context);
                }
                DialogHelper.getInstance().hideUpgradeDialog();

                // Reset so a later download starts with the full number of retries.
                failedCount = 0;
                Map map = new HashMap<>();
                map.put("error_code", errorCode);
                map.put("version_id", versionId);
                map.put("task_id", taskId);
                map.put("update_type", updateType);
                map.put("error_reason", errorReason);
                map.put("time_long", System.currentTimeMillis() - timeStart);
                if (context != null) {
                    map.put("network", NetworkUtil.getNetworkTypeName());
                    map.put("operator", NetworkUtil.getNetworkOperatorType(context.getApplicationContext()));
                }
                map.put("ip", SystemUtil.getDownloadIp(targetUrl));
                OmegaHelper.getInstance().trackEvent("appupdate_download_fail", map);
            }
        }

        @Override
        public void onPatchStart() {
            UpLogger.d("UpgradeSDK", "onPatchStart ");
        }

        // Tears down the notification and dialog, then reports a reason chosen by code: 4, 5 and 9
        // each have their own text, 6 and 7 share one, and any other code gets a generic text that
        // includes the code.
        @Override
        public void onPatchFailed(int errorCode) {
            UpLogger.d("UpgradeSDK", "onPatchFailed errorCode = " + errorCode);
            if (context != null) {
                NotificationHelper.getInstance().removeLoadingNotify(context);
            }
            DialogHelper.getInstance().hideUpgradeDialog();
            Map map = new HashMap<>();
            map.put("error_code", errorCode);
            String error_reason;
            switch (errorCode) {
                case 4:
                    error_reason = "apk 重新命名失败";
                    break;
                case 5:
                    error_reason = "没有足够的存储空间";
                    break;
                case 6:
                case 7:
                    error_reason = "md5校验失败！";
                    break;
                case 9:
                    error_reason = "文件目录创建失败";
                    break;
                default:
                    error_reason = "onPatchFailed errorCode = " + errorCode;
                    break;
            }
            map.put("error_reason", error_reason);
            map.put("version_id", versionId);
            map.put("task_id", taskId);
            map.put("update_type", updateType);
            OmegaHelper.getInstance().trackEvent("appupdate_patch_fail", map);
        }

        @Override
        public void onPatchSuccess(File file) {
            // Uses the file's absolute path for the install notification and the dialog's install
            // button.
            String absolutePath = file.getAbsolutePath();
            UpLogger.d("UpgradeSDK", "onPatchSuccess file = " + absolutePath);
            if (context != null) {
                NotificationHelper.getInstance().removeLoadingNotify(context);
                NotificationHelper.getInstance().sendInstallNotify(context, absolutePath);
            }
            // Matches the condition in onDownloadProgress: a dialog that stayed open turns into an
            // install button, while otherwise it is hidden.
            if (isForceUpdate || UpgradeConfig.isShowUpgradeDialogBarProgress) {
                DialogHelper.getInstance().refreshUpdateDialogButton(isForceUpdate, absolutePath);
            } else {
                DialogHelper.getInstance().hideUpgradeDialog();
            }
            if (context != null) {
                // Saves the task, version, update type and the current version code so
                // reportUpgradeState can spot a newer version code on a later launch.
                UpgradeSpManager upgradeSpManager = UpgradeSpManager.getInstance(context);
                upgradeSpManager.setInt("key_task_id", taskId);
                upgradeSpManager.setInt("key_version_id", versionId);
                upgradeSpManager.setInt("key_update_type", updateType);
                upgradeSpManager.setInt("key_app_version", SystemUtil.getVersionCode());
            }
        }
    };

    /**
     * Target of all request and download callbacks; it starts as DEFAULT_CALLBACK.
     */
    private IUpgradeCallback mCallback = DEFAULT_CALLBACK;

    private UpgradeSDK() {
    }

    /**
     * Creates the instance lazily on first call with no locking, so first use is expected on one
     * thread.
     */
    public static UpgradeSDK getInstance() {
        if (instance == null) {
            instance = new UpgradeSDK();
        }
        return instance;
    }

    /**
     * Keeps the context for the flow, reports any completed upgrade on automatic runs, then asks
     * CubeRequester for the check interval before requesting upgrade info.
     */
    private void SyncInit(final Context context, final boolean isManualRequest) {
        this.context = context;
        initUtils(context);
        if (!isManualRequest) {
            reportUpgradeState();
        }
        // Set again here; the cube failure callback, the interval check or the upgrade request
        // outcome clears it.
        isProcessing = true;
        CubeRequester.requestCubeToggle(context, new CubeRequester.CubeCallback() {
            @Override
            public void onSuccess(int errorCode, int interval) {
                requestUpgradeInfo(context, interval, isManualRequest);
            }

            @Override
            public void onFailed(int errorCode) {
                UpLogger.d("UpgradeSDK", "request cube failed. errorCode = " + errorCode);
                isProcessing = false;
                if (isManualRequest) {
                    // Posted to the main handler so the dialog and toast run on the main thread,
                    // whichever thread delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.getInstance().hideRequestingDialog();
                            ToastUtil.getInstance().showShort(context, context.getString(R.string.no_need_upgrade_tips));
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化
     *
     * @param context
     * @param delayedInterval 延时的时间
     */
    public void AsyncInit(final Context context, long delayedInterval) {
        // isProcessing is set here and in SyncInit and cleared on every request outcome and in
        // onDestroy; while it is true, further AsyncInit calls are dropped.
        if (isProcessing) {
            UpLogger.d("UpgradeSDK", "initializing --- ");
            return;
        }
        // Set before the delay so calls made while the init is still pending are dropped too.
        isProcessing = true;
        // Runs at once rather than after the delay, so SystemUtil and file storage are ready even
        // if the pending init is cancelled.
        initUtils(context);
        pendingInit = new Runnable() {
            @Override
            public void run() {
                // Cleared first so onDestroy does not try to remove a runnable that has already
                // started.
                pendingInit = null;
                SyncInit(context, false);
            }
        };
        handler.postDelayed(pendingInit, delayedInterval);
    }

    /**
     * 在组件的onDestory的时候调用，清理数据
     */
    public void onDestroy() {
        // Clearing the context makes callbacks that arrive later skip context-based work;
        // resetting isProcessing lets a later AsyncInit start again.
        context = null;
        isProcessing = false;
        isForceUpdate = false;
        if (pendingInit != null) {
            handler.removeCallbacks(pendingInit);
            pendingInit = null;
        }
        DialogHelper.getInstance().hideRequestingDialog();
        DialogHelper.getInstance().hideUpgradeDialog();
        // shutdownNow interrupts the executor's running tasks, and the field is cleared.
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
    }

    /**
     * 上报升级安装后的首次启动
     */
    private void reportUpgradeState() {
        // For example, with saved task 12, version 34 and app version 100 and a current code of
        // 101, the first-start event is sent and the saved ids are zeroed so it is sent only once.
        UpgradeSpManager upgradeSpManager = UpgradeSpManager.getInstance(context);
        int taskId = upgradeSpManager.getInt("key_task_id", 0);
        int versionId = upgradeSpManager.getInt("key_version_id", 0);
        int updateType = upgradeSpManager.getInt("key_update_type", 0);
        int localVersionCode = upgradeSpManager.getInt("key_app_version", 0);
        int currentVersionCode = SystemUtil.getVersionCode();
        // Zero ids mean nothing was saved by onPatchSuccess, or the report was already sent.
        if (taskId != 0 && versionId != 0) {
            if (localVersionCode < currentVersionCode) {
                Map<String, Object> map = new HashMap<>();
                map.put("version_id", versionId);
                map.put("task_id", taskId);
                map.put("update_type", updateType);
                OmegaHelper.getInstance().trackEvent("appupdate_init_first_start", map);
                upgradeSpManager.setInt("key_task_id", 0);
                upgradeSpManager.setInt("key_version_id", 0);
                upgradeSpManager.setInt("key_update_type", 0);
                upgradeSpManager.setInt("key_app_version", currentVersionCode);
            }
        }
    }

    /**
     * Writes static UpgradeConfig fields, so the values apply to all later requests and dialogs.
     */
    public void setNotifyParams(UpgradeConfig.IGetNotifyParams iGetNotifyParams) {
        UpgradeConfig.iGetNotifyParams = iGetNotifyParams;
    }

    public void setHost(String host) {
        UpgradeConfig.host = host;
    }

    public void setIsShowUpgradeDialogBarProgress(boolean isShowUpgradeDialogBarProgress) {
        UpgradeConfig.isShowUpgradeDialogBarProgress = isShowUpgradeDialogBarProgress;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initUtils(Context context) {
        // One-shot for the process; the context passed to later calls is ignored here.
        if (hasInit) {
            return;
        }
        hasInit = true;
        SystemUtil.init(context.getApplicationContext());
        FileProvider.getInstance().intDownloadFileStorage(context);
    }

    private void requestUpgradeInfo(final Context context, int interval, final boolean isManualRequest) {
        // Automatic checks stop here if the user ignored the dialog too recently; manual checks
        // always go ahead.
        if (!isManualRequest && !isEnoughIntervalTime(interval)) {
            isProcessing = false;
            return;
        }
        ParameterHelper.getInstance().initParameter(context);
        Map<String, String> params = ParameterHelper.getInstance().getParam(isManualRequest);
        new UpgradeRequester(params, new UpgradeRequester.RequestCallback() {

            @Override
            public void requestSucceed(UpdateResponse response) {
                isProcessing = false;
                DialogHelper.getInstance().hideRequestingDialog();
                // The space check passes 104857600 to Utils.checkFreeSpace; lack of space stops
                // the flow unless the response carries an oldApk value.
                if (!Utils.checkFreeSpace(104857600L) && (response == null || response.oldApk == null)) {
                    ToastUtil.getInstance().showShort(context, context.getString(R.string.space_not_enough));
                    return;
                }
                // Manual checks get a toast when no upgrade applies; automatic ones go on to
                // mCallback, which repeats needUpgrade and only logs.
                if (isManualRequest && !needUpgrade(response, isManualRequest)) {
                    ToastUtil.getInstance().showShort(context, context.getString(R.string.no_need_upgrade_tips));
                    return;
                }
                mCallback.onRequestSuccess(isManualRequest, response);
            }

            @Override
            public void requestFailed(int errorCode) {
                // The callback runs before isProcessing is cleared and the requesting dialog is
                // hidden.
                mCallback.onRequestFailed(errorCode);
                isProcessing = false;
                DialogHelper.getInstance().hideRequestingDialog();
                if (isManualRequest) {
                    ToastUtil.getInstance().showShort(context, context.getString(R.string.no_need_upgrade_tips));
                }
            }

        }).requestUpgradeInfo();
        // Sent right after the request is started, before its result arrives.
        OmegaHelper.getInstance().trackEvent("appupdate_request_start");
    }

    /**
     * The interval is in seconds; zero or below falls back to 6*60*60 = 21600 s. For example,
     * 21,600,000 ms against an ignore recorded 3,600,000 ms ago gives false.
     */
    private boolean isEnoughIntervalTime(int interval) {
        if (interval <= 0) {
            interval = 6 * 60 * 60;
        }
        long intervalMillis = interval * 1000L;
        // A missing key reads as 0, so with no recorded ignore the elapsed time is the whole
        // current epoch time and the check passes.
        long time = UpgradeSpManager.getInstance(context).getLong("key_update_interval", 0);
        UpLogger.d("UpgradeSDK", "last show dialog time = " + time);
        long currentTime = System.currentTimeMillis();
        boolean isEnough = (currentTime - time) >= intervalMillis;
        if (!isEnough) {
            UpLogger.d("UpgradeSDK", "not enough interval time. local interval = " + (currentTime - time) + "  server interval = " + intervalMillis);
        }
        return isEnough;
    }

    private boolean needUpgrade(UpdateResponse response, boolean isManualRequest) {
        // Needs a flagged update, an apk or patch URL, button, title, description and MD5 text,
        // and the grey-mode check to pass.
        return response != null && response.needUpdate && (!TextUtils.isEmpty(response.apkUrl) || !TextUtils.isEmpty(response.patchUrl))
                && !TextUtils.isEmpty(response.updateBtn) && !TextUtils.isEmpty(response.updateTitle) && !TextUtils.isEmpty(response.updateDesc)
                && !TextUtils.isEmpty(response.apkMD5) && isVersionAllowInGrey(isManualRequest, response.updateType);
    }

    /**
     * Manual requests skip the check; for automatic ones an update type 2 response is refused once
     * the dialog has shown for the current version name, and a null context lets it through.
     */
    private boolean isVersionAllowInGrey(boolean isManualRequest, int responseUpdateType) {
        if (isManualRequest) {
            return true;
        }
        if (responseUpdateType == 2 && context != null && UpgradeSpManager.getInstance(context).getString("key_last_version", "").equals(SystemUtil.getVersionName())) {
            UpLogger.d("UpgradeSDK", "The current version has show upgrade dialog in grey-upgrade mode.");
            return false;
        }
        return true;
    }
}
