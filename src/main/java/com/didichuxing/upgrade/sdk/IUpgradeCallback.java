/*
 * Events for each stage of an upgrade: the request result, flagged when the check was manual; the
 * start, progress and result of the download, with a reason text on failure; and the start and
 * result of patching, where success carries a File.
 */
package com.didichuxing.upgrade.sdk;

import com.didichuxing.upgrade.bean.UpdateResponse;

import java.io.File;

/**
 * 升级流程的回调：请求、下载与合成（补丁）三个阶段。
 */
public interface IUpgradeCallback {

    void onRequestSuccess(boolean isManualRequest, UpdateResponse response);

    void onRequestFailed(int errorCode);

    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onDownloadSuccess();

    void onDownloadFailed(int errorCode, String errorReason);

    void onPatchStart();

    void onPatchFailed(int errorCode);

    void onPatchSuccess(File file);
}
