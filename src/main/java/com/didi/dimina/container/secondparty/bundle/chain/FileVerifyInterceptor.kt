/*
 * Checks that key files of an unpacked JS SDK and JS app exist on disk, reading and writing the
 * shared config. process runs the SDK check, then the app check; each walks relative paths paired
 * with error codes and, at the first missing file, stores that code in config.localErrCode and
 * sets a loss flag.
 */
package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.util.LogUtil

import java.io.File
import java.util.LinkedList

/**
 * Package文件完整性
 */
class FileVerifyInterceptor : IPckInterceptor() {

    /**
     * Returns true on every path, so a missing file is reported only through config.
     */
    override fun process(): Boolean {
        LogUtil.iRelease(TAG, "process() -> \t config=$config\tthis@" + this.hashCode())
        // Any other code skips both checks and leaves config untouched.
        if (config.localErrCode != 9999) {
            // 仅在本地错误码为9999时校验
            return true
        }
        // Both checks always run; if each finds a missing file, the app's code overwrites the
        // SDK's, e.g. -9001 becomes -9500.
        verifyJsSdk()
        verifyJsApp()
        return true
    }

    /**
     * 校验JsSdk关键文件是否存在
     */
    private fun verifyJsSdk(): Boolean {
        val jsSdkDestDir = PmFileHelper.getAppJsFilesDir(context, config.localDmConfigBean.getSdkId(mina), config.localDmConfigBean.getSdkVersionCode()) + File.separator + "DIMINA_JSSDK"
        LogUtil.iRelease(TAG, "verifyJsSdk(), jsSdkDestDir=$jsSdkDestDir")
        // List order decides the code: if dm-service.js exists but dm-webview.js does not,
        // localErrCode becomes -9002 and page-frame.html is not checked.
        for (file in needVerifyJsSdkFiles()) {
            val isExit = PmFileUtil.isFileExit(jsSdkDestDir + file.first)
            if (!isExit) {
                LogUtil.eRelease(TAG, "verifyJsSdk(), 文件路径不存在, $jsSdkDestDir${file.first}")
                config.localErrCode = file.second
                config.isJsSdkFileLoss = true
                return false
            }
        }
        return true
    }

    /**
     * 校验JsApp关键文件是否存在
     */
    private fun verifyJsApp(): Boolean {
        // The app's own id and version code select this directory, not the SDK's.
        val jsAppDestDir = (PmFileHelper.getAppJsFilesDir(context, config.localDmConfigBean.appId, config.localDmConfigBean.appVersionCode)
                + File.separator + "app")
        LogUtil.iRelease(TAG, "verifyJsApp(), jsAppDestDir=$jsAppDestDir")
        for (file in needVerifyJsAppFiles()) {
            val isExit = PmFileUtil.isFileExit(jsAppDestDir + file.first)
            if (!isExit) {
                LogUtil.eRelease(TAG, "verifyJsApp(), 文件路径不存在, $jsAppDestDir${file.first}")
                config.localErrCode = file.second
                config.isJsAppFileLoss = true
                return false
            }
        }
        return true
    }

    /**
     * 需要校验的JsSdk文件列表
     */
    private fun needVerifyJsSdkFiles(): List<Pair<String, Int>> {
        val list = LinkedList<Pair<String, Int>>()
        // Each path starts with a separator, so plain concatenation with the directory yields the
        // full path.
        list.add(Pair("/dev/dm-service.js", -9001))
        list.add(Pair("/dev/dm-webview.js", -9002))
        list.add(Pair("/dev/page-frame.html", -9003))
        return list
    }

    /**
     * 需要校验的JsApp文件列表
     */
    private fun needVerifyJsAppFiles(): List<Pair<String, Int>> {
        val list = LinkedList<Pair<String, Int>>()
        list.add(Pair("/app-config.json", -9500))
        list.add(Pair("/app-service.js", -9501))
        return list
    }

    override fun toString(): String {
        return "FileVerifyInterceptor{" +
                ", App:'" + jsAppId + '\'' +
                ", sdk:'" + jsSdkId + '\'' +
                ", @" + hashCode() +
                ", DMMina@" + (mina?.hashCode() ?: "null") +
                '}'
    }

    companion object {
        private var TAG: String = "Dimina-PM FileVerifyInterceptor"
    }
}
