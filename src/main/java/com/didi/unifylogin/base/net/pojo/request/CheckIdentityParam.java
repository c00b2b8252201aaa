/*
 * Request body for checkUserIdentity, answered by a BaseResponse. It adds chained setters for
 * name, cell and ID number, in plain and encrypted forms, to the BaseParam fields. Fields never
 * set stay null and LoginNet's Gson leaves them out, so a caller sends only the forms it has.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks a phone number, and with name and ID number the real-name record behind it.
 */
public class CheckIdentityParam extends BaseParam {
    private String name;
    private String cellEncrypted;
    private String idNoEncrypted;
    private String cell;
    private String idNo;

    public CheckIdentityParam(Context context, int scene) {
        super(context, scene);
    }

    public CheckIdentityParam setName(String name) {
        this.name = name;
        return this;
    }

    public CheckIdentityParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public CheckIdentityParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }

    public CheckIdentityParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public CheckIdentityParam setIdNo(String idNo) {
        this.idNo = idNo;
        return this;
    }
}
