/*
 * Request for signing in after a face check: made from a context and a scene number, then filled
 * by chained setters with the face session id, the phone fields and policy names, each stored as
 * given.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * Signs in after a face check.
 */
public class SignInByFaceParam extends BaseParam {
    private String sessionId;
    private String cellEncrypted;
    private String cell;
    /**
     * The caller's JsonArray is kept by reference, not copied.
     */
    private JsonArray policyNameList;

    public SignInByFaceParam(Context context, int scene) {
        super(context, scene);
    }

    public SignInByFaceParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SignInByFaceParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByFaceParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByFaceParam setPolicyNameList(JsonArray policyNameList) {
        this.policyNameList = policyNameList;
        return this;
    }
}
