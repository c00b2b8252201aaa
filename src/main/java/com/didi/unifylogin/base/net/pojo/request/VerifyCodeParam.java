/*
 * Request that checks a code sent to a phone number: built from a context and a scene number, then
 * given the code and the phone fields through chained setters that store their values unchecked.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks a code sent to a phone number.
 */
public class VerifyCodeParam extends BaseParam {
    private String code;
    private String cellEncrypted;
    private String cell;

    public VerifyCodeParam(Context context, int scene) {
        super(context, scene);
    }

    public VerifyCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public VerifyCodeParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public VerifyCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
