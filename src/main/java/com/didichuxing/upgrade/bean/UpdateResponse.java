/*
 * Holder for one upgrade-check reply with public fields. It is created empty, with just an error
 * code and message, or through Builder. UpgradeRequester treats errNum 0 as success, and
 * DownloadEntity reads the URL, MD5 and size fields to choose between the full package and the
 * patch.
 */
package com.didichuxing.upgrade.bean;

/**
 * 升级接口的应答（data 内各字段见 ResponseUtils.parseToUpdateResponse）；oldApk 为本地已下载、
 * 可直接安装的安装包，没有时为 null。
 */
public class UpdateResponse {

    /**
     * 0 means success; UpgradeRequester passes any non-zero value to requestFailed as the error
     * code.
     */
    public int errNum;

    public String errMsg;

    public String updateDesc;

    public String ignoreBtn;

    public String updateTitle;

    public boolean isForce;

    public String updateBtn;

    /**
     * UpgradeRequester fills oldApk only when this is true.
     */
    public boolean needUpdate;

    /**
     * Also the key UpgradeRequester uses to look up oldApk.
     */
    public String apkMD5;

    public long apkSize;

    /**
     * Spelled patchMd5, unlike apkMD5; Builder and DownloadEntity use the same spelling.
     */
    public String patchMd5;

    public long patchSize;

    /**
     * Downloaded only when apkUrl is empty and this is not (see DownloadEntity).
     */
    public String patchUrl;

    public int taskId;

    public int updateType;

    public String apkUrl;

    public String version;

    public int versionCode;

    public int versionId;

    public java.io.File oldApk;

    public UpdateResponse() {
    }

    /**
     * For failures: every other field keeps its Java default (false, 0 or null).
     */
    public UpdateResponse(int errNum, String errMsg) {
        this.errNum = errNum;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // Prints only some of the fields; texts, sizes and ids are left out.
        return "UpdateResponse{errNum=" + errNum + ", needUpdate=" + needUpdate + ", isForce=" + isForce
                + ", version=" + version + ", versionCode=" + versionCode + ", apkUrl=" + apkUrl
                + ", patchUrl=" + patchUrl + ", apkMD5=" + apkMD5 + '}';
    }

    /**
     * Collects each of the twenty fields through a chained setter, then copies them into a new
     * UpdateResponse in builder(). Fields that were never set keep Java defaults.
     */
    public static class Builder {

        private int errNum;
        private String errMsg;
        private String updateDesc;
        private String ignoreBtn;
        private String updateTitle;
        private boolean isForce;
        private String updateBtn;
        private boolean needUpdate;
        private String apkMD5;
        private long apkSize;
        private String patchMd5;
        private long patchSize;
        private String patchUrl;
        private int taskId;
        private int updateType;
        private String apkUrl;
        private String version;
        private int versionCode;
        private int versionId;
        private java.io.File oldApk;

        public Builder errNum(int errNum) {
            this.errNum = errNum;
            return this;
        }

        public Builder errMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder updateDesc(String updateDesc) {
            this.updateDesc = updateDesc;
            return this;
        }

        public Builder ignoreBtn(String ignoreBtn) {
            this.ignoreBtn = ignoreBtn;
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return this;
        }

        public Builder isForce(boolean isForce) {
            this.isForce = isForce;
            return this;
        }

        public Builder updateBtn(String updateBtn) {
            this.updateBtn = updateBtn;
            return this;
        }

        public Builder needUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
            return this;
        }

        public Builder apkMD5(String apkMD5) {
            this.apkMD5 = apkMD5;
            return this;
        }

        public Builder apkSize(long apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder patchMd5(String patchMd5) {
            this.patchMd5 = patchMd5;
            return this;
        }

        public Builder patchSize(long patchSize) {
            this.patchSize = patchSize;
            return this;
        }

        public Builder patchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
            return this;
        }

        public Builder taskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder updateType(int updateType) {
            this.updateType = updateType;
            return this;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder versionId(int versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder oldApk(java.io.File oldApk) {
            this.oldApk = oldApk;
            return this;
        }

        /**
         * Each call creates a new object, so one Builder can produce several responses. The oldApk
         * File reference is shared between them, not copied.
         */
        public UpdateResponse builder() {
            UpdateResponse r = new UpdateResponse();
            r.errNum = errNum;
            r.errMsg = errMsg;
            r.updateDesc = updateDesc;
            r.ignoreBtn = ignoreBtn;
            r.updateTitle = updateTitle;
            r.isForce = isForce;
            r.updateBtn = updateBtn;
            r.needUpdate = needUpdate;
            r.apkMD5 = apkMD5;
            r.apkSize = apkSize;
            r.patchMd5 = patchMd5;
            r.patchSize = patchSize;
            r.patchUrl = patchUrl;
            r.taskId = taskId;
            r.updateType = updateType;
            r.apkUrl = apkUrl;
            r.version = version;
            r.versionCode = versionCode;
            r.versionId = versionId;
            r.oldApk = oldApk;
            return r;
        }
    }
}
