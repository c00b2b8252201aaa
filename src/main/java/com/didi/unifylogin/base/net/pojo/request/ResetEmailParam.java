/*
 * Request body for resetEmail, answered by a SetEmailResponse. Setters chain by returning this;
 * unset strings are dropped from the JSON, while codeType, an int, is always sent.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Changes the email of an account with a code.
 */
public class ResetEmailParam extends BaseParam {
    private String code;
    private String newEmail;
    private String ticket;
    /**
     * Sent as 0 unless setCodeType is called, since an int field cannot be left out the way a null
     * string is.
     */
    private int codeType;
    private String cellEncrypted;
    private String cell;

    public ResetEmailParam(Context context, int scene) {
        super(context, scene);
    }

    public ResetEmailParam setCode(String code) {
        this.code = code;
        return this;
    }

    public ResetEmailParam setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public ResetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ResetEmailParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public ResetEmailParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public ResetEmailParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
