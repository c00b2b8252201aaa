/*
 * Request that checks the personal data a multi-factor login asks for, tying that data to a user
 * id and a verify session and carrying its length and an app id beside it. Every setter stores its
 * value as given and returns this, so all fields can be set in one chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks the personal data asked for by a multi-factor login.
 */
public class VerifyPersonInfoParam extends BaseParam {
    private String uid;
    private String verifySessionId;
    /**
     * Set separately from verifyData and never derived from it; keeping the two in agreement is up
     * to the caller.
     */
    private int dataLen;
    private int appId;
    private String verifyData;
    private String cellEncrypted;
    private String cell;

    public VerifyPersonInfoParam(Context context, int scene) {
        super(context, scene);
    }

    public VerifyPersonInfoParam setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public VerifyPersonInfoParam setVerifySessionId(String verifySessionId) {
        this.verifySessionId = verifySessionId;
        return this;
    }

    public VerifyPersonInfoParam setDataLen(int dataLen) {
        this.dataLen = dataLen;
        return this;
    }

    public VerifyPersonInfoParam setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public VerifyPersonInfoParam setVerifyData(String verifyData) {
        this.verifyData = verifyData;
        return this;
    }

    public VerifyPersonInfoParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public VerifyPersonInfoParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
